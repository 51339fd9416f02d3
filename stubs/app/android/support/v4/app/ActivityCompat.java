/*
 * Stand-in for the Android support library's ActivityCompat, which no registry serves: only the
 * two calls this app makes, answered by the context's own permission check and the activity's own
 * permission request.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Unlike the support library, there is no fallback below API 23: both calls need the platform
 * methods added in Marshmallow.
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
