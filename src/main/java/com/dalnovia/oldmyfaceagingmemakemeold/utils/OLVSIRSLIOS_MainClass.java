/*
 * Produces a processed copy of the start photo from face points held by the FacePositions
 * singleton. getBitMap runs the steps in order. warpFace applies stroke and modulate calls around
 * the chin, eyes and mouth to a mesh object. ageSkin samples the eye areas and builds a new skin
 * bitmap, which is drawn through the mesh's row-flipped, pixel-scaled vertices onto a fresh
 * canvas. drawTexturesAndGrey then multiplies eight tinted drawable layers onto that canvas at
 * face points, rotated to the eye line, and runs desaturate and contrast over the result, which
 * saveResult writes with two thumbnails. The steps pass data through static fields, so warpFace
 * and ageSkin must run before drawTexturesAndGrey reads the scene points, angle, models, offsets
 * and wrinkleDepth they set.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.dalnovia.oldmyfaceagingmemakemeold.OLVSIRSLIOS_SessionManager;
import com.dalnovia.oldmyfaceagingmemakemeold.R;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_FacePositions;

/**
 * Every field is static, so values computed for one photo stay in place until the next getBitMap
 * run overwrites them, and calls from different threads share the same fields.
 */
public class OLVSIRSLIOS_MainClass {

    /**
     * Set by sampleEyeAreas and read by tintAndDrawLayer and drawTexturesAndGrey, so they hold
     * values from the last image sampled.
     */
    private static int wrinkleDepth, offsetX, offsetY;

    // face points in image coordinates with the y axis flipped
    private static OLVSIRSLIOS_Coordinates sceneChin, sceneLeftEye, sceneRightEye, sceneMouth;
    /**
     * Sampling rectangles placed by sampleEyeAreas at points shifted off each eye along the
     * perpendicular of the eye line. leftOffsetRect and rightOffsetRect get the same centres as
     * leftEyeRect and rightEyeRect, and the two offset vertical rectangles repeat the centres of
     * the two vertical ones.
     */
    private static OLVSIRSLIOS_GetCor leftOffsetVerticalRect, leftEyeVerticalRect, rightEyeRect, rightOffsetVerticalRect, leftEyeRect, rightEyeVerticalRect, leftOffsetRect, rightOffsetRect;
    /**
     * Set true by sampleEyeAreas only when it falls back to the vertically shifted samples;
     * ageSkin copies it into the Bit object along with the models.
     */
    static boolean modelsReplaced;

    /**
     * Set by sampleEyeAreas. The averaging there changes these objects in place.
     */
    private static OLVSIRSLIOS_Model2 leftModel, rightModel;

    /**
     * Strength passed to every tint call.
     */
    private static float moodStrength = 0.6F;
    /**
     * Rotation in degrees, set by warpFace from the eye-to-eye vector; drawTexturesAndGrey rotates
     * the canvas by it before each layer so every layer follows the slant of the eye line.
     */
    private static float faceAngle;

    /**
     * Compared with the moodType argument of tintAndDrawLayer.
     */
    private static int moodTypeLeft = 1;
    /**
     * tintAndDrawLayer tests only moodTypeLeft and moodTypeRight by value, so moodTypeCenter, like
     * any other number, takes its last case, which keeps both the left and the right model.
     */
    private static int moodTypeRight = 2;
    private static int moodTypeCenter = 3;


