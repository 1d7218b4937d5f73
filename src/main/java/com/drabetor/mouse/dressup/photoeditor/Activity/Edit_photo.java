/*
 * An activity that shows one photo, passed in as "image_uri", and lets the user lay movable
 * sticker images over it before saving the composed frame and handing it to a crop screen. On
 * creation it lists the emoji assets in the background, copies the bundled sticker assets to
 * storage and then unpacks the sticker archive there, with a progress indicator spanning both
 * steps. Tool buttons open an emoji dialog or a category screen; a picked sticker's file path
 * comes back as an "ACTION_DASH" broadcast, is decoded by the image loader and is added as a new
 * StickerView on the canvas. The tool buttons and overlays share currentSticker, the one overlay
 * in edit mode, and hasChanges, which makes the back key ask before leaving.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.GridSpacingDecoration;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch.StickerTouchCallback;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch.StickerTouchListener;
import com.drabetor.mouse.dressup.photoeditor.adapter.EmojiAdapter;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Edit_photo extends BaseActivity implements View.OnClickListener{

    /**
     * Container that receives each added StickerView; the delete callback removes overlays from
     * it.
     */
    RelativeLayout canvasLayout;
    ImageLoader imageLoader;
    private Dialog stickerDialog;
     ImageView lockButton;
    /**
     * The only overlay in edit mode; null until the first sticker is added.
     */
    private StickerView currentSticker;
    /**
     * Mirrors the overlays currently on canvasLayout: a view is added here when placed and removed
     * when its delete callback fires.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
     RelativeLayout mainFrame;
    private android.support.v7.app.AlertDialog alertDialog;
     ImageView imgMain, imgCelebrity, imgMen, imgWomen, imgKids, imgOther, imgNext;

    Uri stickerUri;
    /**
     * zipPath and extractDir are only set in onCreate, so the extraction task must not run before
     * it.
     */
    String stickerFolder = "sticker", zipPath, extractDir;
    String assetFolder = "sticker";
    /**
     * Starts true, so the main image has no sticker touch listener until the lock button is first
     * tapped.
     */
    boolean locked = true;
    /**
     * Set by any tool tap or by choosing save in the dialog; while true, back opens the save
     * dialog instead of leaving.
     */
    boolean hasChanges=false;
    String imagePath;
    /**
     * Quality, format and file name passed to AppUtils.saveBitmapToFile when the frame is saved.
     */
    private int imageQuality = 100;
    private String imageFormat = "png";
    private String saveFileName = "temp";

    /**
     * Toggles between locked and unlocked. For example, from the initial locked state a tap
     * switches the icon to unlock and attaches a sticker touch listener to imgMain; a second tap
     * restores the lock icon and removes that listener.
     */
    View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The active overlay leaves edit mode on every lock button tap, whichever way the
            // toggle goes.
            clearActiveSticker();
            if (v == lockButton) {
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    imgMain.setOnTouchListener(new StickerTouchListener(stickerTouchCallback));
                } else {
                    locked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    imgMain.setOnTouchListener(null);
                }
            }
        }
    };
    /**
     * Shared by the touch listeners on mainFrame and, when unlocked, imgMain, so touching the
     * background takes the active sticker out of edit mode.
     */
    StickerTouchCallback stickerTouchCallback = new StickerTouchCallback() {
        @Override
        public void onStickerTouch(View v, MotionEvent event) {
            clearActiveSticker();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };
     /**
      * Registered in onCreate and unregistered in onDestroy; accepts only the "ACTION_DASH" action
      * and ignores broadcasts without a "sticker_path" extra.
      */
     BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle params = intent.getExtras();
                if (params != null && params.containsKey("sticker_path")) {
                    // Fetches the image loader instance before loadStickerImage reads imageLoader,
                    // which is not set anywhere else in the shown code.
                    initImageLoader();
                    String stickerPath = params.getString("sticker_path");
                    LogUtils.log(TAG, "sticker_path:--NEW " + stickerPath);
                    loadStickerImage(stickerPath);
                }
            }
        }
    };
    /**
     * Failures during registration are only printed, so the activity still starts.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Wrapped because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Dismisses, cancels and clears the saved dialog so a new one can be built without stacking;
     * any exception is logged and ignored.
     */
    private void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * emojiItems is read by the dialog's click handler to build the sticker path;
     * emojiAdapterItems is the list the dialog's adapter shows. Both start empty until
     * loadEmojiAssets finishes.
     */
    ArrayList<TextHolder> emojiItems = new ArrayList<TextHolder>();
    ArrayList<TextHolder> emojiAdapterItems = new ArrayList<TextHolder>();
    /**
     * Runs the asset listing on a background thread; the shared lists are only touched in
     * onPostExecute on the main thread.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, Void, Void>() {
            // Filled off the main thread and handed to the dialog's lists on it in onPostExecute.
            final ArrayList<TextHolder> items = new ArrayList<TextHolder>();
            final ArrayList<TextHolder> adapterItems = new ArrayList<TextHolder>();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Each name from the "emoji1" listing gets the "emoji1/" prefix, so an entry
                    // "a.png" becomes the asset path "emoji1/a.png".
                    String[] emojiNames = getAssets().list("emoji1");
                    getAssets().list("emoji2");
                    getAssets().list("emoji3");
                    getAssets().list("emoji4");
                    getAssets().list("emoji5");
                    // Both lists are built off the main thread and read when the sticker dialog
                    // opens.
                    String[] adapterEmojiNames = getAssets().list("emoji1");
                    items.clear();
                    for (String s : emojiNames) {
                        TextHolder textHolder = new TextHolder();
                        textHolder.text = "emoji1/" + s;
                        items.add(textHolder);
                    }
                    adapterItems.clear();
                    for (String s : adapterEmojiNames) {
                        TextHolder textHolder = new TextHolder();
                        textHolder.text = "emoji1/" + s;
                        adapterItems.add(textHolder);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Cleared before adding, so running the task again replaces the entries rather
                // than duplicating them.
                emojiItems.clear();
                emojiItems.addAll(items);
                emojiAdapterItems.clear();
                emojiAdapterItems.addAll(adapterItems);
                // A dialog opened before the lists were filled shows them now.
                if (stickerDialog != null) {
                    ((RecyclerView) stickerDialog.findViewById(R.id.recyclerViewEmojie)).getAdapter().notifyDataSetChanged();
                }
            }
        }.execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStickerReceiver();
    }
    /**
     * Takes the previous overlay out of edit mode before marking the new one, so at most one
     * overlay shows edit controls. A null view makes the second setInEdit throw, which is caught
     * and logged.
     */
    private void setActiveSticker(StickerView view) {
        try {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
            currentSticker = view;
            currentSticker.setInEdit(true);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
    /**
     * Copies in 1024-byte chunks and writes only the bytes actually read. For example, a 2500-byte
     * stream is written as 1024, 1024, then 452 bytes before read returns -1. Neither stream is
     * closed here; the caller owns them.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte buffer[] = new byte[1024];
        int nread = 0;
        while ((nread = is.read(buffer)) != -1) {
            os.write(buffer, 0, nread);
        }
    }
    // Copies the sticker assets to storage, then extracts the sticker archive.
    private void copyStickerAssetsAsync() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtils.log(TAG, "##COPYAZIP");
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    copyAssetFiles();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                return null;
            }
            @Override
            protected void onProgressUpdate(String... values) {
            }
            @Override
            protected void onPostExecute(Void result) {
                // Extraction is started from onPostExecute so it runs only after every asset has
                // been copied, since it reads the archive the copy writes.
                LogUtils.log(TAG, "##extractZIP START");
                extractStickerZip();
            }
        }.execute();
    }
    /**
     * Copies each top-level entry of the "sticker" asset folder to Paths.basePath under the same
     * name. For example, an asset named "sticker.zip" would be written to Paths.basePath +
     * "sticker.zip", which is the zipPath that extraction reads.
     */
    private void copyAssetFiles() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(assetFolder);
        } catch (IOException e1) {
            Log.e("tag", e1.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            // A failure on one entry, including a subfolder that cannot be opened as a file, is
            // logged and only that entry is skipped; its streams are closed either way. An
            // existing file of the same name is overwritten.
            try (InputStream in = assetManager.open(assetFolder + "/" + filename);
                 OutputStream out = new FileOutputStream(Paths.basePath + filename)) {
                Log.e(TAG, "assets Path : " + assetFolder + "/" + filename);
                copyStream(in, out);
                out.flush();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
    /**
     * Exceptions from ImageLoader.getInstance are logged, leaving imageLoader unchanged.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
    /**
     * Any dialog still open is dismissed and replaced, so only one sticker dialog exists at a
     * time. The context argument is not used; the dialog is built on this activity.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        stickerDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = (RecyclerView) stickerDialog.findViewById(R.id.recyclerViewEmojie);
        // Two-column grid; the dimension inline_padding sets both the gaps between cells and half
        // of it as left and right padding. For example, a 16px dimension gives 8px of side
        // padding.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        // The adapter is given the field list itself, so loadEmojiAssets finishing later can
        // refresh it in place.
        EmojiAdapter adapter = new EmojiAdapter(this, emojiAdapterItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The adapter position indexes emojiItems, not the adapter's own list; both are
                // built from the same "emoji1" listing in the same order, so the indexes match. An
                // item "emoji1/a.png" gives the path "/android_asset/emoji1/a.png".
                stickerUri = Uri.parse("/android_asset/" + emojiItems.get(position).text);
                final String stiker_path = "/android_asset/" + emojiItems.get(position).text;
                System.out.println("stiker_path--------1" + stickerUri);
                try {
                    // The chosen path is passed to StikerEdit as "sticker_path", the same extra
                    // key the broadcast receiver reads; the dialog closes only if startActivity
                    // does not throw.
                    Intent stikerIntent = new Intent(getApplicationContext(), StikerEdit.class);
                    stikerIntent.putExtra("sticker_path", stiker_path);
                    startActivity(stikerIntent);
                    stickerDialog.dismiss();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
        ImageView btnClose = (ImageView) stickerDialog.findViewById(R.id.imgBack);
        btnClose.setImageResource(R.drawable.ic_back);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }
    /**
     * A null bitmap is ignored. Each overlay is given full-size, centered layout params, added to
     * the canvas and to stickerViews, and then made the active sticker.
     */
    public void addStickerView(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        // Removes the overlay from both the list and the canvas, so the two stay
                        // in step.
                        stickerViews.remove(stickerView);
                        canvasLayout.removeView(stickerView);
                    }
                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit mode from the current overlay to the one being edited.
                        currentSticker.setInEdit(false);
                        currentSticker = stickerView;
                        currentSticker.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.addView(stickerView, lp);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
    public void loadStickerImage(String stickerPath) {
        LogUtils.log(TAG, "sticker_path OLD:" + stickerPath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + stickerPath, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Progress is hidden on completion, failure and cancellation alike, so the spinner
                // does not stay on after a load ends.
                showProgress(false);
                if (loadedImage != null) {
                    LogUtils.log(TAG, " photoImg.getHeight():" + loadedImage.getHeight());
                    LogUtils.log(TAG, "photoImg.getWidth():" + loadedImage.getWidth());
                    addStickerView(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }
        });
    }
    /**
     * Writes each entry under location, creating parent folders as needed. Directory entries only
     * create their parent; their own folder appears when a file inside is written. An exception
     * stops the remaining entries and is only logged.
     */
    public void unzipFile(String zipFilePath, String location) {
        int size;
        int BUFFER_SIZE = 2048;
        File f = new File(zipFilePath);
        // The archive, and the entry streams it opened, are closed when extraction ends or fails.
        try (ZipFile archive = new ZipFile(f)) {
            File unzipDir = new File(location);
            // mkdir creates one level only; deeper parents are created per entry below.
            unzipDir.mkdir();
            // The trailing separator keeps a sibling such as "/base/stickerx" from matching the
            // prefix "/base/sticker". For example, with location "/base/sticker" an entry
            // "../x.png" resolves to "/base/x.png", fails the check and is skipped.
            String unzipDirPath = unzipDir.getCanonicalPath() + File.separator;
            Enumeration entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File destFile = new File(location, entry.getName());
                // Skip entries that would be written outside the target directory.
                if (!destFile.getCanonicalPath().startsWith(unzipDirPath)) {
                    continue;
                }
                destFile.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(archive.getInputStream(entry));
                    byte[] data = new byte[BUFFER_SIZE];
                    // Reads and writes in 2048-byte blocks; a file entry that already exists is
                    // overwritten.
                    BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destFile), BUFFER_SIZE);
                    while ((size = is.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, size);
                    }
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "ERROR: " + e.getMessage());
        }
    }
    // Extracts the sticker archive, then deletes the archive file.
    public void extractStickerZip() {
        // Unzipping runs off the main thread; deleting the archive and hiding progress happen
        // afterwards on the main thread.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Reads the zipPath and extractDir fields, which onCreate sets.
                    unzipFile(zipPath, extractDir);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The archive is deleted even if extraction failed, since the outcome is not
                // passed to this step.
                File stickerZip = new File(zipPath);
                stickerZip.delete();
                // If the plain delete left the file, deleteFile tries the same name in the app's
                // private files folder, then the canonical path is tried.
                if (stickerZip.exists()) {
                    try {
                        getApplicationContext().deleteFile(stickerZip.getName());
                        stickerZip.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                showProgress(false);
                LogUtils.log(TAG, "##extractZIP DONE");
            }
        }.execute();
    }
    /**
     * Leaves currentSticker set, so a later setActiveSticker still knows which overlay to reset.
     */
    public void clearActiveSticker() {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
    }
    /**
     * Any previous dialog is closed first so a single save prompt is shown at a time.
     */
    public void showSaveDialog() {
        try {
            dismissAlertDialog();
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getDialogContext(getActivity()));
            dialogBuilder.setTitle(R.string.save_changes);
            dialogBuilder.setMessage(R.string.save_changes_msg);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                        // Keeps hasChanges true, so pressing back again shows this dialog again.
                        hasChanges = true;
                        Toast.makeText(getApplicationContext(),"GO Ahed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
            dialogBuilder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                        // Discarding finishes the activity without saving.
                        getActivity().finish();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
            // The positive button takes the "APP_COLOR_THEME" preference, defaulting to "#424242";
            // an unparsable value throws and is logged.
            int color = Color.parseColor(AppUtils.getPreferenceString(getActivity(), "APP_COLOR_THEME", "#424242"));
            // Buttons are looked up after show() because AlertDialog.getButton returns null before
            // the dialog is shown.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
    /**
     * Clears edit mode first; then, if any tool was used, asks to save instead of leaving.
     */
    @Override
    public void onBackPressed() {
        clearActiveSticker();
        if (hasChanges) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap on a tool marks the photo as changed, even one that only opens a picker, and
        // takes the active overlay out of edit mode before the specific action runs.
        hasChanges = true;
        clearActiveSticker();
        prepareToolClick();
        handleToolClick();
        switch (view.getId()) {
            case R.id.img_main:
                clearActiveSticker();
                break;
            case R.id.img_celebrity:
                clearActiveSticker();
                showStickerDialog(getActivity());
                break;
            case R.id.img_men:
                // StickerList gets the category key "c" and twenty slots "c1" to "c20" holding
                // asset folder paths; slots without a folder get "NO/NO/NO", so every slot is
                // always filled.
                Intent men = new Intent(getApplicationContext(), StickerList.class);
                men.putExtra("c", "one");
                men.putExtra("c1", "sticker/men/hair_style/");
                men.putExtra("c2", "sticker/men/mustache/");
                men.putExtra("c3", "sticker/men/beard/");
                men.putExtra("c4", "sticker/men/goggles/");
                men.putExtra("c5", "sticker/men/caps/");
                men.putExtra("c6", "sticker/men/turben/");
                men.putExtra("c7", "sticker/men/tie/");
                men.putExtra("c8", "sticker/men/eye_lence/");
                men.putExtra("c9", "sticker/men/suit/");
                men.putExtra("c10", "sticker/men/jacket/");
                men.putExtra("c11", "sticker/men/kurta/");
                men.putExtra("c12", "sticker/men/shirt/");
                men.putExtra("c13", "sticker/men/sherwani/");
                men.putExtra("c14", "sticker/men/tshirt/");
                men.putExtra("c15", "sticker/men/police_suit/");
                men.putExtra("c16", "sticker/men/six_pack/");
                men.putExtra("c17", "NO/NO/NO");
                men.putExtra("c18", "NO/NO/NO");
                men.putExtra("c19", "NO/NO/NO");
                men.putExtra("c20", "NO/NO/NO");
                startActivity(men);
                break;
            case R.id.img_women:
                Intent woman = new Intent(getApplicationContext(), StickerList.class);
                woman.putExtra("c", "two");
                woman.putExtra("c1", "sticker/women/hairstyle/");
                woman.putExtra("c2", "sticker/women/flower_crown/");
                woman.putExtra("c3", "sticker/women/gold_crown/");
                woman.putExtra("c4", "sticker/women/chain/");
                woman.putExtra("c5", "sticker/women/neckless/");
                woman.putExtra("c6", "sticker/women/bindi/");
                woman.putExtra("c7", "sticker/women/eyebrow/");
                woman.putExtra("c8", "sticker/women/eyelashes/");
                woman.putExtra("c9", "sticker/women/earing/");
                woman.putExtra("c10", "sticker/women/piercing/");
                woman.putExtra("c11", "sticker/women/lips/");
                woman.putExtra("c12", "sticker/women/caps/");
                woman.putExtra("c13", "sticker/women/goggles/");
                woman.putExtra("c14", "sticker/women/short_dress/");
                woman.putExtra("c15", "sticker/women/long_dress/");
                woman.putExtra("c16", "sticker/women/shari/");
                woman.putExtra("c17", "sticker/women/sweatshirt/");
                woman.putExtra("c18", "sticker/women/tshirt/");
                woman.putExtra("c19", "NO/NO/NO");
                woman.putExtra("c20", "NO/NO/NO");
                startActivity(woman);
                break;
            case R.id.img_kids:
                // The kids screen receives only "sticker_type" and none of the slot extras.
                Intent kid = new Intent(getApplicationContext(), StickerList.class);
                kid.putExtra("sticker_type", "kid");
                startActivity(kid);
                break;
            case R.id.img_other:
                Intent other = new Intent(getApplicationContext(), StickerList.class);
                other.putExtra("c", "three");
                other.putExtra("c1", "sticker/other/birthday/");
                other.putExtra("c2", "sticker/other/love/");
                other.putExtra("c3", "sticker/other/monstar/");
                other.putExtra("c4", "sticker/other/text/");
                other.putExtra("c5", "sticker/other/dogy_face/");
                other.putExtra("c6", "sticker/other/emoji/");
                other.putExtra("c7", "sticker/other/flower/");
                other.putExtra("c8", "sticker/other/creackers/");
                other.putExtra("c9", "sticker/other/animal/");
                other.putExtra("c10", "sticker/other/girl/");
                other.putExtra("c11", "NO/NO/NO");
                other.putExtra("c12", "NO/NO/NO");
                other.putExtra("c13", "NO/NO/NO");
                other.putExtra("c14", "NO/NO/NO");
                other.putExtra("c15", "NO/NO/NO");
                other.putExtra("c16", "NO/NO/NO");
                other.putExtra("c17", "NO/NO/NO");
                other.putExtra("c18", "NO/NO/NO");
                other.putExtra("c19", "NO/NO/NO");
                other.putExtra("c20", "NO/NO/NO");
                startActivity(other);
                break;
            case R.id.img_next:
                try {
                    // Renders mainFrame to a file in the background; the saved path then opens
                    // CropActivity.
                    new SaveImageTask(true, false).execute(mainFrame);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;
        }
    }
    /**
     * Emoji listing starts first so it can finish while the layout is set up; sticker asset
     * copying starts last, after zipPath and extractDir are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo);
        loadEmojiAssets();

        // Without an "image_uri" extra, finish() is called, but the rest of onCreate still runs.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
            LogUtils.log(TAG, "file_path:" + imagePath);
        } else {
            finish();
        }
        registerStickerReceiver();
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasView);
        lockButton = (ImageView) findViewById(R.id.img_lock);
        lockButton.setOnClickListener(lockClickListener);
        // Extraction writes into Paths.basePath itself and reads the archive from Paths.basePath +
        // "sticker.zip".
        extractDir = Paths.basePath;
        zipPath = Paths.basePath + stickerFolder + ".zip";
        // Creates the "sticker" folder under Paths.basePath, including missing parents, if it is
        // not already a directory.
        File file = new File(Paths.basePath + stickerFolder);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        // Touching the frame outside any sticker reaches stickerTouchCallback, which clears edit
        // mode.
        mainFrame.setOnTouchListener(new StickerTouchListener(stickerTouchCallback));
        imgCelebrity = (ImageView) findViewById(R.id.img_celebrity);
        imgMain = (ImageView) findViewById(R.id.img_main);
        imgMain.setOnClickListener(this);
        imgMen = (ImageView) findViewById(R.id.img_men);
        imgWomen = (ImageView) findViewById(R.id.img_women);
        imgKids = (ImageView) findViewById(R.id.img_kids);
        imgOther = (ImageView) findViewById(R.id.img_other);
        imgNext = (ImageView) findViewById(R.id.img_next);
        // Glide loads the passed path asynchronously into the main image view.
        Glide.with(getActivity()).load(imagePath).into(imgMain);
        imgCelebrity.setOnClickListener(this);
        imgMen.setOnClickListener(this);
        imgWomen.setOnClickListener(this);
        imgKids.setOnClickListener(this);
        imgOther.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        // The ad check runs again in onResume, so ads are loaded on every return to the screen as
        // well as on first start.
        if (AppUtils.shouldShowAds(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadAds();
        }
        copyStickerAssetsAsync();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.shouldShowAds(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadAds();
        }
    }
    /**
     * Takes the layout to capture as its single argument and returns the saved path, or null on
     * failure.
     */
    private class SaveImageTask extends AsyncTask<RelativeLayout, String, String> {
        /**
         * Both flags are fixed at construction and stored for the task.
         */
        final boolean cropAfterSave;
        final boolean notifyUser;

        public SaveImageTask(boolean cropAfterSave, boolean notifyUser) {
            this.cropAfterSave = cropAfterSave;
            this.notifyUser = notifyUser;
        }

        /**
         * Only the first layout is captured. A null capture or any exception gives a null path,
         * which onSaved treats as nothing to crop.
         */
        protected String saveLayoutToFile(RelativeLayout... layouts) {
            String path = null;
            try {
                Bitmap bmp = AppUtils.captureLayout(layouts[0]);
                if (bmp != null)
                    path = AppUtils.saveBitmapToFile(getActivity(), bmp, saveFileName, imageQuality, imageFormat);
            } catch (Exception e) {
                LogUtils.logException(getActivity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Called from onPostExecute on the main thread. CropActivity is started with "image_uri"
         * only for a non-null, non-empty path; otherwise only the progress is hidden.
         */
        protected void onSaved(String path) {
            super.onPostExecute(path);
            try {
                showProgress(false);
                if (path != null && path.length() != 0) {
                    Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.putExtra("image_uri", path);
                    startActivity(cropIntent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logException(e);
            }
        }

        @Override
        protected String doInBackground(RelativeLayout... layouts) {
            return saveLayoutToFile(layouts);
        }

        @Override
        protected void onPostExecute(String path) {
            onSaved(path);
        }

    }
}
