/*
 * Builds a half-size texture mask from a region traced outward from two eye positions in a bitmap.
 * traceOutline first derives the eye axis and then casts 24 sampling lines from the eyes. Along
 * each line it marks the nodes that are darker than the nearest guide point and that then stay
 * close to the running colour. It evens out odd lines with smoothLines and joins the first and
 * last marked nodes of each line into the outline polygon. createBitmap fills that polygon at half
 * scale and multiplies a cloud texture into it. createBitmapContext reshapes the outline first and
 * relies on traceOutline having set eyeAxis, eyeDistance and outline.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dalnovia.oldmyfaceagingmemakemeold.R;
import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

import java.util.ArrayList;

/**
 * Holds the caller's inputs (bitmap, eye positions, modelsReplaced) and the geometry that
 * traceOutline derives from them. The methods share these fields instead of passing values, so
 * their call order matters.
 */
public class OLVSIRSLIOS_Bit {

    /**
     * Source image. Every position in this class is in its pixel coordinates, and createBitmap
     * outputs at half its size.
     */
    public Bitmap bitmap;
    /**
     * Caller-set before traceOutline. eyeAxis runs from leftEye to rightEye.
     */
    public OLVSIRSLIOS_Coordinates rightEye;
    public OLVSIRSLIOS_Coordinates leftEye;
    public OLVSIRSLIOS_Model2 rightColor, leftColor;
    /**
     * Read only by the guide-point loop in traceOutline.
     */
    public boolean modelsReplaced;
    /**
     * Set by traceOutline from getSquareRoot of eyeAxis. Every offset, spacing and line length
     * here scales with it.
     */
    public float eyeDistance;
    /**
     * rightEye minus leftEye. It is set by traceOutline and read again by createBitmapContext.
     */
    public OLVSIRSLIOS_Coordinates eyeAxis;
    /**
     * Holds 24 lines: indices 0..11 start at leftEye and 12..23 at rightEye. Each holds 16 nodes,
     * their colour samples and their states in matching order.
     */
    public ArrayList<OLVSIRSLIOS_Model> lines;
    /**
     * Index-matched with guideColors. Entry i's colour is the sample taken at guidePoints[i].
     */
    public ArrayList<OLVSIRSLIOS_Coordinates> guidePoints;
    /**
     * Polygon from traceOutline with up to 48 points, one per line per pass. createBitmapContext
     * changes it in place.
     */
    public ArrayList<OLVSIRSLIOS_Coordinates> outline;
    public ArrayList<OLVSIRSLIOS_Model2> guideColors;
    public OLVSIRSLIOS_Coordinates chin;
    /**
     * Set by traceOutline and passed to stretchLevels before any colour is sampled.
     */
    public OLVSIRSLIOS_GetCor levelsRegion;

