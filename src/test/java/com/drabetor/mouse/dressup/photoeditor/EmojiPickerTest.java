/*
 * Drives the Magic screen's emoji flow under Robolectric. openPicker taps the emoji button and
 * builds StickerActivity from the very intent Magic started for a result. page and assets then
 * compare the twelve cell tags with the asset folder listing. tintAndAnswer plays StikerEdit on
 * the chosen sticker and hands its result to Magic as a forwarded answer, and centre renders the
 * main frame to read the tint that landed. Each answered sticker adds one child to canvasView, so
 * later checks count on the stickers added before them.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.StickerActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.StikerEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Magic screen's emoji picker (5 tabs, 12 a page, next/previous) opens StikerEdit, whose sticker comes back to Magic. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPickerTest {
    /**
     * The twelve cells of one picker page, in page order; page() reads them by index, so cell i is
     * compared with the i-th name a page should hold.
     */
    private static final int[] CELLS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06,
            R.id.image07, R.id.image08, R.id.image09, R.id.image10, R.id.image11, R.id.image12};

    /**
     * Asserts that the emoji button asked for StickerActivity for a result, then builds the picker
     * from that same intent so it sees Magic's extras; the 200 ms idle lets the first page's tags
     * settle before callers read them.
     */
    private static StickerActivity openPicker(MagicActivity magic) throws Exception {
        magic.findViewById(R.id.img_emoji).performClick();
        ShadowActivity.IntentForResult request = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), request.intent.getComponent().getClassName());
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, request.intent).setup().get();
        TestSupport.idle(200);
        return picker;
    }

    /** The sticker names the twelve cells hold, null for an empty cell. */
    private static String[] page(StickerActivity picker) {
        String[] names = new String[CELLS.length];
        for (int i = 0; i < CELLS.length; i++) {
            names[i] = (String) picker.findViewById(CELLS[i]).getTag();
        }
        return names;
    }

    /**
     * Expected page for listed entries [from, to) of emoji/<folder>, with the remaining slots left
     * null to match empty cells; e.g. from 12 to 14 copies two names into slots 0 and 1 and leaves
     * ten nulls. It relies on the picker using the asset listing in the same order, and throws if
     * to runs past the listing.
     */
    private static String[] assets(StickerActivity picker, String folder, int from, int to) throws Exception {
        String[] names = new String[CELLS.length];
        String[] listed = picker.getAssets().list("emoji/" + folder);
        System.arraycopy(listed, from, names, 0, to - from);
        return names;
    }

    /**
     * StikerEdit on the sticker the picker started it with: the swatch, OK, and its answer, which the
     * host forwards past the finished picker to the screen that asked the picker.
     */
    private static void tintAndAnswer(MagicActivity magic, StickerActivity picker, Intent started, int swatch) throws Exception {
        StikerEdit edit = Robolectric.buildActivity(StikerEdit.class, started).setup().get();
        // Marks Magic as StikerEdit's caller, as the forward-result flag would, so its result is
        // recorded for Magic rather than the finished picker.
        shadowOf(edit).setCallingActivity(magic.getComponentName());
        ImageView preview = edit.findViewById(R.id.img_stiker);
        // Polls up to 250 steps of 20 ms for the sticker image to load; a swatch tapped before the
        // preview has a drawable would have nothing to tint.
        for (int i = 0; i < 250 && preview.getDrawable() == null; i++) {
            TestSupport.idle(20);
        }
        edit.findViewById(swatch).performClick();
        edit.findViewById(R.id.btn_ok).performClick();
        // OK finishes StikerEdit asynchronously, so its result code is only read once it is
        // finishing.
        for (int i = 0; i < 250 && !edit.isFinishing(); i++) {
            TestSupport.idle(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Uses the picker's intent as the request because the forwarded answer is matched against
        // the request Magic made to the picker, not to StikerEdit.
        shadowOf(magic).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestSupport.idle(100);
    }

    /** The centre of the picture as Save captures it, stickers included. */
    private static int centre(MagicActivity magic) {
        View frame = magic.findViewById(R.id.layout_main_frame);
        // Draws the frame at its laid-out size into an ARGB bitmap, which fails if layout left the
        // frame zero-sized.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void smileyPagesAndTappedStickerComesBackToMagic() throws Exception {
        MagicActivity magic = MagicTextTest.startMagic(0xFF336699);
        StickerActivity picker = openPicker(magic);
        // Places is the category shown on opening; its listing has four entries, so cells 5 to 12
        // are expected empty.
        assertEquals(Arrays.asList(assets(picker, "places", 0, 4)), Arrays.asList(page(picker)));

        picker.findViewById(R.id.frm_smiley_emoji).performClick();
        assertEquals(Arrays.asList(assets(picker, "smiley", 0, 12)), Arrays.asList(page(picker)));
        picker.findViewById(R.id.frm_next).performClick();
        String[] second = page(picker);
        // Smiley's second page holds only listed entries 12 and 13, so two cells are filled and
        // ten are null.
        assertEquals(Arrays.asList(assets(picker, "smiley", 12, 14)), Arrays.asList(second));

        // Taps image02 on the second page, which is second[1], the sticker the path must end with.
        picker.findViewById(R.id.image02).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), started.getComponent().getClassName());
        String path = started.getStringExtra("sticker_path");
        assertTrue(path.endsWith("emoji/smiley/" + second[1]));
        assertTrue(new File(path.substring("file://".length())).length() > 0);
        assertTrue(picker.isFinishing());

        // The forward-result flag is why StikerEdit's answer skips the finished picker and reaches
        // Magic.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        tintAndAnswer(magic, picker, started, R.id.c6);
        ViewGroup canvas = magic.findViewById(R.id.canvasView);
        assertEquals(1, canvas.getChildCount());
        // The c6 swatch's colour must show at the frame's centre, where the sticker sits over the
        // picture.
        assertEquals(Color.parseColor("#8d5524"), centre(magic));
        // A second sticker joins the first, on top of it; nothing goes to the editor's broadcast.
        StickerActivity again = openPicker(magic);
        again.findViewById(R.id.image01).performClick();
        tintAndAnswer(magic, again, shadowOf(again).getNextStartedActivity(), R.id.c1);
        assertEquals(2, canvas.getChildCount());
        // The second sticker, tinted with c1, is drawn above the first, so its colour is the one
        // at the centre.
        assertEquals(Color.parseColor("#ffe0bd"), centre(magic));
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("ACTION_DASH", sent.getAction());
        }
    }

    @Test
    public void pagingPastEitherEndMovesToTheNeighbourCategory() throws Exception {
        StickerActivity picker = openPicker(MagicTextTest.startMagic(0xFF336699));
        View previous = picker.findViewById(R.id.frm_previous);
        View next = picker.findViewById(R.id.frm_next);

        // Previous on places' first page: smiley, at its last page.
        previous.performClick();
        // From places' first page, previous crosses back into smiley and lands on its last page,
        // entries 12 and 13.
        assertEquals(Arrays.asList(assets(picker, "smiley", 12, 14)), Arrays.asList(page(picker)));
        // Previous inside a category: its page before.
        previous.performClick();
        assertEquals(Arrays.asList(assets(picker, "smiley", 0, 12)), Arrays.asList(page(picker)));
        // Next on smiley's last page: places, the category after it, at its first page.
        next.performClick();
        // The first next goes from smiley's first page to its last; the second crosses into
        // places.
        next.performClick();
        assertEquals(Arrays.asList(assets(picker, "places", 0, 4)), Arrays.asList(page(picker)));
        // Next on places' only page: objects.
        next.performClick();
        assertEquals(Arrays.asList(assets(picker, "objects", 0, 4)), Arrays.asList(page(picker)));
        // Objects' page holds four entries, so the fifth cell carries no tag.
        assertNull(picker.findViewById(R.id.image05).getTag());
    }
}
