/*
 * Sets the fix before setup so requests find a last known one.
 */
package stubhost;

import android.app.Activity;

import com.obbero.iEnjoy.view.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Host part, the app's start (README): brings up the stand-in server (HostRunner), launches
 * HomePageActivity as Android would on a device in the data's first city, answers its requests, and prints what the screen shows.
 */
@RunWith(HostRunner.class)
public class AppStart {

    @Test
    public void start() {
        Host.locate(30.2741, 120.1551);
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Host.settle();
        System.out.println("== " + home.getClass().getSimpleName());
        System.out.print(Screen.describe(home.getWindow().getDecorView()));
    }
}
