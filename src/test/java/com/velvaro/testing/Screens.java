/*
 * Helpers for launching the manifest's launcher activity, reading a dialog's message and waiting
 * for a map fragment's GoogleMap.
 */
package com.velvaro.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** What several tests do with the app's screens. */
public final class Screens {

    /** Starts the activity the manifest names as the launcher, as Android would. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's main launcher activity. With none declared, launch is null and
        // the next line throws. asSubclass fails with ClassCastException if the named class is not
        // an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** A dialog's message text, or null when there is no dialog or it has no message. */
    public static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** The map a fragment hands out, e.g. mapOf(fragment::getMapAsync). */
    public static GoogleMap mapOf(Consumer<OnMapReadyCallback> getMapAsync) {
        // A one-element array lets the lambda store the map. await then runs the main looper until
        // the callback fires, or fails after 20 s.
        final GoogleMap[] map = new GoogleMap[1];
        getMapAsync.accept(m -> map[0] = m);
        StubBackend.await(() -> map[0] != null);
        return map[0];
    }
}
