/*
 * Checks the route from MagicActivity's text button to TextActivity and back: typed text is
 * rendered to an image file whose path returns in the result, and Magic adds it to its sticker
 * canvas. It also holds the startMagic helpers that MagicSaveTest uses. These write a one-colour
 * PNG to the public Pictures folder, start MagicActivity on it as the crop screen would, then wait
 * for the image loader. Blank text must be refused with a toast, leaving the screen open and no
 * text.png written.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.TextActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Magic screen's text button opens TextActivity, whose picture comes back as a sticker. */
@RunWith(RobolectricTestRunner.class)
public class MagicTextTest {

    /**
     * Landscape 200x150 by default; the three-argument form lets callers choose portrait.
     */
    static MagicActivity startMagic(int color) throws Exception {
        return startMagic(color, 200, 150);
    }

    /** Starts MagicActivity as CropActivity's Done does: "image_uri" names the cropped copy in Pictures/Mickey_Mouse. */
    static MagicActivity startMagic(int color, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mickey_Mouse");
        // mkdirs is needed because FileOutputStream does not create missing folders.
        dir.mkdirs();
        // The name is fixed, so a second call overwrites the same file.
        File file = new File(dir, "cropped.png");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicActivity.class)
                .putExtra("image_uri", file.getAbsolutePath());
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        // The picture loads on the image loader's thread.
        ImageView background = (ImageView) magic.findViewById(R.id.img_main_background);
        // Polls up to 250 times, then fails at assertTrue if the picture never loaded.
        for (int i = 0; i < 250 && background.getDrawable() == null; i++) {
            TestSupport.idle(20);
        }
        assertTrue(background.getDrawable() != null);
        return magic;
    }

    @Test
    public void typedTextComesBackAsSticker() throws Exception {
        MagicActivity magic = startMagic(Color.BLUE);
        magic.findViewById(R.id.img_textplus).performClick();
        ShadowActivity.IntentForResult request = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());

        // The request intent itself starts TextActivity, so any extras Magic put there reach it.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) text.findViewById(R.id.edt_text)).setText("Hi");
        text.findViewById(R.id.btn_text_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        // The result carries a file path under text_path; the PNG there must decode and have at
        // least one visible pixel, so the text was actually drawn.
        Bitmap rendered = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        assertTrue(rendered.getWidth() > 0 && hasOpaquePixel(rendered));

        // Handing the result to Magic with the original request intent must add exactly one
        // sticker to the empty canvas.
        shadowOf(magic).receiveResult(request.intent, Activity.RESULT_OK, result);
        ViewGroup canvas = (ViewGroup) magic.findViewById(R.id.canvasView);
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void emptyOrBlankTextIsRefused() throws Exception {
        // Started with no intent and no extras, since the refusal needs no picture.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        // An empty string and one of only spaces and a newline must be refused alike.
        for (String typed : new String[]{"", "  \n "}) {
            ((EditText) text.findViewById(R.id.edt_text)).setText(typed);
            text.findViewById(R.id.btn_text_done).performClick();
            assertFalse(text.isFinishing());
            assertEquals(text.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        }
        // Neither refused attempt may have written text.png in app files.
        assertFalse(new File(text.getFilesDir(), "text.png").exists());
    }

    /**
     * Scans column by column and stops at the first pixel with any alpha; a fully transparent
     * bitmap returns false.
     */
    private static boolean hasOpaquePixel(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
