package com.dalnovia.oldmyfaceagingmemakemeold.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's camera under Robolectric (the host): a back camera (id 0, sensor at 90
 * degrees) and a front camera (id 1, sensor at 270 degrees). What the lens sees is the JPEG file
 * that the system property "camera.picture" names; the JPEG handed over is that picture as the
 * sensor records it, turned back by the sensor's angle, so that the app's turn by the camera's
 * orientation makes it upright again. Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class OLVSIRSLIOS_ShadowCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        cameraInfo.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraInfo.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        try {
            String path = System.getProperty("camera.picture");
            Bitmap scene = BitmapFactory.decodeFile(path);
            if (scene == null) {
                throw new IOException("no JPEG picture at " + path);
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            getCameraInfo(getLastOpenedCameraId(), info);
            Matrix sensor = new Matrix();
            sensor.setRotate(-info.orientation);
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), sensor, true)
                    .compress(Bitmap.CompressFormat.JPEG, 95, picture);
            if (shutter != null) {
                shutter.onShutter();
            }
            stopPreview();
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        } catch (IOException e) {
            throw new RuntimeException("camera.picture: " + e.getMessage(), e);
        }
    }
}
