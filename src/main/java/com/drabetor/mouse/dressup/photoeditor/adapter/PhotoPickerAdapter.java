/*
 * Displays photos chosen from path strings, one photo_item row per path, with no tap handling.
 * setPaths replaces the adapter's own path list with a copy and redraws all rows. bindPhoto passes
 * the path at each position to Glide, with the app_image_default drawable shown as a placeholder
 * until loading finishes.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoPickerViewHolder> {

    /**
     * The list belongs to the adapter and starts empty. Only setPaths fills or replaces it.
     */
    private List<String> paths = new ArrayList<>();
    private Context context;

    public PhotoPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public PhotoPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoPickerViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    /**
     * The caller's list is copied, so its later changes do not reach the adapter. A null argument
     * throws after the clear, leaving no rows and skipping the notify call.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    public PhotoPickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
        return new PhotoPickerViewHolder(convertView);
    }

    public void bindPhoto(PhotoPickerViewHolder holder, int position) {
        // The path, the app_image_default drawable and the view go to Glide unchecked.
        Glide.with(context)
                .load(paths.get(position))
                .placeholder(R.drawable.app_image_default)
                .into(holder.image);
    }

    public class PhotoPickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public PhotoPickerViewHolder(View itemView) {
            super(itemView);
            // The holder keeps only the image view. No listener is set on the row, so taps on it
            // are not handled.
            image = (ImageView) itemView.findViewById(R.id.img);
        }

    }
}
