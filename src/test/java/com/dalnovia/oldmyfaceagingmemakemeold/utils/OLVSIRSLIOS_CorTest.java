package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import com.dalnovia.oldmyfaceagingmemakemeold.helper_views.OLVSIRSLIOS_Coordinates;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OLVSIRSLIOS_CorTest {

    @Test
    public void strokeStartsAtItsCentreAndPullsTheNearestVertexToItsTail() {
        // 300x300 pixels in 30-pixel cells: vertex (5, 5) sits at (150, 150).
        OLVSIRSLIOS_Cor cor = new OLVSIRSLIOS_Cor(300, 300);
        cor.setCellSize(new OLVSIRSLIOS_BitmapSize(30, 30));
        cor.buildMesh();
        cor.setIterations(1);
        cor.stroke(OLVSIRSLIOS_Coordinates.getPoint(150, 150), OLVSIRSLIOS_Coordinates.getPoint(180, 150), 40);
        int index = (11 * 5 + 5) * 2;
        // Moved the whole stroke, to x 180, stored in -1..1 space.
        assertEquals(0.2f, cor.mesh.grid[index], 1e-6);
        assertEquals(0f, cor.mesh.grid[index + 1], 1e-6);
    }
}
