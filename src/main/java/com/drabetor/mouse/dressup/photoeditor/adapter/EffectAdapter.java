/*
 * Shows a grid or list of effect thumbnails, one per TextToggleConfig whose text names a drawable
 * resource and whose enabled flag marks the chosen effect. onCreateViewHolder inflates
 * row_item_effect through inflateViewHolder, and onBindViewHolder calls bindEffect, which resolves
 * the name to a resource id at bind time and sets the selected icon. Taps on the row or on its
 * thumbnail reach the listener from setOnItemClickListener with the adapter position.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.Activity.MagicActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggleConfig;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<TextToggleConfig> effects = new ArrayList<TextToggleConfig>();

    public EffectAdapter(MagicActivity context, ArrayList<TextToggleConfig> pEffects) {
        this.context = context;
        // The caller's list itself is stored, so any change to it needs a notify call on this
        // adapter before the rows match.
        this.effects = pEffects;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        bindEffect(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public EffectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_effect, parent, false);
        return new EffectViewHolder(convertView);
    }

    public void bindEffect(EffectViewHolder holder, int position) {

        TextToggleConfig effect = effects.get(position);
        System.out.println("emoji_path......................" + effect.toString());
        try {
            // The thumbnail is cleared first. If the name then matches no drawable, getIdentifier
            // returns 0 and the row stays empty rather than showing a recycled image.
            holder.thumbnail.setImageResource(0);
            holder.thumbnail.setImageBitmap(null);

            // the effect is named by a drawable resource
            holder.thumbnail.setImageResource(context.getResources().getIdentifier(effects.get(position).text, "drawable", context.getPackageName()));

            // Both branches set the visibility explicitly, so a recycled row never keeps the
            // selected icon of the item it showed before.
            if (effects.get(position).enabled) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures while binding are logged through LogUtils and swallowed, so the rest of the
            // list still binds.
            LogUtils.logException(e);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail, selectedIcon;

        public EffectViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            // Only the row and the thumbnail forward taps. The selected icon is given no listener
            // of its own.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