    /**
     * Runs the whole pipeline and renders the result through createBitmap. It rebuilds lines,
     * guidePoints, guideColors and outline from scratch on each call, so earlier contents are
     * dropped.
     */
    public Bitmap traceOutline(Context context) {
        // theta is the angle of this axis and anchors every line direction below.
        eyeAxis = OLVSIRSLIOS_Coordinates.subractCoordinates(rightEye, leftEye);
        float theta = OLVSIRSLIOS_Coordinates.getThetaValue(eyeAxis);

        eyeDistance = OLVSIRSLIOS_Coordinates.getSquareRoot(eyeAxis);
        // rotate90 then normalize. This direction offsets the guide points and replaces some line
        // directions.
        OLVSIRSLIOS_Coordinates rotated = OLVSIRSLIOS_Coordinates.rotate90(eyeAxis);
        rotated = OLVSIRSLIOS_Coordinates.normalize(rotated);
        // Every colour sample below comes from images, not straight from bitmap, and only until
        // collectGarbage.
        OLVSIRSLIOS_BitMapConfig images = new OLVSIRSLIOS_BitMapConfig(bitmap, 0.5F);
        OLVSIRSLIOS_Coordinates midpoint = OLVSIRSLIOS_Coordinates.getAverage(leftEye, rightEye);

        // The sampling box is 1.6*eyeDistance wide and 1.3*eyeDistance tall, centred horizontally
        // on the midpoint and moved 0.806*eyeDistance toward smaller vertical values. With
        // eyeDistance = 100 and midpoint (400, 500) it is 160x130 at (320, 354).
        levelsRegion = new OLVSIRSLIOS_GetCor((int) (midpoint.horizontal - (double) (eyeDistance * 1.6f) / 2), (int) (midpoint.vertical - (double) (eyeDistance * 1.3f) / 2 - eyeDistance * 0.62 * 1.3f), (int) (eyeDistance * 1.6f), (int) (eyeDistance * 1.3f));
        images.stretchLevels(levelsRegion);

        // The exposure value over the full image rectangle is used only to choose iR.
        float helperAvr = images.exposure(new OLVSIRSLIOS_GetCor(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // iR is how far a node's gray level must drop below its nearest guide colour to start a
        // region.
        int iR = 50;
        // iR stays 50 unless the whole-image value from exposure lies in 120..255 inclusive.
        if (!(helperAvr < 120f || helperAvr > 255f)) {
            iR = (int) OLVSIRSLIOS_MainClass.mapRange(helperAvr, 120f, 255f, 50, 50);
        }

        lines = new ArrayList<>();
        // Casts 24 lines of nodes: 0..11 fan out from leftEye and 12..23 from rightEye,
        // mirrored. Each fan steps 155°/11 (about 14.1°) per line, so its 12 lines span 155°. The
        // left fan runs from theta - 205° to theta - 50°, the right from theta + 25° to theta -
        // 130°.
        for (int k = 0; k < 24; k++) {
            int z;
            float f2;
            OLVSIRSLIOS_Coordinates ic;
            char side;
            if (k < 12) {
                z = 0;
                f2 = 180;
                ic = leftEye;
                side = 'L';
            } else {
                z = 12;
                f2 = 0;
                ic = rightEye;
                side = 'R';
            }
            float thetaB = (float) Math.toRadians(155);
            float iCoord = thetaB * (side == 'L' ? 1 : -1) / 11;
            float thetaD = (float) Math.toRadians(-25);
            float adjust = thetaD * (side == 'L' ? 1 : -1);
            // Worked for the left fan with theta = 0: k = 0 gives -180° - 25° = -205°, and k = 11
            // adds 11 * 155°/11 to reach -50°. On the right fan k = 12 gives +25°.
            float newTheta = (k - z) * iCoord + (theta - (float) Math.toRadians(f2)) + adjust;
            OLVSIRSLIOS_Coordinates vector = OLVSIRSLIOS_Coordinates.fromAngle(newTheta);
            vector = OLVSIRSLIOS_Coordinates.normalize(vector);
            // brushEnd, the first node, lies 0.65*eyeDistance from the eye along the fan
            // direction. It is fixed before any redirection below.
            OLVSIRSLIOS_Coordinates brushEnd = OLVSIRSLIOS_Coordinates.addCoordinates(ic, OLVSIRSLIOS_Coordinates.multiplyCoordinates(vector, eyeDistance * 0.65f));
            float thetaA = OLVSIRSLIOS_Coordinates.getThetaValue(eyeAxis) - OLVSIRSLIOS_Coordinates.getThetaValue(vector);
            // When axis angle minus line angle falls in (0, π/2) on the left fan, or above π/2 on
            // the right, the line is turned to the negated perpendicular. From brushEnd it then
            // runs straight along -rotated. The difference is not wrapped, so only its raw value
            // decides.
            if ((side == 'L' && (thetaA < Math.PI/2&& thetaA > 0)) || (side == 'R' && (thetaA > Math.PI/2))) {
                vector = OLVSIRSLIOS_Coordinates.getNegativePoint(rotated);
            }
            // endCoord lies 2*eyeDistance past brushEnd in the final direction, whether or not the
            // line was redirected.
            OLVSIRSLIOS_Coordinates endCoord = OLVSIRSLIOS_Coordinates.addCoordinates(brushEnd, OLVSIRSLIOS_Coordinates.multiplyCoordinates(vector, eyeDistance * 2));
            ArrayList<OLVSIRSLIOS_Coordinates> lineNodes = new ArrayList<>();
            ArrayList<OLVSIRSLIOS_Model2> nodeSamples = new ArrayList<>();
            // 16 nodes spaced 2*eyeDistance/15 apart, so node 0 is brushEnd and node 15 lands on
            // endCoord. With eyeDistance = 90 the spacing is 12.
            for (int a = 0; a < 16; a++) {
                float i = a;
                float ratio = eyeDistance * 2/ 15;
                OLVSIRSLIOS_Coordinates currentCoor = OLVSIRSLIOS_Coordinates.addCoordinates(brushEnd, OLVSIRSLIOS_Coordinates.multiplyCoordinates(vector, i * ratio));
                lineNodes.add(currentCoor);
                // Each sample is the average over a 12x12 box centred on the node.
                nodeSamples.add(images.averageColor(new OLVSIRSLIOS_GetCor((float) (currentCoor.horizontal - 6), (float) (currentCoor.vertical - 6), 12, 12)));
            }
            ArrayList<Boolean> nodeStates = new ArrayList<>();
            // nodeStates starts empty here. The marking pass below fills it one entry per node.
            OLVSIRSLIOS_Model currentLine = new OLVSIRSLIOS_Model(this);
            currentLine.endPoint = endCoord;
            currentLine.startPoint = brushEnd;
            currentLine.coordinatesArrayList = lineNodes;
            currentLine.model2ArrayList = nodeSamples;
            currentLine.booleanArrayList = nodeStates;
            lines.add(currentLine);
        }

        guidePoints = new ArrayList<>();
        guideColors = new ArrayList<>();
        // Ten guide points lie parallel to the axis from leftEye toward rightEye. They are offset
        // sideways by 0.25*eyeDistance when modelsReplaced is set and by -0.5*eyeDistance
        // otherwise. They start 0.15*eyeDistance behind leftEye and step 1.3*eyeDistance/9, so with
        // eyeDistance = 100 they run from -15 to 115 along the axis.
        for (int i = 0; i < 10; i++) {
            float scl, par;
            if (modelsReplaced) {
                par = 1;
                scl = 0.5f;
            } else {
                par = -1;
                scl = 1;
            }
            float value = scl * par * eyeDistance * 0.5f;
            OLVSIRSLIOS_Coordinates temp = OLVSIRSLIOS_Coordinates.addCoordinates(leftEye, OLVSIRSLIOS_Coordinates.multiplyCoordinates(rotated, value));
            temp = OLVSIRSLIOS_Coordinates.addCoordinates(temp, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyeAxis), -((1.3f * eyeDistance) - eyeDistance) / 2));
            temp = OLVSIRSLIOS_Coordinates.addCoordinates(temp, OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.normalize(eyeAxis), 1.3f * eyeDistance / 9 * i));
            guidePoints.add(temp);
            guideColors.add(images.averageColor(new OLVSIRSLIOS_GetCor((float) (temp.horizontal - 6), (float) (temp.vertical - 6), 12, 12)));
        }
        // Every averageColor sample is taken before this call. The steps below read only the stored
        // samples.
        images.collectGarbage();
        // Each node gets exactly one state, so every booleanArrayList ends with 16 entries matching
        // its nodes; smoothLines and the outline loops rely on that. Once a line reaches 'B' it
        // never leaves it.
        for (int l = 0; l < 24; l++) {
            OLVSIRSLIOS_Model currentLine = lines.get(l);
            ArrayList<OLVSIRSLIOS_Coordinates> lineNodes = currentLine.coordinatesArrayList;
            ArrayList<OLVSIRSLIOS_Model2> perNodeColor2 = currentLine.model2ArrayList;
            ArrayList<Boolean> nodeStates = currentLine.booleanArrayList;
            int count = lineNodes.size();
            // 'S': searching for the edge, 'R': following the region, 'B': stopped
            char method = 'S';
            for (int it = 0; it < count; it++) {
                OLVSIRSLIOS_Model2 currentColor = perNodeColor2.get(it);
                OLVSIRSLIOS_Coordinates currentNode = lineNodes.get(it);
                // Leaving the image stops the line for this node and all later ones. A coordinate
                // equal to the width or height still counts as inside.
                if (currentNode.horizontal < 0 || currentNode.vertical < 0 || currentNode.horizontal > bitmap.getWidth() || currentNode.vertical > bitmap.getHeight()) {
                    method = 'B';
                }
                boolean state = false;
                if (method == 'S') {
                    // Finds the nearest guide by findDistance. The strict < keeps the lower index
                    // on a tie.
                    int guideScore = guidePoints.size();
                    int nearestGuideIndex = 0;
                    float nearestDistance = -1f;
                    for (int i = 0; i < guideScore; i++) {
                        OLVSIRSLIOS_Coordinates guideNode = guidePoints.get(i);
                        float distance = OLVSIRSLIOS_Coordinates.findDistance(currentNode, guideNode);
                        if (nearestDistance == -1 || distance < nearestDistance) {
                            nearestGuideIndex = i;
                            nearestDistance = distance;
                        }
                    }
                    OLVSIRSLIOS_Model2 nearestGuideColor = guideColors.get(nearestGuideIndex);
                    int guideAverage = (nearestGuideColor.red + nearestGuideColor.green + nearestGuideColor.blue)/3;
                    int nodeAverage = (currentColor.red + currentColor.green + currentColor.blue)/3;
                    // Gray levels are channel means with integer division. With iR = 50, a guide
                    // at 180 and a node at 110 differ by 70, so this node starts the region and is
                    // marked.
                    if (guideAverage - nodeAverage > iR) {
                        method = 'R';
                        state = true;
                    }
                } else if (method == 'R') {
                    // The running average includes the current node plus every earlier true node
                    // of this line.
                    int sumR = currentColor.red;
                    int sumG = currentColor.green;
                    int sumB = currentColor.blue;
                    int movingAverageCount = 1;
                    for (int a = 0; a < it; a++) {
                        if (nodeStates.get(a)) {
                            OLVSIRSLIOS_Model2 previousColor = perNodeColor2.get(a);
                            sumR = sumR + previousColor.red;
                            sumG = sumG + previousColor.green;
                            sumB = sumB + previousColor.blue;
                            movingAverageCount++;
                        }
                    }
                    OLVSIRSLIOS_Model2 averageColor = new OLVSIRSLIOS_Model2();
                    averageColor.red = sumR/movingAverageCount;
                    averageColor.green = sumG/movingAverageCount;
                    averageColor.blue = sumB/movingAverageCount;
                    // Each channel must differ by under 100. With one earlier true node of red 100
                    // and current red 220, the average is 320/2 = 160 and the gap is 60, so red
                    // passes.
                    if (Math.abs(currentColor.red - averageColor.red) < 100 && Math.abs(currentColor.green - averageColor.green) < 100
                            && Math.abs(currentColor.blue - averageColor.blue) < 100) {
                        state = true;
                    } else {
                        // A node that fails is stored false and ends marking for the rest of the
                        // line.
                        method = 'B';
                    }
                }
                nodeStates.add(state);
            }
        }
        // smoothLines reads the states built above, so it must run after marking and before the
        // outline passes read them.
        smoothLines();

