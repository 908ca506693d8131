/*
 * Robolectric tests of the camera screen, driven through OLVSIRSLIOS_Device. cameraOn(Bitmap)
 * writes a scene to a JPEG, passes its path through the "camera.picture" system property and taps
 * the launcher's camera button. The tests check that a taken photo is cropped, mirrored and
 * returned to the launcher. They also cover cancelling with the back button or back key, switching
 * cameras with wrap-around, and the choice of preview size and picture size.
 * OLVSIRSLIOS_MainActivityTest reuses cameraOn(Bitmap) to feed its own face and wall pictures.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.dalnovia.oldmyfaceagingmemakemeold.device.OLVSIRSLIOS_Device;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_CameraPreview;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_CameraPreviewObject;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_CameraActivityTest {

    /**
     * Points the camera at the scene and opens the camera screen from the launcher.
     */
    static OLVSIRSLIOS_Device cameraOn(Bitmap scene) throws Exception {
        // Quality 95 JPEG in a temp file, so the camera has a real picture to decode.
        File picture = File.createTempFile("scene", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The scene's path is handed over through this property, set before the device is created
        // and the camera screen opens.
        System.setProperty("camera.picture", picture.getPath());
        OLVSIRSLIOS_Device device = new OLVSIRSLIOS_Device();
        device.tap("camera");
        return device;
    }

    /**
     * The camera on a width x height picture, red on the left and blue on the right.
     */
    private static OLVSIRSLIOS_Device cameraOn(int width, int height) throws Exception {
        // The picture is filled blue, then a canvas clipped to the left half paints red. For 400
        // wide, x below 200 is red and the rest is blue.
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.BLUE);
        Canvas left = new Canvas(scene);
        left.clipRect(0, 0, width / 2, height);
        left.drawColor(Color.RED);
        return cameraOn(scene);
    }

    @Test
    public void takePhotoShowsItMirroredAndReturnsItToTheLauncher() throws Exception {
        OLVSIRSLIOS_Device device = cameraOn(400, 400);
        Activity camera = device.screen();
        device.tap("camera_take");

        ImageView preview = camera.findViewById(R.id.camera_take_preview);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview shows the very bitmap in the shared static field, which is the one AgeFace
        // later reads.
        assertSame(OLVSIRSLIOS_Util.bitmap, shown);
        // Cropped to the 3:4 preview and mirrored, so blue is now on the left.
        assertEquals(150, shown.getWidth());
        // 400x400 decodes at half size to 200x200. A 3:4 crop keeps the full 200 height and a 150
        // width.
        assertEquals(200, shown.getHeight());
        // Pixel (10, 100) is near the left edge. Its blue value confirms the picture was mirrored.
        assertTrue(Color.blue(shown.getPixel(10, 100)) > 200);
        // After a shot, the confirm button shows and the shutter hides.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_ok).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_take).getVisibility());
        // The temp copy of the photo keeps an EXIF orientation of 90 degrees.
        String temp = OLVSIRSLIOS_Util.temppath + OLVSIRSLIOS_Util.getTempImageName();
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(temp).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        // Confirming sets RESULT_OK with phototaken true, and the screen closes back to the
        // launcher. This scene has no face, so the launcher stays on top.
        device.tap("camera_ok");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(shadowOf(camera).getResultIntent().getBooleanExtra("phototaken", false));
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);
    }

    @Test
    public void backButtonAndBackKeyCancel() throws Exception {
        // A tiny 40x40 scene is enough, because only navigation is checked.
        OLVSIRSLIOS_Device device = cameraOn(40, 40);
        Activity camera = device.screen();
        // The on-screen back button cancels with RESULT_CANCELED. The screen is then reopened to
        // check that the hardware back key also returns to the launcher.
        device.tap("back");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);

        device.tap("camera");
        device.back();
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);
    }

    @Test
    public void switchStepsToTheNextCameraAndWraps() throws Exception {
        OLVSIRSLIOS_Device device = cameraOn(40, 40);
        OLVSIRSLIOS_CameraPreview preview = device.screen().findViewById(R.id.camera_preview);
        // The first switch opens camera 1, whose preview orientation is 270.
        device.tap("camera_switch");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(270, preview.getCameraOrientation());
        // A second switch wraps back to camera 0, and the static camereanumber follows.
        device.tap("camera_switch");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, OLVSIRSLIOS_CameraActivity.camereanumber);
    }

    @Test
    public void previewTakesTheLargestSizeTurnedUprightAndCropsTallPictures() throws Exception {
        OLVSIRSLIOS_Device device = cameraOn(300, 900);
        OLVSIRSLIOS_CameraPreview preview = device.screen().findViewById(R.id.camera_preview);
        // The camera offers 320x240 and 640x480; on a sensor at 90 degrees both sides swap.
        OLVSIRSLIOS_CameraPreviewObject size = preview.getPreviewSize();
        assertEquals(480, size.width);
        assertEquals(640, size.height);
        // The picture size is chosen separately from the preview size.
        assertEquals(600, preview.getPictureSize().width);

        device.tap("camera_take");
        // 150x450 after decoding at half size; the middle 150x200 is kept.
        assertEquals(150, OLVSIRSLIOS_Util.bitmap.getWidth());
        assertEquals(200, OLVSIRSLIOS_Util.bitmap.getHeight());
    }
}
