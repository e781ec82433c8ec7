/*
 * Tests the editor screen: its filter buttons, seek bar, move mode, saving and sharing, and two
 * static helpers. Before each test, ShareState.selectedBitmap is set to an 8x6 blue bitmap and
 * ActivityGallery is started without extras, so that bitmap is what the screen shows. The save
 * test follows the PNG from the editor through ShareImageActivity to the content Uri a share
 * receiver would get, and decodes it back to compare pixels.
 */
package com.tormevia.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.Wait;
import com.tormevia.photoeffect.data.ShareState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private ActivityGallery gallery;
    private GPUImageView image;

    @Before
    public void open() {
        // The 8x6 size and the solid blue are what the save test checks in the shared file, so
        // they must change together with those assertions.
        ShareState.selectedBitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ShareState.selectedBitmap.eraseColor(Color.BLUE);
        gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        image = gallery.findViewById(R.id.gpuimage);
    }

    private void tapFilter(int n) {
        // Filter n is the button whose id resource is named "img" + n; getIdentifier returns 0
        // when no such name exists.
        gallery.findViewById(gallery.getResources().getIdentifier("img" + n, "id", gallery.getPackageName())).performClick();
    }

    private void drag(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events start at (10,10) with the same time stamp, so the move's offset from the
        // down point is (x, y); drag(20, 30) should move the image by 20 and 30.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + x, 10 + y, 0));
    }

    @Test
    public void showsChosenPicture() {
        assertSame(ShareState.selectedBitmap, ((BitmapDrawable) ((ImageView) image.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void eachFilterButtonAppliesItsOwnFilter() {
        Set<Class<?>> classes = new HashSet<>();
        // The set drops duplicates, so 21 entries mean each button has its own filter class.
        // Buttons 2, 3 and 13 must hide the seek bar, and every other button must show it.
        for (int n = 1; n <= 21; n++) {
            tapFilter(n);
            classes.add(image.getFilter().getClass());
            int seekBar = gallery.findViewById(R.id.seekBar).getVisibility();
            assertEquals("img" + n, n == 2 || n == 3 || n == 13 ? View.GONE : View.VISIBLE, seekBar);
        }
        assertEquals(21, classes.size());
    }

    @Test
    public void sameFilterAgainKeepsTheCurrentOne() {
        tapFilter(6);
        Object first = image.getFilter();
        tapFilter(6);
        // assertSame compares identity, so a second tap on the same button must keep the existing
        // filter object rather than build an equal one.
        assertSame(first, image.getFilter());
    }

    @Test
    public void seekBarAdjustsFilter() throws Exception {
        tapFilter(6);
        ((SeekBar) gallery.findViewById(R.id.seekBar)).setProgress(100);
        // Filter 6 must be a contrast filter, and progress 100 must set its contrast to 2.0. The
        // value is read from the private field named contrast by reflection; getDeclaredField
        // throws NoSuchFieldException if no such field exists.
        Field contrast = GPUImageContrastFilter.class.getDeclaredField("contrast");
        contrast.setAccessible(true);
        assertEquals(2f, contrast.getFloat(image.getFilter()), 0.001f);
    }

    @Test
    public void effectTouchAndGalleryButtons() {
        gallery.findViewById(R.id.ll_effect).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_filter_hide).getVisibility());
        // Touch mode lets a drag move the image. After the gallery button, the filter must be a
        // group led by a screen blend, and a later drag of (50, 50) must leave the X shift at 20,
        // so moving is off again.
        gallery.findViewById(R.id.ll_touch).performClick();
        drag(20, 30);
        assertEquals(20f, image.getTranslationX(), 0.01f);
        assertEquals(30f, image.getTranslationY(), 0.01f);
        gallery.findViewById(R.id.ll_gallery).performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.ll_filter_hide).getVisibility());
        GPUImageFilterGroup group = (GPUImageFilterGroup) image.getFilter();
        assertTrue(group.getFilters().get(0) instanceof GPUImageScreenBlendFilter);
        drag(50, 50);
        assertEquals(20f, image.getTranslationX(), 0.01f);
    }

    @Test
    public void saveWritesPngThenSharesItThroughProvider() throws Exception {
        gallery.findViewById(R.id.button_save).performClick();
        // The share screen's start is awaited before ShareState.sharedUri is read, because the
        // save is not finished within the click.
        Wait.until(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        File saved = new File(ShareState.sharedUri.getPath());
        // The file must land in Pictures/CameraEffect, the folder that AlbumTest lists; TestApp
        // puts the public Pictures folder under the external storage root.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraEffect"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Intent toShare = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals(ShareState.sharedUri.toString(), toShare.getStringExtra("imageToShare-uri"));
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, toShare).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.img_share)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        // The share button must start a chooser, so the ACTION_SEND intent is unwrapped from its
        // EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content Uri of the app's provider, where "external" stands for the
        // external storage root, followed by the file's path under that root.
        assertEquals("content://com.tormevia.photoeffect.provider/external/Pictures/CameraEffect/" + saved.getName(), stream.toString());
        Bitmap shared;
        // The stream is opened through the content resolver, as a receiving app would open it. A
        // size of 8x6 and a blue pixel at (3,3) show the saved PNG holds the selected bitmap
        // unchanged.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(8, shared.getWidth());
        assertEquals(6, shared.getHeight());
        assertEquals(Color.BLUE, shared.getPixel(3, 3));
    }

    @Test
    public void closeButtonFinishes() {
        gallery.findViewById(R.id.img_ads).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void loadScaledBitmapHalvesWhileBothSidesExceed() {
        String asset = "galaxys/galaxy_00005.jpg";
        // With bounds {16,16} the asset loads 32 wide. Raising the second bound to 64 gives 64
        // wide, one halving fewer. A missing asset must return null rather than throw.
        assertEquals(32, ActivityGallery.loadScaledBitmap(gallery, new int[]{16, 16}, asset).getWidth());
        assertEquals(64, ActivityGallery.loadScaledBitmap(gallery, new int[]{16, 64}, asset).getWidth());
        assertNull(ActivityGallery.loadScaledBitmap(gallery, new int[]{16, 16}, "galaxys/none.jpg"));
    }

    @Test
    public void deleteRecursivelyRemovesTreeAndRejectsMissing() throws Exception {
        File root = new File(gallery.getFilesDir(), "tree");
        new File(root, "sub").mkdirs();
        assertTrue(new File(root, "sub/a.png").createNewFile());
        // The root holds a subfolder with a file in it, so the helper must delete the children
        // before the folder itself and return true. A second call on the removed root returns
        // false, and so does a null argument.
        assertTrue(ActivityGallery.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(ActivityGallery.deleteRecursively(root));
        assertFalse(ActivityGallery.deleteRecursively(null));
    }
}
