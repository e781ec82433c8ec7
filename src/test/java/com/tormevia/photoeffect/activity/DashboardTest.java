/*
 * Exercises the dashboard's tiles, ad banner and exit dialog. Each test opens a fresh
 * DashboardActivity and keeps its ShadowActivity, which records the intents it starts and lets the
 * test answer permission requests and activity results. startCropper() drives the click tile
 * through a granted permission up to the image picker request. It clears the recorded starts and
 * returns the picker intent. Tests then answer that intent with receiveResult, as if the picker
 * had returned.
 */
package com.tormevia.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.Wait;
import com.tormevia.photoeffect.camera.activity.LoginActivity;
import com.tormevia.photoeffect.camera.helper.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private DashboardActivity dash;
    private ShadowActivity shadow;

    @Before
    public void open() {
        dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadow = shadowOf(dash);
    }

    /**
     * Removes the oldest recorded start and returns its class name; if nothing was started,
     * getNextStartedActivity gives null and this throws NullPointerException.
     */
    private String nextStarted() {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    private Intent startCropper() {
        dash.findViewById(R.id.txt_click).performClick();
        // Answers the last permission request with one PERMISSION_GRANTED entry, as if the user
        // had allowed it; only then is the picker expected to open.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        dash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(203, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());
        // Clearing the record leaves only what the picker's result triggers, so
        // cancelledPickerLeavesDashboard can expect no start at all.
        shadow.clearNextStartedActivities();
        return picker.intent;
    }

    @Test
    public void startShowsTilesAndBanner() {
        for (int id : new int[]{R.id.txt_more, R.id.txt_click, R.id.txt_share, R.id.txt_alub, R.id.txt_rate}) {
            assertEquals(View.VISIBLE, dash.findViewById(id).getVisibility());
        }
        assertEquals(1, ((LinearLayout) dash.findViewById(R.id.rl_ads)).getChildCount());
    }

    @Test
    public void clickTileAsksPermissionThenPicksImageForEditor() throws Exception {
        Intent picker = startCropper();
        // Red, with a white top-left quarter.
        int[] colors = new int[64 * 48];
        // Index i is column i % 64 and row i / 64. For example, index 70 is column 6, row 1, so it
        // is white, while index 100 is column 36, row 1, so it is red. Pixel (5,5) lies in the
        // white quarter and pixel (50,40) in the red part.
        for (int i = 0; i < colors.length; i++) colors[i] = i % 64 < 32 && i / 64 < 24 ? Color.WHITE : Color.RED;
        Bitmap picture = Bitmap.createBitmap(colors, 64, 48, Bitmap.Config.ARGB_8888);
        File png = new File(dash.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's Uri comes back as the result data; the dashboard must pass it on as
        // the string extra "image_Uri" to ActivityGallery.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ActivityGallery.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(png).toString(), editor.getStringExtra("image_Uri"));
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, editor).setup().get();
        GPUImageView image = gallery.findViewById(R.id.gpuimage);
        // The image is read from the GPUImageView's first child. A size of 64 by 48 and the two
        // pixel colours show that the picked file's own pixels reached the editor.
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertEquals(Color.WHITE, shown.getPixel(5, 5));
        assertEquals(Color.RED, shown.getPixel(50, 40));
    }

    @Test
    public void cancelledPickerLeavesDashboard() {
        shadow.receiveResult(startCropper(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(dash.isFinishing());
    }

    @Test
    public void shareTileSendsTextWithReferralCodeWhenSignedIn() {
        dash.findViewById(R.id.txt_share).performClick();
        Intent send = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // When signed out, the shared text starts with the app line. After the session is marked
        // signed in and a referral code is stored, the next tap must put the code in front.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(" I Just Love this App:Photo Effect"));
        // A new UserSession on the same context stores the state that the dashboard reads on its
        // next tap.
        UserSession session = new UserSession(dash);
        session.setLoggedIn(true);
        session.setRefCode("ASHA01");
        dash.findViewById(R.id.txt_share).performClick();
        assertTrue(shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Here is my referal code, ASHA01 I Just"));
    }

    @Test
    public void albumTileOpensAlbum() {
        dash.findViewById(R.id.txt_alub).performClick();
        assertEquals(AlbumActivity.class.getName(), nextStarted());
    }

    @Test
    public void rateTileOpensStoreOrWebWithoutStoreApp() {
        dash.findViewById(R.id.txt_rate).performClick();
        // The first tap must aim at the store's market Uri for this package.
        assertEquals("market://details?id=com.tormevia.photoeffect", shadow.getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.tormevia.photoeffect"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A ResolveInfo with a package and an activity name is enough for the package manager to
        // resolve the web intent.
        shadowOf(dash.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for any intent that no activity resolves. Only the web intent has a resolver, so the
        // second tap must fall back to the web address.
        shadowOf(dash.getApplication()).checkActivities(true);
        dash.findViewById(R.id.txt_rate).performClick();
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void moreIconGoesThroughAdToLogin() throws Exception {
        dash.findViewById(R.id.txt_more).performClick();
        // The login start is not recorded within the click, so the looper is run until it appears.
        Wait.until(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void backAsksBeforeExit() {
        // The first back press must show a dialog. Its Stay button must close the dialog and keep
        // the activity. A second back press and Exit must finish it.
        dash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        // getLatestDialog returns the dialog shown last, so here it is the new dialog, not the one
        // dismissed above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(dash.isFinishing());
    }
}
