/*
 * Mutable width and height pair built by OLVSIRSLIOS_CameraPreview, keeping a reference to the
 * preview that created it.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

public class OLVSIRSLIOS_CameraPreviewObject {
    public int width;
    public int height;
    final OLVSIRSLIOS_CameraPreview cameraPreview;

    public OLVSIRSLIOS_CameraPreviewObject(OLVSIRSLIOS_CameraPreview cameraPreview,int width, int height){
        this.cameraPreview = cameraPreview;
        this.width=width;
        this.height=height;
    }

}
