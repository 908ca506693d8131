/*
 * Static helpers that load, rotate, crop, scale and save bitmaps on external storage, plus a
 * network check. DecodeFileToBitmap reads a file, looks up its EXIF orientation and passes the
 * bitmap to changeOrientation. The transform helpers share one rule: when a new bitmap is
 * produced, the source is recycled, so callers must use only the returned object; on any failure
 * the untouched source comes back instead. Every file helper first checks isMounted.
 * saveBitmapToFile also drops a .nomedia marker into newly created directories that equal one of
 * the three path constants.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OLVSIRSLIOS_Util {

    public static Bitmap bitmap;

    public static String noNetWork = "No Internet Available,Please Try again Later";

    /**
     * Path constants are built from the external storage root when the class loads and end with
     * "/", so string comparisons against them must match exactly.
     */
    public static final String temppath = Environment.getExternalStorageDirectory() + "/Android/data/apps.jarvis.oldme/temp/";
    public static final String filespath = Environment.getExternalStorageDirectory() + "/OLVSIRSLIOS_OldMe/";
    public static final String thumbspath = Environment.getExternalStorageDirectory() + "/Android/data/apps.jarvis.oldme/thumbs/";
    public static final String[] EXTENSIONS = new String[]{
            "jpg", "png", "bmp"
    };



    /**
     * Fixed file name, returned without any directory part.
     */
    public static String getStartImageName() {

        return "start.png";

    }

    public static String getTempImageName() {

        return "temp.png";

    }

    /**
     * Rotates around the bitmap's centre by `rotate` degrees, so a positive value turns one way
     * and a negative value the other. Zero or null input returns the same reference untouched.
     */
    public static Bitmap changeOrientation(Bitmap source, int rotate) {
        if (rotate == 0 || source == null) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, source.getWidth() / 2.0f,source.getHeight() / 2.0f);
 
        try {
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), matrix, true);
            // createBitmap can return the source object itself, and recycling it then would
            // destroy the result.
            if(source == bitmap) {
                return source;
            }
            source.recycle();
            return bitmap;
        } catch (Throwable t) {
            Log.e("MakeMeOld","We have no memory to rotate. Return the original bitmap.", t);
            return source;
        }
    }

    /**
     * Crops a width-by-height region at (x, y). A region running past the source edges throws
     * inside createBitmap, and the original is then returned uncropped.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        if(source == null) {
            return source;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
            if(source == bitmap) {
                return source;
            }
            source.recycle();
            return bitmap;
        } catch(Throwable t) {
            Log.e("MakeMeOld","We have no memory to crop. Return the original bitmap.", t);
            return source;
        }
    }

    /**
     * Returns false whenever storage is unavailable, even if the file would exist.
     */
    public static boolean isFileExists(String path) {
        if (isMounted()) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * Read-only media counts as mounted, so a true result only allows reading.
     */
    public static boolean isMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Writes an empty ".nomedia" file, the Android marker that keeps the media scanner out of that
     * directory. An IOException, such as from a missing directory, is silently ignored.
     */
    public static void noMediaFileWriter(String fileLocation){
        try {
            FileWriter f = new FileWriter(new File(fileLocation, ".nomedia"));
            f.flush();
            f.close();
        } catch (IOException e) {
        }
    }

    public static Bitmap DecodeFileToBitmap(String path) throws Exception {
        // A sample size of 0 is treated by BitmapFactory like 1, so the file decodes at full
        // resolution.
        return DecodeFileToBitmap(path, 0);
    }

    /**
     * RGB_565 uses 2 bytes per pixel and drops alpha, halving memory against ARGB_8888. An
     * inSampleSize of 4 decodes a 4000x3000 image as 1000x750. Any exception inside, or unmounted
     * storage, yields null instead of throwing.
     */
    public static Bitmap DecodeFileToBitmap(String path, int inSampleSize) throws Exception {
        Bitmap result=null;
        Log.v("String path",path);

        if (isMounted()) {
            try {
                FileInputStream fis = new FileInputStream(new File(path));
                BufferedInputStream is = new BufferedInputStream(fis, 1024);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize=inSampleSize;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                result = BitmapFactory.decodeStream(is, null, options);
                fis.close();
                Log.v("bitmap",""+result);
                is.close();
                Log.v("orientation",""+getExifOrientation(path));
                android.support.media.ExifInterface exif = new android.support.media.ExifInterface(path);
                // Orientation is read again through the support ExifInterface. A file without the
                // tag counts as normal and is returned without rotation.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    Log.v("Entenred","180");
                    return changeOrientation(result, 180);
                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    Log.v("Entenred","90");
                    return changeOrientation(result,90);
                }else if(orientation==ExifInterface.ORIENTATION_ROTATE_270){
                    Log.v("Entenred","-90");
                    // A quarter turn in the negative direction is the same as the 270-degree
                    // rotation the tag asks for.
                    return changeOrientation(result,-90);
                }
                else{
                    Log.v("Entenred",""+new android.support.media.ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                    return result;
                }
            }catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }


            return null;
        }

        return null;
    }

    /**
     * Builds ExifInterface by reflection and reads TAG_ORIENTATION with default 1. Any failure, or
     * an SDK below 5, leaves the initial value in place.
     */
    private static int getExifOrientation(String src) throws IOException {
        int orientation = 178;

        if(Build.VERSION.SDK_INT < 5) {
            return orientation;
        }
        try {
            Class<?> exifClass = Class.forName("android.support.media.ExifInterface");
            Constructor<?> exifConstructor = exifClass.getConstructor(new Class[] { String.class });
            Object exifInstance = exifConstructor.newInstance(new Object[] { src });

            Method getAttributeInt = exifClass.getMethod("getAttributeInt", new Class[] { String.class, int.class });
            Field tagOrientationField = exifClass.getField("TAG_ORIENTATION");
            String tag = (String) tagOrientationField.get(null);

            orientation = (Integer) getAttributeInt.invoke(exifInstance, new Object[] { tag, 1 });

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * Scales to exact width and height with filtering, so aspect ratio is not preserved. Recycling
     * and failure handling match changeOrientation.
     */
    public static Bitmap createScaledBitmap(Bitmap source, int width, int height) {
        if(source == null) {
            return source;
        }
        try {
            Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
            if(source == bitmap) {
                return source;
            }
            source.recycle();
            return bitmap;
        } catch(Throwable t) {
            Log.e("MakeMeOld", "We have no memory to resize. Return the original bitmap.", t);
            return source;
        }
    }

    /**
     * Creates dirPath if it is not already a directory. Open or write errors are only printed, so
     * the method can return normally without having written a file; only unmounted storage throws.
     */
    public static void saveBitmapToFile(Bitmap source, String dirPath, String fileName,
                                        Bitmap.CompressFormat format, int quality) throws Exception {
        Log.v("entered", "fles saving");

        if(isMounted()) {
            File fileDir = new File(dirPath);
            if(!fileDir.isDirectory()) {
                fileDir.mkdirs();
                // The .nomedia marker is added only when the directory is first created and equals
                // a constant exactly, so a path without the trailing "/" gets none.
                if (dirPath.equals(temppath)){
                    noMediaFileWriter(temppath);
                }
                if (dirPath.equals(thumbspath)){
                    noMediaFileWriter(thumbspath);
                }
                if (dirPath.equals(filespath)){
                    noMediaFileWriter(filespath);
                }

            }
            try {
                FileOutputStream out = new FileOutputStream(new File(fileDir, fileName));
                // Quality (0 to 100) applies to lossy formats such as JPEG; PNG ignores it.
                source.compress(format, quality, out);
                out.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return;
        }
        throw new Exception();
    }

    /**
     * Reads only the image header, so no pixel memory is allocated. If the data cannot be decoded,
     * BitmapFactory reports -1 for both sizes rather than failing.
     */
    public static OLVSIRSLIOS_BitmapSize getBitmapSize(String path) throws Exception {
        if (isMounted()) {
            try {
                FileInputStream fis = new FileInputStream(new File(path));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(fis, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                fis.close();
                return new OLVSIRSLIOS_BitmapSize(width, height);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Reached when storage is unmounted or the file cannot be opened or closed, because the
        // catch blocks fall through to here.
        throw new Exception();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; that case and a
        // network that is still connecting both give false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

}
