/*
 * Reads services and items children from version 13 on; each getter returns the first child of its
 * type, or null when there is none.
 */
package com.quabevik.aqua.homepackxml;

@Children({XRestrictableServices.class, XRestrictableItems.class})
@Tag(value="restrictable", version=XHomepack.VERSION.VERSION_13)
public class XRestrictable extends XItemContainer {

	public XRestrictableServices getServices() {
		return getChild(XRestrictableServices.class);
	}

	public XRestrictableItems getItems() {
		return getChild(XRestrictableItems.class);
	}
}
