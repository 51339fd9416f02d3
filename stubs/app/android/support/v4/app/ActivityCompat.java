/*
 * Stand-in for the Android support library's ActivityCompat, which no registry serves: only the
 * one call this app makes, answered by the context's own permission check.
 */
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
