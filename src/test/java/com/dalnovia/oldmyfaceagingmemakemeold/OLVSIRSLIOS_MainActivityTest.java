package com.dalnovia.oldmyfaceagingmemakemeold;

import com.dalnovia.oldmyfaceagingmemakemeold.device.OLVSIRSLIOS_Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OLVSIRSLIOS_MainActivityTest {

    @Test
    public void startOpensMyCreations() {
        OLVSIRSLIOS_Device device = new OLVSIRSLIOS_Device();
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MainActivity);
        device.tap("my_creations");
        assertTrue(device.screen() instanceof OLVSIRSLIOS_MyCreation);
    }
}
