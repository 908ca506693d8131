/*
 * Holds one Bitmap in a static field that any code in the process can set or read.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.graphics.Bitmap;

public class OLVSIRSLIOS_Utils {

    public  static Bitmap selected_Bitmap;
}
