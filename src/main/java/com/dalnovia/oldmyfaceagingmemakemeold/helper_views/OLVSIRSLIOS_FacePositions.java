package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

import android.graphics.PointF;

/**
 * The face points of the photo being aged, in the picture's pixels, shared by the whole process.
 */
public class OLVSIRSLIOS_FacePositions {
    private static OLVSIRSLIOS_FacePositions instance;
    private PointF leftEye = new PointF(), rightEye = new PointF(), mouth = new PointF(), chin = new PointF();
    private float eyeDistance;

    public static OLVSIRSLIOS_FacePositions getInstance() {
        if (instance == null) {
            instance = new OLVSIRSLIOS_FacePositions();
        }
        return instance;
    }

    /**
     * Places the points from the eyes' midpoint and distance: the eyes half the distance either
     * side, the mouth 1.1 and the chin 2 distances below. Midpoint (100, 80) with distance 40 gives
     * eyes at (80, 80) and (120, 80), mouth (100, 124) and chin (100, 160).
     */
    public void setFace(PointF midPoint, float eyeDistance) {
        this.eyeDistance = eyeDistance;
        leftEye = new PointF(midPoint.x - eyeDistance / 2, midPoint.y);
        rightEye = new PointF(midPoint.x + eyeDistance / 2, midPoint.y);
        mouth = new PointF(midPoint.x, midPoint.y + eyeDistance * 1.1f);
        chin = new PointF(midPoint.x, midPoint.y + eyeDistance * 2);
    }

    public PointF getLeftEye() {
        return leftEye;
    }

    public PointF getRightEye() {
        return rightEye;
    }

    public PointF getMouth() {
        return mouth;
    }

    public PointF getChin() {
        return chin;
    }

    public float getEyeDistance() {
        return eyeDistance;
    }
}
