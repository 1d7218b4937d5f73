/*
 * Tests drive SplashActivity's pick dialog down both routes, gallery and camera. Each test taps
 * Let's start and picks an entry, then plays the host's part itself: it answers the permission
 * request, writes the picture, and hands back the result. Finally it checks that Edit_photo is
 * started for a result, with the picture's absolute path in "image_uri". Started intents are read
 * in order from one queue, so every earlier intent must be taken off before assertOpensEditor
 * reads the next one.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.drabetor.mouse.dressup.photoeditor.Activity.Edit_photo;
import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pick-photo dialog, the permission request and re-entry, camera and gallery results opening Edit_photo. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    /**
     * Toast text expected when a picked Uri cannot be resolved to a file.
     */
    private static final String NOT_FOUND = "The picture does not exist on the memory card";

    private static SplashActivity home() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
    }

    /** Taps Let's start and then the camera or gallery entry of the dialog it opens. */
    private static void pick(SplashActivity home, int entry) {
        home.findViewById(R.id.img_lets_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(entry).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The host's part: a picture written to the Uri the app names. */
    private static void writePhoto(Activity activity, Uri uri) throws Exception {
        // The picture is written through the content resolver, so the same helper serves a
        // media-store row and the camera's EXTRA_OUTPUT Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertOpensEditor(SplashActivity home, File picture) {
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Edit_photo.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), editor.intent.getStringExtra("image_uri"));
        assertEquals(9824, editor.requestCode);
    }

    @Test
    public void galleryPickAfterPermissionOpensEditor() throws Exception {
        SplashActivity home = home();
        pick(home, R.id.ll_select_from_gallery);
        // Permissions have not been granted yet, so the gallery entry asks for them first, under
        // REQUEST_GALLERY.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(ActionCodes.REQUEST_GALLERY, request.requestCode);
        shadowOf(home).getNextStartedActivityForResult(); // the permission dialog
        // Nothing else was started: the gallery waits until the permission answer arrives.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // The grant is applied before the callback, so the permission state the activity can check
        // matches the result array it receives.
        TestSupport.grantPermissions();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Re-entry: the permission callback itself opens the gallery, with no further tap needed.
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // The gallery answers with the Uri of a picture in the media store.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        writePhoto(home, picked);
        File picture;
        // The DATA column gives the file path of the new row, and that absolute path is what the
        // editor must receive.
        try (Cursor c = home.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            picture = new File(c.getString(0));
        }
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertOpensEditor(home, picture);
    }

    @Test
    public void cameraCaptureOpensEditorAndFailedPicksToast() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both camera features are turned off, so the device has no camera at all; later, only
        // FEATURE_CAMERA is turned back on.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        TestSupport.grantPermissions();
        TestSupport.forgetFileProviderRoots();
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        SplashActivity home = screen.get();

        // No camera: a toast, and neither a permission request nor a camera.
        pick(home, R.id.ll_select_from_camera);
        assertEquals("No camera found on this device", ShadowToast.getTextOfLatestToast());
        // With no camera, no permission is requested.
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // With a camera the capture goes to the file named in EXTRA_OUTPUT, which the editor then
        // opens, also when the system recreates the home screen while the camera app is open.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        pick(home, R.id.ll_select_from_camera);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Strips the "/external_files" prefix and resolves the rest under external storage; for
        // example, "/external_files/a/b.jpg" maps to <external>/a/b.jpg.
        File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files".length()));
        // From here on, results go to the recreated instance, so the test points home at it.
        home = screen.recreate().get();
        writePhoto(home, output);
        // The camera returns no data intent; the picture's location is known only from
        // EXTRA_OUTPUT.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertOpensEditor(home, picture);

        // A later gallery pick the media store cannot resolve: the not-found toast, no editor.
        pick(home, R.id.ll_select_from_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
