/*
 * Checks OLVSIRSLIOS_Util under Robolectric: decoding turns a JPEG by its EXIF orientation, saving
 * leaves a .nomedia file in the folder, crop and scale return new bitmaps and recycle their
 * inputs, and the network check follows the active connection.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.media.ExifInterface;

import com.dalnovia.oldmyfaceagingmemakemeold.OLVSIRSLIOS_MyCreationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_UtilTest {

    /**
     * Saves a 40x20 JPEG, red on the left and blue on the right, with the given EXIF orientation.
     */
    private static String savePicture(String name, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        // The orientation tag is written into the saved file afterwards, so the stored pixels stay
        // unturned and only the decoder can apply the turn.
        OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.temppath, name, Bitmap.CompressFormat.JPEG, 100);
        String path = OLVSIRSLIOS_Util.temppath + name;
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return path;
    }

    private static void assertReddish(int pixel) {
        // JPEG compression shifts colours, so the check takes a range rather than pure red.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    @Test
    public void decodeTurnsThePictureByItsExifOrientation() throws Exception {
        Bitmap normal = OLVSIRSLIOS_Util.DecodeFileToBitmap(savePicture("normal.jpg", ExifInterface.ORIENTATION_NORMAL));
        assertEquals(40, normal.getWidth());
        assertReddish(normal.getPixel(5, 10));

        // Turned a quarter clockwise, the left (red) side comes to the top.
        Bitmap turned = OLVSIRSLIOS_Util.DecodeFileToBitmap(savePicture("turned.jpg", ExifInterface.ORIENTATION_ROTATE_90));
        // A quarter turn swaps the sides: 40x20 becomes 20x40, and the red left half ends up as
        // the top 20 rows, where (10, 5) lies.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertReddish(turned.getPixel(10, 5));

        Bitmap back = OLVSIRSLIOS_Util.DecodeFileToBitmap(savePicture("back.jpg", ExifInterface.ORIENTATION_ROTATE_270));
        // Turned the other way, red ends up in the bottom 20 rows, so (10, 35) is checked.
        assertReddish(back.getPixel(10, 35));

        Bitmap upsideDown = OLVSIRSLIOS_Util.DecodeFileToBitmap(savePicture("down.jpg", ExifInterface.ORIENTATION_ROTATE_180));
        // Upside down, red moves to the right half, x 20 to 39.
        assertReddish(upsideDown.getPixel(35, 10));
    }

    @Test
    public void saveWritesTheFileAndANoMediaMarker() throws Exception {
        // Emptying the folder first means the .nomedia file can only come from this save.
        OLVSIRSLIOS_MyCreationTest.clear(OLVSIRSLIOS_Util.thumbspath);
        Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.thumbspath, "1_r.jpg", Bitmap.CompressFormat.JPEG, 100);
        assertTrue(new File(OLVSIRSLIOS_Util.thumbspath, ".nomedia").exists());
        // The size is read back from the written file, so it shows the JPEG holds 30x10.
        OLVSIRSLIOS_BitmapSize size = OLVSIRSLIOS_Util.getBitmapSize(OLVSIRSLIOS_Util.thumbspath + "1_r.jpg");
        assertEquals(30, size.width);
        assertEquals(10, size.height);
    }

    @Test
    public void cropAndScaleHandBackNewBitmaps() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap crop = OLVSIRSLIOS_Util.createBitmap(source, 10, 5, 20, 10);
        assertEquals(20, crop.getWidth());
        // The 20x10 crop from (10, 5) is a new bitmap and its source is recycled, so an input is
        // not usable after either call.
        assertTrue(source.isRecycled());
        Bitmap scaled = OLVSIRSLIOS_Util.createScaledBitmap(crop, 4, 2);
        assertEquals(2, scaled.getHeight());
        assertTrue(crop.isRecycled());
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts with an active, connected network.
        assertTrue(OLVSIRSLIOS_Util.isNetworkAvailable(context));
        // With no active network info, the check must report false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(OLVSIRSLIOS_Util.isNetworkAvailable(context));
    }
}
