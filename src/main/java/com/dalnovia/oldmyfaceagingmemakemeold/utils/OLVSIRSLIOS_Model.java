/*
 * Groups a bit reference fixed at construction with public lists of flags, coordinates and color
 * triples plus start and end points, all null until a caller assigns them.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

import java.util.ArrayList;

class OLVSIRSLIOS_Model {

    public ArrayList<Boolean> booleanArrayList;
    final OLVSIRSLIOS_Bit bit;
    public ArrayList<OLVSIRSLIOS_Coordinates> coordinatesArrayList;
    public OLVSIRSLIOS_Coordinates startPoint;
    public OLVSIRSLIOS_Coordinates endPoint;
    public ArrayList<OLVSIRSLIOS_Model2> model2ArrayList;

    OLVSIRSLIOS_Model(OLVSIRSLIOS_Bit bit) {
        this.bit = bit;
    }
}
