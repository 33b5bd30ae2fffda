/*
 * Root of a homepack document: three tagged strings plus one slot each for the workspace,
 * applications, restrictable and animated sections, held both in typed fields and in the inherited
 * child list. A document comes from parsing an XML string or from the setters. marshal writes an
 * XML 1.1 declaration, then hands off to XItem's reflective code, with the requested version in
 * the version element for the length of the call. validate throws on the first missing required
 * value, and visit passes every node to a visitor, parents before children.
 */
package com.quabevik.aqua.homepackxml;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@Children({XWorkspace.class, XApplications.class, XRestrictable.class, XAnimated.class})
@Tag(value="homepack", version=XHomepack.VERSION.VERSION_1)
public class XHomepack extends XItemContainer {

	// XItem.marshal writes a class or field only when its tag version is at most the target, so
	// older targets drop newer elements. CURRENT_VERSION is the target for marshalToString() and
	// for XItem.marshal(Writer); this class's marshal(Writer) uses the stored version string
	// instead.
	public class VERSION {
		public final static int VERSION_1 = 1;
		public final static int VERSION_2 = 2;
		public final static int VERSION_3 = 3;
		public final static int VERSION_4 = 4;
		public final static int VERSION_5 = 5;
		public final static int VERSION_6 = 6;
		public final static int VERSION_7 = 7;
		public final static int VERSION_8 = 8;
		public final static int VERSION_10 = 10;
		public final static int VERSION_11 = 11;
		public final static int VERSION_12 = 12;
		public final static int VERSION_13 = 13;
		public final static int VERSION_14 = 14;

		public final static int CURRENT_VERSION = VERSION_14;
	}

	// XItem's reflection reads and writes these as child elements of the same name; only validate
	// checks that density-dpi parses as an int.
	@Tag(value="version", version=XHomepack.VERSION.VERSION_1)
	private String version;
	@Tag(value="description", version=XHomepack.VERSION.VERSION_1)
	private String description;
	@Tag(value="density-dpi", version=XHomepack.VERSION.VERSION_1)
	private String densityDpi;

	// These carry no @Tag, so XItem's field loop skips them; they point into the inherited child
	// list, and addChild and removeChild keep the two in step.
	private XWorkspace workspace;
	private XApplications applications;
	private XRestrictable restrictable;
	private XAnimated animated;

	public XHomepack() {

	}
	
	public XHomepack(String xml) throws Exception {
		this.unmarshal(xml);
	}

	// The current occupant is detached through removeChild before its field is overwritten,
	// because removeChild matches by identity against that field. Adding a second XWorkspace
	// therefore drops the first from the child list. Items of other types skip the slots and go
	// straight to the inherited list.
	@Override
	public void addChild(XItem item) {
		if (item instanceof XWorkspace) {
			removeChild(this.workspace);
			this.workspace = (XWorkspace)item;
		} else if (item instanceof XApplications) {
			removeChild(this.applications);
			this.applications = (XApplications)item;
		} else if (item instanceof XRestrictable) {
			removeChild(this.restrictable);
			this.restrictable = (XRestrictable)item;
		} else if (item instanceof XAnimated) {
			removeChild(this.animated);
			this.animated = (XAnimated)item;
		}
		super.addChild(item);
	}

