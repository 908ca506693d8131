/*
 * End-to-end tests of the launcher: opening My Creations, taking a drawn face through camera,
 * aging and saving, and the path where no face is found. Before each test the results folder and
 * the thumbnails folder are removed, because device storage lasts from one test to the next.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.GridView;

import com.dalnovia.oldmyfaceagingmemakemeold.device.OLVSIRSLIOS_Device;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_MainActivityTest {

    @Before
    public void noResultsYet() {
        // Removing both folders lets the grid count start from zero and lets the no-face test
        // check that the results folder was never made.
        OLVSIRSLIOS_MyCreationTest.clear(OLVSIRSLIOS_Util.filespath);
        OLVSIRSLIOS_MyCreationTest.clear(OLVSIRSLIOS_Util.thumbspath);
    }

    @Test
    public void startOpensMyCreations() {
        OLVSIRSLIOS_Device device = new OLVSIRSLIOS_Device();
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);
        device.tap("my_creations");
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MyCreation);
    }

    @Test
    public void agesThePhotographedFaceSavesItAndShowsItInMyCreations() throws Exception {
        // A 480x640 face drawing, already 3:4. A skin oval sits on a blue background, with dark
        // eye ovals centred at x 185 and 295 on y 260 and a red mouth near y 400.
        Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.rgb(48, 96, 160));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(224, 172, 140));
        canvas.drawOval(100, 110, 380, 490, paint);
        paint.setColor(Color.rgb(48, 32, 32));
        canvas.drawOval(165, 248, 205, 272, paint);
        canvas.drawOval(275, 248, 315, 272, paint);
        paint.setColor(Color.rgb(160, 64, 64));
        canvas.drawOval(195, 385, 285, 415, paint);
        // The picture goes through the real camera flow, so AgeFace runs on the photo the camera
        // screen produced.
        OLVSIRSLIOS_Device device = OLVSIRSLIOS_CameraActivityTest.cameraOn(face);
        device.tap("camera_take");
        device.tap("camera_ok");

        assertTrue(device.screen() instanceof OLVSIRSLIOS_MyCreation);
        // The session's stored image name is the time prefix of the saved files. The aged result
        // _r goes into filespath and thumbspath, and a thumbnail of the start photo is saved as
        // _o.
        String time = OLVSIRSLIOS_SessionManager.getInstance(RuntimeEnvironment.getApplication()).getImageName();
        assertTrue(new File(OLVSIRSLIOS_Util.filespath, time + "_r.jpg").exists());
        assertTrue(new File(OLVSIRSLIOS_Util.thumbspath, time + "_r.jpg").exists());
        assertTrue(new File(OLVSIRSLIOS_Util.thumbspath, time + "_o.jpg").exists());
        GridView grid = device.screen().findViewById(R.id.grid);
        // Only the _r file is in filespath, so the grid holds exactly one item.
        assertEquals(1, grid.getAdapter().getCount());

        // The forehead between the eyes darkens under the wrinkle textures.
        Bitmap start = BitmapFactory.decodeFile(OLVSIRSLIOS_Util.temppath + OLVSIRSLIOS_Util.getStartImageName());
        Bitmap aged = BitmapFactory.decodeFile(OLVSIRSLIOS_Util.filespath + time + "_r.jpg");
        assertEquals(start.getWidth(), aged.getWidth());
        // At 2/5 of the height the point lies on the eye line, midway between the eyes. In the
        // drawn 480x640 that is (240, 256), and mirroring leaves the centre in place.
        int x = start.getWidth() / 2, y = start.getHeight() * 2 / 5;
        // Red plus green of the skin colour is compared, because wrinkle darkening lowers both.
        int before = Color.red(start.getPixel(x, y)) + Color.green(start.getPixel(x, y));
        int after = Color.red(aged.getPixel(x, y)) + Color.green(aged.getPixel(x, y));
        // The two sums go in the message, so a failure shows how far the darkening fell short of
        // 40.
        assertTrue(before + " -> " + after, after < before - 40);
    }

    @Test
    public void withNoFaceOnlyTheMessageShows() throws Exception {
        // A plain wall with nothing face-like in it.
        Bitmap wall = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.rgb(48, 96, 160));
        OLVSIRSLIOS_Device device = OLVSIRSLIOS_CameraActivityTest.cameraOn(wall);
        device.tap("camera_take");
        device.tap("camera_ok");

        // The toast shows and the launcher stays on top, because AgeFace returned false.
        assertEquals("Face is Not Detected,Please Try again", ShadowToast.getTextOfLatestToast());
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);
        // The results folder doesn't exist, so no result was saved.
        assertFalse(new File(OLVSIRSLIOS_Util.filespath).exists());
    }
}
