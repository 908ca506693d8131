/*
 * Robolectric tests of the session singleton: the value each getter returns before anything is
 * stored, and that stored values read back both through the singleton and straight from the
 * "Jarvis" SharedPreferences.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_SessionManagerTest {

    @Test
    public void defaultsWhenUnset() {
        OLVSIRSLIOS_SessionManager session = OLVSIRSLIOS_SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // An unset image name reads as an empty string and an unset login reads as "none".
        assertEquals("", session.getImageName());
        assertEquals("none", session.getIsLoggedIn());
        // An unset ad show time reads as a millisecond count about 30 seconds before now. The 5
        // second tolerance allows for the time the test takes.
        long lastShow = Long.parseLong(session.getAdShowTime());
        long expected = System.currentTimeMillis() - 30 * 1000;
        assertTrue(Math.abs(lastShow - expected) < 5000);
    }

    @Test
    public void keepsEachValueInTheJarvisPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // Each value is stored through a separate getInstance call, then read back through
        // another.
        OLVSIRSLIOS_SessionManager.getInstance(context).putImageName("1234");
        OLVSIRSLIOS_SessionManager.getInstance(context).putIsLoggedIn("yes");
        OLVSIRSLIOS_SessionManager.getInstance(context).putAdShowTime("42");

        OLVSIRSLIOS_SessionManager session = OLVSIRSLIOS_SessionManager.getInstance(context);
        assertEquals("1234", session.getImageName());
        assertEquals("yes", session.getIsLoggedIn());
        assertEquals("42", session.getAdShowTime());
        // The image name sits under the "image_name_time" key of the "Jarvis" preferences.
        assertEquals("1234", context.getSharedPreferences("Jarvis", Context.MODE_PRIVATE).getString("image_name_time", null));
    }
}
