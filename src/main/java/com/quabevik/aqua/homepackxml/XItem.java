/*
 * Base of every homepack element, which it serialises by reflection over @Tag annotations. marshal
 * writes the class tag, then each tagged non-null field as escaped text, then what marshalChildren
 * adds, all filtered by the target version. unmarshal stores the text of any start tag naming a
 * tagged field and passes every other start tag to unmarshalChild. Both hooks do nothing here.
 */
package com.quabevik.aqua.homepackxml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;

public abstract class XItem {

	private XItem parent;
	
	public void marshal(OutputStream out) throws Exception {
		marshal(new OutputStreamWriter(out, "UTF-8"));
	}

	public void marshal(Writer out) throws Exception {
		marshal(out, XHomepack.VERSION.CURRENT_VERSION);
	}

	/**
	 * A class tag newer than the target skips the element with all its fields and children; at
	 * target 2 an XPanel omits inmargin and outmargin, tagged 3. Field order follows
	 * getDeclaredFields, which the platform leaves unspecified.
	 */
	public void marshal(Writer out, int version) throws Exception {
		Class<?> c = getClass();
		Tag ct = c.getAnnotation(Tag.class);
		if (ct != null && ct.version() <= version) {
			out.write("<"+ ct.value() + ">");
			for (Field f : getAllFields(c)) {
				Tag ft = f.getAnnotation(Tag.class);
				if (ft != null && ft.version() <= version) {
					f.setAccessible(true);
					Object value = f.get(this);
					if (value != null) {
						out.write("<"+ ft.value() + ">");
						out.write(StringEscapeUtils.escapeXml11(value.toString()));
						out.write("</"+ ft.value() + ">");
					}
				}
			}
			marshalChildren(out, version);
			out.write("</"+ ct.value() + ">");
		}
		out.flush();
	}
	
	/**
	 * Walks up the class chain and stops at the first class with no tag, so untagged ancestors
	 * such as XItem and its parent field are never read.
	 */
	private List<Field> getAllFields(Class<?> clazz) {
		List<Field> result = new ArrayList<>();
		for (;clazz.getAnnotation(Tag.class) != null; clazz=clazz.getSuperclass()) {
			result.addAll(Arrays.asList(clazz.getDeclaredFields()));
		}
		return result;
	}

	public void unmarshal(XmlPullParser in) throws Exception {
		Class<?> c = getClass();
		Tag ct = c.getAnnotation(Tag.class);
		if (ct == null) {
			throw new AssertionError();
		}
		while (true) {
			int event = in.next();
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = in.getName();
				boolean handled = false;
				for (Field f : getAllFields(c)) {
					Tag ft = f.getAnnotation(Tag.class);
					// Matching ignores version, and nextText leaves the parser on the field's
					// END_TAG. An unmarshalChild override must consume through the child's
					// END_TAG, since any END_TAG ends this loop.
					if (ft != null && tag.equals(ft.value())) {
						f.setAccessible(true);
						setFieldValueAsString(this, f, in.nextText());
						handled = true;
						break;
					}
				}
				if (!handled) {
					unmarshalChild(in);
				}
				break;
			case XmlPullParser.TEXT:
				// ignore text between tags
				break;
			default:
				return;
			}
		}
	}
	
	/**
	 * Example: "240" in an int field becomes 240. A parse failure throws out of unmarshal, and
	 * Boolean.parseBoolean gives false for anything but "true" in any case.
	 */
	private void setFieldValueAsString(Object obj, Field f, String s) throws Exception {
		Class<?> type = f.getType();
		Object value;
		if (type == String.class) {
			value = s;
		} else if (type == int.class || type == Integer.class) {
			value = Integer.parseInt(s);
		} else if (type == long.class || type == Long.class) {
			value = Long.parseLong(s);
		} else if (type == short.class || type == Short.class) {
			value = Short.parseShort(s);
		} else if (type == boolean.class || type == Boolean.class) {
			value = Boolean.parseBoolean(s);
		} else if (type == float.class || type == Float.class) {
			value = Float.parseFloat(s);
		} else if (type == double.class || type == Double.class) {
			value = Double.parseDouble(s);
		} else {
			throw new IllegalStateException( type + " type field not supported!" );
		}
		f.set(obj, value);			
	}
	
	protected void marshalChildren(Writer out, int version) throws Exception {
		// empty
	}

	protected void unmarshalChild(XmlPullParser in) throws Exception {
		// empty
	}

	public void setParent(XItem parent) {
		this.parent = parent;
	}

	public XItem getParent() {
		return this.parent;
	}
}
