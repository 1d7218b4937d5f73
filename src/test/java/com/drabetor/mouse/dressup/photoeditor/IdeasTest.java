/*
 * Walks the Ideas feature with Robolectric and files served by TestSupport. The home screen's
 * category dialog starts ideaGrid with url_path; the grid shows six tiles per page of one category
 * and starts IdeaWall with a picture number, and IdeaWall steps through pictures and downloads,
 * sets as and shares them. setUp resets served content, permissions, FileProvider roots and the
 * recorded scanner callbacks before each test, since these are shared statics. Loading is
 * asynchronous everywhere, so waitUntilGone polls each spinner until it is GONE before anything is
 * asserted. The Scanner shadow keeps the media-scan callback so the test decides when a scan
 * completes.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.Idea.IdeaWall;
import com.drabetor.mouse.dressup.photoeditor.Idea.ideaGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ideas, from the category dialog to the grid of remote pictures and the full picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class IdeasTest {
    /**
     * TILES, SPINNERS and FRAMES line up by index: entry i of each is the same tile's image,
     * spinner and tappable frame.
     */
    private static final int[] TILES = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
    private static final int[] SPINNERS = {R.id.progressBar01, R.id.progressBar02, R.id.progressBar03,
            R.id.progressBar04, R.id.progressBar05, R.id.progressBar06};
    private static final int[] FRAMES = {R.id.frmImage01, R.id.frmImage02, R.id.frmImage03, R.id.frmImage04,
            R.id.frmImage05, R.id.frmImage06};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.serve();
        TestSupport.grantPermissions();
        TestSupport.forgetFileProviderRoots();
        // Cleared so that the Set-as step sees exactly its own scan request.
        TestSupport.Scanner.callbacks.clear();
    }

    @Test
    public void picksCategoryBrowsesGridAndDownloadsSetsAsAndSharesPicture() throws Exception {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
        TestSupport.idle(100);
        int[] entries = {R.id.ll_love, R.id.ll_english, R.id.ll_hug, R.id.ll_hindi};
        String[] categories = {"love", "English", "hug", "Hindi"};
        Intent love = null;
        // Reopens the dialog for every category because choosing one dismisses it; only love's
        // intent is kept for the rest of the test.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(R.id.img_ideas).performClick();
            TestSupport.idle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(entries[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent grid = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(ideaGrid.class.getName(), grid.getComponent().getClassName());
            assertEquals(categories[i], grid.getStringExtra("url_path"));
            love = i == 0 ? grid : love;
        }

        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class, love).setup().get();
        waitForTiles(grid);
        for (int tile : TILES) {
            assertNotNull(picture(grid, tile));
        }
        grid.findViewById(R.id.frmImage02).performClick();
        Intent wallIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(IdeaWall.class.getName(), wallIntent.getComponent().getClassName());
        // Tile 2 on the first page opens picture 2: picture numbers start at 1.
        assertEquals(2, wallIntent.getIntExtra("imgposition", 0));

        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, wallIntent).setup().get();
        waitUntilGone(wall, R.id.progress);
        assertNotNull(picture(wall, R.id.imgFullPhoto));
        wall.findViewById(R.id.img_next).performClick();
        wall.findViewById(R.id.img_next).performClick();
        // Two nexts and one previous move the wall from picture 2 to 4 and back to 3, the picture
        // later downloaded.
        wall.findViewById(R.id.img_previous).performClick();
        waitUntilGone(wall, R.id.progress);
        assertNotNull(picture(wall, R.id.imgFullPhoto));

        // Previous on picture 1 goes round to love's last, 90, and next from there back to 1.
        IdeaWall first = Robolectric.buildActivity(IdeaWall.class, new Intent(wallIntent).putExtra("imgposition", 1)).setup().get();
        for (int button : new int[]{R.id.img_previous, R.id.img_next}) {
            first.findViewById(button).performClick();
            waitUntilGone(first, R.id.progress);
            assertNotNull(picture(first, R.id.imgFullPhoto));
        }
        // A download that fails (89 is not on the stand-in) says so and keeps the download button.
        first.findViewById(R.id.img_previous).performClick();
        first.findViewById(R.id.img_previous).performClick();
        first.findViewById(R.id.frmDownload).performClick();
        waitUntilGone(first, R.id.progress00);
        assertEquals(app.getString(R.string.Fail_to_load_image), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, first.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.frmdelete).getVisibility());

        // Download: picture 3 lands in the saved-works folder; delete replaces download.
        wall.findViewById(R.id.frmDownload).performClick();
        waitUntilGone(wall, R.id.progress00);
        // Exactly one saved file shows that the failed download wrote nothing.
        File[] saved = new File(AppUtils.getSaveDirectory(app, true)).listFiles();
        assertEquals(1, saved.length);
        // The saved file must match the served picture byte for byte.
        assertArrayEquals(server("love/1 (3).jpg"), Files.readAllBytes(saved[0].toPath()));
        assertEquals(View.GONE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmdelete).getVisibility());

        // Set as: download, the scan, then the "Set as" chooser with the scanner's Uri.
        ShadowActivity shadow = shadowOf(wall);
        wall.findViewById(R.id.frmSetAsWallpaper).performClick();
        waitUntilGone(wall, R.id.progress00);
        assertEquals(1, TestSupport.Scanner.callbacks.size());
        // A made-up content Uri handed to the scan callback; the Set-as intent must carry this
        // same Uri.
        Uri scanned = Uri.parse("content://media/external/images/media/3");
        // Completing the scan by hand is what lets the Set-as chooser start.
        TestSupport.Scanner.callbacks.get(0).onScanCompleted(saved[0].getAbsolutePath(), scanned);
        TestSupport.idle(50);
        Intent setAs = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", setAs.getAction());
        assertEquals(scanned, setAs.getData());

        // Share: download, then the share chooser with the downloaded file.
        wall.findViewById(R.id.action_bar_icon_downloand).performClick();
        waitUntilGone(wall, R.id.progress00);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Opens the shared Uri through the content resolver, as a receiving app would, so the
        // FileProvider mapping must lead back to the downloaded bytes.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(server("love/1 (3).jpg"), in.readAllBytes());
        }

        // Offline: the grid alerts and loads nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ideaGrid offline = Robolectric.buildActivity(ideaGrid.class, love).setup().get();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.connection_not_available),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // With the alert up, the first tile never receives a picture.
        assertNull(picture(offline, R.id.image01));
    }

    @Test
    public void gridPagesWithinTheCategoryAndSurvivesMissingPictures() throws Exception {
        // Hindi has 60 pictures on the real server; the stand-in has 8.
        Intent hindi = new Intent(app, ideaGrid.class).putExtra("url_path", "Hindi");
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class, hindi).setup().get();
        waitForTiles(grid);

        // Past the server's last picture: 7 and 8 show, 9 to 12 stay empty and stop spinning.
        grid.findViewById(R.id.frm_next).performClick();
        waitForTiles(grid);
        assertNotNull(picture(grid, R.id.image01));
        assertNotNull(picture(grid, R.id.image02));
        // Indexes 2 to 5 are tiles 3 to 6, pictures 9 to 12.
        for (int i = 2; i < 6; i++) {
            assertNull("tile " + (i + 1), picture(grid, TILES[i]));
        }
        assertEquals(7, opened(grid, 0));
        assertEquals(12, opened(grid, 5));
        grid.findViewById(R.id.frm_previous).performClick();
        waitForTiles(grid);
        assertEquals(1, opened(grid, 0));
        assertNotNull(picture(grid, R.id.image06));

        // Previous on the first page goes round to the category's last page (55 to 60, not on the
        // stand-in) ...
        grid.findViewById(R.id.frm_previous).performClick();
        waitForTiles(grid);
        // Going back from the first page lands on the last page, whose first and last tiles open
        // 55 and 60.
        assertEquals(55, opened(grid, 0));
        assertEquals(60, opened(grid, 5));
        assertNull(picture(grid, R.id.image01));
        // ... and next on the last page back to the first.
        grid.findViewById(R.id.frm_next).performClick();
        waitForTiles(grid);
        assertEquals(1, opened(grid, 0));
        assertNotNull(picture(grid, R.id.image01));
    }

    /** Taps tile i and returns the picture number IdeaWall is started with. */
    private static int opened(ideaGrid grid, int i) {
        grid.findViewById(FRAMES[i]).performClick();
        Intent wall = shadowOf(grid).getNextStartedActivity();
        assertEquals("http://content.example/idea/Hindi/1%20(", wall.getStringExtra("imgurl_name"));
        return wall.getIntExtra("imgposition", -1);
    }

    private static Object picture(android.app.Activity activity, int id) {
        // Null when the tile has no drawable, i.e. its picture never loaded.
        return ((ImageView) activity.findViewById(id)).getDrawable();
    }

    private static byte[] server(String path) throws Exception {
        // Expected bytes are read straight from the served file tree, with path relative to the
        // idea folder.
        return Files.readAllBytes(new File("stubs/server/www/idea/" + path).toPath());
    }

    private static void waitForTiles(ideaGrid grid) throws Exception {
        for (int id : SPINNERS) {
            waitUntilGone(grid, id);
        }
    }

    private static void waitUntilGone(android.app.Activity activity, int id) throws Exception {
        // Polls in 20 ms idle steps for up to 5 seconds; the assertion then requires GONE exactly,
        // so a view left INVISIBLE also fails.
        long end = System.currentTimeMillis() + 5000;
        while (activity.findViewById(id).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            TestSupport.idle(20);
        }
        assertEquals("still loading", View.GONE, activity.findViewById(id).getVisibility());
    }
}
