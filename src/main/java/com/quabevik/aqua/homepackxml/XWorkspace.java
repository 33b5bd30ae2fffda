/*
 * Reads desktop, dock and display-options children; each getter returns the first of its type, or
 * null, and any other tag is skipped.
 */
package com.quabevik.aqua.homepackxml;

@Children({XDesktop.class, XDock.class, XDisplayOptions.class})
@Tag(value="workspace", version=XHomepack.VERSION.VERSION_1)
public class XWorkspace extends XItemContainer {

	public XDesktop getDesktop() {
		return getChild(XDesktop.class);
	}

	public XDock getDock() {
		return getChild(XDock.class);
	}
}
