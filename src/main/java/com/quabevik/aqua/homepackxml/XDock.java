/*
 * An empty dock element; the test's validate requires one inside the workspace.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="dock", version=XHomepack.VERSION.VERSION_1)
public class XDock extends XItem {
}
