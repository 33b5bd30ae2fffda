/*
 * Read by reflection at runtime. Parsing matches only the name, while writing at an older version
 * drops elements tagged newer, as the tests show.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The XML element name of an item class or field, and the first format version that writes it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Tag {
	String value();
	int version();
}
