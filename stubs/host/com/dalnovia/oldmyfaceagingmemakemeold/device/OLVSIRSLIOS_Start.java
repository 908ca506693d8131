package com.dalnovia.oldmyfaceagingmemakemeold.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start (not a test, and not in the default test run): runs the app on the stand-in device,
 * whose camera sees the JPEG that -Dcamera.picture names, starts the launcher and saves its screen
 * as target/screen-0.png. -Dtaps lists views to tap in turn by id name, "back" for the back key;
 * the screen after each step is saved as target/screen-1.png and so on.
 *
 *     mvn -B test -Dtest=OLVSIRSLIOS_Start -Dcamera.picture=face.jpg -Dtaps=camera,camera_take,camera_ok
 */
@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_Start {

    @Test
    public void start() throws Exception {
        new File("target").mkdirs();
        OLVSIRSLIOS_Device device = new OLVSIRSLIOS_Device();
        device.saveScreen("target/screen-0.png");
        System.out.println("screen-0.png: " + device.screen().getLocalClassName());
        String taps = System.getProperty("taps", "");
        int step = 0;
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (tap.equals("back")) {
                device.back();
            } else {
                device.tap(tap);
            }
            step++;
            device.saveScreen("target/screen-" + step + ".png");
            System.out.println("screen-" + step + ".png after " + tap + ": " + device.screen().getLocalClassName());
        }
    }
}
