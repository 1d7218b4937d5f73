/*
 * Builds a two-column grid of sticker images from the asset folders named in the starting intent,
 * and opens the chosen one for editing. onCreate registers the finish receiver, fills stickerItems
 * from the intent extras, and then binds that list to the adapter and to the tap listener.
 * onDestroy unregisters the receiver. Each item's text holds a path relative to the assets, and a
 * tap turns it into an android_asset path.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.GridSpacingDecoration;
import com.drabetor.mouse.dressup.photoeditor.adapter.EmojiAdapter;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextHolder;

import java.util.ArrayList;

/**
 * Grid of the category stickers that Edit_photo opens. The folders come as "c1" to "c20"
 * ("NO/NO/NO" marks an empty slot), or "sticker_type" "kid" lists the kids' folder. A tap opens
 * StikerEdit, whose ACTION_LIST broadcast with FINISHLIST closes this list.
 */
public class StickerList extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<TextHolder> stickerItems = new ArrayList<TextHolder>();
    /**
     * Ends with a slash, like the folders the intent names; addStickerFolder drops the slash.
     */
    String kidsFolder = "sticker/kids/";
    String emptySlot = "NO/NO/NO";

    /**
     * An ACTION_LIST broadcast without the FINISHLIST extra is ignored. Only the presence of the
     * key counts, not its value.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle params = intent.getExtras();
            if (params != null && params.containsKey("FINISHLIST")) {
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        try {
            // Paired with the unregister in onDestroy. If registration fails, it is only logged,
            // and the list can then be closed only by the user.
            registerReceiver(finishReceiver, new IntentFilter("ACTION_LIST"));
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    private void unregisterFinishReceiver() {
        try {
            // unregisterReceiver throws when the receiver was never registered; the catch covers
            // that case after a failed registration.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Adds every file of one asset folder. The folder ends in a slash, which is dropped for the
     * listing.
     */
    private void addStickerFolder(String folder) {
        try {
            // Example: "sticker/kids/" is listed as "sticker/kids", and an entry "a.png" becomes
            // "sticker/kids/a.png".
            String dir = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
            String[] names = getAssets().list(dir);
            // An exception stops the folder part way through, and the entries added before it
            // stay.
            for (String name : names) {
                TextHolder textHolder = new TextHolder();
                textHolder.text = dir + "/" + name;
                stickerItems.add(textHolder);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    private void loadStickers() {
        // Cleared so that calling this again does not duplicate entries.
        stickerItems.clear();
        // Calling equals on the literal keeps a missing extra (null) from throwing and sends it to
        // the category branch.
        if ("kid".equals(getIntent().getStringExtra("sticker_type"))) {
            addStickerFolder(kidsFolder);
        } else {
            // Slots are read in order from c1 to c20, so the grid shows folders in that order. A
            // missing extra or the empty-slot marker is skipped, and a folder named twice is added
            // twice.
            for (int i = 1; i <= 20; i++) {
                String folder = getIntent().getStringExtra("c" + i);
                if (folder != null && !folder.equals(emptySlot)) {
                    addStickerFolder(folder);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sticker);
        registerFinishReceiver();
        loadStickers();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewEmojie);
        // Two columns. The list gets half the spacing size as padding on its left and right, next
        // to the spacing the decoration adds between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        // The adapter gets this same list object, so a position in the click handler indexes
        // stickerItems directly.
        EmojiAdapter adapter = new EmojiAdapter(this, stickerItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // StikerEdit reads the same "/android_asset/" path as from the emoji dialog.
                    Intent stikerIntent = new Intent(StickerList.this, StikerEdit.class);
                    // Example: an item text "sticker/kids/a.png" is sent as
                    // "/android_asset/sticker/kids/a.png".
                    stikerIntent.putExtra("sticker_path", "/android_asset/" + stickerItems.get(position).text);
                    // The list stays open behind the editor until the finish broadcast arrives or
                    // the user goes back.
                    startActivity(stikerIntent);
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });

        ImageView btnBack = (ImageView) findViewById(R.id.imgBack);
        btnBack.setImageResource(R.drawable.ic_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }
}
