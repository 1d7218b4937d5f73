/*
 * Robolectric tests drive MyWorksActivity and ImageViewsActivity against real PNG files written
 * into the app's save directory. save() fills the shared works array oldest first, giving each
 * file a distinct colour and a modification time, so the screen's newest-first order can be
 * checked two ways: by path, through the FrameCategory tag on each slot, and by the centre pixel
 * of each thumbnail. assertPage ties a page label and an offset to indices in works, so a test
 * must reassign works whenever files change under it. The class config installs
 * TestSupport.Scanner as a shadow, so a test can collect media-scan callbacks and complete them
 * itself.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.Activity.ImageViewsActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.MyWorksActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.FrameCategory;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My works, nine saved photos a page, and the viewer it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class MyWorksTest {
    /**
     * Nine thumbnail views in grid order; assertPage checks slot i against SLOTS[i], so this order
     * must match the order the screen fills them.
     */
    private static final int[] SLOTS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05,
            R.id.image06, R.id.image07, R.id.image08, R.id.image09};

    private Application app;
    /**
     * Files written by the last save(), with index 0 the oldest; it is replaced on every save()
     * and after a delete.
     */
    private File[] works;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.forgetFileProviderRoots();
        // The callback list is static and outlives a test, so it is emptied here; otherwise an
        // earlier scan would break the viewer test's size check of exactly one.
        TestSupport.Scanner.callbacks.clear();
    }

    @Test
    public void pagesNineAtATimeAndOpensTappedPhoto() throws Exception {
        // With 10 works, page 1 shows works[9] down to works[1] and page 2 shows only works[0].
        save(10);
        MyWorksActivity screen = open();
        TestSupport.idle(400);
        assertEquals(View.GONE, screen.findViewById(R.id.imgNoMedia).getVisibility());
        // Slot i must hold works[10 - 1 - 0 - i], so slot 1 is works[9] and slot 9 is works[1].
        assertPage(screen, "1", 0, 9);
        // The newest work comes first; each thumbnail shows its file.
        assertEquals(Color.RED, centre(screen, R.id.image01));
        assertEquals(Color.BLUE, centre(screen, R.id.image02));

        screen.findViewById(R.id.frm_next).performClick();
        TestSupport.idle(300);
        assertPage(screen, "2", 9, 1);
        // Page 2's first slot is works[0], whose colour index is min(10 - 1 - 0, 2) = 2, which is
        // green.
        assertEquals(Color.GREEN, centre(screen, R.id.image01));

        // The tapped work is the tenth newest, so the viewer gets its zero-based position across
        // all works ("9") and the total ("10") as string extras, with the photo sent as
        // FrameCategory JSON.
        screen.findViewById(R.id.image01).performClick();
        // The viewer is started for a result; the viewer test relies on this to hand a result back
        // and make My works reload.
        ShadowActivity.IntentForResult viewer = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageViewsActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals("9", viewer.intent.getStringExtra("start"));
        assertEquals("10", viewer.intent.getStringExtra("total"));
        assertEquals(works[0].getAbsolutePath(),
                new Gson().fromJson(viewer.intent.getStringExtra("FrameCategory"), FrameCategory.class).path);
    }

    @Test
    public void pagingStaysWithinTheSavedPhotos() throws Exception {
        // Empty folder: the message shows, the controls and slots do nothing.
        save(0);
        MyWorksActivity empty = open();
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imgNoMedia).getVisibility());
        empty.findViewById(R.id.frm_next).performClick();
        empty.findViewById(R.id.image01).performClick();
        // Nothing was started, even though next and the first slot were both clicked.
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertNull(empty.findViewById(R.id.image01).getTag());

        // Last partial page: next stays on it, its empty slots do nothing; previous stops at the first page.
        save(10);
        MyWorksActivity partial = open();
        TestSupport.idle(200);
        // Previous on the first page leaves the label at "1" and the slots unchanged.
        partial.findViewById(R.id.frm_previous).performClick();
        assertPage(partial, "1", 0, 9);
        partial.findViewById(R.id.frm_next).performClick();
        // The second next is the one under test: page 2 is the last, so the label must stay "2".
        partial.findViewById(R.id.frm_next).performClick();
        assertPage(partial, "2", 9, 1);
        // Page 2 holds a single work, so image02 has no tag and a tap must start nothing.
        partial.findViewById(R.id.image02).performClick();
        assertNull(shadowOf(partial).getNextStartedActivity());
        partial.findViewById(R.id.frm_previous).performClick();
        partial.findViewById(R.id.frm_previous).performClick();
        assertPage(partial, "1", 0, 9);

        // A full last page (18 photos): next from it does not open an empty third page.
        save(18);
        MyWorksActivity full = open();
        TestSupport.idle(200);
        full.findViewById(R.id.frm_next).performClick();
        full.findViewById(R.id.frm_next).performClick();
        // 18 works fill two pages exactly, works[17] to works[9] and then works[8] to works[0], so
        // the second next must leave the label at "2".
        assertPage(full, "2", 9, 9);
    }

    @Test
    public void viewerBrowsesSharesSetsAsWallpaperDeletesAndBackReloads() throws Exception {
        // With n = 3, the colour index n - 1 - i gives works[2] red, works[1] blue and works[0]
        // green.
        save(3);
        // My works lists red, blue, green (newest first); the blue one is tapped.
        MyWorksActivity myWorks = open();
        TestSupport.idle(200);
        myWorks.findViewById(R.id.image02).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(myWorks).getNextStartedActivityForResult();
        // Robolectric only records the intent My works started, so the viewer is built here from
        // that same intent and its extras.
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, opened.intent).setup().get();
        TestSupport.idle(300);
        assertEquals(Color.BLUE, centre(viewer, R.id.imgFullPhoto));

        // From blue, next goes to the older green file, and two previous steps reach red, the
        // newest; the viewer walks the same newest-first order as My works.
        viewer.findViewById(R.id.frm_next).performClick();
        TestSupport.idle(300);
        assertEquals(Color.GREEN, centre(viewer, R.id.imgFullPhoto));
        viewer.findViewById(R.id.frm_previous).performClick();
        viewer.findViewById(R.id.frm_previous).performClick();
        TestSupport.idle(300);
        assertEquals(Color.RED, centre(viewer, R.id.imgFullPhoto));
        viewer.findViewById(R.id.frm_next).performClick();
        TestSupport.idle(300);
        assertEquals(Color.BLUE, centre(viewer, R.id.imgFullPhoto));

        // Share: a dialog with the chooser button only (no target app installed).
        ShadowActivity shadow = shadowOf(viewer);
        viewer.findViewById(R.id.frmShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No package for that button is installed in this test, so it is hidden, and only
        // share_other remains to press.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_whatup).getVisibility());
        dialog.findViewById(R.id.share_other).performClick();
        assertFalse(dialog.isShowing());
        // The share dialog has closed, so the latest dialog is now a second one, the progress
        // dialog, which must stay up until the result comes back.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ShadowActivity.IntentForResult shared = shadow.getNextStartedActivityForResult();
        Intent chooser = shared.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri is compared by its file name ending, which shows it names works[1], the
        // blue photo on screen.
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(works[1].getName()));
        // Back from the sharing app: the host answers a share started for a result, and that clears the progress.
        assertTrue(shared.requestCode >= 0);
        // receiveResult delivers onActivityResult for the chooser's request, as the system would
        // when the user returns.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(progress.isShowing());

        // Set as wallpaper: the file is scanned, and the scanner's Uri goes to the "Set as" chooser.
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        // The scan is not finished by the shadow itself; the test completes it with a Uri of its
        // own, so the next assertion can follow that exact Uri.
        assertEquals(1, TestSupport.Scanner.callbacks.size());
        Uri scanned = Uri.fromFile(works[1]);
        TestSupport.Scanner.callbacks.get(0).onScanCompleted(works[1].getAbsolutePath(), scanned);
        TestSupport.idle(50);
        // The started intent is the chooser, and the ATTACH_DATA intent is carried inside it as
        // EXTRA_INTENT.
        Intent setAs = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", setAs.getAction());
        assertEquals(scanned, setAs.getData());

        // Delete: the blue file goes, the viewer steps back to the red one.
        viewer.findViewById(R.id.frmDownload).performClick();
        TestSupport.idle(300);
        assertFalse(works[1].exists());
        assertEquals(Color.RED, centre(viewer, R.id.imgFullPhoto));

        // Back: My works reloads and lists the two left.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // A finished activity's result is not passed on by itself here, so My works is handed a
        // cancelled result for the viewer's request, and it reloads from disk.
        shadowOf(myWorks).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(300);
        // The survivors, oldest first; assertPage then expects works[1] (red) in slot 1 and
        // works[0] (green) in slot 2.
        works = new File[]{works[0], works[2]};
        assertPage(myWorks, "1", 0, 2);
    }

    /**
     * Each call builds a fresh activity, which reads the save folder as it stands at that moment.
     */
    private MyWorksActivity open() {
        // SplashActivity.openMyWorksIfAllowed starts it with a plain intent.
        return Robolectric.buildActivity(MyWorksActivity.class, new Intent(app, MyWorksActivity.class)).setup().get();
    }

    /** Asserts the page label and that the slots hold works[from..from+count-1], newest first, the rest empty. */
    private void assertPage(MyWorksActivity screen, String label, int from, int count) {
        assertEquals(label, ((TextView) screen.findViewById(R.id.txt_page)).getText().toString());
        for (int i = 0; i < SLOTS.length; i++) {
            Object tag = screen.findViewById(SLOTS[i]).getTag();
            if (i < count) {
                assertNotNull("slot " + (i + 1), tag);
                // For the reloaded folder (length 2, from 0), slot 1 expects works[2 - 1 - 0 - 0]
                // = works[1].
                assertEquals("slot " + (i + 1), works[works.length - 1 - from - i].getAbsolutePath(), ((FrameCategory) tag).path);
            } else {
                assertNull("slot " + (i + 1), tag);
            }
        }
    }

    /**
     * Returns the colour at the middle of the view's bitmap; every saved file is one flat colour,
     * so any scaling of the thumbnail still gives that colour.
     */
    private static int centre(Activity screen, int id) {
        ImageView view = (ImageView) screen.findViewById(id);
        assertNotNull(view.getDrawable());
        // The cast assumes the view holds a BitmapDrawable; any other drawable type fails the test
        // with a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Replaces the saved works by n files, works[0] the oldest; newest red, then blue, the rest green. */
    private void save(int n) throws Exception {
        File dir = new File(AppUtils.getSaveDirectory(app, true));
        // Every file in the folder is removed, so each save() replaces the works rather than
        // adding to them.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        works = new File[n];
        long now = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            works[i] = new File(dir, "Mickey_Mouse_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Picks red, blue or green: with n = 3, i = 2 gives index 0 (red), i = 1 gives 1
            // (blue), and i = 0 gives 2 (green).
            bitmap.eraseColor(new int[]{Color.RED, Color.BLUE, Color.GREEN}[Math.min(n - 1 - i, 2)]);
            try (FileOutputStream out = new FileOutputStream(works[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // File i is dated n - i minutes before now, so the newest is one minute old. With 18
            // files, name order would place _10 before _2, so only these times give the index
            // order the assertions expect.
            works[i].setLastModified(now - (n - i) * 60000L);
        }
    }
}
