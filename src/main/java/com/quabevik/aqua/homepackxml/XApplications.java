/*
 * A container that builds only application items; any other child element is skipped.
 */
package com.quabevik.aqua.homepackxml;

@Children(XApplication.class)
@Tag(value="applications", version=XHomepack.VERSION.VERSION_1)
public class XApplications extends XItemContainer {
}
