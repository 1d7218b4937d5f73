package com.drabetor.mouse.dressup.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.drabetor.mouse.dressup.photoeditor.Activity.CropActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen, its ratio buttons and Done. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class CropTest {

    /** Starts the crop screen as Edit_photo's Next does, on a 480x400 picture, and answers the scan. */
    private CropActivity startCrop() throws Exception {
        TestSupport.Scanner.callbacks.clear();
        Context app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "frame.png");
        Bitmap bitmap = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 480; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | (x / 2) << 16 | (y / 2) << 8 | 0x40);
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CropActivity.class).putExtra("image_uri", picture.getAbsolutePath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        TestSupport.Scanner.callbacks.get(0).onScanCompleted(picture.toString(), Uri.fromFile(picture));
        TestSupport.idle(50);
        return crop;
    }

    @Test
    public void doneSavesTheCropAndOpensMagic() throws Exception {
        TestSupport.grantPermissions();
        CropActivity crop = startCrop();
        crop.findViewById(R.id.crop_169_btn).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            TestSupport.idle(20);
            next = shadowOf(crop).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MagicActivity.class.getName(), next.getComponent().getClassName());
        File shown = new File(next.getStringExtra("image_uri"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mickey_Mouse");
        assertEquals(folder.getAbsolutePath(), shown.getParentFile().getAbsolutePath());
        File[] saved = crop.getFilesDir().listFiles((dir, name) -> name.startsWith("cropped_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap cropped = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(480, cropped.getWidth());
        assertEquals(270, cropped.getHeight());
        // The crop is the centred band: its top row is row 65 of the picture.
        assertEquals(0xFF000000 | 10 << 16 | 32 << 8 | 0x40, cropped.getPixel(20, 0));
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), Files.readAllBytes(shown.toPath()));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void ratioButtonsSetTheCropFrame() throws Exception {
        CropActivity crop = startCrop();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // Without the permissions a tap only asks for them and the frame stays square.
        crop.findViewById(R.id.crop_169_btn).performClick();
        assertNotNull(shadowOf(crop).getLastRequestedPermission());
        assertEquals(400, view.getCroppedBitmap().getWidth());

        TestSupport.grantPermissions();
        int[][] cases = {
                {R.id.free_crop_btn, 480, 400}, {R.id.crop_11_btn, 400, 400}, {R.id.crop_43_btn, 480, 360},
                {R.id.crop_169_btn, 480, 270}, {R.id.crop_34_btn, 300, 400}, {R.id.crop_916_btn, 225, 400}};
        for (int[] c : cases) {
            crop.findViewById(c[0]).performClick();
            Bitmap cropped = view.getCroppedBitmap();
            assertEquals(c[1] + "x" + c[2], cropped.getWidth() + "x" + cropped.getHeight());
        }

        // A copy that cannot be written keeps the crop open and says so.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "Mickey_Mouse").createNewFile());
        shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.btn_done).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            TestSupport.idle(20);
        }
        assertEquals("Failed to save the photo", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
