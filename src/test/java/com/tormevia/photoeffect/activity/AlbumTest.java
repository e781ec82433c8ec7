/*
 * Checks the album screen against three small PNGs that are written to the CameraEffect subfolder
 * of the public Pictures folder before each test. The grid must list them by file name, newest
 * first. A tap on a cell must open the share screen with that file's Uri stored in ShareState. The
 * back icon must finish the activity.
 */
package com.tormevia.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.Wait;
import com.tormevia.photoeffect.data.ShareState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private File folder;

    @Before
    public void saveImages() throws Exception {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraEffect");
        folder.mkdirs();
        // The files are written out of order (1000, 3000, 2000), so the order 3000, 2000, 1000
        // expected below cannot come from plain write order.
        for (String name : new String[]{"1000.png", "3000.png", "2000.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // A blank 4x4 bitmap is enough, because the assertions look only at paths and
                // counts.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void gridListsSavedImagesNewestFirst() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(Arrays.asList(folder + "/3000.png", folder + "/2000.png", folder + "/1000.png"), album.imagePaths);
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.recy_album)).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensShareScreenForThatImage() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.recy_album);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(1) would find no cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 400, 800);
        // With newest first, child 1 is the second cell, which holds 2000.png, the file the last
        // assertion expects.
        grid.getChildAt(1).performClick();
        // The start need not be recorded within performClick, so the main looper is run until one
        // appears.
        Wait.until(() -> shadowOf(album).peekNextStartedActivity() != null);
        assertEquals(ShareImageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(folder, "2000.png")), ShareState.sharedUri);
    }

    @Test
    public void backButtonCloses() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.img_back).performClick();
        assertTrue(album.isFinishing());
    }
}
