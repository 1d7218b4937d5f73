/*
 * Drives MagicActivity under Robolectric through three flows that end in a file or a result:
 * picking a gallery photo and cropping it, saving the edited picture and handing it to the share
 * screen, and answering the unsaved-changes prompt on back. Each test starts the screen through
 * MagicTextTest.startMagic, which writes a one-colour picture and waits for it to load. The tests
 * then play the other screens' part by feeding their answers back with receiveResult. savedWork is
 * the shared check that exactly one PNG was written to the works directory and that its middle is
 * the starting blue.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.Activity.CropActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.SharePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Magic screen's add photo and crop of the picked photo, save and share, back with changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class MagicSaveTest {

    /**
     * Returns the single saved work after checking it. assertEquals(1, ...) fails if a test saved
     * twice or the directory already held a file, and listFiles returns null, so works.length
     * throws, if the directory was never created.
     */
    private static File savedWork() {
        File[] works = new File(Environment.getExternalStorageDirectory(), "Mickey_Mouse_Works").listFiles();
        assertEquals(1, works.length);
        // The name must be the fixed prefix, one or more digits and .png, so any numeric stamp
        // passes but a missing number or another extension fails.
        assertTrue(works[0].getName().matches("Mickey_Mouse_\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(works[0].getPath());
        // Sampling the centre rather than a corner tolerates any padding at the edges; blue is the
        // fill colour every test here passes to startMagic.
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        return works[0];
    }

    @Test
    public void pickedPhotoReplacesBackgroundAndIsTheOneCropped() throws Exception {
        MagicActivity magic = MagicTextTest.startMagic(Color.BLUE);
        // Before a pick there is no picked photo to crop.
        magic.findViewById(R.id.img_crop).performClick();
        // The idle gives a posted toast time to appear before the latest toast is read.
        TestSupport.idle(50);
        // assertNull proves the click started nothing, not even the crop screen.
        assertNull(shadowOf(magic).getNextStartedActivity());
        assertEquals(magic.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());

        magic.findViewById(R.id.img_add_photo).performClick();
        // The add-photo button asks for a result, so the request is read from the
        // started-for-result queue; its intent is reused below as the request key for
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The photo is written to DCIM so that its absolute path can later be compared with the
        // crop intent's extra.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.png");
        photo.getParentFile().mkdirs();
        // A 90x60 pure red picture is easy to recognise when shown: it is 90 wide and its middle
        // pixel is (45, 30), unlike the blue startup picture.
        Bitmap picked = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file URI back as the gallery's RESULT_OK data, on the same request intent.
        shadowOf(magic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idle(200);
        Bitmap shown = ((BitmapDrawable) ((ImageView) magic.findViewById(R.id.img_main_background)).getDrawable()).getBitmap();
        assertEquals(90, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(45, 30));

        magic.findViewById(R.id.img_crop).performClick();
        Intent crop = shadowOf(magic).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the picked file's absolute path, not a URI string.
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("image_uri"));

        // Done at 1:1 answers this screen with the square crop; no second Magic screen opens.
        TestSupport.grantPermissions();
        // Clearing the recorded scan callbacks first makes index 0 below the one recorded while
        // the crop screen is set up.
        TestSupport.Scanner.callbacks.clear();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // Sets Magic as the caller, as startActivityForResult would have; clearing the started
        // queue then leaves only what Done starts, so the later assertNull sees Done's behaviour
        // alone.
        shadowOf(cropper).setCallingActivity(magic.getComponentName());
        shadowOf(cropper).clearNextStartedActivities();
        // Completes the first recorded scan for the picked file, as the media scanner would,
        // before any button is tapped.
        TestSupport.Scanner.callbacks.get(0).onScanCompleted(photo.toString(), Uri.fromFile(photo));
        TestSupport.idle(50);
        cropper.findViewById(R.id.crop_11_btn).performClick();
        cropper.findViewById(R.id.btn_done).performClick();
        // Polls up to 100 times until the crop screen is finishing; if it never does, the
        // result-code assertion below fails.
        for (int i = 0; i < 100 && !cropper.isFinishing(); i++) {
            TestSupport.idle(20);
        }
        assertNull(shadowOf(cropper).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Feeds the crop screen's own result intent back to Magic under the crop request intent.
        shadowOf(magic).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ImageView background = magic.findViewById(R.id.img_main_background);
        // Waits at most 100 rounds for the background to hold a bitmap other than the 90x60 one;
        // comparing by identity detects the swap even though both are red.
        for (int i = 0; i < 100 && ((BitmapDrawable) background.getDrawable()).getBitmap() == shown; i++) {
            TestSupport.idle(20);
        }
        Bitmap square = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // A 1:1 crop must give equal sides, and its centre stays red because the whole photo was
        // red.
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(Color.RED, square.getPixel(square.getWidth() / 2, square.getHeight() / 2));
    }

    @Test
    public void saveWritesSavedWorkAndOpensShareScreen() throws Exception {
        // A 150x200 portrait, unlike startMagic's default 200x150 landscape, checks that saving
        // keeps the picture's shown size.
        MagicActivity magic = MagicTextTest.startMagic(Color.BLUE, 150, 200);
        magic.findViewById(R.id.img_save).performClick();
        // Idles before the file is checked, so work the save posts has run.
        TestSupport.idle(300);
        File work = savedWork();
        // A portrait photo is saved at the size it is shown, with no empty column beside it.
        View picture = magic.findViewById(R.id.img_main_background);
        Bitmap saved = BitmapFactory.decodeFile(work.getPath());
        // Comparing sizes as one WxH string shows both numbers when they differ.
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        // The rightmost column must still be the picture's blue; a transparent or empty strip on
        // the right would fail here.
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 1, saved.getHeight() / 2));
        Intent share = shadowOf(magic).getNextStartedActivity();
        assertEquals(SharePhoto.class.getName(), share.getComponent().getClassName());
        assertEquals(work.getAbsolutePath(), share.getStringExtra("image_uri"));
        // Saving both opens the share screen with the saved path and finishes Magic.
        assertTrue(magic.isFinishing());
    }

    @Test
    public void backWithChangesAsksThenSaveClosesWithoutSharing() throws Exception {
        // No edit is made first, yet back still shows the prompt.
        MagicActivity magic = MagicTextTest.startMagic(Color.BLUE);
        magic.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(magic.getString(R.string.save_changes_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen must stay open while the prompt is up.
        assertTrue(!magic.isFinishing());

        // After the positive button the same savedWork checks hold, but nothing is started, so
        // this path closes without the share screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        savedWork();
        assertNull(shadowOf(magic).getNextStartedActivity());
        assertTrue(magic.isFinishing());
    }
}
