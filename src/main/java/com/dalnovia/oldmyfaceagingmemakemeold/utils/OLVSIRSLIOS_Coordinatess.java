/*
 * Deforms a mesh of vertex positions by dragging the area around a start point toward an end
 * point. warp stores the stroke in pixel units and then runs the pass chosen by mode, which starts
 * at 2. The grid-step pass picks vertices by their index distance from the vertex nearest start.
 * The pixel pass picks them by their pixel distance from start. Each pass turns a vertex into
 * pixels with toPixels, adds (end - start) scaled by a falloff weight, and writes the result back
 * through storeVertex, which returns it to -1..1. While the modulated flag is on, the center and
 * offset given to modulate limit or skip the move for vertices within offset of that center.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

/**
 * Holds a warp mesh of (gridCols + 1) x (gridRows + 1) vertices, stored as interleaved x,y pairs
 * in -1..1 space. buildGrid must run first, since it sets targetSize, gridCols, gridRows and the
 * arrays that every other method reads.
 */
public class OLVSIRSLIOS_Coordinatess {
    /**
     * Read only by buildGrid, which divides the target size by it to get the cell counts.
     */
    private OLVSIRSLIOS_BitmapSize sourceSize;
    private OLVSIRSLIOS_BitmapSize targetSize;
    /**
     * Copy of the evenly spaced starting grid. The passes here write only to grid, so altGrid
     * keeps the unwarped positions.
     */
    private float[] altGrid;
    private boolean modulated;
    /**
     * radius is the pixel reach of the current warp and is set on every warp call. offset is the
     * pixel radius around center that modulate sets.
     */
    private float radius, offset;
    private int gridRows;
    private OLVSIRSLIOS_Coordinates end  ;
    private OLVSIRSLIOS_Coordinates center;
    public float[] grid;
    /**
     * Exponent of the falloff weight. A value of 1 makes the weight fall linearly from 1 at the
     * picked point to 0 at the edge of the reach.
     */
    private float falloffExp = 1 ;
    /**
     * A value of 1.0 selects the weight 1 - t^e, and any other value selects (1 - t)^e, where t is
     * distance divided by reach.
     */
    private float falloffType = 0;
    /**
     * Exponent of the modulation curve computed in both passes.
     */
    private float sharpness = 5;
    private int gridCols;
    /**
     * When true, warpInPixels measures and moves vertices from their altGrid positions instead of
     * their current grid positions. A vertex hit by a new warp then gets its altGrid position plus
     * the new shift, so earlier moves of that vertex are replaced rather than added to.
     */
    private boolean useAltGrid;
    /**
     * A value of 2 runs warpInGridSteps and 3 runs warpInPixels. Any other value makes warp only
     * store the stroke.
     */
    private int mode = 2;
    /**
     * Returned by every gridVertex call and overwritten by the next one.
     */
    OLVSIRSLIOS_Coordinates scratch = new OLVSIRSLIOS_Coordinates();
    private OLVSIRSLIOS_Coordinates start;
/**
 * Picks the vertex whose pixel position is nearest start. It then moves each interior vertex whose
 * index distance from that vertex is below the reach counted in cells. That reach, target_sqr, is
 * radius divided by the cell width. For example, target width 400 with 20 columns gives cells 20
 * px wide, so radius 60 reaches 3 cells.
 */
public void warpInGridSteps() {
    double amount;
    // Without a modulate call, the center defaults to the origin with zero offset, so the distance
    // computed below has a point to measure from.
    if (this.center == null) {
         center =  OLVSIRSLIOS_Coordinates.getCoordinatePoint(0.0f, 0.0f);
        this.offset = 0.0f;
    }
    OLVSIRSLIOS_Coordinates bestPos = new OLVSIRSLIOS_Coordinates();
    // Sentinel distance. If no vertex lies within 10000 px of start, bestPos stays at index (0,0).
    float bestDist = 10000.0f;
    // cell size is taken with integer division
    float target_sqr = this.radius / (this.targetSize.width / this.gridCols);
    // The search covers indices 0..gridCols-1 and 0..gridRows-1, so the last column and the last
    // row of vertices are never picked.
    for (int i = 0; i < this.gridCols; i++) {
        for (int j = 0; j < this.gridRows; j++) {
            // gridVertex returns the shared scratch object and toPixels converts it to pixels in
            // place, so each result must be used before the next gridVertex call.
            float gdist = OLVSIRSLIOS_Coordinates.findDistance(this.start, toPixels(gridVertex(i, j)));
            if (gdist < bestDist) {
                bestPos.horizontal = (float) i;
                bestPos.vertical = (float) j;
                bestDist = gdist;
            }
        }
    }
    // Divisor of the modulation ratio: how far start lies beyond the offset circle around center.
    float dist = OLVSIRSLIOS_Coordinates.findDistance(this.start , this.center) - this.offset;
    float center_dist = 0.0f;
    // Starting at 1 and stopping before gridCols keeps the outer ring of vertices fixed.
    for (int i2 = 1; i2 < this.gridCols; i2++) {
        for (int j2 = 1; j2 < this.gridRows; j2++) {
            OLVSIRSLIOS_Coordinates point = toPixels(gridVertex(i2, j2));
            if (this.modulated) {
                center_dist = OLVSIRSLIOS_Coordinates.findDistance(this.center , point);
            }
            // This distance is in grid cells, not pixels. For example, bestPos (5,5) and vertex
            // (7,6) are about 2.24 cells apart.
            float test = OLVSIRSLIOS_Coordinates.findDistance(bestPos , OLVSIRSLIOS_Coordinates.getCoordinatePoint((float) i2, (float) j2));
            if (test < target_sqr) {
                float amount2 ;
                // With t = test / target_sqr and e = falloffExp, t 0.5 and e 2 give a weight of
                // 0.75 for type 1 and 0.25 otherwise. Both curves are 1 at t 0 and 0 at t 1.
                if (this.falloffType == 1.0f) {
                    amount2 = (float) (1.0d - Math.pow((double) (test / target_sqr), (double) this.falloffExp));
                } else {
                    amount2 = (float) Math.pow((double) (1.0f - test / target_sqr), (double) this.falloffExp);
                }
                if (this.modulated) {
                    amount = (double) this.sharpness;
                    double rel = (double) ((OLVSIRSLIOS_Coordinates.findDistance(point , this.center) - this.offset) / dist);
                    float modulation = (float) (1.0d - Math.pow(1.0d - rel, amount));
                    if (!Float.isNaN(modulation)) {
                        boolean belowOne = modulation < 1.0d;
                    }
                    // the modulation is computed but the weight is left unchanged
                    amount2 *= 1.0f;
                }
                // The pixel displacement of the whole stroke, scaled by the weight.
                OLVSIRSLIOS_Coordinates shift = OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.subractCoordinates(this.end , this.start), amount2);
                OLVSIRSLIOS_Coordinates finalp;
                // With modulation on, vertices within offset of center get only 5% of the shift,
                // and those farther out get the full shift (5% plus 95%).
                if (this.modulated) {
                    finalp = OLVSIRSLIOS_Coordinates.addCoordinates(point , OLVSIRSLIOS_Coordinates.multiplyCoordinates(shift, 0.05f));
                    if (center_dist > this.offset) {
                        finalp = OLVSIRSLIOS_Coordinates.addCoordinates(finalp  ,OLVSIRSLIOS_Coordinates.multiplyCoordinates(shift, 0.95f));
                    }
                } else {
                    finalp = OLVSIRSLIOS_Coordinates.addCoordinates(point , shift);
                }
                // Converts the pixel result back to -1..1 before it is written into grid.
                storeVertex(i2, j2, finalp.horizontal, finalp.vertical);
            }
        }
    }
}
    /**
     * Applies the same shift as warpInGridSteps, but each inner vertex is chosen by its own pixel
     * distance from start, compared directly with radius in pixels. Both loops run from 1 to
     * gridCols-2 and from 1 to gridRows-2, so index 0 and the last two indices on each axis never
     * move.
     */
    public void warpInPixels() {
        OLVSIRSLIOS_Coordinates bestPos = new OLVSIRSLIOS_Coordinates();
        OLVSIRSLIOS_Coordinates startweight = new OLVSIRSLIOS_Coordinates();
        float bestDist = 10000.0f;
        for (int i = 1; i < this.gridCols - 1; i++) {
            for (int j = 1; j < this.gridRows - 1; j++) {
                float y;
                float x = bestPos.horizontal =(float) i;
                y = bestPos.vertical = (float) j;
                OLVSIRSLIOS_Coordinates p = this.useAltGrid ? altVertex(bestPos) : vertex(bestPos);
                float dist = OLVSIRSLIOS_Coordinates.findDistance(this.start , toPixels(p));
                if (dist < bestDist) {
                    startweight.horizontal = x;
                    startweight.vertical = y;
                    bestDist = dist;
                }
            }
        }
        // Divisor of the modulation ratio. Adding radius makes it the farthest a moved vertex can
        // lie beyond the offset circle, so the ratio stays at 1 or below.
        float dist2 = (OLVSIRSLIOS_Coordinates.findDistance(this.start , this.center) + this.radius) - this.offset;
        // This value stays 0 while modulation is off, so the check below then passes only when
        // offset is 0 or less. An offset set by an earlier modulate call still applies after
        // stopModulating.
        float center_dist = 0.0f;
        for (int i2 = 1; i2 < this.gridCols - 1; i2++) {
            for (int j2 = 1; j2 < this.gridRows - 1; j2++) {
                OLVSIRSLIOS_Coordinates point = this.useAltGrid ? altVertex(OLVSIRSLIOS_Coordinates.getCoordinatePoint((float) i2, (float) j2)) : vertex(OLVSIRSLIOS_Coordinates.getCoordinatePoint((float) i2, (float) j2));
                point = toPixels(point);
                if (this.modulated) {
                    center_dist = OLVSIRSLIOS_Coordinates.findDistance(this.center , point);
                }
                // Vertices strictly inside the offset circle are skipped. Vertices exactly on the
                // circle get only the 5% share below.
                if (center_dist >= this.offset) {
                    float test = OLVSIRSLIOS_Coordinates.findDistance(point , this.start);
                    // test and radius are both in pixels here, so t = test / radius runs from 0 to
                    // 1 inside the reach.
                    if (test < this.radius) {
                        float amount ;
                        double d;
                        if (this.falloffType == 1.0f) {
                            d = (double) (test / this.radius);
                            amount = (float) (1.0d - Math.pow(d, (double) this.falloffExp));
                        } else {
                            amount = (float) Math.pow((double) (1.0f - test / this.radius), (double) this.falloffExp);
                        }
                        if (this.modulated) {
                            d = (double) ((OLVSIRSLIOS_Coordinates.findDistance(point , this.center) - this.offset) / dist2);
                            float modulation = (float) (1.0d - Math.pow(1.0d - d, (double) this.sharpness));
                            if (!Float.isNaN(modulation)) {
                                boolean belowOne = modulation < 1.0d;
                            }
                            // the modulation is computed but the weight is left unchanged
                            amount *= 1.0f;
                        }
                        OLVSIRSLIOS_Coordinates reverse = OLVSIRSLIOS_Coordinates.multiplyCoordinates(OLVSIRSLIOS_Coordinates.subractCoordinates(this.end , this.start), amount);
                        if (this.modulated) {
                            point = OLVSIRSLIOS_Coordinates.addCoordinates(point , OLVSIRSLIOS_Coordinates.multiplyCoordinates(reverse,0.05f ));
                            if (center_dist > this.offset) {
                                point = OLVSIRSLIOS_Coordinates.addCoordinates(point , OLVSIRSLIOS_Coordinates.multiplyCoordinates(reverse, 0.95f));
                            }
                        } else {
                            point = OLVSIRSLIOS_Coordinates.addCoordinates(point ,  reverse);
                        }
                        // Always writes into grid, even when the position was read from altGrid.
                        storeVertex(OLVSIRSLIOS_Coordinates.getCoordinatePoint((float) i2, (float) j2), point);
                    }
                }
            }
        }
    }
    /**
     * Keeps references to the given start and end objects, then runs the pass chosen by mode.
     */
    public void warp(OLVSIRSLIOS_Coordinates start, OLVSIRSLIOS_Coordinates end, float radius) {
        this.radius = radius;
        this.start = start;
        this.end = end;
        if (this.mode == 2) {
            warpInGridSteps();
        } else if (this.mode == 3) {
            warpInPixels();
        }
    }
    /**
     * Turns modulation on. stopModulating clears only the flag, so center and offset stay set
     * afterwards.
     */
    public void modulate(OLVSIRSLIOS_Coordinates mod, float radius) {
        this.modulated = true;
        this.center = mod;
        this.offset = radius;
    }
    public void stopModulating() {
        this.modulated = false;
    }

    /**
     * The index is (row * (gridCols + 1) + col) * 2, with the float product truncated. For
     * example, gridCols 20 and point (3,2) give (2*21 + 3) * 2 = 90. The method returns a new
     * object, so toPixels may change it freely.
     */
    public OLVSIRSLIOS_Coordinates vertex(OLVSIRSLIOS_Coordinates point) {
        int ind = (int) ((point.vertical * (this.gridCols + 1) + point.horizontal) * 2.0f);
        OLVSIRSLIOS_Coordinates finalp = new OLVSIRSLIOS_Coordinates();
        finalp.horizontal = this.grid[ind];
        finalp.vertical = this.grid[ind + 1];
        return finalp;
    }
    /**
     * Same lookup as vertex, but read from the unwarped altGrid.
     */
    public OLVSIRSLIOS_Coordinates altVertex(OLVSIRSLIOS_Coordinates point) {
        int ind = (int) ((point.vertical * (this.gridCols + 1) + point.horizontal) * 2.0f);
        OLVSIRSLIOS_Coordinates finalp = new OLVSIRSLIOS_Coordinates();
        finalp.horizontal = this.altGrid[ind];
        finalp.vertical = this.altGrid[ind + 1];
        return finalp;
    }

    /**
     * Inverse of toPixels for the vertex at point. For example, with target width 400, x 300
     * becomes 300 / 400 * 2 - 1 = 0.5.
     */
    public void storeVertex(OLVSIRSLIOS_Coordinates point, OLVSIRSLIOS_Coordinates finalp) {
        int ind = (int) ((point.vertical * (this.gridCols + 1) + point.horizontal) * 2.0f);
        this.grid[ind] = ((finalp.horizontal / ((float) this.targetSize.width)) * 2.0f) - 1.0f;
        this.grid[ind + 1] = ((finalp.vertical / ((float) this.targetSize.height)) * 2.0f) - 1.0f;
    }

    /**
     * Cell counts use integer division: target 400x600 and source 20x20 give 20x30 cells, 21x31
     * vertices and arrays of 1302 floats. A source dimension of 0 throws ArithmeticException. The
     * returned array is grid itself, so later warps change the array the caller holds.
     */
    public float[] buildGrid(OLVSIRSLIOS_BitmapSize source, OLVSIRSLIOS_BitmapSize target) {
        this.sourceSize = source;
        this.targetSize = target;
        this.gridCols = this.targetSize.width / this.sourceSize.width;
        this.gridRows = this.targetSize.height / this.sourceSize.height;
        this.grid = new float[((this.gridCols + 1) * (this.gridRows + 1) * 2)];
        this.altGrid = new float[((this.gridCols + 1) * (this.gridRows + 1) * 2)];
        for (int j = 0; j < this.gridRows + 1; j++) {
            for (int i = 0; i < this.gridCols + 1; i++) {
                int ind = (((this.gridCols + 1) * j) + i) * 2;
                // Vertices are spaced evenly from -1 to 1. For example, with 20 columns, column 5
                // sits at -0.5.
                this.grid[ind] = ((((float) i) / ((float) this.gridCols)) * 2.0f) - 1.0f;
                this.grid[ind + 1] = ((((float) j) / ((float) this.gridRows)) * 2.0f) - 1.0f;
                this.altGrid[ind] = this.grid[ind];
                this.altGrid[ind + 1] = this.grid[ind + 1];
            }
        }
        return this.grid;
    }

    /**
     * Integer-index form of the other storeVertex, with the same layout and conversion.
     */
    public void storeVertex(int x, int y, float dx, float dy) {
        int ind = (((this.gridCols + 1) * y) + x) * 2;
        this.grid[ind] = ((dx / ((float) this.targetSize.width)) * 2.0f) - 1.0f;
        this.grid[ind + 1] = ((dy / ((float) this.targetSize.height)) * 2.0f) - 1.0f;
    }
    /**
     * Changes its argument in place and returns it. With width 400, x -1 becomes 0, 0 becomes 200
     * and 1 becomes 400.
     */
    public OLVSIRSLIOS_Coordinates toPixels(OLVSIRSLIOS_Coordinates finalp) {
        finalp.horizontal = ((finalp.horizontal + 1.0f) / 2.0f) * ((float) this.targetSize.width);
        finalp.vertical=((finalp.vertical+ 1.0f) / 2.0f) * ((float) this.targetSize.height);
        return finalp;
    }
    /**
     * Reads the current, possibly already warped, position of a vertex.
     */
    public OLVSIRSLIOS_Coordinates gridVertex(int x, int y) {
        int ind = (((this.gridCols + 1) * y) + x) * 2;
        this.scratch.horizontal = this.grid[ind];
        this.scratch.vertical = this.grid[ind + 1];
        return this.scratch;
    }
    public void setFalloffExponent(float exp) {
        this.falloffExp = exp;
    }
}