        outline = new ArrayList<>();
        for (int a = 0; a < 12; a++) {
            OLVSIRSLIOS_Model currentLine = lines.get(a);
            ArrayList<Boolean> nodeStates = currentLine.booleanArrayList;
            ArrayList<OLVSIRSLIOS_Coordinates> nodes = currentLine.coordinatesArrayList;
            int count = nodes.size();
            for (int b = 0; b < count; b++) {
                boolean s = nodeStates.get(b);
                if (s) {
                    OLVSIRSLIOS_Coordinates temp = nodes.get(b);
                    outline.add(temp);
                    break;
                }
            }
        }
        for (int a = 23; a >= 12; a--) {
            OLVSIRSLIOS_Model currentLine = lines.get(a);
            ArrayList<Boolean> nodeStates = currentLine.booleanArrayList;
            ArrayList<OLVSIRSLIOS_Coordinates> nodes = currentLine.coordinatesArrayList;
            int count = nodes.size();
            for (int b = 0; b < count; b++) {
                boolean s = nodeStates.get(b);
                if (s) {
                    OLVSIRSLIOS_Coordinates temp = nodes.get(b);
                    outline.add(temp);
                    break;
                }
            }
        }
        // Turns back along the far ends: each line is scanned from its last node to find its last
        // true one.
        for (int a = 12; a < 24; a++) {
            OLVSIRSLIOS_Model currentLine = lines.get(a);
            ArrayList<Boolean> nodeStates = currentLine.booleanArrayList;
            ArrayList<OLVSIRSLIOS_Coordinates> nodes = currentLine.coordinatesArrayList;
            int count = nodes.size();
            for (int b = count - 1; b >= 0; b--) {
                boolean s = nodeStates.get(b);
                if (s) {
                    OLVSIRSLIOS_Coordinates temp = nodes.get(b);
                    outline.add(temp);
                    break;
                }
            }
        }
        // Returns across the left fan so the last point sits next to the first one, and path.close
        // joins them.
        for (int a = 11; a >= 0; a--) {
            OLVSIRSLIOS_Model currentLine = lines.get(a);
            ArrayList<Boolean> nodeStates = currentLine.booleanArrayList;
            ArrayList<OLVSIRSLIOS_Coordinates> nodes = currentLine.coordinatesArrayList;
            int count = nodes.size();
            for (int b = count - 1; b >= 0; b--) {
                boolean s = nodeStates.get(b);
                if (s) {
                    OLVSIRSLIOS_Coordinates temp = nodes.get(b);
                    outline.add(temp);
                    break;
                }
            }
        }

