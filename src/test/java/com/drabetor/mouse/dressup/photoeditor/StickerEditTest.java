/*
 * Checks StikerEdit's colour controls by their effect on the saved PNG, not on the widgets. save()
 * opens the editor on an asset sticker and waits for the preview. It then runs a User action,
 * presses OK, waits for the activity to finish, and decodes the file named in the last broadcast.
 * Results are read at the centre pixel, and assertColour allows two units per channel. The last
 * case uses an asset that does not exist and checks that no control and no OK press does anything.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drabetor.mouse.dressup.photoeditor.Activity.StikerEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StikerEdit's rules: the swatch and picker tint, the alpha and hue bars, as found in the saved sticker's pixels. */
@RunWith(RobolectricTestRunner.class)
public class StickerEditTest {
    /**
     * The editor receives this "/android_asset" path as its extra; the test reads the same asset
     * directly as "emoji1/e1.png" through the AssetManager.
     */
    private static final String EMOJI = "/android_asset/emoji1/e1.png";
    private final Application app = RuntimeEnvironment.getApplication();

    interface User {
        /**
         * Unlike Consumer, act may throw, so a step inside the lambda can use checked calls.
         */
        void act(StikerEdit edit) throws Exception;
    }

    @Test
    public void swatchesAndPickerTintTheSavedSticker() throws Exception {
        int yellow;
        try (InputStream in = app.getAssets().open("emoji1/e1.png")) {
            // The untinted colour is read from the asset itself, so the test need not hardcode it.
            yellow = BitmapFactory.decodeStream(in).getPixel(48, 48);
        }
        Bitmap skin = save(EMOJI, edit -> edit.findViewById(R.id.c6).performClick());
        assertEquals(Color.parseColor("#8d5524"), centre(skin));
        // The corner pixel stays fully transparent, so the tint keeps the sticker's transparent
        // areas.
        assertEquals(0, Color.alpha(skin.getPixel(0, 0)));

        Bitmap back = save(EMOJI, edit -> {
            edit.findViewById(R.id.c6).performClick();
            edit.findViewById(R.id.img_default).performClick();
        });
        // img_default undoes the swatch and brings back the asset's own colour, within rounding.
        assertColour(yellow, centre(back));

        Bitmap picked = save(EMOJI, edit -> {
            edit.findViewById(R.id.img_color_pk).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // find searches the dialog's view tree depth first for a clickable view whose
            // background is exactly red.
            View red = find(picker.getWindow().getDecorView(), Color.RED);
            red.performClick();
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals(Color.RED, centre(picked));
    }

    @Test
    public void alphaAndHueBarsChangeTheSavedSticker_andNothingIsSavedWithoutASticker() throws Exception {
        int skin = Color.parseColor("#8d5524");
        // the bar scales the tinted sticker, not its last output; a swatch makes it opaque again
        Bitmap again = save(EMOJI, edit -> {
            edit.findViewById(R.id.c6).performClick();
            SeekBar alpha = edit.findViewById(R.id.seekbar_color);
            alpha.setProgress(60);
            alpha.setProgress(200);
        });
        // The expected alpha is 200, the value the bar was last set to; if the bar compounded on
        // its own output, the alpha would come out lower than 200.
        assertColour(Color.argb(200, 0x8d, 0x55, 0x24), centre(again));
        Bitmap opaque = save(EMOJI, edit -> {
            edit.findViewById(R.id.c6).performClick();
            ((SeekBar) edit.findViewById(R.id.seekbar_color)).setProgress(60);
            edit.findViewById(R.id.c6).performClick();
        });
        assertEquals(skin, centre(opaque));

        Bitmap hue = save(EMOJI, edit -> {
            edit.findViewById(R.id.c6).performClick();
            ((SeekBar) edit.findViewById(R.id.seekbar_adjust_color)).setProgress(160);
        });
        // The hue bar keeps the pixel opaque but moves it away from the swatch colour.
        assertEquals(255, Color.alpha(centre(hue)));
        assertNotEquals(skin, centre(hue));
        Bitmap neutral = save(EMOJI, edit -> {
            edit.findViewById(R.id.c6).performClick();
            SeekBar bar = edit.findViewById(R.id.seekbar_adjust_color);
            bar.setProgress(160);
            // Returning the bar to 100 gives back the plain swatch colour, so 100 acts as the
            // neutral position.
            bar.setProgress(100);
        });
        assertColour(skin, centre(neutral));

        // The broadcast count is taken first, so the failing case can show that OK sent nothing
        // new.
        int sent = shadowOf(app).getBroadcastIntents().size();
        StikerEdit missing = start("/android_asset/emoji1/none.png");
        TestSupport.idle(300);
        // swatches and the bar wait for a sticker
        missing.findViewById(R.id.c6).performClick();
        ((SeekBar) missing.findViewById(R.id.seekbar_color)).setProgress(60);
        missing.findViewById(R.id.btn_ok).performClick();
        TestSupport.idle(300);
        // With no sticker loaded, OK neither finishes the screen nor broadcasts.
        assertFalse(missing.isFinishing());
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    private StikerEdit start(String path) {
        Intent intent = new Intent(app, StikerEdit.class).putExtra("sticker_path", path);
        return Robolectric.buildActivity(StikerEdit.class, intent).setup().get();
    }

    /** Opens the sticker as the editor does, lets the user act, presses OK and reads the file ACTION_DASH names. */
    private Bitmap save(String path, User user) throws Exception {
        StikerEdit edit = start(path);
        ImageView preview = edit.findViewById(R.id.img_stiker);
        until(() -> preview.getDrawable() != null);
        user.act(edit);
        // Runs any work left by the user's action before OK is pressed.
        TestSupport.idle(0);
        edit.findViewById(R.id.btn_ok).performClick();
        until(edit::isFinishing);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be ACTION_DASH and the one before it a FINISH broadcast, so
        // their order is part of the check.
        Intent dash = sent.get(sent.size() - 1);
        assertEquals("ACTION_DASH", dash.getAction());
        assertEquals("FINISH", sent.get(sent.size() - 2).getStringExtra("FINISHLIST"));
        Bitmap saved = BitmapFactory.decodeFile(dash.getStringExtra("sticker_path"));
        // The saved sticker is as wide as the preview view, not as wide as the asset.
        assertEquals(preview.getWidth(), saved.getWidth());
        return saved;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        int[] shifts = {24, 16, 8, 0};
        for (int shift : shifts) {
            // Each byte is compared in turn, alpha first, within 2; for example, 0xC88D5524 and
            // 0xC98D5523 match. The failure message shows the actual colour in hex.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 2);
        }
    }

    /** The picker's swatch of this colour. */
    private static View find(View view, int color) {
        // Requiring a click listener keeps the match to a pickable swatch; the first match found
        // depth first wins.
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == color
                && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to five seconds of wall time, idling the looper 20 ms at a time; the final
        // assert fails the test if the condition never came true.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
