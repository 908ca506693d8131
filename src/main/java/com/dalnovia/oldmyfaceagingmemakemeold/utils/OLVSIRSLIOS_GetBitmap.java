/*
 * Ages a face bitmap. It first measures the exposure and average lightness of the image under the
 * background mask and derives opacity, threshold and hardness from them. It then applies contrast
 * under a blurred background mask, followed by lightening with desaturation under a blurred noise
 * texture. Blur radii scale with the eye distance held by the face-positions singleton.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_FacePositions;

public class OLVSIRSLIOS_GetBitmap {
    public Bitmap applyAging( Bitmap bitmap,  Bitmap background,  Bitmap noise, Context context) {
        float eyeDistance = OLVSIRSLIOS_FacePositions.getInstance().getEyeDistance();
        OLVSIRSLIOS_BitMapConfig mask = new OLVSIRSLIOS_BitMapConfig(bitmap,  0.5f);
        mask.setMask(background);
        int grayLevel = mask.exposure(mask.region(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // Returning here also keeps the threshold below finite, since that value divides by
        // grayLevel.
        if (grayLevel == 0) {
            return  bitmap;
        }
        OLVSIRSLIOS_BitMapConfig texture = new OLVSIRSLIOS_BitMapConfig(noise,  0.5f);
        // The blur radius is 0.035 times the eye distance, truncated. For example, eye distance
        // 100 gives 3.
        texture.blur((int) ((((0.14f * (eyeDistance / 1.0f)) * 0.5f) * 0.5f)), 5);
        int lightness = mask.averageLightness(mask.region(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        Bitmap localBitmap2Gray = texture.toBitmap();
        texture.collectGarbage();
        mask.collectGarbage();
        OLVSIRSLIOS_BitMapConfig image = new OLVSIRSLIOS_BitMapConfig(bitmap);
        OLVSIRSLIOS_BitMapConfig localBitmapAndroid2 = new OLVSIRSLIOS_BitMapConfig(background,  0.5f);
        // For grayLevel 128, darkness is about 0.498, maxOpacity is 75 and faceHardness is about
        // 0.84.
        float darkness = (255.0f - ((float) grayLevel)) / 255.0f;
        int maxOpacity = (int) (100.0f - darkness * 0.5f * 100.0f);
        float threshold = 76.5f / ((float) grayLevel);
        float faceHardness = 1.2f - darkness * 1.2f * 0.6f;
        // The blur radius is 0.015 times the eye distance, truncated. For example, eye distance
        // 100 gives 1.
        localBitmapAndroid2.blur((int) ((((((0.06f * (eyeDistance / 1.0f)) * 0.5f) * 0.5f)))), 7);
        Bitmap localBitmapAndroid2Gray = localBitmapAndroid2.toBitmap();
        localBitmapAndroid2.collectGarbage();
        // Each mask is scaled to the image size. Contrast runs under the background mask before
        // that mask is swapped for the noise texture.
        image.setMask(OLVSIRSLIOS_Util.createScaledBitmap(localBitmapAndroid2Gray, image.width, image.height));
        image.contrast(threshold, lightness);
        image.setMask(OLVSIRSLIOS_Util.createScaledBitmap(localBitmap2Gray,  image.width, image.height));
        // Above lightness 100, opacity falls linearly to 0 at lightness 255. For example,
        // lightness 177.5 halves an opacity of 75 to 37.
        if (lightness > 100) {
            maxOpacity = (int) (((float) maxOpacity) - (((((float) lightness) - 100.0f) / 155.0f) * ((float) maxOpacity)));
        }
        image.lightenAndDesaturate(maxOpacity, threshold, faceHardness, lightness);
        Bitmap finalBitmap = image.toBitmap();
        image.collectGarbage();
        return  finalBitmap;
    }
}
