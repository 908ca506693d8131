package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

/**
 * Axis-aligned rectangle: cor is the top-left corner and bitm is an integer size.
 */
public class OLVSIRSLIOS_GetCor {
    public  OLVSIRSLIOS_Coordinates cor;
    public OLVSIRSLIOS_BitmapSize bitm;
    public OLVSIRSLIOS_GetCor(float orignx, float orignY, float w, float h) {
        this.cor = new OLVSIRSLIOS_Coordinates();
        this.cor.horizontal = orignx;
        this.cor.vertical = orignY;
        // Sizes are truncated toward zero.
        this.bitm = new OLVSIRSLIOS_BitmapSize((int) w, (int) h);
    }

    public OLVSIRSLIOS_GetCor(int orignx, int orignY, int w, int h) {
        this.cor = new OLVSIRSLIOS_Coordinates();
        this.cor.horizontal = (float) orignx;
        this.cor.vertical = (float) orignY;
        this.bitm = new OLVSIRSLIOS_BitmapSize(w, h);
    }

    /**
     * Negative coordinates are clamped to 0 on the caller's objects themselves. The corners may
     * come in either order, because the origin takes the minimum and the size takes the absolute
     * difference.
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
     * Intersection: the larger of the two origins and the smaller of the two far edges. For
     * example, (0,0,100x100) with (50,20,100x100) gives origin (50,20) and size 50x80.
     */
    public OLVSIRSLIOS_GetCor getCor(OLVSIRSLIOS_GetCor service, OLVSIRSLIOS_GetCor service2) {
        OLVSIRSLIOS_Coordinates scratch1 = new OLVSIRSLIOS_Coordinates();
        scratch1.horizontal= Math.max( service.cor.horizontal, service2.cor.horizontal);
        scratch1.vertical = Math.max(service.cor.vertical, service2.cor.vertical);
        OLVSIRSLIOS_Coordinates scratch2 = new OLVSIRSLIOS_Coordinates();
        scratch2.horizontal = Math.min(service.cor.horizontal + ((float) service.bitm.width), service2.cor.horizontal + ((float) service2.bitm.width));
        scratch2.vertical = Math.min(service.cor.vertical + ((float) service.bitm.height), service2.cor.vertical + ((float) service2.bitm.height));
        return new OLVSIRSLIOS_GetCor(scratch1, scratch2);
    }

    /**
     * Scales this rectangle in place, then clips it to 0..i x 0..i2. Origin (10,10) at 100x100
     * with s 2 and bounds 150x150 gives (20,20) at 130x130.
     */
    public OLVSIRSLIOS_GetCor scaleRegion(float s, int i, int i2) {
        OLVSIRSLIOS_GetCor localBitmapAndroid2 = new OLVSIRSLIOS_GetCor(0, 0, i, i2);
        OLVSIRSLIOS_Coordinates coor = this.cor;
        coor.horizontal =coor.horizontal* s;
        OLVSIRSLIOS_Coordinates coor1 = this.cor;
        coor1.vertical =coor1.vertical* s;
        this.bitm.width = (int) ((float) this.bitm.width * s);
        this.bitm.height = (int) (((float) this.bitm.height) * s);
        return getCor(this, localBitmapAndroid2);
    }
}
