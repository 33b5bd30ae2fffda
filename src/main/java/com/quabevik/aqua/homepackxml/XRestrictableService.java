/*
 * A service entry pairing a scheme with a url, both strings, that is written only at format
 * version 13 or later.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="service", version=XHomepack.VERSION.VERSION_13)
public class XRestrictableService extends XItem {

	@Tag(value="scheme", version=XHomepack.VERSION.VERSION_13)
	private String scheme;
	@Tag(value="url", version=XHomepack.VERSION.VERSION_13)
	private String url;

	public String getScheme() {
		return scheme;
	}

	public String getUrl() {
		return url;
	}
}
