/*
 * onReceiveResult is protected, so it is reached by reflection; with no mHandler the result runs
 * at once on the sending thread.
 */
package stubhost;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part: Robolectric's own ResultReceiver shadow calls onReceiveResult on the sending thread.
 * Android posts the result to the receiver's Handler, as here, so results reach the screens on
 * the main thread.
 */
@Implements(ResultReceiver.class)
public class ShadowResultReceiver {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable receive = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(ResultReceiver.class, realReceiver, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        Handler handler = ReflectionHelpers.getField(realReceiver, "mHandler");
        if (handler != null) {
            handler.post(receive);
        } else {
            receive.run();
        }
    }
}
