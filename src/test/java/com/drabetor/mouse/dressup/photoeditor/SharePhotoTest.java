/*
 * Writes a red JPEG into the save directory and starts SharePhoto with that file's path. It then
 * checks the preview, checks each share button's visibility against the installed packages, and
 * reads each share intent's stream back through the content resolver to compare bytes. Last come
 * the home and back buttons, each tested on its own instance.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.Activity.SharePhoto;
import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen after a save. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

    @Test
    public void showsSavedImageSharesToInstalledAppsGoesHomeAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.forgetFileProviderRoots();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only this one package is installed, so only its button and the generic chooser button
        // should be visible.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        File saved = new File(AppUtils.getSaveDirectory(app, true), "Mickey_Mouse_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // MagicActivity.sharePhoto starts the screen this way after the save.
        Intent start = new Intent(app, SharePhoto.class).putExtra("image_uri", saved.getAbsolutePath());
        SharePhoto screen = Robolectric.buildActivity(SharePhoto.class, start).setup().get();
        TestSupport.idle(500);
        Drawable shown = ((ImageView) screen.findViewById(R.id.img_share)).getDrawable();
        assertNotNull("the saved image is shown", shown);
        // A width above zero shows a decoded image is in place, not an empty drawable.
        assertTrue(shown.getIntrinsicWidth() > 0);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_whatup).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_other).getVisibility());
        for (int id : new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter}) {
            assertEquals("not installed, so hidden", View.GONE, screen.findViewById(id).getVisibility());
        }

        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.share_whatup).performClick();
        Intent toApp = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toApp.getAction());
        // The targeted share names the package directly instead of going through a chooser.
        assertEquals("com.whatsapp", toApp.getPackage());
        // Equal bytes show the Uri opens the contents of the saved file.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), read(toApp.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));

        screen.findViewById(R.id.share_other).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent generic = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, generic.getAction());
        // With no package set, the chooser leaves the choice of app to the user.
        assertNull(generic.getPackage());
        assertArrayEquals(Files.readAllBytes(saved.toPath()), read(generic.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));

        screen.findViewById(R.id.imgHome).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The flags are masked, so other flags set on the intent do not affect the check.
        assertEquals(clearTask, home.getFlags() & clearTask);
        assertTrue(screen.isFinishing());

        // The first instance is already finishing, so back is tested on a fresh one started with
        // the same intent.
        SharePhoto again = Robolectric.buildActivity(SharePhoto.class, start).setup().get();
        again.findViewById(R.id.imgBack).performClick();
        assertTrue(again.isFinishing());
        // Back only finishes; unlike home, it starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // InputStream.readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }
}
