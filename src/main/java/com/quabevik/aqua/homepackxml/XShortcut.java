/*
 * An empty shortcut element; the test reads one as a panel's first child.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="shortcut", version=XHomepack.VERSION.VERSION_1)
public class XShortcut extends XItem {
}
