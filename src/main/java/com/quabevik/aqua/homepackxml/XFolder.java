/*
 * An empty folder element; the test finds one among a panel's children.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="folder", version=XHomepack.VERSION.VERSION_1)
public class XFolder extends XItem {
}
