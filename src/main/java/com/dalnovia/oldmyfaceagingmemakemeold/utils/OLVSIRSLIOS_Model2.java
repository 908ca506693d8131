/*
 * Mutable holder of three int color channels: the no-argument constructor gives zeros, and neither
 * constructor limits the range.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

public class OLVSIRSLIOS_Model2 {

    public int red,green,blue;

    public OLVSIRSLIOS_Model2(int red, int green, int blue) {
        this.red=red;
        this.green=green;
        this.blue=blue;
    }
    public OLVSIRSLIOS_Model2() {
        red=0;
        green=0;
        blue=0;

    }
}
