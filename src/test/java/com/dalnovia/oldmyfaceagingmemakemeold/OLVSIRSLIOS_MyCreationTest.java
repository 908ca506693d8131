/*
 * Tests that My Creations lists the saved results newest first and that a tap opens
 * OLVSIRSLIOS_ViewImage with the file path and the "Jarvis" extra. clear() is also used by
 * OLVSIRSLIOS_MainActivityTest to reset folders before each test.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_MyCreationTest {

    /**
     * Removes the folder, which the device's storage keeps from one test to the next.
     */
    public static void clear(String path) {
        // listFiles returns null when the folder is missing, and the loop then does nothing.
        File[] old = new File(path).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            // Files go first, because File.delete does not remove a folder that still has entries.
            // Only one level is removed.
            old[i].delete();
        }
        new File(path).delete();
    }

    @Test
    public void listsSavedImagesNewestFirstAndTapOpensViewImage() throws Exception {
        clear(OLVSIRSLIOS_Util.filespath);
        File folder = new File(OLVSIRSLIOS_Util.filespath);
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // Saving into filespath also leaves a .nomedia marker there, and the list must skip it.
        OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.filespath, "1000_r.jpg", Bitmap.CompressFormat.JPEG, 90);
        OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.filespath, "2000_r.jpg", Bitmap.CompressFormat.JPEG, 90);
        assertTrue(new File(folder, ".nomedia").exists());

        OLVSIRSLIOS_MyCreation activity = Robolectric.buildActivity(OLVSIRSLIOS_MyCreation.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        // Two items, not three, so the .nomedia file was left out.
        assertEquals(2, grid.getAdapter().getCount());
        // "2000_r.jpg" sorts after "1000_r.jpg", so the reverse sort puts it at index 0.
        assertEquals(new File(folder, "2000_r.jpg").getPath(), grid.getAdapter().getItem(0));

        // Index 1 is the older file, so the intent must carry 1000_r.jpg.
        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OLVSIRSLIOS_ViewImage.class.getName(), next.getComponent().getClassName());
        assertEquals("OLVSIRSLIOS_MyCreation", next.getStringExtra("Jarvis"));
        assertEquals(new File(folder, "1000_r.jpg").getPath(), next.getStringExtra("image"));
    }
}
