/*
 * Saves and reads four string settings. Each setting lives in its own private preferences file,
 * under a key with the same name as the file. Setters use commit(), which writes before it
 * returns, so a getter called right after sees the new value. Getters return a fixed default when
 * nothing has been stored.
 */
package com.quatato.storm.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {

    Context context;

    public SharePref(Context context) {
        this.context = context;
    }

    public void setFirstLauncher(String firstLauncher) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcher", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("launcher", firstLauncher);
        // commit() blocks on disk I/O, and its boolean result is not used.
        editor.commit();
    }

    public String getFirstLauncher() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcher", context.MODE_PRIVATE);
        // Returns "" until setFirstLauncher has stored a value.
        return sharedPreferences.getString("launcher", "");
    }

    public void setDisctanceFormat(String distanceFormat) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("disFormat", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("disFormat", distanceFormat);
        editor.commit();
    }

    public String getDisctanceFormat() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("disFormat", context.MODE_PRIVATE);
        // Defaults to "km", matching GlobalData.kmOrMileFormat.
        return sharedPreferences.getString("disFormat", "km");
    }

    public void setMapType(String mapType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mapType", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mapType", mapType);
        editor.commit();
    }

    public String getMapType() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mapType", context.MODE_PRIVATE);
        // The map type is kept as a string, "1" by default, so callers must parse it.
        return sharedPreferences.getString("mapType", "1");
    }

    public void setTemprature(String Temp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tempType", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tempType", Temp);
        editor.commit();
    }

    public String getTemprature() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tempType", context.MODE_PRIVATE);
        // The default "21" matches GlobalData.temprature; the value comes back as text and must be
        // parsed before use in the sound-speed formula.
        return sharedPreferences.getString("tempType", "21");
    }
}