        return createBitmap(context);
    }

    /**
     * Fills the outline white on a canvas half the source size, then draws the cloud drawable
     * stretched over the whole canvas with MULTIPLY. MULTIPLY multiplies source and destination
     * alpha, so the texture remains only where the fill was and the rest stays transparent. An
     * empty outline therefore gives a fully transparent result.
     */
    public Bitmap createBitmap(Context context){

        // Sizes are truncated: a 301-pixel-wide source gives a 150-pixel canvas, while the points
        // are scaled by 0.5 without rounding.
        int width = (int)(0.5f*bitmap.getWidth());
        int height = (int)(0.5f*bitmap.getHeight());
        Bitmap bitmapHelp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapHelp);
        canvas.save();
        int count = outline.size();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        Path path = new Path();
        // With EVEN_ODD, areas where the ring overlaps itself an even number of times stay
        // unfilled.
        path.setFillType(Path.FillType.EVEN_ODD);
        for (int a = 0; a < count; a++) {
            OLVSIRSLIOS_Coordinates currentCoordinates = outline.get(a);
            if (a == 0) {
                path.moveTo(0.5f* currentCoordinates.horizontal, 0.5f*currentCoordinates.vertical);
            } else {
                path.lineTo(0.5f* currentCoordinates.horizontal, 0.5f*currentCoordinates.vertical);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Bitmap bitmapHelp2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud);
        canvas.drawBitmap(bitmapHelp2, null, new Rect(0, 0, width, height), paint);
        canvas.restore();
        // The decoded drawable is needed only for the draw call. bitmapHelp is returned for the
        // caller to own.
        bitmapHelp2.recycle();
        return  bitmapHelp;
    }

    /**
     * Reads eyeAxis and eyeDistance, which traceOutline sets, so traceOutline has to run first.
     */
    public Bitmap createBitmapContext(Context context) {
        // An empty outline returns a blank bitmap at full source size, unlike the half size that
        // createBitmap returns.
        int count = outline.size();
        if (count == 0) {
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // This matches rotated in traceOutline. The pushed copies below are moved 2*eyeDistance
        // along it.
        OLVSIRSLIOS_Coordinates xAxis = OLVSIRSLIOS_Coordinates.subractCoordinates(rightEye, leftEye);
        xAxis = OLVSIRSLIOS_Coordinates.rotate90(xAxis);
        xAxis = OLVSIRSLIOS_Coordinates.normalize(xAxis);
        float theta = OLVSIRSLIOS_Coordinates.getThetaValue(eyeAxis);
        // Every pushed copy and both angles are taken from outline before any change below.
        OLVSIRSLIOS_Coordinates lastOutlineCoor = outline.get(count - 1);
        OLVSIRSLIOS_Coordinates lastAddedCoor = OLVSIRSLIOS_Coordinates.addCoordinates(lastOutlineCoor, OLVSIRSLIOS_Coordinates.multiplyCoordinates(xAxis, eyeDistance*2));
        OLVSIRSLIOS_Coordinates firstOutlineCoor = outline.get(0);
        OLVSIRSLIOS_Coordinates firstAddedCoor = OLVSIRSLIOS_Coordinates.addCoordinates(firstOutlineCoor, OLVSIRSLIOS_Coordinates.multiplyCoordinates(xAxis, eyeDistance*2));
        float firstDifference = (float)Math.toDegrees(OLVSIRSLIOS_Coordinates.getThetaValue(OLVSIRSLIOS_Coordinates.subractCoordinates(firstOutlineCoor, lastOutlineCoor)) - theta);
        // oh and oh - 1 are the two middle points. With all 48 points they are 24 and 23, the
        // first point of the third pass and the last of the second.
        int oh = count/2;
        OLVSIRSLIOS_Coordinates firstMiddleCoor = outline.get(oh);
        OLVSIRSLIOS_Coordinates lastMiddleCoor = OLVSIRSLIOS_Coordinates.addCoordinates(firstMiddleCoor, OLVSIRSLIOS_Coordinates.multiplyCoordinates(xAxis, eyeDistance*2));
        OLVSIRSLIOS_Coordinates firstMiddleCoor2 = outline.get(oh - 1);
        OLVSIRSLIOS_Coordinates lastMiddleCoor2 = OLVSIRSLIOS_Coordinates.addCoordinates(firstMiddleCoor2, OLVSIRSLIOS_Coordinates.multiplyCoordinates(xAxis, eyeDistance*2));
        float secondDifference = (float)Math.toDegrees(OLVSIRSLIOS_Coordinates.getThetaValue(OLVSIRSLIOS_Coordinates.subractCoordinates(firstMiddleCoor2, firstMiddleCoor)) - theta);
        // This is the angle in degrees, not wrapped, of the segment from the last to the first
        // outline point against the axis. Below 30, both ends are pushed 2*eyeDistance along the
        // perpendicular.
        if (firstDifference < 30) {
            outline.add(lastAddedCoor);
            outline.set(0, firstAddedCoor);
        }
        // oy is half the size after any append, so it can be one more than oh. The pushed middle
        // copies are still the ones computed from oh and oh - 1.
        if (secondDifference > 160|| secondDifference < 0) {
            int oy = outline.size()/2;
            outline.set(oy, lastMiddleCoor);
            outline.set(oy - 1, lastMiddleCoor2);
        }

        // Recounted because the branch above may have appended a point.
        count = outline.size();
        // For each mirrored pair, such as (0, 23) of 24 points, the far point is moved to
        // 2*eyeDistance from the near one along their direction. Equal points use the direction
        // from the axis midpoint instead. With an odd count the middle point stays.
        for (int a = 0; a < count / 2; a++) {
            // b is always in the upper half and a in the lower, so no point moved here is read
            // again.
            int b = count - 1 - a;
            OLVSIRSLIOS_Coordinates firstAddition = outline.get(a);
            OLVSIRSLIOS_Coordinates firstNext = outline.get(b);
            OLVSIRSLIOS_Coordinates newAddition = OLVSIRSLIOS_Coordinates.isEqual(firstAddition, firstNext) ? OLVSIRSLIOS_Coordinates.subractCoordinates(firstNext, OLVSIRSLIOS_Coordinates.getAverage(leftEye, rightEye)) : OLVSIRSLIOS_Coordinates.subractCoordinates(firstNext, firstAddition);
            newAddition = OLVSIRSLIOS_Coordinates.normalize(newAddition);
            newAddition = OLVSIRSLIOS_Coordinates.multiplyCoordinates(newAddition, eyeDistance * 2);
            newAddition = OLVSIRSLIOS_Coordinates.addCoordinates(firstAddition, newAddition);
            outline.set(b, newAddition);
        }

        // outline stays changed, so a second call moves the points further.
        return createBitmap(context);
    }

    /**
     * First records, per line, the true count in ys and the first true index in is (-1 when none).
     * Both are taken before any rewrite, so edits never feed later checks. Lines are then walked
     * in ring order 0..11, 23..12 through mirroredLine. A line is rewritten as one run of trues
     * when its two ring neighbours start within 1 of each other but its own start is more than 2
     * from their mean.
     */
    public void smoothLines(){
        ArrayList<Integer> ys = new ArrayList<>();
        ArrayList<Integer> is = new ArrayList<>();
        for (int k = 0 ; k < 24;k++) {
            OLVSIRSLIOS_Model currentModel = lines.get(k);
            ArrayList<OLVSIRSLIOS_Coordinates> coordinatesArrayList = currentModel.coordinatesArrayList;
            ArrayList<Boolean> booleanArrayList = currentModel.booleanArrayList;
            int numTrues = 0;
            int firstTrue = -1;
            int totalSize = coordinatesArrayList.size();
            for (int i = 0; i < totalSize; i++){
                if (booleanArrayList.get(i)){
                    numTrues++;
                    if (firstTrue == -1){
                        firstTrue = i;
                    }
                }
            }
            ys.add(numTrues);
            is.add(firstTrue);
        }
        for (int k = 0; k < 24;k++) {
            int g = k;
            g = mirroredLine(g);
            ArrayList<Boolean> booleanArrayList = lines.get(g).booleanArrayList;
            if (k > 0 && k < 23){
                g = k;
                g = mirroredLine(g);
                int g2 = k-1;
                g2 = mirroredLine(g2);
                int g3 = k+1;
                g3 = mirroredLine(g3);
                int it = is.get(g);
                int it2 = is.get(g2);
                int it3 = is.get(g3);
                // Example: neighbour starts 4 and 5, own start 10. |5-4| = 1, (9)/2 = 4 and |4-10|
                // = 6, so the line is rewritten. With neighbour counts 6 and 8, removed is 7 and
                // nodes 4..10 become true.
                if (Math.abs(it3-it2) < 2 && (Math.abs((it3+it2)/2-it) > 2)){
                    // The run starts at the previous neighbour's first true index and is as long
                    // as the neighbours' mean count. If both neighbours have no true node, removed
                    // is 0 and the line is cleared.
                    int removed = (ys.get(g2) + ys.get(g3))/2;
                    int size = booleanArrayList.size();
                    for (int a = 0; a < size; a++) {
                        if (a>= it2 && a< it2+removed){
                            booleanArrayList.set(a, true);
                        } else {
                            booleanArrayList.set(a, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps 0..11 and maps 12..23 to 35 - q, so 12 becomes 23 and 23 becomes 12. This turns a ring
     * position into a line index, and applying it twice gives the input back.
     */
    public int mirroredLine(int q){
        int w = q;
        if (w>11){
            w = w - 11;
            w = 24 - w;
        }
        return w;
    }
}
