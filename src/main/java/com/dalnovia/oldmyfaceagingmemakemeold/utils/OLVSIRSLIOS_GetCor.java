/*
 * Models an axis-aligned rectangle as a top-left point cor plus an integer size bitm. The corner
 * constructor sorts and clamps two points into that form. intersect builds the overlap of two
 * rectangles through that constructor, and scaleRegion scales a rectangle and then clips it to
 * image bounds with intersect.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

public class OLVSIRSLIOS_GetCor {
    public  OLVSIRSLIOS_Coordinates cor;
    public OLVSIRSLIOS_BitmapSize bitm;
    /**
     * Width and height are truncated to int, while the origin keeps its fractions.
     */
    public OLVSIRSLIOS_GetCor(float orignx, float orignY, float w, float h) {
        this.cor = new OLVSIRSLIOS_Coordinates();
        this.cor.horizontal = orignx;
        this.cor.vertical = orignY;
        this.bitm = new OLVSIRSLIOS_BitmapSize((int) w, (int) h);
    }

    public OLVSIRSLIOS_GetCor(int orignx, int orignY, int w, int h) {
        this.cor = new OLVSIRSLIOS_Coordinates();
        this.cor.horizontal = (float) orignx;
        this.cor.vertical = (float) orignY;
        this.bitm = new OLVSIRSLIOS_BitmapSize(w, h);
    }

    /**
     * Negative coordinates are clamped to 0 on the passed objects themselves. Corner order does
     * not matter: (-5,10) and (20,4) become origin (0,4) with size 20x6.
     */
    public OLVSIRSLIOS_GetCor(OLVSIRSLIOS_Coordinates topLeft, OLVSIRSLIOS_Coordinates bottomRight) {
        this.cor = new OLVSIRSLIOS_Coordinates();
        if (topLeft.horizontal<0.0f) {
            topLeft.horizontal = 0.0f;
        }
        if (topLeft.vertical < 0.0f) {
            topLeft.vertical= 0.0f;
        }
        if (bottomRight.horizontal < 0.0f) {
            bottomRight.horizontal = 0.0f;
        }
        if (bottomRight.vertical< 0.0f) {
            bottomRight.vertical = 0.0f;
        }
        this.cor.horizontal = Math.min( topLeft.horizontal, bottomRight.horizontal);
        this.cor.vertical =Math.min( topLeft.vertical ,bottomRight.vertical);
        this.bitm = new OLVSIRSLIOS_BitmapSize((int) Math.abs( topLeft.horizontal -  bottomRight.horizontal),  (int)Math.abs( topLeft.vertical -  bottomRight.vertical));
    }



    /**
     * Uses only a and b, not this. For a at (0,0) of size 100x100 and b at (50,20) of size
     * 100x100, the result is origin (50,20) with size 50x80.
     */
    public OLVSIRSLIOS_GetCor intersect(OLVSIRSLIOS_GetCor a, OLVSIRSLIOS_GetCor b) {
        OLVSIRSLIOS_Coordinates topLeft = new OLVSIRSLIOS_Coordinates();
        topLeft.horizontal= Math.max( a.cor.horizontal, b.cor.horizontal);
        topLeft.vertical = Math.max(a.cor.vertical, b.cor.vertical);
        OLVSIRSLIOS_Coordinates bottomRight = new OLVSIRSLIOS_Coordinates();
        bottomRight.horizontal = Math.min(a.cor.horizontal + a.bitm.width, b.cor.horizontal + b.bitm.width);
        bottomRight.vertical = Math.min(a.cor.vertical + a.bitm.height, b.cor.vertical + b.bitm.height);
        return new OLVSIRSLIOS_GetCor(topLeft, bottomRight);
    }

    /**
     * Scales this rectangle in place, then clips it to 0..width x 0..height. Origin (10,10) at
     * 100x100 with s 2 and bounds 150x150 gives (20,20) at 130x130.
     */
    public OLVSIRSLIOS_GetCor scaleRegion(float s, int width, int height) {
        OLVSIRSLIOS_GetCor bounds = new OLVSIRSLIOS_GetCor(0, 0, width, height);
        this.cor.horizontal *= s;
        this.cor.vertical *= s;
        // Sizes are truncated after scaling, so 15 times 1.5 becomes 22.
        this.bitm.width = (int) (this.bitm.width * s);
        this.bitm.height = (int) (this.bitm.height * s);
        // Returns a new rectangle; this one keeps its scaled, unclipped values.
        return intersect(this, bounds);
    }
}