	// Clears the first slot holding this same object, then always delegates, so a non-section
	// child still leaves the inherited list.
	@Override
	public void removeChild(XItem item) {
		if (item == this.workspace) {
			this.workspace = null;
		} else if (item == this.applications) {
			this.applications = null;
		} else if (item == this.restrictable) {
			this.restrictable = null;
		} else if (item == this.animated) {
			this.animated = null;
		}
		super.removeChild(item);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(String densityDpi) {
		this.densityDpi = densityDpi;
	}

	public XWorkspace getWorkspace() {
		return workspace;
	}

	// Removes the current section, so null clears it, then goes through addChild so the field
	// and the container's child list cannot disagree.
	public void setWorkspace(XWorkspace workspace) {
		removeChild(this.workspace);
		addChild(workspace);
	}

	public XApplications getApplications() {
		return applications;
	}

	public void setApplications(XApplications applications) {
		removeChild(this.applications);
		addChild(applications);
	}

	public XRestrictable getRestrictable() {
		return restrictable;
	}

	public void setRestrictable(XRestrictable restrictable) {
		removeChild(this.restrictable);
		addChild(restrictable);
	}

	public XAnimated getAnimated() {
        return animated;
    }

	public void setAnimated(XAnimated animated) {
        removeChild(this.animated);
        addChild(animated);
    }

    // Integer.valueOf throws NumberFormatException when the stored version is null or not numeric.
    // With "12" the target is 12, and XItem.marshal omits elements tagged 13 or 14, such as
    // services, items and animated.
    @Override
	public void marshal(Writer out) throws Exception {
		marshal(out, Integer.valueOf(version));
	}

	@Override
	public void marshal(Writer out, int version) throws Exception {
		// XML 1.1 matches the escapeXml11 that XItem.marshal uses on field text.
		out.write("<?xml version=\"1.1\" encoding=\"UTF-8\"?>");
		// The field takes the target so the written version element equals the version used, and
		// finally restores it even if writing fails. Example: stored "3", marshalToString(14)
		// writes 14, and getVersion() still returns "3".
		String orgVersion = this.version;
		this.version = String.valueOf(version);
		try {
			super.marshal(out, version);
		} finally {
			this.version = orgVersion;
		}
	}
	
	public String marshalToString() throws Exception {
		return marshalToString(VERSION.CURRENT_VERSION);
	}

	public String marshalToString(int version) throws Exception {
		StringWriter writer = new StringWriter();
		marshal(writer, version);
		return writer.toString();
	}

	@Override
	public void unmarshal(XmlPullParser in) throws Exception {
		int event;
		// The very next event must be the root START_TAG, or a RuntimeException with no message is
		// thrown.
		event = in.next(); if (event != XmlPullParser.START_TAG) throw new RuntimeException();
		// XItem.unmarshal returns on the root's END_TAG, so only END_DOCUMENT may follow; any
		// other event throws.
		super.unmarshal(in);
		event = in.next(); if (event != XmlPullParser.END_DOCUMENT) throw new RuntimeException();
	}

	public void unmarshal(String xml) throws Exception {
		XmlPullParser in = XmlPullParserFactory.newInstance().newPullParser();
		in.setInput(new StringReader(xml));
		unmarshal(in);
	}

	// Checks run in a fixed order and only the first failure is thrown. A document lacking both
	// description and workspace reports only "missing <description>". The workspace is required,
	// but applications, restrictable and animated are checked only when present.
	public void validate() throws ValidationException {
		if (version == null) {
			throw new ValidationException("missing <version>");
		} else if (description == null) {
			throw new ValidationException("missing <description>");
		} else if (densityDpi == null) {
			throw new ValidationException("missing <density-dpi>");
		} else {
			// "240" passes, while "240dpi" or "" fails with "bad <density-dpi>"; version and
			// description need only be non-null.
			try {
				Integer.parseInt(densityDpi);
			} catch (NumberFormatException e) {
				throw new ValidationException("bad <density-dpi>");
			}
		}
		if (workspace == null) {
			throw new ValidationException("missing <workspace>");
		} else if (workspace.getDesktop() == null) {
			throw new ValidationException("missing <desktop>");
		} else if (workspace.getDock() == null) {
			throw new ValidationException("missing <dock>");
		} else if (workspace.getDesktop().getChildCount() == 0) {
			throw new ValidationException("no <panel> in <desktop>");
		} else {
			// Each desktop child is cast to XPanel, so a child of another type ends with
			// ClassCastException, not ValidationException. Each panel needs a screenshot and a
			// grid.
			Iterator<XItem> iterator = workspace.getDesktop().iterator();
			while(iterator.hasNext()) {
				XItem item = iterator.next();
				XPanel panel = (XPanel)item;
				if (panel.getScreenshot() == null) {
					throw new ValidationException("no <screenshot> in <panel>");
				} else if (panel.getGrid() == null) {
					throw new ValidationException("no <grid> in <panel>");
				}
			}
		}
		// Each application needs a package name, icon and label, checked in that order.
		if (applications != null) {
			Iterator<XItem> iterator = applications.iterator();
			while(iterator.hasNext()) {
				XItem item = iterator.next();
				XApplication app = (XApplication)item;
				if (app.getPackageName() == null) {
					throw new ValidationException("no <package-name> in <application>");
				} else if (app.getIcon() == null) {
					throw new ValidationException("no <icon> in <application>");
				} else if (app.getLabel() == null) {
					throw new ValidationException("no <label> in <application>");
				}
			}
		}
		// Restrictable, its services and its items are each optional; services need scheme and
		// url, and items need uri.
		if (restrictable != null) {
			XRestrictableServices services = restrictable.getServices();
			XRestrictableItems items = restrictable.getItems();
			if (services != null) {
				Iterator<XItem> iterator = services.iterator();
				while(iterator.hasNext()) {
					XItem item = iterator.next();
					XRestrictableService service = (XRestrictableService)item;
					if (service.getScheme() == null) {
						throw new ValidationException("no <scheme> in <service>");
					} else if (service.getUrl() == null) {
						throw new ValidationException("no <url> in <service>");
					}
				}
			}
			if (items != null) {
				Iterator<XItem> iterator = items.iterator();
				while(iterator.hasNext()) {
					XItem item = iterator.next();
					XRestrictableItem restrictableItem = (XRestrictableItem)item;
					if (restrictableItem.getUri() == null) {
						throw new ValidationException("no <uri> in <item>");
					}
				}
			}
		}
        // Each icon needs a uri, then a size; XAnimated.addChild admits only XAnimatedIcon, which
        // this cast relies on.
        if (animated != null) {
            Iterator<XItem> iterator = animated.iterator();
            while(iterator.hasNext()) {
                XItem item = iterator.next();
                XAnimatedIcon icon = (XAnimatedIcon)item;

                if (icon.getUri() == null) {
                    throw new ValidationException("no <uri> in <icon>");
                }
                else if (icon.getSize() == null){
                    throw new ValidationException("no <size> in <icon>");
                }
            }
        }
	}

	public void visit(XHomepackVisitor visitor) {
		visit(this, visitor);
	}

	// The first matching instanceof wins, so if one of these types extends another, the subtype's
	// branch must stay above its supertype's. A node that matches none gets no callback, but its
	// children are still walked.
	private static void visit(XItem item, XHomepackVisitor visitor) {
		if (item instanceof XHomepack) {
			visitor.visitHomepack((XHomepack)item);
		} else if (item instanceof XWorkspace) {
			visitor.visitWorkspace((XWorkspace)item);
		} else if (item instanceof XDesktop) {
			visitor.visitDesktop((XDesktop)item);
		} else if (item instanceof XPanel) {
			visitor.visitPanel((XPanel)item);
		} else if (item instanceof XFolder) {
			visitor.visitFolder((XFolder)item);
		} else if (item instanceof XShortcut) {
			visitor.visitShortcut((XShortcut)item);
		} else if (item instanceof XBuiltInWidget) {
			visitor.visitBuiltInWidget((XBuiltInWidget)item);
		} else if (item instanceof XWidget) {
			visitor.visitWidget((XWidget)item);
		} else if (item instanceof XDock) {
			visitor.visitDock((XDock)item);
		} else if (item instanceof XDisplayOptions) {
			visitor.visitDisplayOptions((XDisplayOptions)item);
		} else if (item instanceof XApplications) {
			visitor.visitApplications((XApplications)item);
		} else if (item instanceof XApplication) {
			visitor.visitApplication((XApplication)item);
		} else if (item instanceof XRestrictable) {
			visitor.visitRestrictable((XRestrictable)item);
		} else if (item instanceof XRestrictableServices) {
			visitor.visitRestrictableServices((XRestrictableServices)item);
		} else if (item instanceof XRestrictableService) {
			visitor.visitRestrictableService((XRestrictableService)item);
		} else if (item instanceof XRestrictableItems) {
			visitor.visitRestrictableItems((XRestrictableItems)item);
		} else if (item instanceof XRestrictableItem) {
			visitor.visitRestrictableItem((XRestrictableItem)item);
		} else if (item instanceof XAnimated) {
			visitor.visitAnimated((XAnimated)item);
		} else if (item instanceof XAnimatedIcon) {
            visitor.visitAnimatedIcon((XAnimatedIcon)item);
        }

		// Children follow the container's iterator order, giving a depth-first pre-order walk: a
		// panel's callback runs before its shortcuts' callbacks.
		if (item instanceof XItemContainer) {
			Iterator<XItem> iterator = ((XItemContainer)item).iterator();
			while(iterator.hasNext()) {
				XItem child = iterator.next();
				visit(child, visitor);
			}
		}
	}

	public static interface XHomepackVisitor {
		public void visitHomepack(XHomepack xHomepack);
		public void visitWorkspace(XWorkspace xWorkspace);
		public void visitDesktop(XDesktop xDesktop);
		public void visitPanel(XPanel xPanel);
		public void visitFolder(XFolder xFolder);
		public void visitShortcut(XShortcut xShortcut);
		public void visitBuiltInWidget(XBuiltInWidget xBuiltInWidget);
		public void visitWidget(XWidget xWidget);
		public void visitDock(XDock xDock);
		public void visitDisplayOptions(XDisplayOptions xDisplayOptions);
		public void visitApplications(XApplications xApplications);
		public void visitApplication(XApplication xApplication);
		public void visitRestrictable(XRestrictable xRestrictable);
		public void visitRestrictableServices(XRestrictableServices xRestrictableServices);
		public void visitRestrictableService(XRestrictableService xRestrictableService);
		public void visitRestrictableItems(XRestrictableItems xRestrictableItems);
		public void visitRestrictableItem(XRestrictableItem xRestrictableItem);
		public void visitAnimated(XAnimated xAnimated);
		public void visitAnimatedIcon(XAnimatedIcon xAnimatedIcon);
	}

	// Every callback is empty, so a subclass overrides only the node types it needs.
	public static class XHomepackVisitorAdapter implements XHomepackVisitor {

		@Override
		public void visitHomepack(XHomepack xHomepack) {}

		@Override
		public void visitWorkspace(XWorkspace xWorkspace) {}

		@Override
		public void visitDesktop(XDesktop xDesktop) {}

		@Override
		public void visitPanel(XPanel xPanel) {}

		@Override
		public void visitFolder(XFolder xFolder) {}

		@Override
		public void visitShortcut(XShortcut xShortcut) {}

		@Override
		public void visitBuiltInWidget(XBuiltInWidget xBuiltInWidget) {}

		@Override
		public void visitWidget(XWidget xWidget) {}

		@Override
		public void visitDock(XDock xDock) {}

		@Override
		public void visitDisplayOptions(XDisplayOptions xDisplayOptions) {}

		@Override
		public void visitApplications(XApplications xApplications) {}

		@Override
		public void visitApplication(XApplication xApplication) {}

		@Override
		public void visitRestrictable(XRestrictable xRestrictable) {}

		@Override
		public void visitRestrictableServices(XRestrictableServices xRestrictableServices) {}

		@Override
		public void visitRestrictableService(XRestrictableService xRestrictableService) {}

		@Override
		public void visitRestrictableItems(XRestrictableItems xRestrictableItems) {}

		@Override
		public void visitRestrictableItem(XRestrictableItem xRestrictableItem) {}

        public void visitAnimated(XAnimated xAnimated) {}

        public void visitAnimatedIcon(XAnimatedIcon xAnimatedIcon) {}
	}

	// Checked; the message names the first failing element, e.g. "no <grid> in <panel>".
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = 1L;

		public ValidationException(String msg) {
			super(msg);
		}
	}
}
