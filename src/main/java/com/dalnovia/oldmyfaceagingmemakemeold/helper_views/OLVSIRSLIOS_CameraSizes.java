package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by area, largest first, so 1920x1080 comes before 1280x720.
 */
public class OLVSIRSLIOS_CameraSizes implements Comparator<Camera.Size> {
    final OLVSIRSLIOS_CameraPreview cameraPreview;

    public OLVSIRSLIOS_CameraSizes(OLVSIRSLIOS_CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Integer.compare(b.width * b.height, a.width * a.height);
    }
}
