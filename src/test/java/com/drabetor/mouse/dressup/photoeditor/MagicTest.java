/*
 * Exercises MagicActivity's editing panels on a one-colour 160x200 picture written to app files:
 * the adjustment seek bars and temperature bar, the lookup-filter strip, and the magic brush
 * overlay. start loads the picture and waits for it. settle, waitFor and click give background
 * work and the main looper time after each action, so assertions read a screen that has caught up.
 * Colours are read by drawing the background view into a bitmap, so view colour filters count, and
 * are compared within 2 per channel. pictureBounds is checked before and after panels open to
 * prove the frame, brush overlay and sticker canvas keep covering the picture exactly.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The magic screen's adjustments, lookup filters and magic brush. */
@RunWith(RobolectricTestRunner.class)
public class MagicTest {
    /**
     * Set by start; every test calls start first, so all helpers read these fields.
     */
    private MagicActivity magic;
    private ImageView background;

    /** Starts the magic screen as the crop screen's Done does, on a portrait picture of one colour. */
    private void start(int colour) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "cropped_1.png");
        // 160x200 is portrait, so the frame has to fit a picture taller than it is wide.
        Bitmap bitmap = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, MagicActivity.class).putExtra("image_uri", picture.getAbsolutePath());
        magic = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        background = magic.findViewById(R.id.img_main_background);
        // The drawable arrives later, so this waits before sampling; the assertEquals then proves
        // no filter is applied at start.
        waitFor(() -> background.getDrawable() != null);
        assertEquals(colour, shown());
    }

    /** Background work, then 600 ms of the main thread's time (fades, delayed posts, layout). */
    private static void settle() throws Exception {
        // Idling before the looper is advanced lets anything this idle queues on the main thread
        // run within the 600 ms.
        TestSupport.idle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lets the app work until the condition holds (about 5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The final settle runs even when the condition already held, so work started by the
        // change it waited for can finish too.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
        settle();
    }

    /**
     * Every tap is followed by a settle, so panel fades and posted work are done before the next
     * check.
     */
    private void click(int id) throws Exception {
        magic.findViewById(id).performClick();
        settle();
    }

    /**
     * Where the picture lies in its frame. The frame wraps it, and the brush overlay and the sticker
     * canvas cover exactly it, so paint and stickers stay on the pixels they were put on.
     */
    private String pictureBounds() {
        // Bounds read as "left,top WxH", e.g. a picture at 20,40 sized 160x200 gives "20,40
        // 160x200"; the string form makes a mismatch readable.
        String bounds = background.getLeft() + "," + background.getTop() + " " + background.getWidth() + "x" + background.getHeight();
        for (int id : new int[]{R.id.brushoverlay, R.id.canvasView}) {
            View view = magic.findViewById(id);
            assertEquals(bounds, view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
        }
        View frame = magic.findViewById(R.id.layout_main_frame);
        // Only size is compared for the frame; getLeft and getTop are relative to each view's
        // parent, so positions match only among views in the same parent.
        assertEquals(background.getWidth() + "x" + background.getHeight(), frame.getWidth() + "x" + frame.getHeight());
        return bounds;
    }

    /** The colour shown in the middle of the picture, filters included. */
    private int shown() {
        // Drawing the view rather than reading its drawable's bitmap picks up a colour filter set
        // on the ImageView, as a preview may be.
        Bitmap screen = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(screen));
        return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
    }

    private static void assertColour(int r, int g, int b, int actual) {
        String message = String.format("expected %d,%d,%d but was %d,%d,%d", r, g, b,
                Color.red(actual), Color.green(actual), Color.blue(actual));
        // Each channel may differ by up to 2 to absorb rounding; alpha is not compared.
        assertTrue(message, Math.abs(Color.red(actual) - r) <= 2 && Math.abs(Color.green(actual) - g) <= 2
                && Math.abs(Color.blue(actual) - b) <= 2);
    }

    @Test
    public void adjustmentsPreviewCancelAndApply() throws Exception {
        // Mid-range 100,150,200 leaves room to move every channel both ways.
        start(Color.rgb(100, 150, 200));
        String bounds = pictureBounds();
        click(R.id.img_adj);
        assertEquals(View.VISIBLE, magic.findViewById(R.id.ll_adj).getVisibility());
        click(R.id.ll_img_brightness);
        SeekBar seekBar = magic.findViewById(R.id.seekbar_adjust);
        assertEquals(View.VISIBLE, magic.findViewById(R.id.ll_adjustSeekbar).getVisibility());
        // Progress 100 is the neutral middle of the 0..200 range.
        assertEquals(100, seekBar.getProgress());
        seekBar.setProgress(150);
        // Progress 150 is +50 brightness added to every channel: 100,150,200 becomes 150,200,250.
        assertColour(150, 200, 250, shown());
        click(R.id.img_cancel);
        assertEquals(View.GONE, magic.findViewById(R.id.ll_adjustSeekbar).getVisibility());
        // Cancel hides the bar and restores the original colour.
        assertColour(100, 150, 200, shown());

        click(R.id.ll_img_temp);
        ColorSeekBar temperature = magic.findViewById(R.id.seekbar_adjustTemp);
        assertEquals(View.VISIBLE, temperature.getVisibility());
        assertEquals(View.GONE, seekBar.getVisibility());
        assertColour(100, 150, 200, shown());
        // Each channel is multiplied by the bar colour over 255: 100x140/255 is about 55,
        // 150x180/255 about 106, and blue x255/255 stays 200.
        temperature.setColorBarPosition(0);
        // The cool end of the bar is 140,180,255: red and green are scaled down.
        assertColour(55, 106, 200, shown());
        click(R.id.img_saveEffect);
        assertEquals(View.GONE, magic.findViewById(R.id.ll_adjustSeekbar).getVisibility());
        // After Apply there is no filter on the view; the same 55,106,200 is read from the
        // drawable's pixels, so the change is now in the bitmap.
        assertNull(background.getColorFilter());
        Bitmap applied = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertColour(55, 106, 200, applied.getPixel(applied.getWidth() / 2, applied.getHeight() / 2));
        // The panel left the picture's size alone, so Apply keeps it.
        assertTrue(bounds.endsWith(" " + applied.getWidth() + "x" + applied.getHeight()));
        assertEquals(bounds, pictureBounds());
    }

    @Test
    public void seekBarProgressMapsToEachAdjustment() throws Exception {
        start(Color.rgb(100, 150, 200));
        // Contrast at 150 is +50, a factor 1.5 about 128: (100-128)x1.5+128 = 86, 150 gives 161
        // and 200 gives 236. Saturation at 0 gives 0.2126x100 + 0.7152x150 + 0.0722x200, about
        // 143, in every channel.
        SeekBar seekBar = magic.findViewById(R.id.seekbar_adjust);
        // progress 0..200 is the value -100..+100 of the adjustment picked.
        Object[][] cases = {
                {R.id.ll_img_brightness, 30, new int[]{30, 80, 130}},      // -70 added
                {R.id.ll_img_contrast, 150, new int[]{86, 161, 236}},      // x1.5 around 128
                {R.id.ll_img_saturation, 0, new int[]{143, 143, 143}},     // grey of the same luminance
                {R.id.ll_img_exposure, 0, new int[]{50, 75, 100}},         // one stop down
                {R.id.ll_img_hue, 150, new int[]{200, 122, 186}},          // hue turned by 90 degrees
        };
        // Each case opens its adjustment, checks the picture is unchanged, sets progress, then
        // cancels so the next case starts from the original colour.
        for (Object[] c : cases) {
            click((Integer) c[0]);
            // All adjustments share one bar with a maximum of 200.
            assertEquals(200, seekBar.getMax());
            // Opening an adjustment must not change the picture by itself.
            assertColour(100, 150, 200, shown());
            seekBar.setProgress((Integer) c[1]);
            int[] rgb = (int[]) c[2];
            assertColour(rgb[0], rgb[1], rgb[2], shown());
            click(R.id.img_cancel);
        }
    }

    @Test
    public void filterStripAppliesLookupTables() throws Exception {
        // Pure red makes an inverting table easy to see: it must turn exactly cyan.
        start(Color.RED);
        click(R.id.img_effect);
        assertEquals(View.VISIBLE, magic.findViewById(R.id.effects_hor).getVisibility());
        RecyclerView strip = magic.findViewById(R.id.effects_layout);
        // 21 entries, entry 0 being the unfiltered picture.
        assertEquals(21, strip.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for entries not laid out, so this needs at
        // least five entries laid out after the settle.
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_selected).getVisibility());
        View fourth = strip.findViewHolderForAdapterPosition(4).itemView;
        ImageView thumbnail = fourth.findViewById(R.id.iv_main_gallery);
        // getCreatedFromResId checks the fifth thumbnail came from the filter_4 drawable resource.
        assertEquals(R.drawable.filter_4, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        // Entry 4 is lookup3, a table that inverts: red becomes cyan.
        thumbnail.performClick();
        // Waits for the colour to leave red rather than checking at once, in case the table is
        // applied later.
        waitFor(() -> shown() != Color.RED);
        assertEquals(Color.CYAN, shown());
        // The tick moves to the tapped entry.
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_selected).getVisibility());
        // Entry 0 is the picture without a filter.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shown() == Color.RED);
        assertEquals(Color.RED, shown());
    }

    @Test
    public void magicBrushPaintsUndoesClearsAndEnds() throws Exception {
        // painted() draws only the overlay, so unpainted points read 0, fully transparent,
        // whatever the picture's colour.
        start(Color.BLACK);
        String bounds = pictureBounds();
        click(R.id.img_magic_brush);
        // Opening the brush panel must not resize or move the picture.
        assertEquals(bounds, pictureBounds());
        assertEquals(View.VISIBLE, magic.findViewById(R.id.ll_bursh).getVisibility());
        assertEquals(View.GONE, magic.findViewById(R.id.bottom_menu).getVisibility());
        RecyclerView brushes = magic.findViewById(R.id.brush_effects_layout);
        assertEquals(10, brushes.getAdapter().getItemCount());
        // Position 3 is the fourth brush, whose thumbnail asset is brushthumb/b4.png.
        ImageView thumbnail = brushes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_main_gallery);
        Bitmap b4;
        try (InputStream in = magic.getAssets().open("brushthumb/b4.png")) {
            b4 = BitmapFactory.decodeStream(in);
        }
        Bitmap thumb = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Compares a point one eighth into the shown thumbnail with asset pixel (8, 8) to show the
        // fourth entry uses b4's image.
        assertEquals(b4.getPixel(8, 8), thumb.getPixel(thumb.getWidth() / 8, thumb.getHeight() / 8));

        OverlayBrushView overlay = magic.findViewById(R.id.brushoverlay);
        // Tapping the thumbnail selects brush 4 before any stroke.
        thumbnail.performClick();
        settle();
        // A stroke along y = 40 from x = 40 to x = 120.
        stroke(overlay, 40, 40, 120);
        // Brush 4 paints green stamps along the finger's path.
        assertEquals(0xFF50C83C, painted(overlay, 40, 40));
        assertEquals(0xFF50C83C, painted(overlay, 120, 40));
        stroke(overlay, 40, 80, 120);
        click(R.id.layMagicBrushUndo);
        // Undo removed only the latest stroke, at y = 80; the first, at y = 40, stays.
        assertEquals(0, painted(overlay, 80, 80));
        assertEquals(0xFF50C83C, painted(overlay, 80, 40));
        stroke(overlay, 40, 80, 120);
        // Delete clears every stroke, not just the latest.
        click(R.id.layMagicBrushDelete);
        assertEquals(0, painted(overlay, 80, 40));
        assertEquals(0, painted(overlay, 80, 80));

        stroke(overlay, 40, 40, 120);
        // Done follows a fresh stroke, so there is paint to look for afterwards.
        click(R.id.layMagicBrushDone);
        // The panel closed; the paint is still on the same pixels of the picture.
        assertEquals(bounds, pictureBounds());
        assertEquals(0xFF50C83C, painted(overlay, 80, 40));
        assertEquals(View.GONE, magic.findViewById(R.id.ll_bursh).getVisibility());
        assertEquals(View.VISIBLE, magic.findViewById(R.id.bottom_menu).getVisibility());
        // Done leaves the static flag OverlayBrushView.touchDisabled set.
        assertTrue(OverlayBrushView.touchDisabled);
    }

    /** A finger drawn from (x1, y) to (x2, y). */
    private static void stroke(View view, float x1, float y, float x2) {
        // All events share time t; x steps by 10, so 40 to 120 sends moves at 50, 60 and on up to
        // 120, then an up at 120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (float x = x1 + 10; x <= x2; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static int painted(View overlay, int x, int y) {
        // Draws the overlay alone into a fresh transparent bitmap, so 0 means nothing was painted
        // there; x and y are overlay coordinates, which pictureBounds shows line up with the
        // picture's.
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
