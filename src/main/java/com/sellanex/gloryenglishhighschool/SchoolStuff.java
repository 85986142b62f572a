/*
 * Writes each message to the Android debug log under the given tag.
 */
package com.sellanex.gloryenglishhighschool;

import android.util.Log;

public class SchoolStuff {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
