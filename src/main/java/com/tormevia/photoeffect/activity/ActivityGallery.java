/*
 * Shows the picture held in ShareState.selectedBitmap in a GPUImageView and lets the user filter
 * it, tune the filter with a seek bar, blend an asset image over it and save the result. Filter
 * thumbnails reach onClick. It pairs a listener with a numeric filter id and passes both to
 * FilterEffects.apply, and the listener feeds applyFilter. applyFilter swaps the view's filter and
 * rebuilds the FilterAdjuster that onProgressChanged drives. A save writes a PNG and
 * onPictureSaved stores its Uri in ShareState.sharedUri, which shareListener later reads. onCreate
 * and onDestroy both empty the app cache directory between garbage-collection passes.
 */
package com.tormevia.photoeffect.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.adconfig.AdIds;
import com.tormevia.photoeffect.data.ShareState;
import com.tormevia.photoeffect.listener.ItemClickListener;
import com.tormevia.photoeffect.touch.ImageTouchListener;
import com.tormevia.photoeffect.viewids.FilterEffects;
import com.tormevia.photoeffect.viewids.FilterEffects.FilterAdjuster;
import com.tormevia.photoeffect.viewids.FilterEffects.FilterSelectListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * One instance serves as seek-bar, click and picture-saved listener, so the single onClick below
 * tells apart every view it is attached to by view id.
 */
public class ActivityGallery extends Activity implements SeekBar.OnSeekBarChangeListener, OnClickListener, GPUImageView.OnPictureSavedListener {

