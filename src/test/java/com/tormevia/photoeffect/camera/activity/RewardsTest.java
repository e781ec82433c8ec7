/*
 * Walks the sign-in, registration, hub and bonus task screens, whose requests go to the server
 * over the network. signIn() logs in through LoginActivity and fails unless NotificationAct
 * starts, so later screens in the test find a signed-in UserSession. started() waits for the next
 * recorded start and removes it. register() fills the five fields in screen order and taps the
 * button, and errors() reads each field's error in that same order. openTasks() waits until the
 * task adapter holds three rows. The tests rely on the server knowing 9000000001/secret1 and
 * 9000000002/secret2 and the referral code ASHA01.
 */
package com.tormevia.photoeffect.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.Wait;
import com.tormevia.photoeffect.activity.DashboardActivity;
import com.tormevia.photoeffect.camera.helper.TaskCounter;
import com.tormevia.photoeffect.camera.helper.UserSession;
import com.tormevia.photoeffect.fragment.GroupFragment;
import com.tormevia.photoeffect.fragment.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rewards screens against the stub server (run.sh starts it). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /** Signs in through LoginActivity, as on a device where the user never registered. */
    private static void signIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_mob, mobile);
        type(login, R.id.ed_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        // If no activity starts, started() times out, so wrong credentials or a failed request
        // stop the test here.
        assertEquals(NotificationAct.class.getName(), started(login));
    }

    private static String started(Activity activity) throws InterruptedException {
        // Running the looper in Wait.until lets the network reply reach the main thread.
        // getNextStartedActivity then removes that start, so the next call waits for a new one.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RegisterActivity register(String referral, String name, String mobile, String password, String confirm) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.ed_referal, referral);
        type(register, R.id.ed_name, name);
        type(register, R.id.ed_mob, mobile);
        type(register, R.id.ed_pass, password);
        type(register, R.id.ed_cpass, confirm);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    private static List<CharSequence> errors(RegisterActivity register) {
        List<CharSequence> errors = new ArrayList<>();
        for (int id : new int[]{R.id.ed_referal, R.id.ed_name, R.id.ed_mob, R.id.ed_pass, R.id.ed_cpass}) {
            errors.add(((EditText) register.findViewById(id)).getError());
        }
        return errors;
    }

    private static BonusTask openTasks() throws InterruptedException {
        BonusTask tasks = Robolectric.buildActivity(BonusTask.class).setup().get();
        // Waits until the adapter exists and holds three rows, the count these users' task lists
        // have on the server.
        Wait.until(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
        return tasks;
    }

    private static View row(BonusTask tasks, int position) {
        // The row is built straight from the adapter with no view to recycle, so the grid needs no
        // layout pass, and each call returns a new view that reflects the current list item.
        return tasks.getAdapter().getView(position, null, tasks.getGridView());
    }

    @Test
    public void loginFromDashboardSignsInAndOpensHub() throws Exception {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.txt_more).performClick();
        // The class name the dashboard started is loaded and used to build a plain intent for the
        // login screen.
        Intent toLogin = new Intent(dash, Class.forName(started(dash)));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.ed_mob, "9000000001");
        type(login, R.id.ed_pass, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must show a toast and start nothing; the toast is awaited because it
        // follows the server's answer.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile or password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(NotificationAct.class.getName(), started(login));
        // A successful login must store uid "1" and the account's referral code in the session.
        UserSession session = new UserSession(login);
        assertEquals("1", session.getUid());
        assertEquals("ASHA01", session.getReferralCode());
        // Signed in, the login screen goes straight on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(NotificationAct.class.getName(), started(again));
    }

    @Test
    public void registerLinkOpensRegisterAndBackReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        assertEquals(RegisterActivity.class.getName(), started(login));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Back on the register screen must start LoginActivity and finish the register screen
        // itself.
        register.onBackPressed();
        assertEquals(LoginActivity.class.getName(), started(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerMarksOnlyTheFirstBadFieldInScreenOrder() {
        // Only the first failing field, in screen order, gets an error. In the second row, the
        // five-digit mobile never gets checked because the empty name fails first. Eleven digits,
        // or a +91 prefix, fail as a mobile number. Ten digits pass on to the password checks,
        // where an empty password or a confirmation that differs is marked.
        assertEquals("[Please enter refferal code, null, null, null, null]", errors(register("", "", "", "", "")).toString());
        assertEquals("[null, Please enter name, null, null, null]", errors(register("ASHA01", "", "12345", "", "")).toString());
        assertEquals("[null, null, Please enter mobile number, null, null]", errors(register("ASHA01", "Meena", "90000000011", "", "")).toString());
        assertEquals("[null, null, Please enter mobile number, null, null]", errors(register("ASHA01", "Meena", "+919000000", "p", "p")).toString());
        assertEquals("[null, null, null, Please enter password, null]", errors(register("ASHA01", "Meena", "9000000009", "", "")).toString());
        assertEquals("[null, null, null, null, Password not match]", errors(register("ASHA01", "Meena", "9000000009", "p", "q")).toString());
    }

    @Test
    public void registerStoresSessionAndMixedKeyThenOpensHub() throws Exception {
        // "8" followed by the current milliseconds modulo 10^9, zero-padded to nine digits, gives
        // ten digits; for example, 1234 gives 8000001234. Each run therefore registers a number
        // unlikely to exist already.
        String mobile = "8" + String.format("%09d", System.currentTimeMillis() % 1_000_000_000L);
        RegisterActivity register = register("ASHA01", "Meena", mobile, "pw", "pw");
        assertEquals(NotificationAct.class.getName(), started(register));
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        UserSession session = new UserSession(register);
        assertTrue(session.isLoggedIn());
        // After registration, token() must return the registered mobile, and the new referral code
        // must begin with the entered name's first four letters in upper case.
        assertEquals(mobile, session.token());
        assertTrue(session.getReferralCode().startsWith("MEEN"));
        // mixKeys: key() interleaved with the shuffled salt of keycombine().
        String mixed = new TaskCounter(register).alterKey();
        // The 28 characters hold 14 key characters at the even indexes, each followed by a letter
        // or digit at the next odd index; the even indexes alone must spell the key.
        assertEquals(28, mixed.length());
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < mixed.length(); i += 2) {
            key.append(mixed.charAt(i));
            assertTrue(Character.isLetterOrDigit(mixed.charAt(i + 1)));
        }
        assertEquals("PHOTOEFFECTKEY", key.toString());
    }

    @Test
    public void registerShowsServerRefusal() throws Exception {
        // An unknown referral code must bring back the server's refusal as a toast, with no screen
        // started.
        RegisterActivity register = register("NOPE99", "Meena", "9000000009", "pw", "pw");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid referral code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void hubSwitchesListsAndOpensTasks() throws Exception {
        signIn("9000000001", "secret1");
        NotificationAct hub = Robolectric.buildActivity(NotificationAct.class).setup().get();
        // The hub must open on HistoryFragment. The two buttons swap the fragment in
        // R.id.container, and each swap is awaited because fragment transactions run later on the
        // looper.
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HistoryFragment);
        hub.findViewById(R.id.btn_group).performClick();
        Wait.until(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GroupFragment);
        hub.findViewById(R.id.btn_history).performClick();
        Wait.until(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HistoryFragment);
        hub.findViewById(R.id.btn_task).performClick();
        assertEquals(BonusTask.class.getName(), started(hub));
    }

    @Test
    public void taskGridOpensOnlyTheNextTaskAfterTheAd() throws Exception {
        signIn("9000000001", "secret1");
        BonusTask tasks = openTasks();
        // In the first user's list, row 0 shows the done drawable. A tap on row 2 must only show a
        // toast and start nothing, while row 1 opens ElevationAct1.
        assertEquals(R.drawable.donea, shadowOf(((ImageView) row(tasks, 0).findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        row(tasks, 2).findViewById(R.id.card).performClick();
        assertEquals("Please perform one by one task", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tasks).getNextStartedActivity());
        row(tasks, 1).findViewById(R.id.card).performClick();
        assertEquals(ElevationAct1.class.getName(), started(tasks));
        // The same task through the AdMob stand-in: its failed load also drops the spinner.
        tasks.getHistoryList().get(1).setAdType("ADMob");
        row(tasks, 1).findViewById(R.id.card).performClick();
        assertEquals(ElevationAct1.class.getName(), started(tasks));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The on-screen back, then the device's back: each opens the hub once.
        ((ViewGroup) tasks.findViewById(R.id.titel_web_news).getParent()).getChildAt(0).performClick();
        assertEquals(NotificationAct.class.getName(), started(tasks));
        // Checking for null after each start shows that each back press opens the hub exactly
        // once.
        assertNull(shadowOf(tasks).getNextStartedActivity());
        tasks.onBackPressed();
        assertEquals(NotificationAct.class.getName(), started(tasks));
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void taskGridRefusedForHeaderOfAnotherMobileStaysEmpty() throws Exception {
        signIn("9000000001", "secret1");
        // Storing the second user's mobile while the first user is signed in makes the task
        // request name a different mobile. The refused request must close the progress dialog and
        // leave the adapter unset.
        new UserSession(RuntimeEnvironment.getApplication()).setMobile("9000000002");
        BonusTask tasks = Robolectric.buildActivity(BonusTask.class).setup().get();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(tasks.getAdapter());
    }

    @Test
    public void taskScreenShowsPickedTaskAndOpensItsUrl() throws Exception {
        // For the second user, row 0 is open. Its screen must show the task's name and text, and
        // its Open button must start ACTION_VIEW on the task's address.
        signIn("9000000002", "secret2");
        BonusTask tasks = openTasks();
        row(tasks, 0).findViewById(R.id.card).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        // The started class is loaded by name and built with the same intent, so the extras
        // BonusTask put in reach the task screen.
        Activity task = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        assertTrue(task instanceof ElevationAct0);
        assertEquals("Visit site", ((TextView) task.findViewById(R.id.txt_task_name)).getText().toString());
        assertEquals("Open the page and stay ten seconds", ((TextView) task.findViewById(R.id.txt_task_string)).getText().toString());
        task.findViewById(R.id.btn_open).performClick();
        Intent view = shadowOf(task).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/one", view.getDataString());
    }
}
