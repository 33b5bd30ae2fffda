/*
 * Tagged from version 13, it holds restrictable services: addChild throws RuntimeException for any
 * other item type, and getChildAt casts on that basis.
 */
package com.quabevik.aqua.homepackxml;

@Children(XRestrictableService.class)
@Tag(value="services", version=XHomepack.VERSION.VERSION_13)
public class XRestrictableServices extends XItemContainer {

	@Override
	public void addChild(XItem item) {
		if (item instanceof XRestrictableService) {
			super.addChild(item);
		} else {
			throw new RuntimeException();
		}
	}

	@Override
	public XRestrictableService getChildAt(int p) {
		return (XRestrictableService)super.getChildAt(p);
	}
}
