package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_FacePositions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_MainClassTest {

    /**
     * Eyes at (30, 40) and (70, 40) on a 100x120 photo.
     */
    @Before
    public void face() {
        OLVSIRSLIOS_FacePositions.getInstance().setFace(new PointF(50, 40), 40);
    }

    private static Bitmap halves(int top, int bottom, int left, int right) {
        Bitmap photo = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 120; y++) {
                photo.setPixel(x, y, y < 40 ? top : x < 50 ? left : right);
            }
        }
        return photo;
    }

    @Test
    public void eachPhotoStartsWithoutTheFallbackModels() {
        // Dark above the eyes and light below: the two samples differ, so the models fall back.
        OLVSIRSLIOS_MainClass.sampleEyeAreas(null, 100, 120, halves(Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE));
        assertTrue(OLVSIRSLIOS_MainClass.modelsReplaced);
        OLVSIRSLIOS_MainClass.sampleEyeAreas(null, 100, 120, halves(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY));
        assertFalse(OLVSIRSLIOS_MainClass.modelsReplaced);
    }

    /**
     * Draws a texture layer of the given colour and mood type at the middle of a white canvas
     * and returns the colour there.
     */
    private static int layer(int moodType, int colour) {
        Bitmap texture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        texture.eraseColor(colour);
        Bitmap result = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(result);
        canvas.translate(50, 60);
        OLVSIRSLIOS_MainClass.tintAndDrawLayer(texture, moodType, 1f, OLVSIRSLIOS_Coordinates.getPoint(0.5f, 0.5f),
                canvas, false, true, 230, 230, RuntimeEnvironment.getApplication());
        return result.getPixel(50, 60);
    }

    @Test
    public void rightLayersTakeTheRightEyesColourAndLeftLayersTheLeftEyes() {
        // The skin by the left eye is reddish, by the right eye bluish.
        int red = Color.rgb(200, 80, 80), blue = Color.rgb(80, 80, 200);
        OLVSIRSLIOS_MainClass.sampleEyeAreas(null, 100, 120, halves(Color.GRAY, Color.GRAY, red, blue));
        int warm = Color.rgb(180, 150, 120);
        int left = layer(1, warm), right = layer(2, warm);
        assertTrue(Integer.toHexString(left) + " " + Integer.toHexString(right),
                Color.blue(right) - Color.red(right) > Color.blue(left) - Color.red(left));
    }

    @Test
    public void aLayerOverSkinDarkerThan190IsDrawnOnce() {
        OLVSIRSLIOS_MainClass.sampleEyeAreas(null, 100, 120, halves(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY));
        // Multiplied onto white once, a mid-gray layer shows as itself.
        assertEquals(128, Color.red(layer(1, Color.rgb(128, 128, 128))), 1);
    }
}
