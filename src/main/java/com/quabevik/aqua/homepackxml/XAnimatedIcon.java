/*
 * An icon entry with uri and size strings, such as "96" in the test; writing at version 13 or
 * below leaves it out.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="icon", version=XHomepack.VERSION.VERSION_14)
public class XAnimatedIcon extends XItem {

	@Tag(value="uri", version=XHomepack.VERSION.VERSION_14)
	private String uri;
	@Tag(value="size", version=XHomepack.VERSION.VERSION_14)
	private String size;

	public String getUri() {
		return uri;
	}

	public String getSize() {
		return size;
	}
}
