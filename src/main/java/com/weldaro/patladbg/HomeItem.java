package com.weldaro.patladbg;

/**
 * One dashboard tile: caption, description and image resources, and the key that the grid
 * click handler matches.
 */
public class HomeItem {

    final int caption;
    final int descr;
    final int image;
    private final String selected;

    public HomeItem(int caption, int descr, int image, String selected) {
        this.caption = caption;
        this.descr = descr;
        this.image = image;
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }
}
