/*
 * Lists featured apps, each with a title and a thumbnail, and reports taps on them. bindApp sets
 * the title and then chooses the thumbnail source: the remote url when it is non-empty, and the
 * MoreAppInfo's default thumbnail when it is empty or when building the request throws. Clicks on
 * the row, the title or the thumbnail all go to the listener from setOnItemClickListener with the
 * adapter position.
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

public class FeaturedMoreAppsAdapter extends RecyclerView.Adapter<FeaturedMoreAppsAdapter.FeaturedMoreAppViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<MoreAppInfo> apps;

    public FeaturedMoreAppsAdapter(Context context, List<MoreAppInfo> apps) {
        this.context = context;
        // The caller's list is stored by reference, so the adapter shows whatever that list holds
        // the next time it is notified.
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public FeaturedMoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FeaturedMoreAppViewHolder holder, int position) {
        bindApp(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public FeaturedMoreAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fmoreapp, parent, false);
        return new FeaturedMoreAppViewHolder(convertView);
    }

    public void bindApp(FeaturedMoreAppViewHolder holder, int position) {
        MoreAppInfo app = this.apps.get(position);
        // The title is set outside the try below, so a failure there ends the bind before any
        // thumbnail is requested.
        holder.title.setText(app.getTitle());


        String thumbnailUrl = app.getThumbnailUrl();
        try {
            // an empty url falls back to the default thumbnail
            if (thumbnailUrl.equals("")) {
                Glide.with(context)
                        .load(app.getDefaultThumbnail())
                        .into(holder.thumbnail);
            } else {
                // Glide loads in the background, so a url that later fails to download does not
                // reach this catch. Only errors raised while the request is being built do.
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

    public class FeaturedMoreAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView thumbnail;

        public FeaturedMoreAppViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // The row, the title and the thumbnail all forward to the same listener with the same
            // position, so the listener can only tell them apart by the view it receives.
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            title.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored. getAdapterPosition is read at tap time, so it
            // reflects the row's current place in the list.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
