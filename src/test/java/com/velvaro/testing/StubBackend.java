/*
 * Keeps one StubServer for the whole JVM and returns it to seed data on every start. signIn builds
 * on start and writes the user's fields to PrefsManager the way registration does. await is the
 * shared wait loop: it idles the main looper until a condition holds. The other helpers call these
 * before asserting on replies from the server.
 */
package com.velvaro.testing;

import com.google.gson.JsonObject;
import com.velvaro.stub.StubServer;
import com.velvaro.utils.PrefsManager;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The stub server (stubs/server) for tests: started once per JVM, back to its seed data for each test. */
public final class StubBackend {

    public static final String ADMIN_PHONE = "254711000001";
    public static final String USER_PHONE = "254722000002";

    /**
     * Null until the first start, then reused by every later test in the JVM.
     */
    private static StubServer server;

    /**
     * Starts the server once, resets its data, and lets Retrofit choose its Android platform (after
     * OkHttp has chosen the JVM one), so enqueue callbacks arrive on the main looper as on a device.
     */
    public static StubServer start() {
        try {
            if (server == null) {
                // The order matters. OkHttp picks its platform now, while the VM name is still the
                // real one. Retrofit's Platform class is then initialised with the name set to
                // "Dalvik", so its static setup picks Android. A class initialises once per
                // loader, so restoring the name in finally, even on failure, does not undo that
                // choice.
                okhttp3.internal.platform.Platform.get();
                String vm = System.getProperty("java.vm.name");
                System.setProperty("java.vm.name", "Dalvik");
                try {
                    Class.forName("retrofit2.Platform", true, StubBackend.class.getClassLoader());
                } finally {
                    System.setProperty("java.vm.name", vm);
                }
                server = StubServer.start();
            }
            // reset runs on every call, including the first, so each test sees seed data.
            server.reset();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** start(), then signs the seed user with this phone in: a session on the server and what RegisterActivity saves after ver_otp. */
    public static StubServer signIn(String phone) {
        // The returned JSON must carry phone, name, email, userid, session and isadmin. A missing
        // key throws at getAsString. Only the exact value "YES" makes the user an admin.
        JsonObject user = start().signIn(phone);
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.setRegistered(true);
        prefs.setPhoneNumber(user.get("phone").getAsString());
        prefs.setUserName(user.get("name").getAsString());
        prefs.setEmail(user.get("email").getAsString());
        prefs.setUserToken(user.get("userid").getAsString());
        prefs.setSession(user.get("session").getAsString());
        prefs.setIsAdmin("YES".equals(user.get("isadmin").getAsString()));
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads), or fails after 20 s. */
    public static void await(Callable<Boolean> condition) {
        try {
            // Each round idles the main looper, tests the condition, then sleeps 20 ms, up to a
            // 20000 ms deadline. An exception from the condition or the sleep is rethrown as
            // IllegalStateException.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
