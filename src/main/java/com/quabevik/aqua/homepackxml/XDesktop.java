/*
 * Parsing creates only panel children, but addChild takes any item, and getChildAt then throws
 * ClassCastException for a non-panel.
 */
package com.quabevik.aqua.homepackxml;

/**
 * Holds the panels. Adding takes any item, so validate() casts each child to XPanel.
 */
@Children(XPanel.class)
@Tag(value="desktop", version=XHomepack.VERSION.VERSION_1)
public class XDesktop extends XItemContainer {

	@Override
	public XPanel getChildAt(int p) {
		return (XPanel)super.getChildAt(p);
	}
}
