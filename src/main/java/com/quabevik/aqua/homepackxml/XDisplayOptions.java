/*
 * A display-options element with no fields of its own, read inside the workspace.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="display-options", version=XHomepack.VERSION.VERSION_1)
public class XDisplayOptions extends XItem {
}
