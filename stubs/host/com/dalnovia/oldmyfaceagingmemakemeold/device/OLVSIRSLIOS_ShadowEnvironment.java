package com.dalnovia.oldmyfaceagingmemakemeold.device;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the device's storage under Robolectric (the host), which reports external storage
 * as removed: here it is mounted. Registered in robolectric.properties.
 */
@Implements(Environment.class)
public class OLVSIRSLIOS_ShadowEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
