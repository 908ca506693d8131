/*
 * Keeps three string values in the private "Jarvis" SharedPreferences file. Each is written
 * synchronously with commit and read back with a fixed default. getInstance builds a new manager
 * around the application context on every call, and each constructor also replaces the static con
 * field.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class OLVSIRSLIOS_SessionManager {

    /**
     * Overwritten by each constructor call, so it holds the context of the most recently built
     * manager.
     */
    public static Context con;

    private OLVSIRSLIOS_SessionManager(Context context) {
        con = context;
        minglePreferences = con.getSharedPreferences(MinglePreferences, Context.MODE_PRIVATE);
        editor = minglePreferences.edit();
    }

    SharedPreferences minglePreferences;

    // Shared pref file name
    public static final String MinglePreferences = "Jarvis";

    public static final String pref_isLoggedIn = "pref_isLoggedIn";

    public static final String imagename = "image_name_time";
    SharedPreferences.Editor editor;
    public static final String ad_show_time = "ad_show_time";


    public static OLVSIRSLIOS_SessionManager getInstance(Context context){

        return  new OLVSIRSLIOS_SessionManager(context.getApplicationContext());
        
    }


    public void putIsLoggedIn(String value){
        editor.putString(pref_isLoggedIn, value);
        editor.commit();
    }

    public String getIsLoggedIn(){

        // A login value that was never stored reads as the string "none", not null.
        return minglePreferences.getString(pref_isLoggedIn, "none");
    }


    public void putImageName(String value){
        editor.putString(imagename, value);
        editor.commit();
    }

    public String getImageName(){

        return minglePreferences.getString(imagename, "");
    }

    public void putAdShowTime(String value){
        editor.putString(ad_show_time, value);
        editor.commit();
    }

    public String getAdShowTime(){
        Calendar calendar=Calendar.getInstance();
        long currenttime=calendar.getTimeInMillis();
        // With no stored value the default is thirty seconds ago: at a clock of 1,000,000 ms it
        // returns "970000".
        long lastshowtime=currenttime-(30*1000);
        return minglePreferences.getString(ad_show_time, ""+lastshowtime);
    }


}
