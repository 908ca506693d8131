/*
 * Checks under Robolectric that OLVSIRSLIOS_Bit.createBitmapContext, given a 100x100 bitmap, eyes
 * 20 pixels apart on a level line and a four-point outline, returns a mask 50 pixels wide and
 * rewrites the outline list in place, which is why the asserts read bit.outline after the call.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.graphics.Bitmap;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_BitTest {

    @Test
    public void createBitmapContextPushesBothMiddlePointsOut() {
        OLVSIRSLIOS_Bit bit = new OLVSIRSLIOS_Bit();
        bit.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bit.leftEye = OLVSIRSLIOS_Coordinates.getPoint(40, 50);
        bit.rightEye = OLVSIRSLIOS_Coordinates.getPoint(60, 50);
        // Both eyes sit at y 50, so the axis between them is level and its perpendicular is
        // vertical.
        bit.eyeAxis = OLVSIRSLIOS_Coordinates.subractCoordinates(bit.rightEye, bit.leftEye);
        bit.eyeDistance = 20;
        // The two middle points run against the eye axis, so both are pushed 2 * eyeDistance along its
        // perpendicular; the far half of the outline is then rebuilt from the near half.
        bit.outline = new ArrayList<>(Arrays.asList(OLVSIRSLIOS_Coordinates.getPoint(30, 40),
                OLVSIRSLIOS_Coordinates.getPoint(45, 30), OLVSIRSLIOS_Coordinates.getPoint(55, 30),
                OLVSIRSLIOS_Coordinates.getPoint(70, 40)));
        Bitmap mask = bit.createBitmapContext(RuntimeEnvironment.getApplication());
        assertEquals(50, mask.getWidth());
        // Worked through: (45, 30) moves 40 down to (45, 70), twice the eyeDistance of 20.
        assertEquals("(45.0, 70.0)", bit.outline.get(1).toString());
        assertEquals("(85.0, 70.0)", bit.outline.get(2).toString());
    }
}