    private GPUImageView gpuImageView;
    SeekBar seekBar;
    HorizontalScrollView filterScrollView;
    /**
     * Rebuilt by applyFilter for each new filter. It stays null until a filter is first applied,
     * which is why onProgressChanged checks it before adjusting.
     */
    private FilterAdjuster filterAdjuster;
    /**
     * The last filter accepted by applyFilter. Its class decides whether a later selection
     * replaces it.
     */
    private GPUImageFilter currentFilter;
    LinearLayout filterHideLayout, touchLayout;
    LinearLayout effectLayout;
    LinearLayout galleryLayout;
    AdIds adManager;
    /**
     * Cleared in onRestart and tested by adLoadedReceiver.
     */
    boolean adShown = false;
    /**
     * Registered in onCreate for local "AdLoadedNotification" broadcasts and unregistered in
     * onDestroy, so it only receives while the activity exists.
     */
    private BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // getExtras returns null for an intent without extras, so the sender has to attach a
            // bundle. A missing "adLoaded" key reads as false.
            boolean loaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if (loaded && !adShown) {
            }
        }


    };


    /**
     * Thumbnail path of an asset. The gallery tab removes "thumb_" from it, turning it into
     * "galaxys/galaxy_00005.jpg", to load the full-size file from the same folder.
     */
    private String defaultImagePath = "galaxys" + "/thumb_" + "galaxy_00005.jpg";

    /**
     * Decodes an asset image downsampled by a power of two toward resolution[0] by resolution[1],
     * using two passes over the asset. It returns null if the second open or decode fails with an
     * IOException or runs out of memory.
     */
    public static Bitmap loadScaledBitmap(Context context, int[] resolution, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // On releases before Honeycomb, this sets the inNativeAlloc field by reflection. Any
        // failure, such as the field being absent, is ignored and decoding continues without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
            } catch (Exception e) {
            }
        }
        // First pass reads only the image bounds to pick a sample size.
        options.inJustDecodeBounds = true;
        // Turns off density scaling, so outWidth, outHeight and the decoded bitmap all stay in the
        // asset's own pixel size.
        options.inScaled = false;
        InputStream source = null;
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        try {
            source = assetManager.open(path);
            BitmapFactory.decodeStream(source, null, options);
            source.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            try {
                source.close();
            } catch (IOException e5) {
            }
        }
        // Starting at 1 means an image already inside the limit on both sides is decoded at full
        // size.
        int sampleSize = 1;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        int maxWidth = resolution[0];
        int maxHeight = resolution[1];
        if (bitmapHeight > maxHeight || bitmapWidth > maxWidth) {
            int halfHeight = bitmapHeight / 2;
            int halfWidth = bitmapWidth / 2;
            // Doubles the sample size while half the image, divided by it, still exceeds the limit
            // on both sides. For example, 2048x1536 into 512x512 gives halves of 1024x768: at size
            // 1 both exceed 512, so it becomes 2. Then 1024/2=512 is not greater than 512, so it
            // stops and the image decodes at 1024x768.
            while (halfHeight / sampleSize > maxHeight && halfWidth / sampleSize > maxWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        try {
            // The asset is reopened because the bounds pass already consumed and closed the first
            // stream.
            source = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(source, null, options);
            source.close();
        } catch (IOException e3) {
        } catch (OutOfMemoryError e4) {
            try {
                source.close();
            } catch (IOException e5) {
            }
        }
        return bitmap;
    }

    /**
     * Handed only to the ad manager in onCreate. When invoked, it opens ShareImageActivity with
     * the Uri of the last saved picture as a string extra.
     */
    ItemClickListener shareListener = new ItemClickListener() {

        public void onItemClick(int position, String tag, String type) {
            Intent intent = new Intent(ActivityGallery.this, ShareImageActivity.class);
            // ShareState.sharedUri is filled by onPictureSaved here or by the album screen, so it
            // must be set before this runs; toString on a null Uri would throw.
            intent.putExtra("imageToShare-uri", ShareState.sharedUri.toString());
            ActivityGallery.this.startActivity(intent);
            // Repeats the cache-clearing sequence used in onCreate and onDestroy once the share
            // screen has been launched.
            Runtime.getRuntime().gc();
            clearCache(ActivityGallery.this);
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
        }
    };

    private void saveImage() {
        // Writes the current filtered frame as a PNG named by the current time in milliseconds
        // into a CameraEffect folder under Pictures. This activity gets onPictureSaved when the
        // write finishes.
        this.gpuImageView.saveToPictures("CameraEffect", System.currentTimeMillis() + ".png", this);
    }

    /**
     * Empties and removes the app cache directory. Any exception is swallowed and the success flag
     * from deleteRecursively is dropped.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursively(context.getCacheDir());
        } catch (Exception ex) {
        }
    }

    private void setPreviewImage(Bitmap myBitmap) {
        this.gpuImageView.setImage(myBitmap);
    }

    private void applyFilter(GPUImageFilter newFilter) {
        // A new filter is taken when none is set yet, or when it is non-null and of a different
        // class. Picking the same filter type again keeps the existing instance and the strength
        // already set on it.
        if (this.currentFilter == null || (newFilter != null && !this.currentFilter.getClass().equals(newFilter.getClass()))) {
            this.currentFilter = newFilter;
            this.gpuImageView.setFilter(this.currentFilter);
            // The fresh adjuster is tied to the new filter instance, and the seek bar is shown
            // only when that filter has something to adjust.
            this.filterAdjuster = new FilterAdjuster(this.currentFilter);
            findViewById(R.id.seekBar).setVisibility(this.filterAdjuster.isAdjustable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Deletes depth first: children, then the directory itself. It stops at the first failed child
     * and returns false, leaving a partly deleted tree. A null path, or one that is neither file
     * nor directory, also returns false.
     */
    public static boolean deleteRecursively(File f) {
        if (f != null && f.isDirectory()) {
            for (String file : f.list()) {
                if (!deleteRecursively(new File(f, file))) {
                    return false;
                }
            }
            return f.delete();
        } else if (f != null && f.isFile()) {
            return f.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // Publishes the saved picture's Uri for shareListener, then reports the save to the ad
        // manager.
        ShareState.sharedUri = uri;
        this.adManager.logAction(0, "save", "0");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here, and a result other than RESULT_OK for it closes
        // this screen. Every other code goes to the default handling.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * The save button saves. Each of img1 to img21 sets filterId to its own number and creates a
     * listener, and both go to FilterEffects.apply. Any other view returns without doing anything.
     */
    public void onClick(View v) {
        FilterSelectListener listener;
        int id = v.getId();
        // -1 marks that no filter was chosen. Every case that reaches FilterEffects.apply
        // overwrites it.
        int filterId = -1;
        if (id != R.id.button_save) {

            switch (v.getId()) {

                // Ids 9 to 21 use anonymous listeners and ids 1 to 8 use the named inner classes
                // below. All of them only forward the filter to applyFilter.
                case R.id.img9:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 9;
                    break;
                case R.id.img10:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 10;
                    break;
                case R.id.img11:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 11;
                    break;
                case R.id.img12:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 12;
                    break;
                case R.id.img13:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 13;
                    break;
                case R.id.img14:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 14;
                    break;
                case R.id.img15:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 15;
                    break;
                case R.id.img16:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 16;
                    break;
                case R.id.img17:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 17;
                    break;
                case R.id.img18:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 18;
                    break;
                case R.id.img19:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 19;
                    break;
                case R.id.img20:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 20;
                    break;
                case R.id.img21:
                    listener = new FilterSelectListener() {
                        public void onFilterSelected(GPUImageFilter filter) {
                            ActivityGallery.this.applyFilter(filter);
                        }
                    };
                    filterId = 21;
                    break;
                case R.id.img1:
                    listener = new Img1FilterListener();
                    filterId = 1;
                    break;
                case R.id.img2:
                    listener = new Img2FilterListener();
                    filterId = 2;
                    break;
                case R.id.img3:
                    listener = new Img3FilterListener();
                    filterId = 3;
                    break;
                case R.id.img4:
                    listener = new Img4FilterListener();
                    filterId = 4;
                    break;
                case R.id.img5:
                    listener = new Img5FilterListener();
                    filterId = 5;
                    break;
                case R.id.img6:
                    listener = new Img6FilterListener();
                    filterId = 6;
                    break;
                case R.id.img7:
                    listener = new Img7FilterListener();
                    filterId = 7;
                    break;
                case R.id.img8:
                    listener = new Img8FilterListener();
                    filterId = 8;
                    break;

                default:
                    return;
            }
            // The listener is the only route by which the selected filter gets back into
            // applyFilter and onto the image.
            FilterEffects.apply(this, listener, filterId);
            return;
        }
        saveImage();
    }

    /**
     * Order matters: the ad manager and cache clearing come before view setup. gpuImageView must
     * be found before setPreviewImage, and ShareState.selectedBitmap must already hold the picture
     * when this runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        adManager = new AdIds(this, shareListener);
        Runtime.getRuntime().gc();
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // Pairs with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.adLoadedReceiver, new IntentFilter("AdLoadedNotification"));
        this.seekBar = (SeekBar) findViewById(R.id.seekBar);
        findViewById(R.id.button_save).setOnClickListener(this);
        this.filterScrollView = (HorizontalScrollView) findViewById(R.id.FilterScroolView);
        this.filterScrollView.setVisibility(View.VISIBLE);
        this.gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        new Intent("android.intent.action.PICK").setType("image/*");
        setPreviewImage(ShareState.selectedBitmap);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        filterHideLayout = (LinearLayout) findViewById(R.id.ll_filter_hide);
        effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        touchLayout = (LinearLayout) findViewById(R.id.ll_touch);
        // The touch tab installs an ImageTouchListener on the image. The effect and gallery tabs
        // remove it again by setting a null listener.
        touchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gpuImageView.setOnTouchListener(new ImageTouchListener());
            }
        });
        // The effect tab detaches touch handling and shows the filter panel.
        effectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gpuImageView.setOnTouchListener(null);
                filterHideLayout.setVisibility(View.VISIBLE);
            }
        });
        filterHideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        galleryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery tab hides the filter panel and resets the preview to the original
                // picture. It then replaces whatever filter was set with a screen blend against
                // the full-size asset. This bypasses applyFilter, so currentFilter and
                // filterAdjuster keep the previous selection.
                gpuImageView.setOnTouchListener(null);
                filterHideLayout.setVisibility(View.GONE);
                setPreviewImage(ShareState.selectedBitmap);
                // Blend the full-size asset image over the picture.
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                GPUImageTwoInputFilter blendFilter = new GPUImageScreenBlendFilter();
                // The asset is decoded toward 512x512. If it can't be read, loadScaledBitmap
                // returns null and that null goes to the blend filter.
                blendFilter.setBitmap(loadScaledBitmap(ActivityGallery.this, new int[]{512, 512}, defaultImagePath.replace("thumb_", "")));
                filterGroup.addFilter(blendFilter);
                gpuImageView.setFilter(filterGroup);
                // Redraws at once so the blend appears without waiting for another change.
                gpuImageView.requestRender();
            }
        });
        // Creates a CameraEffect folder at the external storage root when it is missing. The
        // mkdirs result is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/CameraEffect");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The view with id img_ads closes this screen.
        findViewById(R.id.img_ads).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityGallery.this.finish();
            }
        });
        this.seekBar.setOnSeekBarChangeListener(this);
        // Tints the seek bar track white with SRC_IN. The thumb gets the same tint only from Jelly
        // Bean on, because getThumb first appears at that API level.
        this.seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.seekBar.getThumb().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Img1 to Img8 listeners behave identically: each passes the selected filter to applyFilter.
     */
    class Img1FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img2FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img3FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img4FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img5FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img6FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img7FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    class Img8FilterListener implements FilterSelectListener {
        public void onFilterSelected(GPUImageFilter filter) {
            ActivityGallery.this.applyFilter(filter);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, then clears the cache directory with the
        // same collection passes as at creation.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.adLoadedReceiver);
        Runtime.getRuntime().gc();
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress reaches the filter only after applyFilter has built an adjuster. Before that,
        // moving the bar only triggers a redraw.
        if (this.filterAdjuster != null) {
            this.filterAdjuster.adjust(progress);
        }
        this.gpuImageView.requestRender();
    }

    protected void onRestart() {
        super.onRestart();
        // Each restart clears adShown.
        adShown = false;
    }

    protected void onResume() {
        super.onResume();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    protected void onStop() {
        super.onStop();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
