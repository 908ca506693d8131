package com.dalnovia.oldmyfaceagingmemakemeold.utils;

/**
 * Plain width and height pair, in pixels or mesh cells.
 */
public class OLVSIRSLIOS_BitmapSize {
    public int width;
    public int height;

    public OLVSIRSLIOS_BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
