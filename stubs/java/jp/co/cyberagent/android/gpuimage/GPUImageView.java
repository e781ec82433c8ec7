// Stand-in for GPUImage's GPUImageView (the renderer): no GL here, so it shows the bitmap
// unfiltered, keeps the filter, and saves the shown bitmap. The library's own class is kept out of
// the build; its filter classes are used as they are.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows a bitmap in an ImageView child and holds the chosen filter without drawing it.
 */
public class GPUImageView extends FrameLayout {

    /**
     * Told the saved file's Uri on the main thread.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final ImageView imageView;
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        invalidate();
    }

    /**
     * Writes the shown bitmap as PNG to Pictures/folderName/fileName on a background thread, then
     * calls the listener on the main thread; a failed write is logged and not reported.
     */
    public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
        final Bitmap shown = bitmap;
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
        new Thread(() -> {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(Uri.fromFile(file)));
        }).start();
    }
}
