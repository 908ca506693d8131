package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_BitMapConfigTest {
    private OLVSIRSLIOS_BitMapConfig config;

    /**
     * 4x2: the left half (200,100,50), the right half (100,50,0).
     */
    @Before
    public void twoColours() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                bitmap.setPixel(x, y, x < 2 ? Color.rgb(200, 100, 50) : Color.rgb(100, 50, 0));
            }
        }
        config = new OLVSIRSLIOS_BitMapConfig(bitmap);
    }

    private static void assertColour(int r, int g, int b, OLVSIRSLIOS_Model2 colour) {
        assertEquals(r, colour.red);
        assertEquals(g, colour.green);
        assertEquals(b, colour.blue);
    }

    private void assertPixel(int r, int g, int b, int x) {
        int pixel = config.toBitmap().getPixel(x, 0);
        assertEquals(Color.rgb(r, g, b), pixel);
    }

    @Test
    public void regionStatistics() {
        assertColour(150, 75, 25, config.averageColor(config.region(0, 0, 4, 2)));
        // A region past the right edge is cut off there.
        assertColour(100, 50, 0, config.averageColor(config.region(3, 0, 5, 2)));
        // Per-channel median, upper middle of an even count.
        assertColour(200, 100, 50, config.medianColor(config.region(0, 0, 4, 2)));
        // The highest gray level present: (200 + 100 + 50) / 3.
        assertEquals(116, config.exposure(config.region(0, 0, 4, 2)));
        assertEquals(50, config.medianGray(config.region(2, 0, 2, 2)));
        // Lightness (max + min) / 2 averaged over the pixels counted: (200 + 50) / 2.
        assertEquals(125, config.averageLightness(config.region(0, 0, 2, 2)));
    }

    @Test
    public void stretchLevelsMapsMinAndMaxOntoTheFullRange() {
        // Gray levels run from 50 to 116; the channels map from that range onto 0..255.
        config.stretchLevels(config.region(0, 0, 4, 2));
        assertPixel(255, 193, 0, 0);
        assertPixel(193, 0, 0, 3);

        Bitmap seeThrough = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        seeThrough.setPixel(0, 0, Color.argb(100, 200, 100, 50));
        config = new OLVSIRSLIOS_BitMapConfig(seeThrough);
        config.stretchLevels(config.region(0, 0, 1, 1));
        assertEquals(100, Color.alpha(config.toBitmap().getPixel(0, 0)));
    }

    @Test
    public void blurLeavesTheStartOfARowToItsOwnNeighbours() {
        // The second pass runs backward from the last pixel; the left edge of the second row has
        // only left-half neighbours.
        config.blur(1, 2);
        assertEquals(Color.rgb(200, 100, 50), config.toBitmap().getPixel(0, 1));
    }

    @Test
    public void contrastLeavesPixelsOutsideTheMask() {
        Bitmap mask = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.WHITE);
        config.setMask(mask);
        config.contrast(0.5f, 128);
        assertPixel(236, 86, 11, 0);
        assertPixel(200, 100, 50, 1);
    }

    @Test
    public void contrastMovesChannelsAwayFromTheBase() {
        config.contrast(0.5f, 128);
        assertPixel(236, 86, 11, 0);
    }

    @Test
    public void tintAddsTheOffsetLightnessAndOnlyTheTintsColour() {
        OLVSIRSLIOS_Model2 gray = new OLVSIRSLIOS_Model2(120, 120, 120);
        config.hasOffset = true;
        config.offsetX = 100;
        config.tint(gray, gray, 0.6f, 130, 130);
        assertPixel(230, 130, 80, 0);

        OLVSIRSLIOS_Model2 warm = new OLVSIRSLIOS_Model2(180, 120, 60);
        twoColours();
        config.hasOffset = true;
        config.offsetX = 130;
        config.tint(warm, warm, 1f, 130, 130);
        // The tint's spread 120 over the pixel's 150: +60 and -60 scaled by 0.8.
        assertPixel(248, 100, 2, 0);

        twoColours();
        config.hasOffset = true;
        config.offsetX = 200;
        config.tint(gray, gray, 0.6f, 130, 130);
        // 70 darker: the right half's green and blue stop at 0.
        assertPixel(30, 0, 0, 3);
    }

    @Test
    public void blendClampsItsFactor() {
        OLVSIRSLIOS_Model2 black = new OLVSIRSLIOS_Model2();
        OLVSIRSLIOS_Model2 white = new OLVSIRSLIOS_Model2(200, 200, 200);
        assertColour(50, 50, 50, config.blend(black, white, 0.25f));
        assertColour(200, 200, 200, config.blend(black, white, 2f));
    }
}
