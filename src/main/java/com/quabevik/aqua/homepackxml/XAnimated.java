/*
 * Tagged from version 14, it holds the animated icons: addChild throws RuntimeException for
 * anything other than XAnimatedIcon, and getChildAt casts on that basis.
 */
package com.quabevik.aqua.homepackxml;

@Children(XAnimatedIcon.class)
@Tag(value="animated", version=XHomepack.VERSION.VERSION_14)
public class XAnimated extends XItemContainer {
    @Override
    public void addChild(XItem item) {
        if (item instanceof XAnimatedIcon) {
            super.addChild(item);
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public XAnimatedIcon getChildAt(int p) {
        return (XAnimatedIcon)super.getChildAt(p);
    }
}
