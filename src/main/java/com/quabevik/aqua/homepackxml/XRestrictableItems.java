/*
 * Tagged from version 13; addChild throws RuntimeException for anything but XRestrictableItem,
 * which the cast in getChildAt relies on.
 */
package com.quabevik.aqua.homepackxml;

@Children(XRestrictableItem.class)
@Tag(value="items", version=XHomepack.VERSION.VERSION_13)
public class XRestrictableItems extends XItemContainer {

	@Override
	public void addChild(XItem item) {
		if (item instanceof XRestrictableItem) {
			super.addChild(item);
		} else {
			throw new RuntimeException();
		}
	}

	@Override
	public XRestrictableItem getChildAt(int p) {
		return (XRestrictableItem)super.getChildAt(p);
	}
}
