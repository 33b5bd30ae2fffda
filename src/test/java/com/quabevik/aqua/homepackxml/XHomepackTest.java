/*
 * Exercises XHomepack from one XML string that uses every section. The tests cover parsing into
 * the item tree, writing back and re-reading, writing at older versions, validation messages,
 * visitor order, and the rule of one instance per section on the root. Each test builds its own
 * XHomepack from the shared constant, so no test depends on another's state.
 */
package com.quabevik.aqua.homepackxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class XHomepackTest {

	/**
	 * Holds escaped text, one panel with inmargin and one without, an unknown element with a
	 * nested grid, two entries per list, and every section up to version 14. Tests derive broken
	 * inputs from it with replace.
	 */
	static final String XML = "<?xml version=\"1.1\" encoding=\"UTF-8\"?>\n<homepack>"
			+ "<version>14</version><description>Sea &amp; &lt;sky&gt;</description><density-dpi>480</density-dpi>"
			+ "<workspace><desktop>"
			+ "<panel><screenshot>file:///hp/shot1.png</screenshot><grid>4x4</grid><inmargin>2</inmargin><shortcut/><folder/></panel>"
			+ "<panel><screenshot>file:///hp/shot2.png</screenshot><grid>5x5</grid><shortcut/><folder/></panel>"
			+ "</desktop><unknown><deep><grid>9</grid></deep></unknown><dock/></workspace>"
			+ "<applications>"
			+ "<application><package-name>com.a</package-name><icon>a.png</icon><label>A</label></application>"
			+ "<application><package-name>com.b</package-name><icon>b.png</icon><label>B</label></application>"
			+ "</applications>"
			+ "<restrictable><services><service><scheme>http</scheme><url>http://s</url></service></services>"
			+ "<items><item><uri>content://i</uri></item></items></restrictable>"
			+ "<animated><icon><uri>anim1</uri><size>48</size></icon><icon><uri>anim2</uri><size>96</size></icon></animated>"
			+ "</homepack>\n";

	@Test
	public void readsTheItemTreeAndSkipsUnknownElements() throws Exception {
		XHomepack homepack = new XHomepack(XML);
		assertEquals("14", homepack.getVersion());
		assertEquals("Sea & <sky>", homepack.getDescription());
		assertEquals("480", homepack.getDensityDpi());
		XDesktop desktop = homepack.getWorkspace().getDesktop();
		assertEquals(2, desktop.getChildCount());
		// The XDesktop override returns XPanel, so getGrid needs no cast; index 1 is the second
		// panel, with grid 5x5.
		XPanel panel = desktop.getChildAt(1);
		assertEquals("5x5", panel.getGrid());
		assertSame(desktop, panel.getParent());
		assertTrue(panel.getChildAt(0) instanceof XShortcut && panel.getChildAt(1) instanceof XFolder);
		// Only the first panel carries inmargin, which is read as the string "2".
		assertEquals("2", desktop.getChildAt(0).getInMargin());
		// <unknown> is skipped with its inner <grid>; the <dock> after it is still read.
		assertEquals(2, homepack.getWorkspace().getChildCount());
		assertTrue(homepack.getWorkspace().getDock() != null);
		// XApplications has no typed getChildAt, hence the cast to XApplication.
		assertEquals("com.b", ((XApplication) homepack.getApplications().getChildAt(1)).getPackageName());
		assertEquals("http://s", homepack.getRestrictable().getServices().getChildAt(0).getUrl());
		assertEquals("content://i", homepack.getRestrictable().getItems().getChildAt(0).getUri());
		assertEquals("96", homepack.getAnimated().getChildAt(1).getSize());
	}

	@Test
	public void writesWhatReadsBackToTheSameTree() throws Exception {
		String written = new XHomepack(XML).marshalToString();
		assertTrue(written.contains("<description>Sea &amp; &lt;sky&gt;</description>"));
		// The unknown element is never stored in the tree, so it is not written; the escaping is
		// restored on output.
		assertFalse(written.contains("unknown"));
		XHomepack again = new XHomepack(written);
		assertEquals("Sea & <sky>", again.getDescription());
		// Equal outputs show that a second round trip changes nothing after the first.
		assertEquals(written, again.marshalToString());
	}

	@Test
	public void leavesOutTagsNewerThanTheTargetVersion() throws Exception {
		XHomepack homepack = new XHomepack(XML);
		String v12 = homepack.marshalToString(12);
		// Writing at version 12 also writes 12 as the version text, while the stored version stays
		// "14", as checked two lines below.
		assertTrue(v12.contains("<version>12</version><description>"));
		assertFalse(v12.contains("<restrictable>") || v12.contains("<animated>"));
		assertEquals("14", homepack.getVersion());
		String v13 = homepack.marshalToString(13);
		assertTrue(v13.contains("<restrictable><services><service><scheme>http</scheme>"));
		assertFalse(v13.contains("<animated>"));
		// Version 2 already drops inmargin, so that field is tagged with a version later than 2.
		assertFalse(homepack.marshalToString(2).contains("<inmargin>"));

		// marshal(Writer) and marshal(OutputStream) write at the stored version.
		homepack.setVersion("13");
		StringWriter writer = new StringWriter();
		homepack.marshal(writer);
		assertEquals(v13, writer.toString());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		homepack.marshal(bytes);
		assertEquals(v13, bytes.toString("UTF-8"));
	}

	@Test
	public void validateNamesTheFirstMissingOrBadElement() throws Exception {
		// The unmodified XML must pass; each case below breaks one thing and checks the exact
		// message.
		new XHomepack(XML).validate();
		assertInvalid(XML.replace("<dock/>", ""), "missing <dock>");
		assertInvalid(XML.replace("<grid>5x5</grid>", ""), "no <grid> in <panel>");
		// The value 480dpi fails where 480 passes, so density-dpi is checked for its content as
		// well as its presence.
		assertInvalid(XML.replace("480", "480dpi"), "bad <density-dpi>");
		assertInvalid(XML.replace("<size>96</size>", ""), "no <size> in <icon>");
		// Header fields come before the workspace, the workspace before the sections.
		assertInvalid(XML.replace("<dock/>", "").replace("<description>Sea &amp; &lt;sky&gt;</description>", ""), "missing <description>");
		// Replacing "desktop>" renames both the start tag and the end tag to x, which is then
		// skipped as unknown.
		assertInvalid(XML.replace("desktop>", "x>").replace("<uri>anim1</uri>", ""), "missing <desktop>");
	}

	/**
	 * Passes only if validate throws XHomepack.ValidationException with exactly this message; any
	 * other exception propagates and fails the test.
	 */
	private static void assertInvalid(String xml, String message) throws Exception {
		try {
			new XHomepack(xml).validate();
			fail("valid: " + xml);
		} catch (XHomepack.ValidationException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void visitWalksEachItemBeforeItsChildren() throws Exception {
		final List<String> visited = new ArrayList<>();
		// A dynamic proxy records every visitor call by removing the first five letters, "visit",
		// from the method name, so no visitor class has to be written.
		new XHomepack(XML).visit((XHomepack.XHomepackVisitor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {XHomepack.XHomepackVisitor.class}, (proxy, method, args) -> visited.add(method.getName().substring(5))));
		// The order is depth first, parent before children, in document order; the unknown element
		// is absent because parsing skipped it.
		assertEquals("[Homepack, Workspace, Desktop, Panel, Shortcut, Folder, Panel, Shortcut, Folder, Dock, "
				+ "Applications, Application, Application, Restrictable, RestrictableServices, RestrictableService, "
				+ "RestrictableItems, RestrictableItem, Animated, AnimatedIcon, AnimatedIcon]", visited.toString());
	}

	@Test
	public void eachSectionIsHeldOnce() throws Exception {
		XHomepack homepack = new XHomepack(XML);
		XWorkspace old = homepack.getWorkspace();
		XWorkspace replacement = new XWorkspace();
		homepack.setWorkspace(replacement);
		assertSame(replacement, homepack.getWorkspace());
		// The four children are workspace, applications, restrictable and animated; header values
		// such as version are not counted, and the replacement took the old workspace's slot.
		assertEquals(4, homepack.getChildCount());
		assertNull(old.getParent());
		// Only the held instance clears the field; a null item is ignored.
		homepack.removeChild(old);
		homepack.addChild(null);
		assertSame(replacement, homepack.getWorkspace());
		homepack.removeChild(replacement);
		assertNull(homepack.getWorkspace());
		// Removing the held instance clears the section and brings the count down to 3.
		assertEquals(3, homepack.getChildCount());
		// A setter given null clears its section.
		homepack.setApplications(null);
		assertNull(homepack.getApplications());
		assertEquals(2, homepack.getChildCount());
	}
}
