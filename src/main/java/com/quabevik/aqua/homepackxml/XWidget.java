/*
 * A widget element with no fields, and the parent type of XBuiltInWidget.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="widget", version=XHomepack.VERSION.VERSION_1)
public class XWidget extends XItem {
}