    /**
     * Anchors for drawLayer. Each is the fraction of a layer's drawn size by which the layer is
     * shifted left and up from the point drawTexturesAndGrey translates to.
     */
    private static final OLVSIRSLIOS_Coordinates LEFT_EYE_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.57F, 0.09F);
    private static final OLVSIRSLIOS_Coordinates RIGHT_EYE_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.42F, 0.08F);
    /**
     * A vertical anchor above 1 puts the whole layer above the translated point: with 1.33 the
     * forehead layer spans from 1.33 to 0.33 of its drawn height above the eye midpoint.
     */
    private static final OLVSIRSLIOS_Coordinates FOREHEAD_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.52F, 1.33F);

    /**
     * Centres the texture layer horizontally on the eye midpoint, with 42 percent of its height
     * above that point and the rest below.
     */
    private static final OLVSIRSLIOS_Coordinates TEXTURE_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.5F, 0.42F);

    private static final OLVSIRSLIOS_Coordinates BROW_FURROW_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.55F, 1.35F);
    /**
     * A horizontal anchor of 1.21 puts the whole left cheek layer to the left of the mouth point,
     * from 1.21 to 0.21 of its width away from it.
     */
    private static final OLVSIRSLIOS_Coordinates LEFT_CHEEK_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(1.21F, 0.71F);
    /**
     * The negative anchor shifts this layer right instead, so it spans from 0.23 to 1.23 of its
     * width to the right of the mouth point.
     */
    private static final OLVSIRSLIOS_Coordinates RIGHT_CHEEK_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(-0.23F, 0.7F);
    /**
     * Almost centred horizontally on the mouth point, with 0.56 of the layer's height above it and
     * 0.44 below.
     */
    private static final OLVSIRSLIOS_Coordinates MOUTH_ANCHOR = OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.51F, 0.56F);


    /**
     * Runs the whole pipeline for a width by height result. With a width of 900 the mesh cells are
     * 30 by 30 pixels. Any exception in a step is printed and swallowed, so a throw before
     * saveResult means nothing is written and no name is stored.
     */
    public static void getBitMap(Context context, int width, int height) {
        try {

            int dat_val = width / 30;
            OLVSIRSLIOS_Cor cor = new OLVSIRSLIOS_Cor(width, height);
            cor.setCellSize(new OLVSIRSLIOS_BitmapSize(dat_val, dat_val));
            cor.buildMesh();

            // Must run before drawTexturesAndGrey, which reads the scene points and faceAngle that
            // this sets.
            warpFace(context, cor, width, height);

            // The start image is decoded here for ageSkin; only its config is taken for the new
            // canvas bitmap, so the result keeps the source's pixel format.
            Bitmap decodedBitmap = OLVSIRSLIOS_Util.DecodeFileToBitmap(OLVSIRSLIOS_Util.temppath
                    + OLVSIRSLIOS_Util.getStartImageName());
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    decodedBitmap.getConfig());
            // The canvas writes into bitmap, and both are handed to drawTexturesAndGrey, which
            // draws its layers on the canvas and then reads bitmap back.
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            // Filtering smooths the skin bitmap where drawBitmapMesh stretches it between
            // vertices.
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // This is the same array as cor.mesh.grid, so the loops below rewrite cor's
            // vertices in place.
            float[] lastIndexLeft = cor.mesh.grid;

            // flip rows; x values are also mirrored horizontally
            float[] copyLastIndexLeft = lastIndexLeft.clone();
            // Vertex (row r, column c) has its x at ((cellCols + 1) * r + c) * 2 and its y one
            // index later. This pass takes y from (cellRows - r, c) and x from (cellRows - r,
            // cellCols - c), reading only from the clone so that no vertex is read after it has
            // been overwritten.
            for (int xIndex = 0; xIndex < (cor.cellRows + 1); ++xIndex) {
                for (int yIndex = 0; yIndex < (cor.cellCols + 1); ++yIndex) {
                    int meshIndex2 = ((cor.cellCols + 1) * xIndex + yIndex) * 2;
                    int meshIndex2Y = ((cor.cellCols + 1) * (cor.cellRows - xIndex)
                            + yIndex) * 2 + 1;
                    int oppositeMeshIndex2X = ((cor.cellCols + 1) * (cor.cellRows - xIndex)
                            + (cor.cellCols - yIndex)) * 2;

                    lastIndexLeft[meshIndex2] = copyLastIndexLeft[oppositeMeshIndex2X];
                    lastIndexLeft[meshIndex2 + 1] = copyLastIndexLeft[meshIndex2Y];
                }
            }

            // mirror x values back within each row
            copyLastIndexLeft = lastIndexLeft.clone();
            // A second clone is needed because x at (r, cellCols - c) may already be rewritten in
            // this row. After this pass each vertex (r, c) holds both coordinates that vertex
            // (cellRows - r, c) had before the first pass: with 3 rows of cells, row 0 swaps with
            // row 3 and row 1 with row 2, columns unchanged.
            for (int xIndex = 0; xIndex < (cor.cellRows + 1); ++xIndex) {
                for (int yIndex = 0; yIndex < (cor.cellCols + 1); ++yIndex) {
                    int meshIndex = ((cor.cellCols + 1) * xIndex + yIndex);
                    int oppositeMeshIndex = ((cor.cellCols + 1) * xIndex + (cor.cellCols - yIndex));

                    lastIndexLeft[2 * meshIndex] = copyLastIndexLeft[2 * oppositeMeshIndex];
                }
            }

            //apply scale and displace
            for (int xIndex = 0; xIndex < (cor.cellRows + 1); ++xIndex) {
                for (int yIndex = 0; yIndex < (cor.cellCols + 1); ++yIndex) {
                    int meshIndex2 = ((cor.cellCols + 1) * xIndex + yIndex) * 2;

                    //Scale normalized coordinates to the bitmap coordinates
                    float val_disp = 0.5f;
                    // x maps -1 to 0, 0 to width / 2 and 1 to width: with width 600, x = 0.5 lands
                    // at (0.25 + 0.5) * 600 = 450.
                    lastIndexLeft[meshIndex2] = (lastIndexLeft[meshIndex2] / 2 + val_disp) * width;
                    // y is flipped into canvas rows: with height 800, y = 1 gives row 0, y = -1
                    // gives row 800, and y = 0.5 gives 800 - 0.75 * 800 = 200.
                    lastIndexLeft[meshIndex2+1] = height - (lastIndexLeft[meshIndex2 + 1] / 2 + val_disp) * height;
                }
            }

            // Also runs sampleEyeAreas, which fills the models, offsets and wrinkleDepth read by
            // drawTexturesAndGrey and tintAndDrawLayer, so this call has to come first.
            Bitmap bitMap = ageSkin(context, width, height, decodedBitmap);

            // drawBitmapMesh reads (cellCols + 1) * (cellRows + 1) vertex pairs from the start of
            // lastIndexLeft, exactly the grid rewritten above, and stretches the skin bitmap from
            // ageSkin across them.
            canvas.drawBitmapMesh(bitMap, cor.cellCols, cor.cellRows, lastIndexLeft, 0, null, 0, paint);
            // drawTexturesAndGrey recycles bitmap and returns a new bitmap, so only bitmap1 may be
            // used after this call.
            Bitmap bitmap1 = drawTexturesAndGrey(context, width, height, canvas, bitmap);
            saveResult(context, width, height, bitmap1);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Converts the four face points to y-up scene points, derives the face's x direction (eye to
     * eye) and y direction (eye midpoint to mouth) with their lengths, then applies a fixed series
     * of stroke and modulate calls to cor. Every position and size in those calls is a multiple of
     * these vectors and lengths, so the warp scales with the face in the photo.
     */
    public static void warpFace(Context context, OLVSIRSLIOS_Cor cor, int width, int height) {
        OLVSIRSLIOS_BitmapSize scene = new OLVSIRSLIOS_BitmapSize(width, height);
        OLVSIRSLIOS_FacePositions facePositions = OLVSIRSLIOS_FacePositions.getInstance();
        OLVSIRSLIOS_Coordinates posLeftEye1 = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getLeftEye().x, facePositions.getLeftEye().y);
        OLVSIRSLIOS_Coordinates posRightEye1 = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getRightEye().x, facePositions.getRightEye().y);
        OLVSIRSLIOS_Coordinates posMouth1 = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getMouth().x, facePositions.getMouth().y);
        OLVSIRSLIOS_Coordinates posChin = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getChin().x, facePositions.getChin().y);

        Log.d("MakeMeOld", "imageSize width = " + scene.width + " height = " + scene.height);

        // Flips to y-up: with height 1000, an eye at row 300 becomes 700. drawTexturesAndGrey
        // undoes this by taking the canvas height minus y.
        sceneLeftEye = OLVSIRSLIOS_Coordinates.getPoint(posLeftEye1.horizontal, scene.height - posLeftEye1.vertical);
        sceneRightEye = OLVSIRSLIOS_Coordinates.getPoint(posRightEye1.horizontal, scene.height - posRightEye1.vertical);
        sceneMouth = OLVSIRSLIOS_Coordinates.getPoint(posMouth1.horizontal, scene.height - posMouth1.vertical);
        sceneChin = OLVSIRSLIOS_Coordinates.getPoint(posChin.horizontal, scene.height - posChin.vertical);

        //x_axis
        OLVSIRSLIOS_Coordinates direction_faceX = OLVSIRSLIOS_Coordinates.subractCoordinates(sceneRightEye, sceneLeftEye);
        float eye_dist = OLVSIRSLIOS_Coordinates.findDistance(sceneLeftEye, sceneRightEye);

        // Negated because these points are y-up, while the canvas that drawTexturesAndGrey rotates
        // by this angle has y growing downward.
        faceAngle = -(float) Math.toDegrees(OLVSIRSLIOS_Coordinates.getThetaValue(direction_faceX));

        //y_axis
        OLVSIRSLIOS_Coordinates center_of_eyes = OLVSIRSLIOS_Coordinates.getAverage(sceneRightEye, sceneLeftEye);
        // direction_faceY points from the eye midpoint toward the mouth and is also left
        // unnormalized; a negative multiple of it moves toward the forehead.
        OLVSIRSLIOS_Coordinates direction_faceY = OLVSIRSLIOS_Coordinates.subractCoordinates(sceneMouth, center_of_eyes);
        float mouth_noseBase_dist = OLVSIRSLIOS_Coordinates.findDistance(center_of_eyes, sceneMouth);
        // The eye-to-mouth length sets the stroke sizes, and the mouth-to-chin length sets the
        // chin offsets below.
        float noseBase_Chin_dist = OLVSIRSLIOS_Coordinates.findDistance(sceneMouth, sceneChin);
        Log.d("MakeMeOld", "scene = " + cor);
        // Each block calls setIterations or setFalloffExponent on cor before its stroke calls, so
        // those calls keep their order.
        cor.setFalloffExponent(0.7F);


        float scale1;
        float dispCoef;
        OLVSIRSLIOS_Coordinates rectPoint0;
        OLVSIRSLIOS_Coordinates rectPoint1;

        /// left of the chin
        {
            cor.setIterations(3);
            scale1 = (-.8f);
            dispCoef = (-0.8f);

            // rectPoint0 lies 0.8 of the eye distance toward the left-eye side of the chin and 0.8
            // of the mouth-to-chin length back toward the mouth. rectPoint1 sits 0.2 of that
            // length further toward the chin and slightly further out, so the stroke runs down the
            // side of the jaw. For a 100-pixel mouth-to-chin length, the stroke starts 80 pixels
            // up from the chin and ends 60 pixels up.
            rectPoint0 = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneChin,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceY), scale1 * noseBase_Chin_dist));
            scale1 = 0.2F;
            dispCoef = -0.05F;
            rectPoint1 = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(rectPoint0,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceY), scale1 * noseBase_Chin_dist)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef));
            scale1 = 0.38F;
            // The stroke size is 0.38 of the eye-to-mouth distance, 38 for a distance of 100.
            cor.stroke(rectPoint0, rectPoint1, mouth_noseBase_dist * scale1);
        }

        /// around the left eye
        {
            cor.setIterations(2);
            scale1 = 0.4F;
            dispCoef = (-0.25F);
            float dispCoef2 = (-0.06F);
            float dispCoef1 = (0.09F);

            OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneLeftEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.6F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef2)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, dispCoef1));
            // modulate is centred on the eye itself with a size of 0.4 of the eye distance, 40 for
            // eyes 100 apart, and is closed by stopModulating before the next block changes the
            // iteration count.
            cor.modulate(sceneLeftEye, eye_dist * scale1);
            cor.stopModulating();
        }

        /// right of the chin
        {
            // Mirror of the left-chin block: the signs on direction_faceX are flipped, so both
            // points land on the right-eye side of the chin.
            cor.setIterations(3);
            scale1 = (-.8f);
            dispCoef = (0.8F);
            rectPoint0 = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneChin,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceY), scale1 * noseBase_Chin_dist));
            scale1 = 0.2F;
            dispCoef = 0.05F;
            rectPoint1 = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(rectPoint0,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceY), scale1 * noseBase_Chin_dist)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef));
            scale1 = 0.38F;
            cor.stroke(rectPoint0, rectPoint1, mouth_noseBase_dist * scale1);
        }

        /// around the right eye
        {
            cor.setIterations(2);
            scale1 = 0.4F;
            dispCoef = (0.25F);
            float dispCoef2 = (0.06F);
            float dispCoef1 = (0.09F);

            OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneRightEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.6F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, dispCoef2)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, dispCoef1));
            cor.modulate(sceneRightEye, eye_dist * scale1);
            cor.stopModulating();
        }

        /// rows along the mouth and beside the eyes
        {
            // The falloff exponent changes from 0.7 to 1.0 here and stays in effect for every
            // later stroke in this method.
            cor.setIterations(1);
            cor.setFalloffExponent(1.0F);

            // Ten positions along the eye line across the mouth: starting half the eye distance to
            // the left-eye side and stepping a twelfth of it, so with eyes 120 apart the offsets
            // run -60, -50 and so on up to +30. Each position sits 0.2 of the eye-to-mouth vector
            // toward the forehead.
            for (int yIndex = 0; yIndex < 10; ++yIndex) {
                float dispCoefY = 0.2f;
                rectPoint0 = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneMouth,
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceX), -eye_dist / 2.0F)),
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(direction_faceX), eye_dist / 12.0F * (float) yIndex)),
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -dispCoefY));
                float modScale = 0.15F;
                // Each of these strokes is short: its end is only 0.025 of the eye-to-mouth vector
                // from its start, and its size is 0.15 of that distance.
                cor.stroke(rectPoint0, OLVSIRSLIOS_Coordinates.addCoordinates(rectPoint0,
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.025F)), modScale * mouth_noseBase_dist);
                // Moving 0.4 of direction_faceY puts the second row 0.2 of the eye-to-mouth vector
                // past the mouth, matching the first row's 0.2 on the other side, and its stroke
                // points back by 0.04.
                rectPoint0 = OLVSIRSLIOS_Coordinates.addCoordinates(rectPoint0,
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.4F));
                cor.stroke(rectPoint0, OLVSIRSLIOS_Coordinates.addCoordinates(rectPoint0,
                        OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -0.04F)), modScale * mouth_noseBase_dist);
            }

            cor.setIterations(1);
            cor.setFalloffExponent(1.0F);
            // Three stroke pairs follow beside the eyes, mirrored by the sign of the
            // direction_faceX factor. The first pair sits 0.30 of the eye distance outward and 0.1
            // toward the forehead, the second 0.42 outward and 0.3 toward the forehead, and the
            // last pair 0.15 toward the forehead, straight above each eye.
            OLVSIRSLIOS_Coordinates parSide0Left = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneLeftEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, -0.30F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -0.1F));
            float scale2 = 0.24F;
            cor.stroke(parSide0Left, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Left,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.04F)), scale2 * mouth_noseBase_dist);
            OLVSIRSLIOS_Coordinates parSide0Right = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneRightEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, +0.30F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -0.1F));
            cor.stroke(parSide0Right, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Right,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, 0.04F)), scale2 * mouth_noseBase_dist);

            scale1 = 0.3F;
            parSide0Left = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneLeftEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -.3F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, -.42F));
            cor.stroke(parSide0Left, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Left,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, .06F)), scale1 * mouth_noseBase_dist);
            parSide0Right = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneRightEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -.3F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, .42F));
            cor.stroke(parSide0Right, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Right,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, .06F)), scale1 * mouth_noseBase_dist);

            // With dispCoef at 0, the last pair of strokes starts and ends at the same point.
            dispCoef = 0.0F;
            parSide0Left = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneLeftEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -.15F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, 0F));
            cor.stroke(parSide0Left, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Left,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, dispCoef)), mouth_noseBase_dist * 0.15F);
            parSide0Right = OLVSIRSLIOS_Coordinates.addCoordinates(OLVSIRSLIOS_Coordinates.addCoordinates(sceneRightEye,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, -.15F)),
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceX, 0F));
            cor.stroke(parSide0Right, OLVSIRSLIOS_Coordinates.addCoordinates(parSide0Right,
                    OLVSIRSLIOS_Coordinates.multiplyCoordinates(direction_faceY, dispCoef)), mouth_noseBase_dist * 0.15F);
        }
    }


    /**
     * Samples the decoded photo in rectangles placed relative to each eye and turns the samples
     * into the shared leftModel, rightModel, offsetX, offsetY, wrinkleDepth and modelsReplaced.
     * The eye points stay in image rows here; only eyesDist and its length use the flipped y.
     */
    public static void sampleEyeAreas(Context context, int width, int height, Bitmap decodedBitmap) {

        OLVSIRSLIOS_FacePositions facePositions = OLVSIRSLIOS_FacePositions.getInstance();
        OLVSIRSLIOS_Coordinates leftEye = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getLeftEye().x, facePositions.getLeftEye().y);
        OLVSIRSLIOS_Coordinates rightEye = OLVSIRSLIOS_Coordinates.getPoint(
                facePositions.getRightEye().x, facePositions.getRightEye().y);

        OLVSIRSLIOS_Coordinates rotEyesDist = OLVSIRSLIOS_Coordinates.subractCoordinates(rightEye, leftEye);
        // rotEyesDist is perpendicular to the eye line; in normalized form it moves the sample
        // centres off the eyes by multiples of normEyeDist.
        rotEyesDist = OLVSIRSLIOS_Coordinates.rotate90(rotEyesDist);

        OLVSIRSLIOS_BitmapSize scene = new OLVSIRSLIOS_BitmapSize(width, height);
        OLVSIRSLIOS_Coordinates posHead3_3 = OLVSIRSLIOS_Coordinates.getPoint(
                rightEye.horizontal, scene.height - rightEye.vertical);
        OLVSIRSLIOS_Coordinates posHead3_4 = OLVSIRSLIOS_Coordinates.getPoint(
                leftEye.horizontal, scene.height - leftEye.vertical);
        OLVSIRSLIOS_Coordinates eyesDist = OLVSIRSLIOS_Coordinates.subractCoordinates(posHead3_3, posHead3_4);
        // normEyeDist, from getSquareRoot of the flipped eye difference, scales every size and
        // shift below.
        float normEyeDist = OLVSIRSLIOS_Coordinates.getSquareRoot(eyesDist);


        OLVSIRSLIOS_BitMapConfig bitMapConfig = new OLVSIRSLIOS_BitMapConfig(decodedBitmap, 0.5F);
        // bitMapHeight is paired with the horizontal coordinate and bitMapWidth with the vertical
        // one. With normEyeDist 100, each rectangle gets 60 and 24 as its last two arguments, and
        // its first two are the centre minus 30 and minus 12.
        float bitMapHeight = normEyeDist * 0.6F;
        float bitMapWidth = normEyeDist * 0.24F;
        float modelSize = normEyeDist * 0.4F;
        // horizontalShift (-50 for normEyeDist 100) moves the first centres against rotEyesDist,
        // while modelSize (+40) moves the vertical centres along it, so the two sample sets lie on
        // opposite sides of each eye.
        float horizontalShift = -normEyeDist * 0.5F;
        float verticalShift = -normEyeDist * 0.05F;
        // The opposite signs move the left vertical sample 5 (for normEyeDist 100) toward the
        // left-eye end of the eye line and the right one 5 toward the right-eye end.
        float rightVerticalShift = normEyeDist * 0.05F;

        //left eye
        OLVSIRSLIOS_Coordinates leftCenter = OLVSIRSLIOS_Coordinates.addCoordinates(leftEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), horizontalShift));
        leftEyeRect = new OLVSIRSLIOS_GetCor((int) (leftCenter.horizontal - (bitMapHeight / 2)),
                (int) (leftCenter.vertical - (bitMapWidth / 2)), (int) bitMapHeight, (int) bitMapWidth);

        //left eye, vertically shifted
        OLVSIRSLIOS_Coordinates leftVerticalCenter = OLVSIRSLIOS_Coordinates.addCoordinates(
                OLVSIRSLIOS_Coordinates.addCoordinates(leftEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), modelSize)),
                OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyesDist), verticalShift));
        leftEyeVerticalRect = new OLVSIRSLIOS_GetCor((int) (leftVerticalCenter.horizontal - (bitMapHeight / 2)),
                (int) (leftVerticalCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        //right eye
        OLVSIRSLIOS_Coordinates rightCenter = OLVSIRSLIOS_Coordinates.addCoordinates(rightEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), horizontalShift));
        rightEyeRect = new OLVSIRSLIOS_GetCor (
                (int) (rightCenter.horizontal - (bitMapHeight / 2)), (int) (rightCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        //right eye, vertically shifted
        OLVSIRSLIOS_Coordinates rightVerticalCenter = OLVSIRSLIOS_Coordinates.addCoordinates(
                OLVSIRSLIOS_Coordinates.addCoordinates(rightEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), modelSize)),
                OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyesDist), rightVerticalShift));
        rightEyeVerticalRect = new OLVSIRSLIOS_GetCor( (int) (rightVerticalCenter.horizontal - (bitMapHeight / 2)),
                (int) (rightVerticalCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        //model (left_Right)
        leftModel = bitMapConfig.medianColor(leftEyeRect);
        rightModel = bitMapConfig.medianColor(rightEyeRect);

        OLVSIRSLIOS_Model2 modV = bitMapConfig.medianColor(leftEyeVerticalRect);
        OLVSIRSLIOS_Model2 modVH3_3 = bitMapConfig.medianColor(rightEyeVerticalRect);

        //offset model
        OLVSIRSLIOS_Coordinates leftOffsetCenter = OLVSIRSLIOS_Coordinates.addCoordinates(leftEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), horizontalShift));
        leftOffsetRect = new OLVSIRSLIOS_GetCor((int) (leftOffsetCenter.horizontal - (bitMapHeight / 2)),
                (int) (leftOffsetCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        OLVSIRSLIOS_Coordinates leftOffsetVerticalCenter = OLVSIRSLIOS_Coordinates.addCoordinates(
                OLVSIRSLIOS_Coordinates.addCoordinates(leftEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), modelSize)),
                OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyesDist), verticalShift));
        leftOffsetVerticalRect = new OLVSIRSLIOS_GetCor ((int) (leftOffsetVerticalCenter.horizontal - (bitMapHeight / 2)),
                (int) (leftOffsetVerticalCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        OLVSIRSLIOS_Coordinates rightOffsetCenter = OLVSIRSLIOS_Coordinates.addCoordinates(rightEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), horizontalShift));
        rightOffsetRect = new OLVSIRSLIOS_GetCor((int) (rightOffsetCenter.horizontal - (bitMapHeight / 2)),
                (int) (rightOffsetCenter.vertical - (bitMapWidth / 2)),
                (int) bitMapHeight, (int) bitMapWidth);

        OLVSIRSLIOS_Coordinates rightOffsetShifted = OLVSIRSLIOS_Coordinates.addCoordinates(rightEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(rotEyesDist), modelSize));
        OLVSIRSLIOS_Coordinates rightOffsetVerticalCenter = OLVSIRSLIOS_Coordinates.addCoordinates(rightOffsetShifted, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyesDist), rightVerticalShift));
        rightOffsetVerticalRect = new OLVSIRSLIOS_GetCor( (int) (rightOffsetVerticalCenter.horizontal - bitMapHeight / 2), (int) (rightOffsetVerticalCenter.vertical - bitMapWidth / 2),
                (int) bitMapHeight, (int) bitMapWidth);
        // offsetX and offsetY begin as the median greys of the horizontalShift-side rectangles at
        // the left and right eye.
        offsetX = bitMapConfig.medianGray(leftOffsetRect);
        offsetY = bitMapConfig.medianGray(rightOffsetRect);
        // wrinkleDepth is the average lightness over the config's full width and height, not just
        // the eye areas; drawTexturesAndGrey passes it to contrast.
        wrinkleDepth = bitMapConfig.averageLightness(new OLVSIRSLIOS_GetCor (0, 0, bitMapConfig.width, bitMapConfig.height));

        int coor4 = bitMapConfig.medianGray(leftOffsetVerticalRect);
        int coor3 = bitMapConfig.medianGray(rightOffsetVerticalRect);

        // Comes after the last read from bitMapConfig; everything below works only on the numbers
        // and models already taken from it.
        bitMapConfig.collectGarbage();

        // Each photo starts on its own models; the fallback below may replace them.
        modelsReplaced = false;
        // fall back to the vertically shifted models when the two samples differ too much
        if ((coor4 - offsetX) > 27 || (coor3 - offsetY) > 27 || (coor4 - offsetX) < -200 || (coor3 - offsetY) < -200) {
            // The limits are 27 above and 200 below. With offsetX 100, a coor4 of 128 (difference
            // 28) triggers the fallback, and so does offsetX 250 with coor4 40 (difference -210).
            // The return skips all averaging.
            offsetX = coor4;
            offsetY = coor3;
            leftModel = modV;
            rightModel = modVH3_3;
            modelsReplaced = true;
            return;
        }
        // Otherwise each offset becomes the truncated integer mean of its two samples: 100 and 121
        // give 110.
        offsetX = (coor4 + offsetX) / 2;
        offsetY = (coor3 + offsetY) / 2;
        // Changes the Model2 objects returned by medianColor in place.
        leftModel.red = (leftModel.red + modV.red) / 2;
        leftModel.green = (leftModel.green + modV.green) / 2;
        leftModel.blue = (leftModel.blue + modV.blue) / 2;

        // Each model is averaged only with the vertical sample from its own eye; left and right
        // are never mixed.
        rightModel.red = (rightModel.red + modVH3_3.red) / 2;
        rightModel.green = (rightModel.green + modVH3_3.green) / 2;
        rightModel.blue = (rightModel.blue + modVH3_3.blue) / 2;

    }


    /**
     * sampleEyeAreas has to run first, because the model fields copied into bit below come from it.
     */
    public static Bitmap ageSkin(Context context, int width, int height, Bitmap decodedBitmap) {

        OLVSIRSLIOS_FacePositions facePositions = OLVSIRSLIOS_FacePositions.getInstance();
        sampleEyeAreas(context, width, height, decodedBitmap);

        // Bit receives eye and chin points in unflipped image rows, unlike warpFace's y-up scene
        // points, along with the sampled models and the fallback flag.
        OLVSIRSLIOS_Bit bit = new OLVSIRSLIOS_Bit();
        bit.bitmap = decodedBitmap;
        bit.leftEye = OLVSIRSLIOS_Coordinates.getCoordinatePoint(
                facePositions.getLeftEye().x, facePositions.getLeftEye().y);
        bit.rightEye = OLVSIRSLIOS_Coordinates.getCoordinatePoint(
                facePositions.getRightEye().x, facePositions.getRightEye().y);
        bit.chin = OLVSIRSLIOS_Coordinates.getCoordinatePoint(
                facePositions.getChin().x, facePositions.getChin().y);

        bit.leftColor = leftModel;
        bit.rightColor = rightModel;
        bit.modelsReplaced = modelsReplaced;

        // traceOutline and createBitmapContext each return a bitmap that serves only as input to
        // applyAging, so both are recycled right after it.
        Bitmap decodedBitmap1 = bit.traceOutline(context);
        Bitmap context_bitmap = bit.createBitmapContext(context);

        Bitmap newBitmap = new OLVSIRSLIOS_GetBitmap().applyAging(decodedBitmap, decodedBitmap1, context_bitmap, context);
        decodedBitmap1.recycle();
        context_bitmap.recycle();
        System.gc();

        return newBitmap;

    }


    /**
     * Tints a layer with the sampled eye models and passes it to drawLayer; the input bitmap is
     * recycled on both paths, so callers must not draw it afterward. left_scale and right_scale
     * serve both as lower bounds on the offsets and as the config's own offsetX and offsetY.
     */
    public static void tintAndDrawLayer(Bitmap bitmap, int moodType, float scaleSize, OLVSIRSLIOS_Coordinates cor, Canvas canvas, boolean capOffsetX, boolean bool, int left_scale, int right_scale, Context context) {

        int offsetY1;
        OLVSIRSLIOS_BitMapConfig bitMapConfig = new OLVSIRSLIOS_BitMapConfig(bitmap);

        int offsetX1;

        offsetY1 = offsetY;
        // Each sampled grey is shifted by its scale minus 190: with left_scale 227 and offsetX
        // 150, offsetX1 is 37 + 150 = 187.
        offsetX1 = (left_scale - 190) + offsetX;

        offsetY1 =  offsetY1 + (right_scale - 190);


        // When bool is true, offsetX1 is raised to at least left_scale, so 187 becomes 227. The
        // branch below runs only if offsetY1 is also under right_scale; otherwise control drops to
        // the general tint with both models and the raised offsetX1.
        if (bool) {
            if (offsetX1 < left_scale) {
                offsetX1 = left_scale;
            }

            if (offsetY1 < right_scale) {

                int moodX = offsetX1;
                // offsetX1 is at least left_scale by this point, so a true capOffsetX always makes
                // moodX exactly left_scale; every call in drawTexturesAndGrey passes false.
                if (capOffsetX) {
                    if (offsetX1 > left_scale) {
                        moodX = left_scale;
                    }
                }

                OLVSIRSLIOS_Model2 model3 = leftModel;
                OLVSIRSLIOS_Model2 model4 = rightModel;
                int moodY;

                // Left type uses the left model twice with moodX for both values; right type uses
                // the right model twice with right_scale for both. For the left-eye call with
                // offsets 150 and 180, offsetY1 is 180 + 37 = 217, below 227, so tint gets the
                // left model twice and 227, 227.
                if (moodType == moodTypeLeft) {
                    moodY = moodX;
                    model4 = model3;
                } else if (moodType == moodTypeRight) {
                    moodX = right_scale;
                    moodY = moodX;
                    model3 = model4;
                } else {
                    moodY = right_scale;
                }

                bitMapConfig.hasOffset = true;
                bitMapConfig.offsetX = left_scale;
                bitMapConfig.offsetY = right_scale;
                bitMapConfig.tint(model3, model4, moodStrength, moodX, moodY);
                Bitmap bitmap1 = bitMapConfig.toBitmap();
                bitMapConfig.collectGarbage();
                // The source is recycled only after toBitmap has produced the tinted copy that
                // drawLayer draws.
                bitmap.recycle();
                drawLayer(bitmap1, scaleSize, cor, canvas, context);
                return;
            }
        }

        OLVSIRSLIOS_Model2 model3 = leftModel;
        OLVSIRSLIOS_Model2 model4 = rightModel;

        bitMapConfig.hasOffset = true;
        bitMapConfig.offsetX = left_scale;
        bitMapConfig.offsetY = right_scale;
        // In this general path offsetY1 is passed unchanged, and offsetX1 has been raised only
        // when bool is true.
        bitMapConfig.tint(model3, model4, moodStrength, offsetX1, offsetY1);
        Bitmap bitmap2 = bitMapConfig.toBitmap();
        bitMapConfig.collectGarbage();
        bitmap.recycle();
        drawLayer(bitmap2, scaleSize, cor, canvas, context);
    }

    /**
     * Draws bitmap in the canvas's current transform, sized from the face. The width is scaleSize
     * times the eye distance, and the height is the eye-to-mouth distance times scaleSize times
     * the layer's height-to-width ratio.
     */
    public static void drawLayer(Bitmap bitmap, float scaleSize, OLVSIRSLIOS_Coordinates cor, Canvas canvas, Context context) {

        OLVSIRSLIOS_FacePositions positions = OLVSIRSLIOS_FacePositions.getInstance();
        OLVSIRSLIOS_Coordinates posLeftEye = OLVSIRSLIOS_Coordinates.getPoint(
                positions.getLeftEye().x, positions.getLeftEye().y);
        OLVSIRSLIOS_Coordinates posRightEye = OLVSIRSLIOS_Coordinates.getPoint(
                positions.getRightEye().x, positions.getRightEye().y);
        OLVSIRSLIOS_Coordinates mouthPoint = OLVSIRSLIOS_Coordinates.getPoint(
                positions.getMouth().x, positions.getMouth().y);

        // Flips back to canvas rows, matching the y-up conversion in warpFace.
        OLVSIRSLIOS_Coordinates Left = OLVSIRSLIOS_Coordinates.getPoint(posLeftEye.horizontal, canvas.getHeight() - posLeftEye.vertical);
        OLVSIRSLIOS_Coordinates Right = OLVSIRSLIOS_Coordinates.getPoint(posRightEye.horizontal, canvas.getHeight() - posRightEye.vertical);
        OLVSIRSLIOS_Coordinates Mouth = OLVSIRSLIOS_Coordinates.getPoint(mouthPoint.horizontal, canvas.getHeight() - mouthPoint.vertical);

        // Only distances are taken from these points, and flipping y does not change a distance.
        float space = OLVSIRSLIOS_Coordinates.findDistance(Left, Right);
        float distance = OLVSIRSLIOS_Coordinates.findDistance(OLVSIRSLIOS_Coordinates.getAverage(Right, Left), Mouth);

        float imageRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        // MULTIPLY multiplies each layer pixel with the canvas pixel beneath it, so white areas of
        // an opaque layer leave the face as it was and darker areas darken it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        float scaledSpace = space * scaleSize;
        int width = (int) Math.abs(scaledSpace);

        // distance / space times scaledSpace reduces to distance * scaleSize. With space 100,
        // distance 120, scaleSize 0.93 and a 200 by 100 layer, the size is 93 by 55, cut down from
        // 55.8.
        int height = (int) Math.abs((distance / (space)) * imageRatio * scaledSpace);
        OLVSIRSLIOS_BitmapSize size = new OLVSIRSLIOS_BitmapSize(width, height);
        // The anchor fraction of the size is taken back from the origin set by the caller's
        // translate. For 93 by 55 with LEFT_EYE_ANCHOR the rectangle runs from about (-53, -4) to
        // (39, 50), each value truncated toward zero.
        int r1 = (int) (-size.width * cor.horizontal);
        int r2 = (int) (-size.height * cor.vertical);
        int r3 = (int) (-size.width * cor.horizontal + size.width);
        int r4 = (int) (size.height + -size.height * cor.vertical);
        canvas.drawBitmap(bitmap, null, new Rect(r1, r2, r3, r4), paint);
    }

    /**
     * Draws eight layers onto canvas, each between save and restore: translate to a scene point
     * turned back into canvas rows, rotate by faceAngle, then tint and draw relative to that
     * origin, so the anchors apply in the face's rotated frame. The backing bitmap then goes
     * through desaturate and contrast, and the new result is returned.
     */
    public static Bitmap drawTexturesAndGrey(Context context, int width, int height, Canvas canvas, Bitmap bitmap) {

        OLVSIRSLIOS_Coordinates average = OLVSIRSLIOS_Coordinates.getAverage(sceneRightEye, sceneLeftEye);
        Bitmap decodedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_1_dark);
        // restore after each layer drops this translate and rotate, so the next layer starts from
        // the untransformed canvas; without it the translations and rotations would add up.
        canvas.save();
        // canvas.getHeight() minus the y-up coordinate gives a canvas row again; the eye midpoint
        // is the origin for the texture, forehead and brow layers.
        canvas.translate(average.horizontal, (((float) canvas.getHeight()) - average.vertical));
        canvas.rotate(faceAngle);
        tintAndDrawLayer(decodedBitmap, moodTypeCenter, 2.5F, TEXTURE_ANCHOR, canvas, false, true, 246, 246, context);
        decodedBitmap.recycle();
        canvas.restore();

        canvas.save();
        // The eye layers are anchored on their own eye, and the two cheek layers and the mouth
        // layer below are anchored on the mouth point.
        canvas.translate(sceneLeftEye.horizontal, (((float) canvas.getHeight()) - sceneLeftEye.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_eye_1_dark);
        tintAndDrawLayer(decodedBitmap4, moodTypeLeft, 0.93F, LEFT_EYE_ANCHOR, canvas, false, true, 227, 227, context);
        decodedBitmap4.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(sceneRightEye.horizontal, (((float) canvas.getHeight()) - sceneRightEye.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_eye_1_dark);
        tintAndDrawLayer(decodedBitmap5, moodTypeRight, 0.93F, RIGHT_EYE_ANCHOR, canvas, false, true, 222, 222, context);
        decodedBitmap5.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(average.horizontal, (((float) canvas.getHeight()) - average.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.forehead_1_dark);
        // The forehead and mouth calls are the only ones whose left_scale and right_scale differ.
        tintAndDrawLayer(decodedBitmap6, moodTypeCenter, 1.85F, FOREHEAD_ANCHOR, canvas, false, true, 247, 248, context);
        decodedBitmap6.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(average.horizontal, (((float) canvas.getHeight()) - average.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.brow_furrow_1_dark);
        tintAndDrawLayer(decodedBitmap2, moodTypeCenter, 0.28F, BROW_FURROW_ANCHOR, canvas, false, true, 231, 231, context);
        decodedBitmap2.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(sceneMouth.horizontal, (((float) canvas.getHeight()) - sceneMouth.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_cheek_1_dark);
        tintAndDrawLayer(decodedBitmap7, moodTypeLeft, 0.68F, LEFT_CHEEK_ANCHOR, canvas, false, true, 233, 233, context);
        decodedBitmap7.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(sceneMouth.horizontal, (((float) canvas.getHeight()) - sceneMouth.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_cheek_1_dark);
        tintAndDrawLayer(decodedBitmap8, moodTypeRight, 0.67F, RIGHT_CHEEK_ANCHOR, canvas, false, true, 230, 230, context);
        decodedBitmap8.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(sceneMouth.horizontal, (((float) canvas.getHeight()) - sceneMouth.vertical));
        canvas.rotate(faceAngle);
        Bitmap decodedBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mouth_1_dark);
        tintAndDrawLayer(decodedBitmap1, moodTypeCenter, 1.35F, MOUTH_ANCHOR, canvas, false, true, 248, 246, context);
        decodedBitmap1.recycle();
        canvas.restore();


        // This runs after every layer, since bitmap is the canvas's own bitmap. wrinkleDepth comes
        // from sampleEyeAreas.
        float wrinkleDepth1 = -.1f;
        int wrinkleDepth2 = wrinkleDepth;
        OLVSIRSLIOS_BitMapConfig config = new OLVSIRSLIOS_BitMapConfig(bitmap);
        // bitmap is recycled right after the config is built and is not read again; agedBitmap is
        // a new bitmap from toBitmap.
        bitmap.recycle();
        config.desaturate(0x99);
        // contrast gets the fixed -0.1 and the photo's average lightness that sampleEyeAreas
        // measured.
        config.contrast(wrinkleDepth1, wrinkleDepth2);
        Bitmap agedBitmap = config.toBitmap();
        config.collectGarbage();

        return agedBitmap;
    }


    /**
     * Writes the final bitmap at full size and as a one-third thumbnail, both named by the current
     * millisecond time plus _r.jpg. A one-third thumbnail of the re-decoded start image is written
     * as _o.jpg. All are JPEG at quality 100 and share one timestamp. Any exception is swallowed,
     * and since the name is stored last, it is stored only when every save returned normally.
     */
    public static void saveResult(Context context, int width, int height, Bitmap bitmap) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.filespath, currentTimeMillis + "_r.jpg", Bitmap.CompressFormat.JPEG, 100);

            // The thumbnail height keeps the aspect ratio in integer steps: 900 by 1200 gives
            // width 300 and height 1200 * 300 / 900 = 400.
            Bitmap createScaledBitmap = OLVSIRSLIOS_Util.createScaledBitmap(bitmap, width / 3, (height * (width / 3)) / width);
            OLVSIRSLIOS_Util.saveBitmapToFile(createScaledBitmap, OLVSIRSLIOS_Util.thumbspath, currentTimeMillis + "_r.jpg", Bitmap.CompressFormat.JPEG, 100);
            createScaledBitmap.recycle();

            Bitmap decodeFile = OLVSIRSLIOS_Util.DecodeFileToBitmap(OLVSIRSLIOS_Util.temppath + OLVSIRSLIOS_Util.getStartImageName());
            Bitmap createScaledBitmap2 = OLVSIRSLIOS_Util.createScaledBitmap(decodeFile, width / 3, (height * (width / 3)) / width);
            OLVSIRSLIOS_Util.saveBitmapToFile(createScaledBitmap2, OLVSIRSLIOS_Util.thumbspath, currentTimeMillis + "_o.jpg", Bitmap.CompressFormat.JPEG, 100);
            createScaledBitmap2.recycle();

            // Stores the bare timestamp; the three files above are named from it with the fixed
            // _r.jpg and _o.jpg endings.
            String name = "" + currentTimeMillis;
            OLVSIRSLIOS_SessionManager.getInstance(context).putImageName(name);
        } catch (Exception ignored) {

        }

    }


    /**
     * Linear map of orgiF from [valueIn, valueOut] onto [scalebottom, scaleHigh], with no
     * clamping. mapRange(5, 0, 10, 100, 200) is 150 and mapRange(20, 0, 10, 100, 200) is 300. An
     * orgiF equal to valueIn returns scalebottom directly, even when valueIn equals valueOut.
     */
    public static float mapRange(float orgiF, float valueIn, float valueOut, float scalebottom, float scaleHigh) {
        // When valueIn equals valueOut and orgiF differs, the float division by zero gives
        // positive or negative infinity, or NaN if scaleHigh also equals scalebottom, instead of
        // throwing.
        return orgiF == valueIn ? scalebottom : scalebottom + ((orgiF - valueIn) * (scaleHigh - scalebottom)) / (valueOut - valueIn);
    }
}
