/*
 * Derives layout dimensions as fixed fractions of the width and height given at construction. For
 * example, width 720 gives padding 14, icon 74, header 152 and spacing (720-14)/15 = 47, and
 * height 1280 gives 145 and 213.
 */
package app.common;

public class LayoutSizes {
    private int  smallPadding = 0;
    private int iconSize = 0;
    private final int width;
    private final int height;

    public LayoutSizes(int screenWidth, float aspectRatio, int width, int height) {
        this.width = width;
        this.height = height;
        smallPadding = width / 50;
        iconSize = width * 37 / 360;

    }

    public int getSmallHeight() {
        return height * 145 / 1280;
    }

    public int getLargeHeight() {
        return height * 213 / 1280;
    }

    public int getHeaderWidth() {
        return width * 152 / 720;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getItemSpacing() {
        return (width - smallPadding) / 15;
    }
}
