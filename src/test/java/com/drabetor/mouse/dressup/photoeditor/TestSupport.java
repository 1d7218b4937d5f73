/*
 * Gives the tests the host side of the app: a local server for its remote calls, granted runtime
 * permissions, a media scanner whose completion the test triggers by hand, and a way to let time
 * pass. Robolectric runs the main looper only when asked, so idle is what delivers the work that
 * background threads post back. FileProvider's static root cache has to be cleared before a test
 * shares a file. Scanner takes effect only in a test that lists it as a shadow.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app in the tests: the servers, granted permissions and time passing. */
public final class TestSupport {
    /** The media scanner as the host runs it: the test answers the callback. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Static, so a test reads from here the callbacks in the order scanFile received them and
         * answers each one itself.
         */
        static final List<MediaScannerConnection.OnScanCompletedListener> callbacks = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // No scan runs and the callback is not called here; the test must call onScanCompleted
            // on it to finish the flow.
            callbacks.add(callback);
        }
    }

    private TestSupport() {
    }

    /** Serves stubs/server/www as the app's remote servers. */
    public static void serve() throws Exception {
        StubServer.start(new File("stubs/server/www"));
    }

    /** Grants what the app asks for, as the user would in the permission dialog. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Only these three are granted; a check for any other permission still reads as denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * FileProvider keeps its roots in a static cache, filled under the first test's storage folders;
     * each test gets new ones, so a test that shares a file clears it first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static field by name through reflection; a support library
        // without a field of this name makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets background work (network, image loading, tasks) run for a while, running what it posts to the main thread. */
    public static void idle(long millis) throws InterruptedException {
        // Wall-clock time rather than the scheduler's clock, because the work being waited for
        // runs on real threads.
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs everything queued on the main looper so far; answers that background threads
            // post to the main thread run only here.
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms steps give real threads time to work; do-while makes even idle(0) run one
            // pass.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last drain after the deadline runs anything posted during the final sleep. For
        // example, idle(50) drains at about 0, 20 and 40 ms, then once more here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
