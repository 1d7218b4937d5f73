package com.drabetor.mouse.dressup.photoeditor;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.drabetor.mouse.dressup.photoeditor.Activity.MyApplication;
import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The application starts and the launcher shows the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsHomeScreenAndStoresNotificationFlag() throws Exception {
        TestSupport.serve();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("User_Agent", "").endsWith("(1;1.0)"));

        Intent intent = new Intent(app, SplashActivity.class).putExtra("notify_open", "yes");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        SplashActivity home = controller.get();
        TestSupport.idle(300);
        assertEquals(Lifecycle.State.RESUMED, home.getLifecycle().getCurrentState());
        int[] buttons = {R.id.imgMenu, R.id.img_lets_start, R.id.imgStart, R.id.imgWhatsDp, R.id.imgSavedPhoto,
                R.id.img_ideas, R.id.img_save_photo, R.id.img_more_app, R.id.img_rate_us, R.id.menu_logo};
        for (int id : buttons) {
            assertNotNull(home.findViewById(id));
        }
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("notification_open", -1));
    }
}
