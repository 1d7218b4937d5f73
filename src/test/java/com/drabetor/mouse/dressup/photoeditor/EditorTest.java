package com.drabetor.mouse.dressup.photoeditor;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.Activity.CropActivity;
import com.drabetor.mouse.dressup.photoeditor.Activity.Edit_photo;
import com.drabetor.mouse.dressup.photoeditor.Activity.StickerList;
import com.drabetor.mouse.dressup.photoeditor.Activity.StikerEdit;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's stickers, lock, back and Next, and the unpacking of its sticker files. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private static final int PHOTO = Color.rgb(30, 140, 200);
    private static final int SKIN6 = Color.parseColor("#8d5524");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emojiStickerIsEditedAndPlacedMovableAndDeletable() throws Exception {
        Edit_photo editor = startEditor();
        editor.findViewById(R.id.img_celebrity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewEmojie);
        TestSupport.idle(100);
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(dialog.isShowing());
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals("/android_asset/emoji1/e1.png", edit.getStringExtra("sticker_path"));

        editSticker(edit, R.id.c6);
        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        until(() -> canvas.getChildCount() == 1 && canvas.getChildAt(0).getWidth() > 0);
        StickerView sticker = (StickerView) canvas.getChildAt(0);
        Rect before = bounds(render(sticker), SKIN6);
        assertTrue(before.width() > 20);

        touch(editor, sticker, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(editor, sticker, MotionEvent.ACTION_MOVE, before.centerX() + 40, before.centerY() + 30);
        touch(editor, sticker, MotionEvent.ACTION_UP, before.centerX() + 40, before.centerY() + 30);
        Rect after = bounds(render(sticker), SKIN6);
        assertEquals(before.left + 40, after.left, 1);
        assertEquals(before.top + 30, after.top, 1);

        Rect handle = bounds(render(sticker), Color.RED);
        touch(editor, sticker, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void menStickerFromListIsPlacedAndListCloses() throws Exception {
        Edit_photo editor = startEditor();
        editor.findViewById(R.id.img_men).performClick();
        Intent listIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerList.class.getName(), listIntent.getComponent().getClassName());
        StickerList list = Robolectric.buildActivity(StickerList.class, listIntent).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerViewEmojie);
        TestSupport.idle(100);
        // sixteen men folders of three stickers each; the "NO/NO/NO" slots add nothing
        assertEquals(48, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("sticker_path").startsWith("/android_asset/sticker/men/hair_style/"));

        editSticker(edit, R.id.img_default);
        assertTrue(list.isFinishing());
        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        until(() -> canvas.getChildCount() == 1);
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void lockTogglesAndBackWithChangesAsksToSave() throws Exception {
        Edit_photo editor = startEditor();
        ImageView lock = editor.findViewById(R.id.img_lock);
        ImageView photo = editor.findViewById(R.id.img_main);
        lock.performClick();
        assertTrue(shows(lock, R.drawable.btn_unlock));
        assertNotNull(shadowOf(photo).getOnTouchListener());
        lock.performClick();
        assertTrue(shows(lock, R.drawable.btn_lock));
        assertNull(shadowOf(photo).getOnTouchListener());

        photo.performClick();
        editor.onBackPressed();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertFalse(save.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard != save && discard.isShowing());
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(0);
        assertTrue(editor.isFinishing());

        Edit_photo unchanged = startEditor();
        Dialog last = ShadowDialog.getLatestDialog();
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }

    @Test
    public void nextSavesTheFrameAndOpensCrop() throws Exception {
        Edit_photo editor = startEditor();
        ImageView photo = editor.findViewById(R.id.img_main);
        until(() -> photo.getDrawable() != null);
        editor.findViewById(R.id.img_next).performClick();
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap frame = BitmapFactory.decodeFile(crop.getStringExtra("image_uri"));
        View mainFrame = editor.findViewById(R.id.layout_main_frame);
        assertEquals(mainFrame.getWidth(), frame.getWidth());
        assertEquals(mainFrame.getHeight(), frame.getHeight());
        assertEquals(PHOTO, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void stickerArchiveUnpacksOnlyInsideBasePath() throws Exception {
        File base = new File(Paths.basePath);
        base.mkdirs();
        File zip = new File(base, "sticker.zip");
        String sibling = "../" + base.getName() + "_x/b.png";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"pack/a.png", "../out.png", sibling}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        startEditor();
        until(() -> !zip.exists());
        assertEquals("pack/a.png", new String(Files.readAllBytes(new File(base, "pack/a.png").toPath()), "UTF-8"));
        assertFalse(new File(base.getParentFile(), "out.png").exists());
        assertFalse(new File(base.getParentFile(), base.getName() + "_x/b.png").exists());
    }

    /** Starts the editor as the home screen does after a pick: the picked file's path under "image_uri". */
    private Edit_photo startEditor() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, Edit_photo.class).putExtra("image_uri", file.getAbsolutePath());
        Edit_photo editor = Robolectric.buildActivity(Edit_photo.class, intent).setup().get();
        TestSupport.idle(200);
        return editor;
    }

    /** Opens the sticker editor as started, picks a colour swatch and presses OK. */
    private void editSticker(Intent edit, int swatch) throws Exception {
        StikerEdit stikerEdit = Robolectric.buildActivity(StikerEdit.class, edit).setup().get();
        ImageView preview = stikerEdit.findViewById(R.id.img_stiker);
        until(() -> preview.getDrawable() != null);
        stikerEdit.findViewById(swatch).performClick();
        stikerEdit.findViewById(R.id.btn_ok).performClick();
        until(stikerEdit::isFinishing);
    }

    private static boolean shows(ImageView view, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), drawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    /** A finger on the screen at a point of the view. */
    private static void touch(Edit_photo editor, View view, int action, int x, int y) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        TestSupport.idle(0);
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box around the pixels of exactly this colour. */
    private static Rect bounds(Bitmap bitmap, int color) {
        int w = bitmap.getWidth();
        int[] pixels = new int[w * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] == color) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    }
                    box.union(x, y);
                }
            }
        }
        assertNotNull(box);
        return box;
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
