package com.dalnovia.oldmyfaceagingmemakemeold.utils;

public class OLVSIRSLIOS_Model2 {

    public int first,second,third;

    public OLVSIRSLIOS_Model2(int first, int second, int third) {
        this.first=first;
        this.second=second;
        this.third=third;
    }
    /**
     * Same state as new OLVSIRSLIOS_Model2(0, 0, 0).
     */
    public OLVSIRSLIOS_Model2() {
        first=0;
        second=0;
        third=0;

    }
}
