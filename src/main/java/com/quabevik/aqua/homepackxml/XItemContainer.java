/*
 * Holds children in insertion order and links each back to this container through setParent, which
 * is set on add and cleared on remove. Writing emits the children in list order at the version
 * asked for. unmarshalChild builds the matching @Children class with its no-arg constructor, lets
 * it read itself, then adds it, so the tree keeps document order.
 */
package com.quabevik.aqua.homepackxml;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * An item that holds child items in order and writes them after its own fields.
 */
public abstract class XItemContainer extends XItem {

	private final List<XItem> children = new ArrayList<>();

	// A null item is ignored.
	public void addChild(XItem item) {
		if (item != null) {
			item.setParent(this);
			children.add(item);
		}
	}

	// A null item, or one this container does not hold, is ignored.
	public void removeChild(XItem item) {
		// List.remove compares with equals, and the parent is cleared only when something was
		// actually removed.
		if (item != null && children.remove(item)) {
			item.setParent(null);
		}
	}

	public XItem getChildAt(int p) {
		return children.get(p);
	}

	public int getChildCount() {
		return children.size();
	}

	public Iterator<XItem> iterator() {
		return children.iterator();
	}

	// The first child of the given type, or null.
	protected <T extends XItem> T getChild(Class<T> type) {
		for (XItem child : children) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		return null;
	}

	@Override
	protected void marshalChildren(Writer out, int version) throws Exception {
		for (XItem child : children) {
			child.marshal(out, version);
		}
	}

	/**
	 * The parser stands on a child's start tag. The class among @Children with that tag reads it,
	 * whatever its version; a tag that none has is skipped with everything inside it.
	 */
	@Override
	protected void unmarshalChild(XmlPullParser in) throws Exception {
		Children types = getClass().getAnnotation(Children.class);
		if (types != null) {
			for (Class<? extends XItem> type : types.value()) {
				if (type.getAnnotation(Tag.class).value().equals(in.getName())) {
					// Each listed class needs a no-arg constructor; a reflective failure
					// propagates out of parsing.
					XItem child = type.getDeclaredConstructor().newInstance();
					child.unmarshal(in);
					addChild(child);
					return;
				}
			}
		}
		// Depth starts at 1 for the start tag already read. For
		// <unknown><deep><grid>9</grid></deep></unknown> it rises to 3 and the loop ends on
		// </unknown>, leaving the parser on that end tag.
		for (int depth = 1; depth > 0; ) {
			int event = in.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
