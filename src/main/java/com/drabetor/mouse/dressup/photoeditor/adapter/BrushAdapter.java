/*
 * Shows brush images in a RecyclerView and reports taps on them. onCreateViewHolder inflates
 * row_item_brush through inflateViewHolder, and onBindViewHolder passes the position to bindBrush,
 * which clears the row's image and asks the ImageLoader to display the path there. Each holder
 * forwards clicks on its row and on its image to the listener set by setOnItemClickListener,
 * together with the adapter position. When no listener has been set, taps do nothing.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists brushes from path strings. Each path and its image view are handed to the ImageLoader given to the
 * constructor.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {

    private Context context;
    private ImageLoader imageLoader;

    private OnItemClickListener listener;
    private List<String> paths = new ArrayList<String>();

    public BrushAdapter(MagicActivity context, ArrayList<String> pBrushes, ImageLoader imageLoader) {
        this.context = context;
        // The caller's list itself is stored, not a copy, so later changes the caller makes to it
        // show up in getItemCount and bindBrush. The caller must then notify the adapter itself.
        this.paths = pBrushes;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BrushViewHolder holder, int position) {
        bindBrush(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BrushViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_brush, parent, false);
        return new BrushViewHolder(convertView);
    }

    public void bindBrush(BrushViewHolder holder, int position) {

        String path = paths.get(position);
        System.out.println("emoji_path......................" + path.toString());
        try {
            // A recycled row may still hold the previous brush, so the resource and the bitmap are
            // both cleared before the load starts. Otherwise the old image could show until the
            // new one arrives.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            imageLoader.displayImage(paths.get(position), holder.image);

        } catch (Exception e) {
            // Any exception from clearing or loading is logged through LogUtils and not rethrown,
            // so one bad path does not stop the list from binding.
            LogUtils.logException(e);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;

        public BrushViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_main_gallery);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is read at tap time, so the listener gets the row's current
                // place in the list. If the item was just removed, this can be
                // RecyclerView.NO_POSITION (-1), and it is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
