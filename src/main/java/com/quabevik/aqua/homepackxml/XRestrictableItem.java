/*
 * Item subclass tagged for version 13 that adds a uri, exposed through a getter.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="item", version=XHomepack.VERSION.VERSION_13)
public class XRestrictableItem extends XItem {

	@Tag(value="uri", version=XHomepack.VERSION.VERSION_13)
	private String uri;

	/**
	 * Returns null unless something outside this class fills the field.
	 */
	public String getUri() {
		return uri;
	}
}
