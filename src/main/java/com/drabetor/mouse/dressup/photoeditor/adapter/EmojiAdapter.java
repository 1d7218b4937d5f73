package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextHolder;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {


    private Context context;
    private OnItemClickListener listener;
    private List<TextHolder> emojis = new ArrayList<TextHolder>();

    public EmojiAdapter(Activity context, ArrayList<TextHolder> pEmojis) {
        this.context = context;
        // The caller's list itself is kept, not copied, so getItemCount follows any later change
        // the caller makes to it.
        this.emojis = pEmojis;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        bindEmoji(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public EmojiViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emojie, parent, false);
        return new EmojiViewHolder(convertView);
    }

    public void bindEmoji(EmojiViewHolder holder, int position) {
        TextHolder emoji = emojis.get(position);
        System.out.println("emoji_path......................" + emoji.text);

                    Glide.with(context)
                            .load(Uri.parse("file:///android_asset/" + emoji.text))
                            .into(holder.image);

    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        /**
         * This is computed once per holder from the current screen width, so rows created before a
         * width change keep their old size.
         */
        private final int size;
        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageview);
            // two square cells per row
            size = (context.getResources().getDisplayMetrics().widthPixels - 3 * context.getResources().getDimensionPixelSize(R.dimen.inline_padding)) / 2;
            // Integer division floors the result. On a 1080 px wide screen with an inline_padding
            // of 16 px, size is (1080 - 3 * 16) / 2 = 516 px, so the three paddings fit at both
            // edges and between the two cells.
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.height = size;
            params.width = size;
            image.setLayoutParams(params);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, so it follows later inserts and
                // removals.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
