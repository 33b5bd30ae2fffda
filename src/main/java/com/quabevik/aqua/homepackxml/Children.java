/*
 * Retained at runtime because XItemContainer reads it by reflection while parsing; a container
 * class without it skips every child element along with its contents.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The item classes a container reads from its child elements, matched by their @Tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Children {
	Class<? extends XItem>[] value();
}
