/*
 * Tests the rewards hub's history and group lists, each against a fixed uid whose reply the server
 * answers in a known way. The hub helper logs a user in, then builds NotificationAct, which opens
 * on the history list. Each test then runs the main looper through Wait.until until the reply has
 * set an adapter, shown a layout or started a screen. The last test points the shared server
 * address elsewhere and puts it back afterwards.
 */
package com.tormevia.photoeffect.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.Wait;
import com.tormevia.photoeffect.camera.activity.LoginActivity;
import com.tormevia.photoeffect.camera.activity.NotificationAct;
import com.tormevia.photoeffect.camera.helper.AppConfig;
import com.tormevia.photoeffect.camera.helper.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The history and group lists as NotificationAct hosts them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Writes the uid and logged-in flag into the application's UserSession before the activity is
     * built, so the fragments find them when they start.
     */
    private static NotificationAct hub(String uid) {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        session.setUid(uid);
        session.setLoggedIn(true);
        // setup() runs create, start and resume; with no saved state the hub places
        // HistoryFragment in its container.
        return Robolectric.buildActivity(NotificationAct.class).setup().get();
    }

    private static ListView filled(NotificationAct hub, int id) throws InterruptedException {
        ListView list = hub.findViewById(id);
        // Wait.until idles the main looper every 50 ms for up to 200 rounds, so a reply that never
        // sets an adapter fails with "timed out" after about ten seconds.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersEntries() throws Exception {
        ListView list = filled(hub("1"), R.id.list_his);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes a fresh row, so position 1 shows the second entry of uid 1's
        // two.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("25", text(second, R.id.txt_amount));
        assertEquals("Pending", text(second, R.id.txt_status));
    }

    @Test
    public void groupListsWhoSignedUpWithTheUsersCode() throws Exception {
        NotificationAct hub = hub("1");
        hub.findViewById(R.id.btn_group).performClick();
        // The replace transaction is not committed at once, so the group list exists only after
        // the looper has run it.
        Wait.until(() -> hub.findViewById(R.id.list_group) != null);
        ListView list = filled(hub, R.id.list_group);
        assertEquals("Ravi", text(list.getAdapter().getView(0, null, list), R.id.txt_name));
        assertEquals("9000000002", text(list.getAdapter().getView(0, null, list), R.id.txt_mobile));
        // The same fragment's view made again fetches again and lists the one member once.
        Fragment group = hub.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detach destroys the fragment's view and attach creates it again, on the same fragment
        // instance.
        hub.getSupportFragmentManager().beginTransaction().detach(group).commitNow();
        hub.getSupportFragmentManager().beginTransaction().attach(group).commitNow();
        assertEquals(1, filled(hub, R.id.list_group).getAdapter().getCount());
    }

    @Test
    public void emptyHistoryShowsEmptyLayout() throws Exception {
        NotificationAct hub = hub("2");
        Wait.until(() -> hub.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hub.findViewById(R.id.list_his).getVisibility());
    }

    @Test
    public void unknownUserIsLoggedOutToLogin() throws Exception {
        NotificationAct hub = hub("99");
        // The login screen is started from a reply callback, so the test waits until an intent is
        // recorded before reading it.
        Wait.until(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserSession(hub).isLoggedIn());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void failedCallOrErrorReplyDismissesProgress() throws Exception {
        // serverUrl lives in AppConfig's companion and is shared by every test in the process,
        // hence the restore in finally.
        String server = AppConfig.Companion.getServerUrl();
        try {
            // No server at all, then an HTTP error reply without a body.
            for (String url : new String[]{"http://127.0.0.1:1/", server + "none/"}) {
                AppConfig.Companion.setServerUrl(url);
                NotificationAct hub = hub("1");
                // The progress dialog must already be showing right after setup, before any reply
                // or failure arrives.
                assertNotNull(ShadowDialog.getLatestDialog());
                Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertNull(((ListView) hub.findViewById(R.id.list_his)).getAdapter());
                hub.findViewById(R.id.btn_group).performClick();
                Wait.until(() -> hub.findViewById(R.id.list_group) != null && !ShadowDialog.getLatestDialog().isShowing());
                assertNull(((ListView) hub.findViewById(R.id.list_group)).getAdapter());
            }
        } finally {
            AppConfig.Companion.setServerUrl(server);
        }
    }
}
