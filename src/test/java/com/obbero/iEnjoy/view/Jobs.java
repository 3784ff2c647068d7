package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.Screen;

/** What the job tests share: walking from screen to screen as a user does. */
public final class Jobs {

    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private Jobs() {
    }

    /** Starts a screen as Android would and lets its requests be answered. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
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
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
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

    /** Logs the demo account in through LoginActivity. */
    public static void logIn() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_username, DEMO_PHONE);
        type(login, R.id.et_login_password, DEMO_PASSWORD);
        click(login, R.id.login_btn);
    }
}
