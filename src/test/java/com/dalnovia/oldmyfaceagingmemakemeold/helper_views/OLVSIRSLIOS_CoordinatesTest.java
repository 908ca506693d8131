/*
 * Plain JUnit checks of the vector helpers on small numbers. They cover distance with its
 * difference written into a scratch point, in-place addition, averaging, rotation and angle, and
 * normalising with a dot product.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class OLVSIRSLIOS_CoordinatesTest {

    @Test
    public void vectorRules() {
        OLVSIRSLIOS_Coordinates a = OLVSIRSLIOS_Coordinates.getPoint(4, 6);
        OLVSIRSLIOS_Coordinates b = OLVSIRSLIOS_Coordinates.getPoint(1, 2);
        OLVSIRSLIOS_Coordinates scratch = new OLVSIRSLIOS_Coordinates();
        // (4, 6) minus (1, 2) is (3, 4), with length 5. The difference lands in the scratch point.
        assertEquals(5f, OLVSIRSLIOS_Coordinates.findDistance(scratch, a, b), 1e-6);
        assertEquals(3f, scratch.horizontal, 0f);
        assertEquals(4f, scratch.vertical, 0f);

        // addCoordinates writes the sum into its first argument and returns it: (4, 6) plus (1, 2)
        // gives (5, 8).
        assertSame(a, OLVSIRSLIOS_Coordinates.addCoordinates(a, a, b));
        assertEquals("(5.0, 8.0)", a.toString());
        // Averaging with the origin halves each component: (5, 8) becomes (2.5, 4).
        assertEquals("(2.5, 4.0)", OLVSIRSLIOS_Coordinates.getAverage(a, OLVSIRSLIOS_Coordinates.getPoint(0, 0)).toString());

        // (1, 0) turned by 90 degrees points along the y axis, an angle of pi / 2.
        OLVSIRSLIOS_Coordinates turned = OLVSIRSLIOS_Coordinates.rotate90(OLVSIRSLIOS_Coordinates.getPoint(1, 0));
        assertEquals((float) (Math.PI / 2), OLVSIRSLIOS_Coordinates.getThetaValue(turned), 1e-6);
        // (3, 4) normalises to (0.6, 0.8), length 1. Its product with (1, 0) is 0.6.
        OLVSIRSLIOS_Coordinates unit = OLVSIRSLIOS_Coordinates.normalize(OLVSIRSLIOS_Coordinates.getPoint(3, 4));
        assertEquals(1f, OLVSIRSLIOS_Coordinates.getSquareRoot(unit), 1e-6);
        assertEquals(0.6f, OLVSIRSLIOS_Coordinates.squareAddition(unit, OLVSIRSLIOS_Coordinates.getPoint(1, 0)), 1e-6);
    }
}
