package com.dalnovia.oldmyfaceagingmemakemeold.device;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnovia.oldmyfaceagingmemakemeold.OLVSIRSLIOS_MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: the user's hands on the stand-in device under Robolectric. It starts the
 * launcher, taps views by their id names (a list on its first item, a dialog in front first),
 * presses back, opens each screen that the app starts and hands a finished screen's result to the
 * screen that asked for it, and saves what the screen shows as a PNG. Background work (AsyncTask)
 * runs as soon as it is started, so each step ends settled.
 */
public class OLVSIRSLIOS_Device {
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final ArrayList<ShadowActivity.IntentForResult> requests = new ArrayList<>();

    public OLVSIRSLIOS_Device() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        screens.add(Robolectric.buildActivity(OLVSIRSLIOS_MainActivity.class).setup());
        requests.add(null);
        settle();
    }

    /**
     * The screen on top.
     */
    public Activity screen() {
        return screens.get(screens.size() - 1).get();
    }

    public void tap(String idName) {
        Activity screen = screen();
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        // A dialog in front, such as a popup, takes the tap when it has the view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = screen.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + screen.getLocalClassName());
        }
        if (view instanceof AdapterView) {
            // A list is tapped on its first item.
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        } else {
            view.performClick();
        }
        settle();
    }

    public void back() {
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Runs what is queued on the main thread, then opens the screens started and closes the ones
     * finished, until nothing more happens.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            ShadowActivity.IntentForResult started = shadowOf(screen()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                Class<? extends Activity> type = loadClass(started.intent.getComponent().getClassName());
                screens.add(Robolectric.buildActivity(type, started.intent).setup());
                requests.add(started);
                changed = true;
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity activity = screens.get(i).get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    screens.get(i).pause().stop().destroy();
                    ShadowActivity.IntentForResult request = requests.get(i);
                    screens.remove(i);
                    requests.remove(i);
                    if (request != null && request.requestCode >= 0 && i > 0) {
                        shadowOf(screens.get(i - 1).get()).receiveResult(request.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    changed = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws the top screen's window into a PNG file.
     */
    public void saveScreen(String path) throws IOException {
        View window = screen().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
