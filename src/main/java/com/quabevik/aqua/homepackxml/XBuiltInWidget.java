/*
 * A widget subtype, read and written under its own built-in-widget tag.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="built-in-widget", version=XHomepack.VERSION.VERSION_1)
public class XBuiltInWidget extends XWidget {
}
