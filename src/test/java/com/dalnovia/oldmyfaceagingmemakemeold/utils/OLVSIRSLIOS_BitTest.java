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
        bit.coordinates2 = OLVSIRSLIOS_Coordinates.getPoint(40, 50);
        bit.coordinates1 = OLVSIRSLIOS_Coordinates.getPoint(60, 50);
        bit.coordinates = OLVSIRSLIOS_Coordinates.subractCoordinates(bit.coordinates1, bit.coordinates2);
        bit.f1 = 20;
        // The two middle points run against the eye axis, so both are pushed 2 * f1 along its
        // perpendicular; the far half of the outline is then rebuilt from the near half.
        bit.arrayListCo1 = new ArrayList<>(Arrays.asList(OLVSIRSLIOS_Coordinates.getPoint(30, 40),
                OLVSIRSLIOS_Coordinates.getPoint(45, 30), OLVSIRSLIOS_Coordinates.getPoint(55, 30),
                OLVSIRSLIOS_Coordinates.getPoint(70, 40)));
        Bitmap mask = bit.createBitmapContext(RuntimeEnvironment.getApplication());
        assertEquals(50, mask.getWidth());
        assertEquals("(45.0, 70.0)", bit.arrayListCo1.get(1).toString());
        assertEquals("(85.0, 70.0)", bit.arrayListCo1.get(2).toString());
    }
}
