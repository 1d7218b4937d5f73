/*
 * Lists more apps in rows of four square thumbnails with titles, and reports taps on them. bindApp
 * sets the title and then loads the thumbnail with Glide: the remote url when it is non-empty, and
 * the default thumbnail when the url is empty or building the request throws. Each holder fixes
 * its thumbnail size from the screen width when it is created, and sends clicks on the row, the
 * title or the thumbnail to the listener from setOnItemClickListener.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetor.mouse.dressup.photoeditor.Idea.MoreAppInfo;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<MoreAppInfo> apps;

    public MoreAppsAdapter(Context context, List<MoreAppInfo> apps) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller must notify this adapter after
        // changing it.
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        bindApp(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MoreAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapps, parent, false);
        return new MoreAppViewHolder(convertView);
    }

    public void bindApp(MoreAppViewHolder holder, int position) {
        MoreAppInfo app = this.apps.get(position);
        // The title is set before the try, so an exception from getTitle or setText is not caught
        // here.
        holder.title.setText(app.getTitle());


        String thumbnailUrl = app.getThumbnailUrl();
        try {

            // an empty url falls back to the default thumbnail
            if (thumbnailUrl.equals("")) {
                Glide.with(context)
                        .load(app.getDefaultThumbnail())
                        .into(holder.thumbnail);
            } else {
                // Glide reports download failures asynchronously, so only errors raised while
                // building the request come into the catch below.
                Glide.with(context)
                        .load(app.getThumbnailUrl())
                        .into(holder.thumbnail);
            }
        } catch (Exception e) {

            // Any failure, such as a null url, is printed, and then the default thumbnail is
            // loaded. This second attempt sits outside any try, so another failure propagates.
            System.out.println(e.toString());

            Glide.with(context)
                    .load(app.getDefaultThumbnail())
                    .into(holder.thumbnail);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The size is computed once in the constructor from the display width at that moment, and
         * the same value is used for both height and width.
         */
        private final int thumbnailSize;
        public TextView title;
        public ImageView thumbnail;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // four square thumbnails per row
            thumbnailSize = (context.getResources().getDisplayMetrics().widthPixels - 4 * context.getResources().getDimensionPixelSize(R.dimen.inline_padding)) / 4;
            // Integer division floors the result. On a 1080 px wide screen with an inline_padding
            // of 16 px, thumbnailSize is (1080 - 4 * 16) / 4 = 254 px.
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.height = thumbnailSize;
            params.width = thumbnailSize;
            thumbnail.setLayoutParams(params);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            // The title and the thumbnail get the same listener as the row, so a tap on any of
            // them reports the same position. Only the view passed along differs.
            title.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // With no listener set, taps are dropped. The position is read at tap time, so it
                // tracks inserts and removals.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
