/*
 * Small display and collection helpers: screen width in pixels, dp-to-pixel conversion, and a
 * check for null or empty.
 */
package com.common.mediapicker.util;

import android.content.Context;

import java.util.Collection;

public class FunctionUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
