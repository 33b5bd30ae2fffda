/*
 * Panel element whose children must be widgets, shortcuts, folders or built-in widgets; anything
 * else makes addChild throw RuntimeException. XItem's reflection reads and writes its tagged
 * strings, and XHomepack.validate requires screenshot and grid on each desktop panel.
 */
package com.quabevik.aqua.homepackxml;

@Children({XWidget.class, XShortcut.class, XFolder.class, XBuiltInWidget.class})
@Tag(value="panel", version=XHomepack.VERSION.VERSION_1)
public class XPanel extends XItemContainer {
	
	@Tag(value="screenshot", version=XHomepack.VERSION.VERSION_1)
	private String screenshot;
	@Tag(value="grid", version=XHomepack.VERSION.VERSION_1)
	private String grid;
	@Tag(value="background", version=XHomepack.VERSION.VERSION_1)
	private String background;
    // Though deprecated, margin keeps its version 1 tag, so XItem still writes it whenever it is
    // set and still fills it on parse.
    @Tag(value="margin", version=XHomepack.VERSION.VERSION_1)
    @Deprecated
    private String margin;
	// Tagged 3, so XItem.marshal leaves inmargin and outmargin out at versions 1 and 2; the
	// InMargin and OutMargin accessors map to them.
	@Tag(value="inmargin", version=XHomepack.VERSION.VERSION_3)
	private String inmargin;
	@Tag(value="outmargin", version=XHomepack.VERSION.VERSION_3)
	private String outmargin;

	@Override
	public void addChild(XItem item) {
		if (item instanceof XWidget || item instanceof XShortcut || item instanceof XFolder || item instanceof XBuiltInWidget) {
			super.addChild(item);
		} else {
			throw new RuntimeException();
		}
	}
	
	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	
	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getInMargin() {
		return inmargin;
	}

	public void setInMargin(String margin) {
		this.inmargin = margin;
	}

	public String getOutMargin() {
		return outmargin;
	}

	public void setOutMargin(String margin) {
		this.outmargin = margin;
	}

    @Deprecated
    public String getMargin() {
        return margin;
    }

    @Deprecated
    public void setMargin(String margin) {
        this.margin = margin;
    }
}
