package com.dalnovia.oldmyfaceagingmemakemeold.utils;

public class OLVSIRSLIOS_Model2 {

    public int anInt,anInt1,anInt2;

    public OLVSIRSLIOS_Model2(int first, int second, int third) {
        this.anInt=first;
        this.anInt1=second;
        this.anInt2=third;
    }
    /**
     * Same state as new OLVSIRSLIOS_Model2(0, 0, 0).
     */
    public OLVSIRSLIOS_Model2() {
        anInt=0;
        anInt1=0;
        anInt2=0;

    }
}
