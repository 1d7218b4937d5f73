/*
 * Checks the home screen's back press under Robolectric. Back finishes SplashActivity and starts
 * ExitMoreApp, whose RecyclerView fills from the app list that TestSupport.serve provides. The
 * test lays out the grid by hand so that view holders exist, then checks the titles, the
 * three-column arrangement and the store link a tile opens. Back on the exit screen is ignored, No
 * starts home while the screen stays open, and only Yes finishes it.
 */
package com.drabetor.mouse.dressup.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.Activity.ExitMoreApp;
import com.drabetor.mouse.dressup.photoeditor.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back on the home screen opens the exit screen, its grid of the WildPhotoEditor apps, Yes and No. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    @Test
    public void backOnHomeOpensExitGridWithYesAndNo() throws Exception {
        // Serving starts before the home screen so that the app list fetch made while it runs
        // finds its answers.
        TestSupport.serve();
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitMoreApp.class.getName(), exitIntent.getComponent().getClassName());

        ExitMoreApp exit = Robolectric.buildActivity(ExitMoreApp.class, exitIntent).setup().get();
        RecyclerView grid = (RecyclerView) exit.findViewById(R.id.recyclerView);
        // The adapter is set once the list arrives in the background; polls up to 100 steps of 50
        // ms.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            TestSupport.idle(50);
        }
        assertEquals(4, grid.getAdapter().getItemCount());
        // Robolectric does no layout on its own; without this measure and layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        String[] names = {"Font Studio", "Sticker Maker", "Frame Editor", "Photo Collage"};
        for (int i = 0; i < names.length; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.title)).getText().toString());
        }
        // Three columns: the fourth tile starts the second row.
        assertEquals(grid.findViewHolderForAdapterPosition(0).itemView.getLeft(), grid.findViewHolderForAdapterPosition(3).itemView.getLeft());
        assertTrue(grid.findViewHolderForAdapterPosition(3).itemView.getTop() > grid.findViewHolderForAdapterPosition(2).itemView.getTop());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frameeditor",
                shadowOf(exit).getNextStartedActivity().getDataString());

        exit.onBackPressed();
        // Back is swallowed here: the screen stays open until Yes or No is chosen.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.tvNo).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.tvYes).performClick();
        assertTrue(exit.isFinishing());
    }
}
