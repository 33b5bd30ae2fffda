/*
 * One application entry holding package name, icon and label as strings, filled from the
 * like-named child elements when parsed, as the test's "com.b" shows; it has getters but no
 * setters.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="application", version=XHomepack.VERSION.VERSION_1)
public class XApplication extends XItem {

	@Tag(value="package-name", version=XHomepack.VERSION.VERSION_1)
	private String packageName;
	@Tag(value="icon", version=XHomepack.VERSION.VERSION_1)
	private String icon;
	@Tag(value="label", version=XHomepack.VERSION.VERSION_1)
	private String label;

	public String getPackageName() {
		return packageName;
	}

	public String getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}
}
