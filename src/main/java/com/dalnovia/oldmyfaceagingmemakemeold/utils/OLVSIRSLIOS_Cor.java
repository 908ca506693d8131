/*
 * Turns one stroke from cen to tai into iterations equal steps along its direction. Each step goes
 * to the mesh as a separate warp with the same radius. The target size comes from the constructor,
 * setCellSize supplies the cell size, and buildMesh builds the mesh from both. modulate,
 * stopModulating and setFalloffExponent pass straight through to that mesh.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

/**
 * Splits a stroke from cen to tai into iterations segments and applies each one to the mesh.
 * setCellSize and then buildMesh must run before stroke.
 */
public class OLVSIRSLIOS_Cor {
    /**
     * The same integer-division cell counts that the mesh computes from these sizes.
     */
    public int cellCols, cellRows;
    public OLVSIRSLIOS_Coordinatess mesh;
    private OLVSIRSLIOS_BitmapSize sourceSize;
    /**
     * Number of segments per stroke. A value of 0 or less runs no warp.
     */
    private int iterations = 1;
    /**
     * Segment length as a fraction of the step. Below 1, each segment stops short of where the
     * next one starts.
     */
    private float tailScale = 1.0f;
    private OLVSIRSLIOS_BitmapSize targetSize;

    public OLVSIRSLIOS_Cor(int w, int h) {
        this.targetSize = new OLVSIRSLIOS_BitmapSize(w, h);
    }

    public void setCellSize(OLVSIRSLIOS_BitmapSize bitmapSize) {
        this.sourceSize = bitmapSize;
        this.cellCols = this.targetSize.width / this.sourceSize.width;
        this.cellRows = this.targetSize.height / this.sourceSize.height;
    }
    /**
     * Replaces any earlier mesh, so all previous warps and modulation settings are dropped.
     */
    public void buildMesh() {
        this.mesh = new OLVSIRSLIOS_Coordinatess();
        this.mesh.buildGrid(this.sourceSize, this.targetSize);
    }
    /**
     * Each pass advances the segment start by stepSize along dir. For example, with iterations 2
     * and dis 50, the segments begin at 0 and 25 along the line and each reaches 25 further.
     */
    public void stroke(OLVSIRSLIOS_Coordinates cen, OLVSIRSLIOS_Coordinates tai, float rad) {
        OLVSIRSLIOS_Coordinates lin = OLVSIRSLIOS_Coordinates.subractCoordinates(tai, cen);
        OLVSIRSLIOS_Coordinates dir = OLVSIRSLIOS_Coordinates.normalize(lin);
        float dis = OLVSIRSLIOS_Coordinates.getSquareRoot(lin);
        int count = this.iterations;
        float stepSize = dis / ((float) count);
        OLVSIRSLIOS_Coordinates lt = new OLVSIRSLIOS_Coordinates();
        for (int i = 0; i < count; i++) {
            // The first segment starts at cen. With tailScale 1, the last segment ends at tai.
            OLVSIRSLIOS_Coordinates segmentStart = OLVSIRSLIOS_Coordinates.addCoordinates(cen, lt);
            lt = OLVSIRSLIOS_Coordinates.addCoordinates(lt , OLVSIRSLIOS_Coordinates.multiplyCoordinates(dir, stepSize * 1.0f));
            OLVSIRSLIOS_Coordinates segmentEnd = OLVSIRSLIOS_Coordinates.addCoordinates(segmentStart, OLVSIRSLIOS_Coordinates.multiplyCoordinates(dir, stepSize * this.tailScale));
            // A segment with a NaN x coordinate is skipped and leaves the mesh unchanged.
            if (!Float.isNaN(segmentStart.horizontal) && !Float.isNaN(segmentEnd.horizontal)) {
                this.mesh.warp(segmentStart, segmentEnd, rad);
            }
        }
    }

    public void modulate(OLVSIRSLIOS_Coordinates centre, float fdis) {
        this.mesh.modulate(centre, fdis);
    }
    public void stopModulating() {
        this.mesh.stopModulating();
    }

    public void setFalloffExponent(float falloffExpo) {
        this.mesh.setFalloffExponent(falloffExpo);
    }

    /**
     * Takes effect on the next stroke call.
     */
    public void setIterations(int it) {
        this.iterations = it;
    }
}
