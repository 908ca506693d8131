/*
 * Holds one image as a row-major array of packed ARGB ints and measures or adjusts its colours in
 * place. The colour and lightness measurements take a region, pass it through scaleRegion with the
 * stored scale and image size, then scan it while skipping pixels with zero alpha and, once
 * setMask has supplied a mask, pixels whose mask alpha is zero. The adjustment methods rewrite the
 * shared pixels array directly, so their effects stack in call order, and toBitmap builds a new
 * bitmap from whatever state the array has reached. A mask is sized to the width and height
 * current when setMask runs, so it belongs after loading.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

public class OLVSIRSLIOS_BitMapConfig {

    /**
     * Packed ARGB values in row-major order, filled by Bitmap.getPixels with stride width, so the
     * pixel at (x, y) is always at index width * y + x.
     */
    private int[] pixels;
    /**
     * Same layout and size as pixels; only the alpha byte of each entry is ever read, as a
     * per-pixel weight or gate.
     */
    private int[] mask;
    private int[] auxPixels;
    public int width, height;

    /**
     * Resize factor applied in the two-argument constructor; every region-based method hands it to
     * scaleRegion so regions line up with the resized pixel grid.
     */
    private float scale = 1f;

    /**
     * When true, tint takes offsetX and offsetY as the left and right lightness instead of
     * measuring them; package-private, so other classes in the package set them directly.
     */
    boolean hasOffset;
    int offsetX, offsetY;
    /**
     * True only after setMask received a non-null bitmap; every read of mask is guarded by it.
     */
    private boolean hasMask;

    public OLVSIRSLIOS_BitMapConfig(Bitmap bitmap) {
        loadBitmap(bitmap);
    }

    public OLVSIRSLIOS_BitMapConfig(Bitmap bitmap, float scale) {
        this.scale = scale;
        // The size is truncated to int, so a 1001 x 800 bitmap at scale 0.5 becomes 500 x 400; the
        // true flag asks for filtered scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        loadBitmap(bitmap);
    }

    public void loadBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // Replaces the pixel array with one sized to the new bitmap; width and height must be set
        // first because both the allocation and the stride depend on them.
        pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public Bitmap toBitmap() {
        // Builds a fresh ARGB_8888 bitmap from the current array, so it reflects every adjustment
        // made so far.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    //pasa un coor a un valor de color mediana
    public OLVSIRSLIOS_Model2 medianColor(OLVSIRSLIOS_GetCor coor) {
        // The caller's region is mapped through scaleRegion first; a zero width or height after
        // mapping returns null here rather than an empty colour.
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            return null;
        }

        // Each channel is collected in its own list because the median is taken per channel.
        ArrayList<Integer> red = new ArrayList<>();
        ArrayList<Integer> green = new ArrayList<>();
        ArrayList<Integer> blue = new ArrayList<>();

        for (int y = Math.round(coor.cor.vertical); y < Math.round(coor.cor.vertical) + Math.round(coor.bitm.height); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width); x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                if (hasMask) {
                    int maskAlpha = (mask[pixelIndex] >> 24) & 0xff;

                    if (maskAlpha <= 0) continue;
                }

                // Undoes the alpha scaling of the stored channels; alpha 0 was skipped above, so
                // this never divides by zero. With alpha 128 and stored red 64, red becomes (int)
                // (64 * 1.992) = 127.
                float alphaModifier = 255f / alpha;

                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff));
                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff));
                int b = (int) (((pixels[pixelIndex]) & 0xff));

                red.add((int) (r * alphaModifier));
                green.add((int) (g * alphaModifier));
                blue.add((int) (b * alphaModifier));
            }
        }

        // The three lists are sorted independently, so the returned colour can combine channels
        // taken from different pixels.
        Collections.sort(red);
        Collections.sort(green);
        Collections.sort(blue);

        // Reached when every pixel in the region was transparent or masked out; like the zero-size
        // case it yields null.
        if (red.size() <= 0) return null;

        // size / 2 picks the middle of an odd count and the upper of the two middle values of an
        // even count: with four values it takes index 2.
        int i = red.size() / 2;
        return new OLVSIRSLIOS_Model2(red.get(i), green.get(i), blue.get(i));
    }

    //pasa un coor a un valor de color
    public OLVSIRSLIOS_Model2 averageColor(OLVSIRSLIOS_GetCor coor) {
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            return null;
        }

        // Channel totals are kept as ints and divided only at the end, so each returned channel is
        // a truncated mean.
        int red = 0, green = 0, blue = 0;

        int count = 0;

        for (int y = Math.round(coor.cor.vertical); y < Math.min(height, Math.round(coor.cor.vertical) + Math.round(coor.bitm.height)); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.min(width, Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width)); x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                if (hasMask) {
                    int maskAlpha = (mask[pixelIndex] >> 24) & 0xff;

                    if (maskAlpha <= 0) continue;
                }

                float alphaModifier = 255f / alpha;

                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff));
                int b = (int) (((pixels[pixelIndex]) & 0xff));
                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff));

                green += (int) (g * alphaModifier);
                blue += (int) (b * alphaModifier);
                red += (int) (r * alphaModifier);

                count++;
            }
        }

        // With no counted pixels the sums are still 0, so this returns black (0, 0, 0) rather than
        // null as medianColor does.
        if (count == 0) count++;

        return new OLVSIRSLIOS_Model2(red / count, green / count, blue / count);
    }

    //pasa un coor a un valor de color uno solo
    public int averageLightness(OLVSIRSLIOS_GetCor coor) {
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            // -1 marks a region with no area after scaling, distinct from the 0 returned when the
            // region has area but no usable pixels.
            return -1;
        }

        int lum = 0;

        int count = 0;

        for (int y = Math.round(coor.cor.vertical); y < Math.min(height, Math.round(coor.cor.vertical) + Math.round(coor.bitm.height)); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.min(width, Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width)); x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                if (hasMask) {
                    int maskAlpha = (mask[pixelIndex] >> 24) & 0xff;

                    if (maskAlpha <= 0) continue;
                }

                float alphaModifier = 255f / alpha;

                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff) * alphaModifier);
                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff) * alphaModifier);
                int b = (int) (((pixels[pixelIndex]) & 0xff) * alphaModifier);

                // HSL lightness, the mean of the largest and smallest channel: red 200, green 100,
                // blue 50 gives (200 + 50) / 2 = 125.
                int l = (Math.max(Math.max(r, g), b) + Math.min(Math.min(r, g), b)) / 2;

                if (alpha > 0) {
                    lum += l;

                    count++;
                }
            }
        }

        // An empty region returns 0, and three pixels of 125 return 375 / 3 = 125.
        if (count == 0) count++;

        return lum / count;
    }


    //pasa un coor a un valor de color uno solo
    public int medianGray(OLVSIRSLIOS_GetCor coor) {
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            // -1 means the scaled region has no area; the empty-list branch below returns 0
            // instead.
            return -1;
        }

        ArrayList<Integer> values = new ArrayList<>();

        for (int y = Math.round(coor.cor.vertical); y < Math.min(height, Math.round(coor.cor.vertical) + Math.round(coor.bitm.height)); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.min(width, Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width)); x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                if (hasMask) {
                    int maskAlpha = (mask[pixelIndex] >> 24) & 0xff;

                    if (maskAlpha <= 0) continue;
                }

                float alphaModifier = 255f / alpha;

                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff) * alphaModifier);
                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff) * alphaModifier);
                int b = (int) (((pixels[pixelIndex]) & 0xff) * alphaModifier);

                // Uses the plain channel average, not the HSL lightness used by averageLightness.
                values.add((r + g + b) / 3);
            }
        }

        Collections.sort(values);

        if (values.size() > 0) {
            // Same middle-index rule as medianColor: with values [40, 90, 120] it returns 90.
            return values.get(values.size() / 2);
        } else {
            return 0;
        }
    }

    //muda el color de un coor mas un offset de color
    public void tint(OLVSIRSLIOS_Model2 source, OLVSIRSLIOS_Model2 dest, float strength, int targetCoor, int targetAdjust) {
        // Used only as a flag: non-null means the source and destination colours differ, so the
        // tint colour and lightness shift vary across x; null means one colour and one shift for
        // the whole image.
        Integer coorRange = 1;

        if (source.red == dest.red && source.green == dest.green && source.blue == dest.blue) {
            coorRange = null;
        }

        int leftLightness;
        int rightLightness;

        // If hasOffset is set, offsetX and offsetY stand in for the measured lightness of the left
        // and right halves. Otherwise each half is measured with averageLightness.
        if (hasOffset == true) {
            leftLightness = offsetX;
            rightLightness = offsetY;
        } else {
            leftLightness = averageLightness(region(0, 0, width / 2, height));
            rightLightness = averageLightness(region(width / 2, 0, width / 2, height));
        }

        // Each adjust is the distance from measured to target lightness and is later added to all
        // three channels; a target of 140 against a measured 120 adds 20 to every channel.
        int leftAdjust = targetCoor - leftLightness;
        int rightAdjust = targetAdjust - rightLightness;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                // Without a gradient, every pixel gets the left-half adjustment.
                int newLightness = leftAdjust;

                OLVSIRSLIOS_Model2 currentSource = source;

                if (coorRange != null) {
                    // The tint colour and lightness shift are both interpolated from x through
                    // mapRange.
                    currentSource = blend(source, dest, OLVSIRSLIOS_MainClass.mapRange(x, 0, width, 0, 1f));
                    newLightness = (int) OLVSIRSLIOS_MainClass.mapRange(x, 0, width, leftAdjust, rightAdjust);
                }

                float alphaModifier = 255f / alpha;

                int red = (int) (((pixels[pixelIndex] >> 16) & 0xff) * alphaModifier);
                int green = (int) (((pixels[pixelIndex] >> 8) & 0xff) * alphaModifier);
                int blue = (int) (((pixels[pixelIndex]) & 0xff) * alphaModifier);

                // The spread between the largest and smallest channel stands in for saturation,
                // for the pixel and for the tint colour.
                float saturationSource = Math.max(Math.max(red, green), blue) - Math.min(Math.min(red, green), blue);
                float saturationDest = Math.max(Math.max(currentSource.red, currentSource.green), currentSource.blue) - Math.min(Math.min(currentSource.red, currentSource.green), currentSource.blue);

                float saturationModifier = 0;

                // Dividing the smaller spread by the larger keeps the modifier between 0 and 1, so
                // a tint colour is weakened on pixels much less or much more saturated than it.
                if (saturationSource > saturationDest) {
                    saturationModifier = saturationDest / saturationSource;
                } else {
                    saturationModifier = saturationSource / saturationDest;
                }

                if (saturationModifier == Float.POSITIVE_INFINITY) {
                    if (saturationModifier > 0f) {
                        saturationModifier = 1f;
                    } else {
                        saturationModifier = 0f;
                    }
                }

                // When both spreads are 0 the division is 0 / 0 and gives NaN; any comparison with
                // NaN is false, so this branch sets the modifier to 0 and grey pixels receive no
                // colour shift.
                if (Float.isNaN(saturationModifier)) {
                    if (saturationModifier > 0f) {
                        saturationModifier = 1f;
                    } else {
                        saturationModifier = 0f;
                    }
                }

                // The tint adds each channel's distance from the tint colour's own average, so
                // only its hue is carried over. For a tint of (200, 100, 60) the average is 120,
                // and with strength 0.5 and modifier 1 red gains 40, green loses 10 and blue loses
                // 30.
                int average = (currentSource.red + currentSource.green + currentSource.blue) / 3;

                red = (int) (red + (currentSource.red - average) * strength * saturationModifier) + newLightness;
                green = (int) (green + (currentSource.green - average) * strength * saturationModifier) + newLightness;
                blue = (int) (blue + (currentSource.blue - average) * strength * saturationModifier) + newLightness;

                if (red > 255) red = 255;
                if (green > 255) green = 255;
                if (blue > 255) blue = 255;

                if (red < 0) red = 0;
                if (green < 0) green = 0;
                if (blue < 0) blue = 0;

                // Channels are scaled back by alpha / 255 before packing, reversing the earlier
                // multiply by 255 / alpha, and the original alpha byte is kept.
                red = (int) (red * (alpha / 255f));
                green = (int) (green * (alpha / 255f));
                blue = (int) (blue * (alpha / 255f));

                pixels[pixelIndex] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }
    }

    //devuelve la exposicion de la imagen
    public int exposure(OLVSIRSLIOS_GetCor coor) {
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            return -1;
        }

        int[] histogram = new int[256];

        // The cut-off is 0.1% of the whole image, not of the region: a 640 x 480 image gives hMax
        // = 307, so a grey level must appear more than 307 times to count.
        int hMax = (int) (width * height * 0.001f);

        for (int y = Math.round(coor.cor.vertical); y < Math.round(coor.cor.vertical) + Math.round(coor.bitm.height); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width); x++) {
                int pixelIndex = width * y + x;

                // Grey here is the plain mean of the stored channels, with no alpha or mask
                // filtering, unlike the colour measurements above.
                int gray = (((pixels[pixelIndex] >> 16) & 0xff) + ((pixels[pixelIndex] >> 8) & 0xff) + ((pixels[pixelIndex]) & 0xff)) / 3;

                ++histogram[gray];
            }
        }

        int min = 0;
        int max = 255;

        while (min < 256 && histogram[min] <= hMax) {
            ++min;
        }

        // Scans down from 255 to the brightest grey level whose count exceeds hMax; if no level
        // exceeds it the loop ends at -1.
        while (max >= 0 && histogram[max] <= hMax) {
            --max;
        }

        // Keeps the result in 0..255 when no grey level passed the threshold.
        if (max < 0) max = 0;

        // solo se devuelve el limite superior
        return max;
    }


    //aleja cada canal del valor base, haciendo la imagen mas clara u oscura
    public void contrast(float degree, int base) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixelIndex = width * y + x;

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                if (alpha == 0) continue;

                float maskAlpha = 1f;
                if (hasMask) {
                    int maskValue = (mask[pixelIndex] >> 24) & 0xff;

                    // The mask scales the effect, so a mask value of 0 leaves the pixel unchanged.
                    maskAlpha = maskValue / 255f;
                }

                float alphaModifier = 255f / alpha;

                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff) * alphaModifier);
                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff) * alphaModifier);
                int b = (int) (((pixels[pixelIndex]) & 0xff) * alphaModifier);

                // Moves each channel away from base by degree, weighted by the mask: with base 128
                // and degree 0.5, red 200 becomes 236 and red 60 becomes 26, before clamping.
                int r2 = (int) (r - (((base - r) * degree) * maskAlpha));
                int g2 = (int) (g - (((base - g) * degree) * maskAlpha));
                int b2 = (int) (b - (((base - b) * degree) * maskAlpha));

                if (r2 > 255) r2 = 255;
                if (g2 > 255) g2 = 255;
                if (b2 > 255) b2 = 255;

                if (r2 < 0) r2 = 0;
                if (g2 < 0) g2 = 0;
                if (b2 < 0) b2 = 0;

                r = (int) (r2 * (alpha / 255f));
                g = (int) (g2 * (alpha / 255f));
                b = (int) (b2 * (alpha / 255f));

                pixels[pixelIndex] = (alpha << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    //reduce la saturacion segun el factor
    public void desaturate(int factor) {
        // Runs over every pixel by index, without the alpha-zero skip used by the other
        // adjustments.
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >> 24) & 0xff;

            float alphaModifier = 255f / alpha;

            int r = (int) (((pixels[i] >> 16) & 0xff) * alphaModifier);
            int g = (int) (((pixels[i] >> 8) & 0xff) * alphaModifier);
            int b = (int) (((pixels[i]) & 0xff) * alphaModifier);

            int average = (r + g + b) / 3;

            // factor is read on a 0..255 scale: 255 sets every channel to the pixel's average and
            // 0 leaves it alone. For (200, 100, 0) the average is 100, and factor 128 moves red to
            // (int) (200 - 100 * 0.502) = 149.
            int r2 = (int) (r - ((r - average) * (factor / 255f)));
            int g2 = (int) (g - ((g - average) * (factor / 255f)));
            int b2 = (int) (b - ((b - average) * (factor / 255f)));

            if (r2 > 255) r2 = 255;
            if (g2 > 255) g2 = 255;
            if (b2 > 255) b2 = 255;

            if (r2 < 0) r2 = 0;
            if (g2 < 0) g2 = 0;
            if (b2 < 0) b2 = 0;

            r = (int) (r2 * (alpha / 255f));
            g = (int) (g2 * (alpha / 255f));
            b = (int) (b2 * (alpha / 255f));

            pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
        }
    }

    //aplicar blur a la imagen
    public void blur(int radius, int iterations) {
        int stepPositive = 0;

        // Passes alternate between a forward scan and a backward scan; because blurPixel writes in
        // place, already-blurred pixels feed later ones, and reversing the order spreads that
        // carry-over in both directions.
        for (int i = 0; i < iterations; i++) {
            if (stepPositive == 0) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        blurPixel(x, y, radius, stepPositive);
                    }
                }

                stepPositive = 1;
            } else {
                for (int y = height - 1; y >= 0; y--) {
                    for (int x = width - 1; x >= 0; x--) {
                        blurPixel(x, y, radius, stepPositive);
                    }
                }

                stepPositive = 0;
            }
        }
    }

    /**
     * Replaces one pixel with the plain mean of samples along its column and its row, averaging
     * all four bytes, alpha included. Samples outside the image are skipped, so edge pixels
     * average fewer values.
     */
    public void blurPixel(int x, int y, int radius, int step) {
        int pixelIndex = width * y + x;

        int a = 0, r = 0, g = 0, b = 0;

        int n = 0;

        if (step == 1) {
            // Each axis takes 2 * radius samples, from coordinate - radius up to coordinate +
            // radius - 1 here, and from coordinate + radius down to coordinate - radius + 1 in the
            // other branch; the centre pixel is counted once per axis. With radius 2 inside the
            // image that is 8 samples.
            for (int i = y - radius; i < y + radius; i++) {
                if (i < 0 || i >= height || x < 0 || x >= width) continue;

                int inIndex = width * i + x;

                a += (pixels[inIndex] >> 24) & 0xff;
                r += (pixels[inIndex] >> 16) & 0xff;
                g += (pixels[inIndex] >> 8) & 0xff;
                b += (pixels[inIndex]) & 0xff;

                n++;
            }
            for (int i = x - radius; i < x + radius; i++) {
                if (i < 0 || i >= width || y < 0 || y >= height) continue;

                int inIndex = width * y + i;

                a += (pixels[inIndex] >> 24) & 0xff;
                r += (pixels[inIndex] >> 16) & 0xff;
                g += (pixels[inIndex] >> 8) & 0xff;
                b += (pixels[inIndex]) & 0xff;

                n++;
            }
        } else {
            for (int i = y + radius; i > y - radius; i--) {
                if (i < 0 || i >= height || x < 0 || x >= width) continue;

                int inIndex = width * i + x;

                a += (pixels[inIndex] >> 24) & 0xff;
                r += (pixels[inIndex] >> 16) & 0xff;
                g += (pixels[inIndex] >> 8) & 0xff;
                b += (pixels[inIndex]) & 0xff;

                n++;
            }
            for (int i = x + radius; i > x - radius; i--) {
                if (i < 0 || i >= width || y < 0 || y >= height) continue;

                int inIndex = width * y + i;

                a += (pixels[inIndex] >> 24) & 0xff;
                r += (pixels[inIndex] >> 16) & 0xff;
                g += (pixels[inIndex] >> 8) & 0xff;
                b += (pixels[inIndex]) & 0xff;

                n++;
            }
        }

        // With radius 0 both loops are empty, so n becomes 1 and the pixel is written as 0.
        if (n == 0) n++;

        if (pixelIndex < pixels.length) {
            pixels[pixelIndex] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
        }
    }

    //aclara y desatura la imagen segun la mascara
    public void lightenAndDesaturate(int base, float degree, float degree2, int drakOrLight) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixelIndex = width * y + x;

                // Without a mask the weight stays 0, so neither the lightening nor the
                // desaturation below changes the pixel beyond rounding.
                float maskAlpha = 0f;
                if (hasMask) {
                    maskAlpha = (mask[pixelIndex] >> 24) & 0xff;

                    // Turns the mask alpha into a 0..1 weight: 255 gives 1 and 128 gives about
                    // 0.5.
                    maskAlpha /= 255;
                }

                int alpha = (pixels[pixelIndex] >> 24) & 0xff;

                float alphaModifier = 255f / alpha;

                int r = (int) (((pixels[pixelIndex] >> 16) & 0xff) * alphaModifier);
                int g = (int) (((pixels[pixelIndex] >> 8) & 0xff) * alphaModifier);
                int b = (int) (((pixels[pixelIndex]) & 0xff) * alphaModifier);

                // Lightens by base scaled by the mask weight, then pulls each channel toward the
                // new average by degree2. With weight 1, base 30 and (100, 80, 60), the channels
                // become (130, 110, 90), average 110, and degree2 0.5 gives (120, 110, 100).
                r += base * maskAlpha;
                g += base * maskAlpha;
                b += base * maskAlpha;

                int av = (r + g + b) / 3;

                int r2 = (int) (r - ((((r - av) * degree2) * maskAlpha)));
                int g2 = (int) (g - ((((g - av) * degree2) * maskAlpha)));
                int b2 = (int) (b - ((((b - av) * degree2) * maskAlpha)));

                if (r2 > 255) r2 = 255;
                if (g2 > 255) g2 = 255;
                if (b2 > 255) b2 = 255;

                if (r2 < 0) r2 = 0;
                if (g2 < 0) g2 = 0;
                if (b2 < 0) b2 = 0;

                // Clamped channels are scaled back by alpha / 255 and packed with the original
                // alpha byte.
                pixels[pixelIndex] = (alpha << 24) | (int) (r2 * (alpha / 255.0)) << 16 | (int) (g2 * (alpha / 255.0)) << 8 | (int) (b2 * (alpha / 255.0));
            }
        }
    }


    public OLVSIRSLIOS_Model2 blend(OLVSIRSLIOS_Model2 c1, OLVSIRSLIOS_Model2 c2, float factor) {
        // Clamping keeps the result between the two colours: factor 0 returns c1's values and 1
        // returns c2's.
        if (factor < 0f) {
            factor = 0f;
        } else if (factor > 1f) {
            factor = 1f;
        }

        float factor2 = 1f - factor;

        OLVSIRSLIOS_Model2 result = new OLVSIRSLIOS_Model2();
        // Linear mix truncated to int: red 200 and 100 at factor 0.25 gives 200 * 0.75 + 100 *
        // 0.25 = 175.
        result.red = (int) (c1.red * factor2 + c2.red * factor);
        result.green = (int) (c1.green * factor2 + c2.green * factor);
        result.blue = (int) (c1.blue * factor2 + c2.blue * factor);

        return result;
    }

    public void setMask(Bitmap bitmap) {
        // The old mask is dropped up front, so passing null clears it and hasMask becomes false.
        mask = null;

        if (bitmap != null) {
            hasMask = true;

            // A mask of any other size is rescaled to the current width and height, since mask
            // indices share the pixels layout.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = OLVSIRSLIOS_Util.createScaledBitmap(bitmap, width, height);
            }

            mask = new int[width * height];

            bitmap.getPixels(mask, 0, width, 0, 0, width, height);
        } else {
            hasMask = false;
        }

        System.gc();
    }

    //reasigna los niveles de color de toda la imagen
    public void stretchLevels(OLVSIRSLIOS_GetCor coor) {
        coor = coor.scaleRegion(scale, width, height);

        if (coor.bitm.width == 0 || coor.bitm.height == 0) {
            return;
        }

        int[] histogram = new int[256];

        // Same threshold and level scan as exposure, but both the lowest and highest grey level
        // passing it are used here.
        int hMax = (int) (width * height * 0.001f);

        for (int y = Math.round(coor.cor.vertical); y < Math.round(coor.cor.vertical) + Math.round(coor.bitm.height); y++) {
            for (int x = Math.round(coor.cor.horizontal); x < Math.round(coor.cor.horizontal) + Math.round(coor.bitm.width); x++) {
                int pixelIndex = width * y + x;

                int gray = (((pixels[pixelIndex] >> 16) & 0xff) + ((pixels[pixelIndex] >> 8) & 0xff) + ((pixels[pixelIndex]) & 0xff)) / 3;

                ++histogram[gray];
            }
        }

        int min = 0;
        int max = 255;

        while (min < 256 && histogram[min] <= hMax) {
            ++min;
        }

        while (max >= 0 && histogram[max] <= hMax) {
            --max;
        }

        // Each stored channel is passed through mapRange from the found [min, max] levels to
        // 0..255 and then clamped to 0..255.
        for (int i = 0; i < height * width; i++) {
            int r = (int) OLVSIRSLIOS_MainClass.mapRange((pixels[i] >> 16) & 0xff, min, max, 0f, 255);
            int g = (int) OLVSIRSLIOS_MainClass.mapRange((pixels[i] >> 8) & 0xff, min, max, 0f, 255);
            int b = (int) OLVSIRSLIOS_MainClass.mapRange((pixels[i]) & 0xff, min, max, 0f, 255);

            if (b > 255) b = 255;
            if (g > 255) g = 255;
            if (r > 255) r = 255;

            if (b < 0) b = 0;
            if (g < 0) g = 0;
            if (r < 0) r = 0;


            // The masked alpha byte is carried over unchanged, so only the colour channels are
            // stretched.
            pixels[i] = r << 16 | (pixels[i] & 0xff000000) | g << 8 | b;
        }
    }

    public void collectGarbage() {
        System.gc();
    }


    /**
     * Builds a region object from plain x, y, width and height; the region methods above then pass
     * it through scaleRegion.
     */
    public OLVSIRSLIOS_GetCor region(int x, int y, int w, int h) {
        return new OLVSIRSLIOS_GetCor(x, y, w, h);
    }

}
