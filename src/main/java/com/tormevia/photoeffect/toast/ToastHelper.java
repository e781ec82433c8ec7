package com.tormevia.photoeffect.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the rewards screens.
 */
public final class ToastHelper {
    public static Toast makeText(Context context, String text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** A toast for a finished action; both outcomes look alike here. */
    public static Toast makeCustomText(Context context, String text, int duration, boolean success) {
        return makeText(context, text, duration);
    }
}
