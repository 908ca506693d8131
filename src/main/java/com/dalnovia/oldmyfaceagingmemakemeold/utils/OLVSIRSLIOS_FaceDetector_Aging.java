/*
 * Finds faces in a bitmap with Android's FaceDetector and returns the one nearest the image
 * center. instialize runs detection on an RGB_565 copy, the format that detector requires, and
 * keeps up to five faces. getFace must be called after it and returns null when detection found
 * nothing or failed.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

public class OLVSIRSLIOS_FaceDetector_Aging {
    /**
     * Half the bitmap width (and, below, half its height); getFace uses this pair as the image
     * center.
     */
    private int width;
    private int height;
    private int faceCount;
    private FaceDetector faceDetector;
    private FaceDetector.Face[] faces;
    public void instialize(Bitmap bitmap) {
        try {
            Bitmap bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, false);
            this.width = bitmap2.getWidth() / 2;
            this.height = bitmap2.getHeight() / 2;
            this.faces = new FaceDetector.Face[5];
            // The detector is sized to this bitmap and capped at five faces, matching the array
            // above.
            this.faceDetector = new FaceDetector(bitmap2.getWidth(), bitmap2.getHeight(), 5);
            this.faceCount = this.faceDetector.findFaces(bitmap2, this.faces);
            bitmap2.recycle();
        } catch (Throwable e) {
            Log.e("MakeMeOld", "We have no memory to run face detection. Return no face detected.", e);
            this.faceCount = 0;
        }
    }


    /**
     * A later face replaces the current pick only when it is closer to the center on both axes.
     * For example, with center (200,300) and a pick at (150,250), a face at (210,330) wins, but a
     * face at (205,400) does not.
     */
    public FaceDetector.Face getFace() {
        FaceDetector.Face targetFace = null;
        if (this.faceCount > 0) {
            targetFace = faces[0];
            PointF closestPointF = new PointF();
            faces[0].getMidPoint(closestPointF);
            for (int ii = 1; ii < this.faceCount; ii++) {
                PointF f = new PointF();
                faces[ii].getMidPoint(f);
                if (Math.abs(f.x - ((float) this.width)) < Math.abs(closestPointF.x - ((float) this.width)) && Math.abs(f.y - ((float) this.height)) < Math.abs(closestPointF.y - ((float) this.height))) {
                    targetFace = faces[ii];
                    faces[ii].getMidPoint(closestPointF);
                }
            }
            // A face with a negative eye distance yields null instead.
            if (targetFace.eyesDistance() >= 0.0f) {
                return targetFace;
            }
        }
        return null;
    }
    public float getEyeDistance(FaceDetector.Face face) {
        return face.eyesDistance();
    }

    public PointF getMidPoint(FaceDetector.Face face) {
        PointF midPoint = new PointF();
        face.getMidPoint(midPoint);
        return midPoint;
    }
}
