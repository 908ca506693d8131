/*
 * Hosts the live camera preview and sizes it to fit the view. openCamera releases any earlier
 * camera, opens the given id and records its sensor angle. It then sets a mirrored display
 * orientation for front cameras and applies the largest picture size with a preview size of the
 * same aspect ratio. The preview display is attached there only if surfaceCreated has already
 * fired; otherwise surfaceCreated attaches it later. orientedSize reads the shared
 * cameraorientation, so sizes used for ratios and layout follow the angle set by the last
 * openCamera. takePicture and getPictureSize need a camera set first.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewGroup hosting a single SurfaceView child that shows the Camera preview, centred at the
 * preview's aspect ratio. Sizes passed through orientedSize are swapped when the sensor is mounted
 * at 90 or 270 degrees.
 */
public class OLVSIRSLIOS_CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private String TAG = "Preview";
    SurfaceHolder mHolder;
    Camera.Size mPreviewSize;
    List<Camera.Size> mSupportedPreviewSizes;
    Camera mCamera;
    SurfaceView mSurfaceView;
    int cameraorientation;
    boolean issurfacecreated;
    public OLVSIRSLIOS_CameraPreview(Context context) {

        this(context, null);
    }

    public OLVSIRSLIOS_CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CameraPreview means, handye phone can take picture by this app.
        // Preview means, a camera screen will be displayed during using this app.
        TAG = "CameraPreview";
    }

    private void setup(final Context context){
        // The comparison against "samsung" is case-sensitive. On a match with an existing holder,
        // the old SurfaceView is unhooked and removed so the block below builds a fresh one on
        // every openCamera. On other devices the first surface is kept.
        if (mHolder != null && Build.MANUFACTURER.equals("samsung")) {
            // This is a Samsung-Android combination, use a workaround
            mHolder.removeCallback(this);
            removeView(mSurfaceView);
            mHolder = null;
        }

        if (mHolder == null) {
            // CAMERA_SURFACE_TYPE_PUSH_BUFFERS
            mSurfaceView = new SurfaceView(context);
            addView(mSurfaceView);
            mHolder = mSurfaceView.getHolder();
            mHolder.addCallback(this);
            // From API 11 the platform sets this type automatically and ignores the call.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }


    public void openCamera(final int cameraid){
        // Any camera held here is stopped and released first, since Camera.open fails while the
        // device is still held.
        resetCamera();
        mCamera = Camera.open(cameraid);
        if(mCamera!= null){
            setup(getContext());
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraid, camInfo);
            // Adding 360 keeps the value non-negative before the modulo; a reported 270 stays 270.
            cameraorientation = (camInfo.orientation + 360) % 360;
            int orientation = cameraorientation;
            // A sensor at 270 gives a display orientation of 90, one at 90 gives 270, and 0 stays
            // 0.
            if(camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                //for mirror image
                orientation = (360 - cameraorientation) % 360;
            }
            mCamera.setDisplayOrientation(orientation);

            if(issurfacecreated){
                try {
                    mCamera.setPreviewDisplay(mHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // getParameters reads mCamera and picks the sizes, so it must follow Camera.open; the
            // preview then starts with those sizes applied.
            mCamera.setParameters(getParameters());
            mCamera.startPreview();
            invalidate();
            requestLayout();
        }
    }

    private Camera.Parameters getParameters(){
        Camera.Parameters params = mCamera.getParameters();
        List<String> FlashModes = params.getSupportedFlashModes();
        if(FlashModes != null){
            for(String mode : FlashModes){
                // Auto flash is set only when the device lists it; otherwise the flash mode is
                // left as the camera reports it.
                if(mode.compareTo(Camera.Parameters.FLASH_MODE_AUTO)==0){
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                }
            }
        }


        mSupportedPreviewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> spictureSize = params.getSupportedPictureSizes();

        // get largest picture size
        int mnIndex=0;
        Camera.Size size = null;
        // Keeps the largest area, starting from the first entry. Because of <=, a later size of
        // equal area wins. Between 4000x3000 (12,000,000) and 3840x2160 (8,294,400), 4000x3000 is
        // kept. The list must be non-empty, since size is dereferenced after the loop.
        for (Camera.Size mSize:spictureSize) {
            if(mnIndex==0){
                size = mSize;
            }

            if(size != null && ((size.width*size.height)<=(mSize.width*mSize.height))){
                size = mSize;
            }
            mnIndex++;
        }

        Log.v("width"+size.width,"height"+size.height);
        params.setPictureSize(size.width,size.height);

        // The preview size is matched to the picture's aspect ratio, so the preview frames what
        // will be captured. Both sides pass through orientedSize and so share one orientation.
        OLVSIRSLIOS_CameraPreviewObject ratio=orientedSize(size);
        // For example, a 4000x3000 picture on a sensor at 90 degrees becomes 3000x4000. Preview
        // sizes are then matched to a ratio of 0.75, with the height nearest 4000.
        mPreviewSize = getOptimalPreviewSize(params.getSupportedPreviewSizes(), ratio.width, ratio.height);

        params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        return params;
    }



    public void resetCamera(){
        if(mCamera != null){
            // The preview is stopped before release, and the field is cleared so later null checks
            // skip the released camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the parent's size only for an EXACTLY spec. AT_MOST and UNSPECIFIED
        // resolve to the suggested minimum, unless an AT_MOST limit is smaller.
        final int width_layout = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height_layout = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width_layout, height_layout);
        if (mSupportedPreviewSizes != null) {
            // This replaces mPreviewSize, which onLayout, getPreviewSize and switchCamera read,
            // but it does not change the camera's parameters.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width_layout, height_layout);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount()>0) {
            final View child = getChildAt(0);
            final int width = r - l;
            final int height = b - t;
            int previewWidth = width;
            int previewHeight = height;
            // Without a preview size, or on API 10 and below, the child is fitted to the view's
            // own dimensions and so fills it.
            if (mPreviewSize != null && Build.VERSION.SDK_INT>10) {
                OLVSIRSLIOS_CameraPreviewObject size=orientedSize(mPreviewSize);
                previewWidth = size.width;
                previewHeight = size.height;
            }
            // Center the child SurfaceView within the parent.
            if (width * previewHeight > height * previewWidth) {
                // Taken when the view is wider than the preview ratio: the child keeps full height
                // and is centred horizontally. A 1920x1080 view with a 1280x960 preview gets a
                // child 1440 wide, from x 240 to 1680.
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                // Otherwise the child keeps full width and is centred vertically. A 1080x1920 view
                // with a 480x640 preview gets a child 1440 high, from y 240 to 1680.
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2,
                        width, (height + scaledChildHeight) / 2);
            }
        }
    }


    /**
     * Only records the camera and its supported preview sizes and requests layout. Unlike
     * openCamera, it sets no orientation, picture size or preview display.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

    public int getCameraOrientation(){
        return cameraorientation;
    }

    /**
     * Reuses the current mPreviewSize for the new camera. A size must already be chosen, and it
     * must be one this camera supports when setParameters runs.
     */
    public void switchCamera(Camera camera) {
        setCamera(camera);
        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        requestLayout();

        camera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Remembered so that openCamera knows whether it may attach the holder straight away.
        issurfacecreated = true;
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Only the preview stops; the camera stays open until resetCamera releases it.
            mCamera.stopPreview();
        }
    }

    /**
     * w and h must be in orientedSize's orientation. A 9:16 target of 0.5625 accepts ratios from
     * 0.5125 to 0.6125. Among those, the height nearest h wins. If none match, the first size in
     * OLVSIRSLIOS_CameraSizes order is used, so sizes must be non-empty.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        ArrayList<Camera.Size> sizeArrayList = new ArrayList<>();
        sizeArrayList.addAll(sizes);
        // Sorting a copy leaves the caller's list in its original order.
        Collections.sort(sizeArrayList, new OLVSIRSLIOS_CameraSizes(this));

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizeArrayList) {
            OLVSIRSLIOS_CameraPreviewObject size1=orientedSize(size);
            double ratio = (double) size1.width / size1.height;
            if (!(Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE)) continue;
            // Strict < keeps the earlier size in sorted order when two heights are equally far
            // from the target.
            if (Math.abs(size1.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size1.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) optimalSize = sizeArrayList.get(0);
        return optimalSize;
    }

    private OLVSIRSLIOS_CameraPreviewObject orientedSize(Camera.Size mSize){
        // Only exactly 90 and 270 swap the sides; 0 and 180 keep width and height as reported.
        if (cameraorientation==90 || cameraorientation==270){
            return new OLVSIRSLIOS_CameraPreviewObject(this,mSize.height,mSize.width);
        }else {
            return new OLVSIRSLIOS_CameraPreviewObject(this,mSize.width,mSize.height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Restart the preview after the surface changes.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.startPreview();
        }
    }

    public void takePicture(Camera.PictureCallback mPictureCallback){
        // The shutter and raw callbacks are null, so only the JPEG callback receives data. The
        // platform stops the preview after a capture.
        mCamera.takePicture(null,null,mPictureCallback);

    }

    public OLVSIRSLIOS_CameraPreviewObject getPictureSize(){
       return orientedSize(mCamera.getParameters().getPictureSize());
    }

    public OLVSIRSLIOS_CameraPreviewObject getPreviewSize(){
        // Reports the preview size in display orientation; 1280x720 on a sensor at 90 degrees
        // becomes 720x1280.
        return orientedSize(mPreviewSize);
    }

}
