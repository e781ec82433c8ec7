package com.tormevia.photoeffect.data;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The picture handed from one screen to the next.
 */
public final class ShareState {
    /** Saved image that ShareImageActivity shows and shares. */
    public static Uri sharedUri;
    /** Image picked on the dashboard. */
    public static Uri uri;
    /** The picked image, decoded, that ActivityGallery edits. */
    public static Bitmap selectedBitmap;
}
