/*
 * Launcher screen that runs the whole aging path. The camera button opens
 * OLVSIRSLIOS_CameraActivity for a result, and the other button opens My Creations directly. When
 * the camera screen returns a confirmed photo, onActivityResult starts AgeFace. AgeFace reads the
 * photo that the camera screen left in the shared static OLVSIRSLIOS_Util.bitmap. On a background
 * thread it saves that photo, finds the face, stores the face points in the process-wide
 * OLVSIRSLIOS_FacePositions and then calls OLVSIRSLIOS_MainClass.getBitMap. Back on the UI thread
 * it either opens My Creations or shows a toast.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_FacePositions;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_FaceDetector_Aging;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_MainClass;
import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

/**
 * The launcher: opens the camera for a selfie, ages the face of the photo it returns into a new
 * result, and opens My Creations.
 */
public class OLVSIRSLIOS_MainActivity extends AppCompatActivity {
    /**
     * Request code that links the camera screen's answer back to onActivityResult.
     */
    static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.olvsirslios_activity_main);
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), OLVSIRSLIOS_CameraActivity.class), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. A back press on the camera screen gives RESULT_CANCELED, so
        // no aging starts.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data.getBooleanExtra("phototaken", false)) {
            new AgeFace().execute();
        }
    }

    /**
     * Saves the confirmed photo as the start image that OLVSIRSLIOS_MainClass.getBitMap reads, finds
     * its face, ages it into a new result and opens My Creations. Without a face only the message
     * shows.
     */
    private class AgeFace extends AsyncTask<Void, Void, Boolean> {
        /**
         * Spinner shown from onPreExecute until onPostExecute. Because it can't be cancelled, the
         * user can't act on the screen while aging runs.
         */
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(OLVSIRSLIOS_MainActivity.this);
            pd.setMessage("Aging your face, Please wait...");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The same Bitmap object that the camera screen put in its preview, as the camera test
            // asserts with assertSame.
            Bitmap photo = OLVSIRSLIOS_Util.bitmap;
            try {
                // The start image is saved as PNG at quality 100 before detection. If the save
                // fails, the task returns false and the no-face toast shows.
                OLVSIRSLIOS_Util.saveBitmapToFile(photo, OLVSIRSLIOS_Util.temppath, OLVSIRSLIOS_Util.getStartImageName(), Bitmap.CompressFormat.PNG, 100);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            OLVSIRSLIOS_FaceDetector_Aging detector = new OLVSIRSLIOS_FaceDetector_Aging();
            // instialize has to run before getFace. A null face means none was found, and the task
            // stops before anything is aged.
            detector.instialize(photo);
            FaceDetector.Face face = detector.getFace();
            if (face == null) {
                return false;
            }
            // The shared face points are set for this photo before getBitMap runs, so the aging
            // step has this photo's points and not the points of an earlier one.
            OLVSIRSLIOS_FacePositions.getInstance().setFace(detector.getMidPoint(face), detector.getEyeDistance(face));
            // The photo's own width and height are passed in. The return value is not used here;
            // the tests find the aged result as files in filespath.
            OLVSIRSLIOS_MainClass.getBitMap(getApplicationContext(), photo.getWidth(), photo.getHeight());
            return true;
        }

        @Override
        public void onPostExecute(Boolean aged) {
            // The spinner is closed on both outcomes, before the next screen or the toast appears.
            pd.cancel();
            if (aged) {
                startActivity(new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class));
            } else {
                Toast.makeText(getApplicationContext(), "Face is Not Detected,Please Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
