package com.dalnovia.oldmyfaceagingmemakemeold.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's face detection library, which Robolectric (the host) lacks, so that
 * android.media.FaceDetector finds nothing. This one finds at most one face from the picture's own
 * pixels: the box of the rows and columns rich in skin-coloured pixels is the face, its eyes lie
 * 0.38 of the way down the box, centred, and 0.4 of its width apart. A picture with too few skin
 * pixels has no face. Registered in robolectric.properties.
 */
@Implements(FaceDetector.class)
public class OLVSIRSLIOS_ShadowFaceDetector {
    private float midX, midY, eyesDistance, confidence;

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[height], columns = new int[width];
        int skin = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    rows[y]++;
                    columns[x]++;
                    skin++;
                }
            }
        }
        // Fewer than 2% skin pixels is no face.
        if (skin * 50 < width * height) {
            return 0;
        }
        int top = first(rows, 1), bottom = first(rows, -1), left = first(columns, 1), right = first(columns, -1);
        float boxWidth = right - left + 1, boxHeight = bottom - top + 1;
        midX = left + boxWidth / 2;
        midY = top + boxHeight * 0.38f;
        eyesDistance = boxWidth * 0.4f;
        confidence = skin / (boxWidth * boxHeight);
        return 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        ReflectionHelpers.setField(face, "mMidPointX", midX);
        ReflectionHelpers.setField(face, "mMidPointY", midY);
        ReflectionHelpers.setField(face, "mEyesDist", eyesDistance);
        ReflectionHelpers.setField(face, "mConfidence", confidence);
    }

    /**
     * The index of the first count, from the start (step 1) or the end (step -1), that reaches a
     * tenth of the largest count, so stray skin-coloured pixels stay outside the box.
     */
    private static int first(int[] counts, int step) {
        int max = 0;
        for (int count : counts) {
            max = Math.max(max, count);
        }
        int i = step > 0 ? 0 : counts.length - 1;
        while (counts[i] * 10 < max) {
            i += step;
        }
        return i;
    }

    /**
     * The usual RGB rule for skin in daylight: red leads green and blue, with enough spread.
     */
    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15
                && r - Math.min(g, b) > 15;
    }
}
