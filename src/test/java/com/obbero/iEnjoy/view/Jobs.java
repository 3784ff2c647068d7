/*
 * Static helpers that let the job tests move through the app as a user does: open screens, follow
 * the intents they start, click, type, pull to refresh and read toasts. open, follow, click, pull,
 * loadMore, deleteShownPhoto and logInElsewhere all end with Host.settle, so callers check a
 * screen only after its requests have run. follow takes the next started intent off the activity's
 * queue and opens it as a fresh activity, so each start can be followed only once. offline
 * brackets a step with StandInServer stop and start. waitFor serves work done on other threads,
 * which settle alone does not cover.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.uitl.MD5Util;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.Screen;
import stubserver.StandInServer;

/** What the job tests share: walking from screen to screen as a user does. */
public final class Jobs {

    /**
     * The demo account's credentials, used by both logIn and logInElsewhere. Because both use the
     * same account, the second login can end the token the first one holds.
     */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private Jobs() {
    }

    /** Starts a screen as Android would and lets its requests be answered. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through creation to resumed before settling. A null intent from
        // the one-argument overload lets Robolectric supply a default.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that the given one started last, checking its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second follow for one start
        // fails. The class check names the screen that was actually started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Clicks a view of the screen and lets the requests it starts be answered. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        // For example, an adapter count of 7 with one header and one footer gives 5 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Puts the device in touch mode, as a finger on the screen does, so lists keep their top row in view. */
    public static void touchScreen() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    /** Drags the list down past its header and lets go: a pull to refresh. */
    public static void pull(XListView list) {
        // All three events share one timestamp. The finger moves 400 pixels straight down from the
        // top left corner and lifts there.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
        Host.settle();
    }

    /** Taps the list's footer for its next page. */
    public static void loadMore(ListView list) {
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Host.settle();
    }

    /** Whether the list still shows a refresh or a load-more under way. */
    public static boolean loading(ListView list) {
        // Either hint still reading "正在加载..." means a refresh or load-more has not ended, for
        // instance after a failed request.
        return "正在加载...".equals(text(list, R.id.xlistview_header_hint_textview))
                || "正在加载...".equals(text(list, R.id.xlistview_footer_hint_textview));
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /** Takes a step with the server down, as on a lost connection. */
    public static void offline(Runnable step) {
        // The server restarts in finally, so a step that throws still leaves it running.
        StandInServer.stop();
        try {
            step.run();
        } finally {
            StandInServer.start();
        }
    }

    /** The screen an ActivityGroup shows. */
    public static Activity child(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    public static String screen(Activity activity) {
        return Screen.describe(activity.getWindow().getDecorView());
    }

    /** Idles the main looper until work on other threads (uploads, saves) has answered. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds. Each turn idles the main looper so posted results run,
        // checks the condition, then sleeps 10 ms so worker threads can progress. Running out of
        // time throws AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Deletes the photo the viewer shows, through its menu and the confirm dialog. */
    public static void deleteShownPhoto(Images1Activity image) {
        // save_do opens a menu whose item 1 leads to the "确定删除吗？" confirmation. Success ends with
        // the "删除成功" toast.
        click(image, R.id.save_do);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals("确定删除吗？", shadowOf(sure).getMessage());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        org.junit.Assert.assertEquals("删除成功", toast());
    }

    /** The same account logs in on another device, which ends the token this one holds. */
    public static void logInElsewhere() {
        // The login request goes through PoCRequestManager directly, with the password MD5-hashed,
        // and bypasses LoginActivity entirely.
        PoCRequestManager.from(RuntimeEnvironment.getApplication()).login("login", DEMO_PHONE,
                MD5Util.MD5(DEMO_PASSWORD));
        Host.settle();
    }

    /** Logs the demo account in through LoginActivity. */
    public static void logIn() {
        // The login runs through the UI, so whatever LoginActivity stores on success is in place
        // for later screens.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_username, DEMO_PHONE);
        type(login, R.id.et_login_password, DEMO_PASSWORD);
        click(login, R.id.login_btn);
    }
}
