/*
 * Runs a full-screen camera screen in which the preview view opens the camera at the shared static
 * index in onResume and resets it in onPause. The capture button disables itself and asks the
 * preview for a JPEG. The picture callback starts two background tasks on the same bytes. One
 * writes the raw JPEG to a temp file and tags its EXIF orientation. The other builds the shown
 * photo in the shared OLVSIRSLIOS_Util.bitmap: downsampled, passed through changeOrientation,
 * centre-cropped to the preview's aspect ratio and mirrored. The OK button returns RESULT_OK with
 * a "phototaken" extra.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_CameraPreview;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_CameraPreviewObject;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OLVSIRSLIOS_CameraActivity extends AppCompatActivity {
    public OLVSIRSLIOS_CameraPreview camerapreview;
    public ImageView ImgContainer, cameratake, takepreview, camera_ok, back;
    /**
     * Static camera index: it is set from the "cameraid" extra, cycled by the switch button and
     * reopened by onResume, so it outlives a single instance.
     */
    public static int camereanumber;
    private ImageView camera_Switch;
    int numberOfCameras;
    int defaultCameraId;
    /**
     * Both background tasks receive the same JPEG byte array. The file-writing task and the bitmap
     * task run independently of each other.
     */
    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            getViewPositionRelative();
            DoAsyncProcess process = new DoAsyncProcess(data);
            process.execute();
            new StoreBitmaptoFile().execute(data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        camereanumber = getIntent().getIntExtra("cameraid", 0);
        setContentView(R.layout.olvsirslios_activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        camerapreview = findViewById(R.id.camera_preview);
        camerapreview.setKeepScreenOn(true);
        takepreview = findViewById(R.id.camera_take_preview);
        cameratake = findViewById(R.id.camera_take);
        ImgContainer = findViewById(R.id.camera_overlay);
        camera_Switch = findViewById(R.id.camera_switch);
        camera_ok = findViewById(R.id.camera_ok);
        back = findViewById(R.id.back);
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // If several cameras face back, the last index found wins. With none, the field stays 0.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = i;
            }
        }
        FrameLayout.LayoutParams rte = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        camerapreview.setLayoutParams(rte);
        cameratake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camerapreview != null) {
                    // Disabled so a second takePicture cannot start before this result is
                    // processed. onPostExecute re-enables it.
                    cameratake.setEnabled(false);
                    camerapreview.takePicture(myPictureCallback_JPG);
                }
            }
        });
        camera_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around the camera count, so with two cameras the index goes 0, 1, 0.
                camereanumber = (camereanumber + 1) % Camera.getNumberOfCameras();
                camerapreview.openCamera(camereanumber);
            }
        });
        camera_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().putExtra("phototaken", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setLayout();
    }

    /**
     * Scales sizes from a 1080x1920 reference screen, multiplying before dividing so integer
     * truncation happens once. On 720x1280 the square buttons become 60x60 and the OK button
     * 328x80.
     */
    void setLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90 * (getResources().getDisplayMetrics().widthPixels) / 1080, 90 * (getResources().getDisplayMetrics().heightPixels) / 1920);

        back.setLayoutParams(params);
        camera_Switch.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(492 * (getResources().getDisplayMetrics().widthPixels) / 1080, 120 * (getResources().getDisplayMetrics().heightPixels) / 1920);
        camera_ok.setLayoutParams(params1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with resetCamera in onPause, so each return to the foreground reopens the camera
        // at the current static index.
        camerapreview.openCamera(camereanumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        camerapreview.resetCamera();
    }

    /**
     * Builds the overlay's bounds in screen coordinates. An overlay at (0,200) sized 1080x1080
     * gives Rect(0,200,1080,1280).
     */
    public Rect getViewPositionRelative() {
        int[] location = new int[2];
        ImgContainer.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + ImgContainer.getWidth();
        rect.bottom = rect.top + ImgContainer.getHeight();
        return rect;
    }

    /**
     * Saves the raw capture to the temp path. The orientation is read in the constructor, which
     * runs on the UI thread before the background work.
     */
    class StoreBitmaptoFile extends AsyncTask<byte[], Void, Void> {
        private int cameraOrientation;
        private String error;
        public StoreBitmaptoFile() {
            cameraOrientation = camerapreview.getCameraOrientation();
        }

        @Override
        public Void doInBackground(byte[]... params) {
            try {
                // Creates the temp directory only when it is missing, then calls noMediaFileWriter
                // on it.
                if (!OLVSIRSLIOS_Util.isFileExists(OLVSIRSLIOS_Util.temppath)) {
                    File tempFile = new File(OLVSIRSLIOS_Util.temppath);
                    tempFile.mkdirs();
                    OLVSIRSLIOS_Util.noMediaFileWriter(OLVSIRSLIOS_Util.temppath);
                }
                // try-with-resources closes the stream before ExifInterface reopens the same file.
                try (FileOutputStream outStream = new FileOutputStream(OLVSIRSLIOS_Util.temppath + OLVSIRSLIOS_Util.getTempImageName())) {
                    outStream.write(params[0]);
                }

                ExifInterface exif = new ExifInterface(OLVSIRSLIOS_Util.temppath + OLVSIRSLIOS_Util.getTempImageName());

                // Maps sensor degrees to EXIF orientation values: 90 gives 6, 180 gives 3 and 270
                // gives 8. Any other value, including 0, leaves the tag as written.
                if (cameraOrientation == 90) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
                } else if (cameraOrientation == 180) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
                } else if (cameraOrientation == 270) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
                }
                exif.saveAttributes();
            } catch (IOException e) {

            }
            return null;
        }
    }
    /**
     * Produces the preview bitmap. The constructor snapshots picture size, preview size and
     * orientation from the preview on the UI thread.
     */
    private class DoAsyncProcess extends AsyncTask<Void, Void, Void> {
        private int cameraOrientation;
        ProgressDialog pd;
        private byte[] data;
        private int imgheight, imgwidth, x, y, camerawidth;
        private OLVSIRSLIOS_CameraPreviewObject previewSize, picturesize;

        public DoAsyncProcess(byte[] data) {
            this.data = data;
            picturesize = camerapreview.getPictureSize();
            previewSize = camerapreview.getPreviewSize();
            cameraOrientation = camerapreview.getCameraOrientation();
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A modal, non-cancelable spinner blocks input until onPostExecute cancels it.
            pd = new ProgressDialog(OLVSIRSLIOS_CameraActivity.this);
            pd.setMessage("Loading Image, Please wait...");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        public Void doInBackground(Void... voids) {
            Display display = getWindowManager().getDefaultDisplay();
            int disheight = display.getHeight();
            int diswidth = display.getWidth();
            int i = 2;
            // The decode target is twice the screen width.
            diswidth = diswidth * 2;

            // Pick a power-of-two sample size so the decoded width stays near twice the screen width
            if (picturesize.width > diswidth) {
                i = 2;
                // With i starting at 2, the loop doubles at least once, so a wide picture gets a
                // sample size of at least 4. For a 4000-pixel picture on a 1080 screen the target
                // is 2160: i becomes 4, 4000/4 is 1000, and the loop stops.
                do {
                    i *= 2;
                } while (picturesize.width / i >= diswidth);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = i;
            // RGB_565 uses two bytes per pixel and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            bitmap = OLVSIRSLIOS_Util.changeOrientation(bitmap, cameraOrientation);
            float h = (float) previewSize.height;
            float w = (float) previewSize.width;
            // ratio is the preview's height over its width, the aspect the crop must match.
            float ratio = h / w;
            float oratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            // For a taller bitmap, crop a centred band. With ratio 0.5625 and a 750x1000 bitmap,
            // the top offset is 500 - 375*0.5625 = 289 and the height is 421.
            if (oratio > ratio) {
                float toppadding = (float) bitmap.getHeight() / 2 - ((float) bitmap.getWidth() / 2) * ratio;
                OLVSIRSLIOS_Util.bitmap = OLVSIRSLIOS_Util.createBitmap(bitmap, 0, (int) toppadding, bitmap.getWidth(), (int) (bitmap.getWidth() * ratio));
            } else if (oratio <= ratio) {
                // For a wider bitmap, crop a centred column instead, with width height/ratio and
                // left offset half the excess.
                float pading = (float) bitmap.getWidth() / 2 - ((float) bitmap.getHeight() / 2) / ratio;
                OLVSIRSLIOS_Util.bitmap = OLVSIRSLIOS_Util.createBitmap(bitmap, (int) pading, 0, (int) (bitmap.getHeight() / ratio), bitmap.getHeight());
            }

            Matrix matrix = new Matrix();
            // A scale of -1 on x flips the image horizontally. It is applied to every capture,
            // whichever camera took it.
            matrix.preScale(-1, 1);
            OLVSIRSLIOS_Util.bitmap = Bitmap.createBitmap(OLVSIRSLIOS_Util.bitmap, 0, 0, OLVSIRSLIOS_Util.bitmap.getWidth(), OLVSIRSLIOS_Util.bitmap.getHeight(), matrix, true);
            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null bitmap shows the toast and resets the camera instead of showing the
                // preview and OK button.
                if (OLVSIRSLIOS_Util.bitmap != null) {
                    takepreview.setImageBitmap(OLVSIRSLIOS_Util.bitmap);
                    camera_ok.setVisibility(View.VISIBLE);
                    cameratake.setVisibility(View.GONE);
                    ImgContainer.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Face is Not Detected,Please Try again", Toast.LENGTH_SHORT).show();
                    camerapreview.resetCamera();
                }
                pd.cancel();
                // Re-enables capture on both paths, matching the disable in the click handler.
                cameratake.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
