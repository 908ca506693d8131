/*
 * Robolectric tests of the result viewer, opened with the same extras My Creations sends. Before
 * each test a fresh 60x80 red JPEG is saved as 1000_r.jpg and the activity is started on it. The
 * tests check the shown image, and that both the back button and the back key return to a newly
 * opened My Creations. Sharing through the button or the menu must insert into MediaStore and open
 * a chooser. Deleting must ask through a custom popup or, from the menu, an AlertDialog.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;

import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_ViewImageTest {
    private File image;
    private OLVSIRSLIOS_ViewImage activity;

    @Before
    public void openSavedResult() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        OLVSIRSLIOS_Util.saveBitmapToFile(bitmap, OLVSIRSLIOS_Util.filespath, "1000_r.jpg", Bitmap.CompressFormat.JPEG, 90);
        image = new File(OLVSIRSLIOS_Util.filespath, "1000_r.jpg");
        // "Jarvis" names the screen the viewer came from, and "image" is the file's path.
        Intent intent = new Intent().putExtra("Jarvis", "OLVSIRSLIOS_MyCreation").putExtra("image", image.getPath());
        activity = Robolectric.buildActivity(OLVSIRSLIOS_ViewImage.class, intent).setup().get();
    }

    /**
     * Leaving the viewer must both start My Creations and finish the viewer.
     */
    private void assertMyCreationOpened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OLVSIRSLIOS_MyCreation.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheFileAndBackButtonReturnsToMyCreations() {
        ImageView photo = activity.findViewById(R.id.viewImage);
        // The drawable's size matches the file's 60x80, so the viewer shows the saved file itself.
        assertEquals(60, photo.getDrawable().getIntrinsicWidth());
        assertEquals(80, photo.getDrawable().getIntrinsicHeight());
        activity.findViewById(R.id.back).performClick();
        assertMyCreationOpened();
    }

    @Test
    public void backKeyReturnsToMyCreations() {
        // Both the key-down and the key-up event are sent, as on a real press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertMyCreationOpened();
    }

    private void assertShared() {
        // The chooser wraps an ACTION_SEND intent that carries a stream Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        ContentResolver resolver = activity.getContentResolver();
        // Exactly one insert into the external images table, so each share adds one gallery entry.
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
    }

    @Test
    public void shareButtonInsertsIntoMediaStoreAndOpensChooser() {
        activity.findViewById(R.id.share).performClick();
        assertShared();

        // A file gone from storage can't be put in the gallery: nothing is shared.
        image.delete();
        activity.findViewById(R.id.share).performClick();
        // With the file gone, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareMenuItemInsertsIntoMediaStoreAndOpensChooser() {
        // The menu path needs an action bar, so its presence is checked first.
        assertNotNull(activity.getActionBar());
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertEquals("Delete", menu.findItem(R.id.delete).getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertShared();

        image.delete();
        // The menu click is still handled, but nothing is shared.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletePopupYesDeletesAndNoKeeps() {
        activity.findViewById(R.id.delete).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // "no" closes the popup and keeps the file.
        popup.findViewById(R.id.no).performClick();
        assertFalse(popup.isShowing());
        assertTrue(image.exists());

        activity.findViewById(R.id.delete).performClick();
        // "yes" deletes the file and then returns to My Creations.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(image.exists());
        assertMyCreationOpened();
    }

    @Test
    public void deleteMenuItemAsksThroughAlertDialog() {
        shadowOf(activity).clickMenuItem(R.id.delete);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers run through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(image.exists());

        shadowOf(activity).clickMenuItem(R.id.delete);
        // The positive button confirms the delete, and the viewer then returns to My Creations.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertMyCreationOpened();
    }
}
