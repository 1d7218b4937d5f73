/*
 * Starts a local StubServer on a folder and launches the activity the package manager reports as
 * launcher. It then lets real and main-looper time pass, draws the decor view into
 * target/start-screen.png, and prints every visible view that has an id or text, indented by
 * depth. The server must be up before the launch, since the screen may call it during setup.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in its host, as the README's start command runs it: the stand-in server
 * serves the folder named by -Dserve, Robolectric launches the activity that the manifest names
 * as launcher, and the first screen is saved to target/start-screen.png and printed. Not a test:
 * its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Defaults to stubs/server/www, resolved against the working directory, when -Dserve is
        // absent.
        StubServer.start(new File(System.getProperty("serve", "stubs/server/www")));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher's class is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Thirty rounds of a 100 ms sleep followed by an idle: the sleeps let background work such
        // as server replies arrive in real time, and each idle runs whatever that work posted to
        // the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on zero width or height, so the decor view must already be laid out
        // by setup().
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // A relative path; the target folder must exist, or the FileOutputStream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcherClass.getName() + "; screenshot: " + file.getAbsolutePath());
        print(root, "");
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Views without an id (NO_ID is -1) print no name; generated ids have no entry name
            // and throw Resources.NotFoundException, so the raw number is printed after "#".
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A line is printed only when there is an id or text, but children are still visited with
        // a deeper indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
