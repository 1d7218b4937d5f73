/*
 * Drives MagicActivity through the local update broadcast and checks what it leaves behind: the
 * default shared preference flags, the latest dialog, and whether a click on the adjust button
 * still opens its panel. Each broadcast carries a JSON body under a package-prefixed extra and is
 * followed by a short idle, so the receiver's main-thread work has run before the assertions.
 * Dialogs are found with ShadowDialog.getLatestDialog, so an assertSame against an earlier dialog
 * is how the tests show that no new dialog appeared.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The update broadcast switches the Magic screen's service, feature flag and update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBroadcastTest {

    private static void broadcast(MagicActivity magic, String json) throws Exception {
        String pkg = magic.getPackageName();
        // The action and extra names are built from the package name. LocalBroadcastManager
        // reaches only receivers registered with it, so this exercises that path and not a system
        // broadcast.
        LocalBroadcastManager.getInstance(magic).sendBroadcast(new Intent(pkg + ".UPDATE_ACTION").putExtra(pkg + ".SPLASH_DATA", json));
        // 50 ms of idle lets the receiver's posted work, and any dialog it shows, run before the
        // caller asserts.
        TestSupport.idle(50);
    }

    private static boolean pref(MagicActivity magic, String key) {
        // A missing key reads as false, so a flag that was never written looks the same as one
        // that was cleared.
        return PreferenceManager.getDefaultSharedPreferences(magic).getBoolean(key, false);
    }

    private static String message(Dialog dialog) {
        // Reads the platform message view; a dialog without android.R.id.message gives null from
        // findViewById and so a NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void status3DisablesAndBlocksClicksUntilStatus1() throws Exception {
        MagicActivity magic = MagicTextTest.startMagic(0xFF808080);
        View adjPanel = magic.findViewById(R.id.ll_adj);
        // Saved so the test can show that the blocked click leaves the panel as it was.
        int panelBefore = adjPanel.getVisibility();

        // Status 3 is expected to set the service-disabled flag and show the no-service alert.
        broadcast(magic, "{\"status\":3}");
        assertTrue(pref(magic, ActionCodes.KEY_SERVICE_DISABLED));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(magic.getString(R.string.no_service_available), message(alert));

        // While the flag is set, the click must show the blocked-message dialog instead of
        // changing the panel.
        magic.findViewById(R.id.img_adj).performClick();
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals(ActionCodes.BLOCKED_MESSAGE, message(blocked));
        assertEquals(panelBefore, adjPanel.getVisibility());

        // Status 1 clears the flag; featureFlag 0 goes along with it.
        broadcast(magic, "{\"status\":1,\"featureFlag\":0}");
        assertFalse(pref(magic, ActionCodes.KEY_SERVICE_DISABLED));
        magic.findViewById(R.id.img_adj).performClick();
        // Still the blocked dialog as the latest, so this click raised no new dialog.
        assertSame(blocked, ShadowDialog.getLatestDialog());
        // The panel is checked only after another 200 ms of idle, so that work the click posts has
        // run.
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, adjPanel.getVisibility());
    }

    @Test
    public void featureFlagAndUpdateDialogFollowTheResponse() throws Exception {
        MagicActivity magic = MagicTextTest.startMagic(0xFF808080);
        // status 2, feature on, a newer versionCode (installed: 1): update dialog with the message.
        broadcast(magic, "{\"status\":2,\"featureFlag\":1,\"update\":{\"updateType\":1,\"versionCode\":2,\"message\":\"Get v2\"}}");
        assertTrue(pref(magic, ActionCodes.KEY_FEATURE_ENABLED));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The dialog text is the response's message field, unchanged.
        assertEquals("Get v2", message(update));
        // Dismissed, so that after the next broadcast the test can judge by whether a new dialog
        // has replaced it as the latest.
        update.dismiss();

        // status 1, feature off, the installed versionCode: no dialog.
        broadcast(magic, "{\"status\":1,\"featureFlag\":0,\"update\":{\"updateType\":2,\"versionCode\":1,\"message\":\"Same\"}}");
        assertFalse(pref(magic, ActionCodes.KEY_FEATURE_ENABLED));
        // The same dialog object as before: versionCode 1, equal to the installed one, raised no
        // new dialog.
        assertSame(update, ShadowDialog.getLatestDialog());
    }
}
