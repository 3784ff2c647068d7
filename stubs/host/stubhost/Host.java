/*
 * locate() must run before anything asks for a fix, because it only sets the simulated last known
 * location. settle() alternates idling the main looper with creating the PoCService intents that
 * were started. It drops each service once it has stopped itself and returns when none run and
 * none wait. An interrupt ends it early without an error.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obbero.iEnjoy.datadroid.manager.PoCService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host part: Robolectric records startService() without running the service. This runs each
 * started PoCService intent as Android would (create, start command) and idles the main looper
 * until the results posted back through the ResultReceiver have arrived.
 */
public final class Host {

    private static final long WAIT_MS = 20000;

    private Host() {
    }

    /**
     * The device's network position, as its location service would report it to the app, which
     * holds the location permissions from its install (target SDK 22).
     */
    public static void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        manager.simulateLocation(location);
    }

    /** Runs every started request, and those their results start, until all are answered. */
    public static void settle() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<ServiceController<PoCService>> running = new ArrayList<ServiceController<PoCService>>();
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                if (PoCService.class.getName().equals(intent.getComponent().getClassName())) {
                    running.add(Robolectric.buildService(PoCService.class, intent).create()
                            .startCommand(0, 1));
                }
            }
            for (Iterator<ServiceController<PoCService>> it = running.iterator(); it.hasNext();) {
                ServiceController<PoCService> service = it.next();
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    it.remove();
                    service.destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (running.isEmpty() && app.peekNextStartedService() == null) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("requests still unanswered after " + WAIT_MS + " ms");
    }
}
