/*
 * Sends error-level log messages under one fixed tag.
 */
package com.norlalio.webshop.utils;

import android.util.Log;

public class L {

    private static final String TAG = "webshop";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
