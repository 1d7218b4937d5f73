/*
 * Exercises SplashActivity, the home screen, under Robolectric. start builds a fresh screen for
 * each case. menuEntry opens the imgMenu popup, checks its three titles and taps one, while click
 * taps a view wired through android:onClick; both return the intent the tap started, or null if
 * nothing was started. offline clears the active network so the handlers and the more-apps strip
 * take their no-connection path. The last test stores a date under last_user_update, seeds the
 * image loader's memory cache and starts the screen to see whether the cache is cleared and the
 * date rewritten.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu and the handlers the layout wires, the more-apps strip; offline; the weekly cache refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Package id that the share text and the market details links must carry.
     */
    private static final String PKG = "com.drabetor.mouse.dressup.photoeditor";
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static SplashActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
    }

    /**
     * Has to run before start(), because the screen checks the connection while starting: offline,
     * tvAdvertising is hidden and no strip is fetched.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens the menu with imgMenu, checks its entries and taps the one at position; returns what it started. */
    private static Intent menuEntry(SplashActivity home, int position) {
        home.findViewById(R.id.imgMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        String[] titles = {"Share app", "Rate app", "More apps"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        // Clicks the row through the list with a freshly built row view, using the position as the
        // id too, which is what the popup's item listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The popup has to dismiss itself once an entry is chosen.
        assertFalse(popup.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent click(SplashActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Sharing goes through a chooser wrapping a plain-text ACTION_SEND whose text ends with the
     * store link for PKG.
     */
    private static void assertSharesApp(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + PKG));
    }

    @Test
    public void menuAndLayoutHandlersShareRateAndOpenMoreApps() throws Exception {
        SplashActivity home = start();
        assertSharesApp(menuEntry(home, 0));
        assertEquals("market://details?id=" + PKG, menuEntry(home, 1).getDataString());
        assertEquals("market://search?q=pub:Drabetor", menuEntry(home, 2).getDataString());

        // The layout's android:onClick names the public handlers.
        assertSharesApp(click(home, R.id.menu_logo));
        assertEquals("market://search?q=pub:Drabetor", click(home, R.id.img_more_app).getDataString());
        assertEquals("market://details?id=" + PKG, click(home, R.id.img_rate_us).getDataString());
        // After the handlers have run, app_open_count reads -1; the 0 default would show if
        // nothing had written it.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(home).getInt("app_open_count", 0));
    }

    @Test
    public void moreAppsStripShowsFontViewAppsAndOpensTheirStorePage() throws Exception {
        TestSupport.serve();
        SplashActivity home = start();
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The strip's adapter arrives asynchronously; polls up to 100 steps of 50 ms.
        for (int i = 0; i < 100 && strip.getAdapter() == null; i++) {
            TestSupport.idle(50);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvAdvertising).getVisibility());
        assertEquals(3, strip.getAdapter().getItemCount());
        // Manual measure and layout, since otherwise no view holders are created to read titles
        // from.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        String[] names = {"Photo Collage", "Font Studio", "Sticker Maker"};
        for (int i = 0; i < names.length; i++) {
            View tile = strip.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.title)).getText().toString());
        }
        // The tile shows the entry's logo, fetched from the list's URL.
        ImageView logo = (ImageView) strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail);
        // Glide sets the loaded logo asynchronously; a placeholder drawable is not a
        // GlideDrawable, so the loop waits for the real one.
        for (int i = 0; i < 100 && !(logo.getDrawable() instanceof GlideDrawable); i++) {
            TestSupport.idle(50);
        }
        Bitmap shown = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        logo.getDrawable().setBounds(0, 0, 32, 32);
        logo.getDrawable().draw(new Canvas(shown));
        // Glide decodes to RGB_565: a few levels of each channel are lost.
        int expected = BitmapFactory.decodeFile("stubs/server/www/moreapps/logo/2.png").getPixel(16, 16);
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) within 8 each and skips
        // alpha; e.g. an expected channel of 0xC3 passes if it reads back as 0xC6 and fails at
        // 0xB0.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, shown.getPixel(16, 16) >> shift & 0xff, 8);
        }
        // The tap goes to the thumbnail, not the whole tile, because that is the view whose click
        // opens the store.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.example.fontstudio", store.getDataString());
    }

    @Test
    public void offlineHandlersToastAndNoStripIsFetched() throws Exception {
        offline();
        SplashActivity home = start();
        assertEquals(View.GONE, home.findViewById(R.id.tvAdvertising).getVisibility());
        int[] handlers = {R.id.menu_logo, R.id.img_more_app, R.id.img_rate_us};
        for (int id : handlers) {
            // Reset before each handler so the toast checked is that handler's own, not one left
            // from the previous tap.
            ShadowToast.reset();
            // Null means the handler started nothing offline.
            assertNull(click(home, id));
            assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        }
        // Gives background work time to run; the adapter still being null then shows that no list
        // was fetched.
        TestSupport.idle(300);
        assertNull(((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter());

        // Offline, back leaves the app without the exit screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Calendar date the given number of days before now, in the stored format; 0 gives today.
     */
    private static String daysAgo(SimpleDateFormat format, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format.format(calendar.getTime());
    }

    /** SplashActivity's weekly refresh: only a stored date more than 7 days back clears the image caches. */
    @Test
    public void cachesAreRefreshedOnlyWhenTheLastUpdateIsOverAWeekOld() throws Exception {
        offline();
        Context app = RuntimeEnvironment.getApplication();
        // dd-MM-yyyy with Locale.US, matching how the screen writes and reads last_user_update.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String today = daysAgo(format, 0);
        // stored date (null: none yet), then whether the caches are cleared
        Object[][] cases = {
                {null, true},
                {daysAgo(format, 8), true},
                {daysAgo(format, 7), false},
                {today, false},
        };
        ImageLoader loader = ImageLoader.getInstance();
        for (Object[] c : cases) {
            if (c[0] == null) {
                PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_user_update").commit();
            } else {
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_user_update", (String) c[0]).commit();
            }
            // Seeds the memory cache in every round so that each case's clearing, or its absence,
            // can be seen on its own.
            loader.getMemoryCache().put("http://x/a.png_2x2", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
            // Starting the screen runs the refresh check against the stored date.
            start();
            boolean cleared = (Boolean) c[1];
            // The stored date is the failure message, so a failing case names itself; a null date
            // prints as "null".
            assertEquals(String.valueOf(c[0]), cleared, loader.getMemoryCache().get("http://x/a.png_2x2") == null);
            // A refresh also stores today's date; without one the stored value is left as it was.
            assertEquals(String.valueOf(c[0]), cleared ? today : c[0],
                    PreferenceManager.getDefaultSharedPreferences(app).getString("last_user_update", null));
        }
    }
}
