/*
 * Checks OLVSIRSLIOS_GetCor, which keeps its origin in cor and its size in bitm, as it is built
 * from two corners, intersected and scaled within bounds.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OLVSIRSLIOS_GetCorTest {

    private static void assertRect(OLVSIRSLIOS_GetCor rect, float x, float y, int width, int height) {
        assertEquals(x, rect.cor.horizontal, 0f);
        assertEquals(y, rect.cor.vertical, 0f);
        assertEquals(width, rect.bitm.width);
        assertEquals(height, rect.bitm.height);
    }

    @Test
    public void cornersInEitherOrderAreClampedAtZero() {
        OLVSIRSLIOS_Coordinates corner = OLVSIRSLIOS_Coordinates.getPoint(-5, 30);
        // The x of -5 clamps to 0, so the width is 40 - 0 = 40 and the height 30 - 10 = 20; the
        // clamp also rewrites the corner object passed in.
        assertRect(new OLVSIRSLIOS_GetCor(OLVSIRSLIOS_Coordinates.getPoint(40, 10), corner), 0, 10, 40, 20);
        assertEquals(0f, corner.horizontal, 0f);
    }

    @Test
    public void intersectionAndScaleClipToTheBounds() {
        OLVSIRSLIOS_GetCor first = new OLVSIRSLIOS_GetCor(0, 0, 100, 100);
        assertRect(first.intersect(first, new OLVSIRSLIOS_GetCor(50, 20, 100, 100)), 50, 20, 50, 80);
        // Doubled, the origin goes to 20 and the size of 200 is cut to 150 - 20 = 130; halved, the
        // size of 10.45 drops to 10.
        assertRect(new OLVSIRSLIOS_GetCor(10, 10, 100, 100).scaleRegion(2, 150, 150), 20, 20, 130, 130);
        assertRect(new OLVSIRSLIOS_GetCor(10f, 10f, 20.9f, 20.9f).scaleRegion(0.5f, 150, 150), 5, 5, 10, 10);
    }
}
