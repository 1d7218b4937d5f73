/*
 * Backs an adapter-view list of color swatches, one per TextToggle: its text is a color string and
 * its enabled flag marks the selected swatch. setColors replaces the adapter's own list and asks
 * the widget to redraw. getView reuses convertView, keeping a ColorViewHolder in its tag, paints
 * the swatch from the parsed text and shows the check icon only on enabled entries.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggle;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {

	private String tag= getClass().getSimpleName();
	
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<TextToggle> colors= new ArrayList<TextToggle>();
	
	public ColorAdapter(Activity activity) {
		
		this.activity= activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public TextToggle getColor(int position) {
		
		return colors.get(position);
	}
	
	public void setColors(ArrayList<TextToggle> colors) {

		try {
			// The entries are copied into the adapter's own list, so later changes to the caller's
			// list are not seen until setColors is called again. A null argument makes addAll
			// throw after the clear, which leaves the adapter empty; it is still notified.
			this.colors.clear();
			this.colors.addAll(colors);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return colors.size();
	}

	@Override
	public Object getItem(int position) {

		return getColor(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is simply the position, so ids are not stable across setColors calls.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ColorViewHolder holder;
		
		// Only a new row is inflated and has its child views looked up. A recycled row gets back
		// the holder stored in its tag here.
		if (convertView == null) {
			
			convertView= inflater.inflate(R.layout.row_item_color, null);

			holder= new ColorViewHolder();
			
			holder.colorView= (ImageView) convertView.findViewById(R.id.iv_color);
			holder.selectedView= (ImageView) convertView.findViewById(R.id.iv_selected);
			
			convertView.setTag(holder);
			
		} else {
			holder= (ColorViewHolder) convertView.getTag();
		}
		
		try {
			// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" paints
			// red. An unparsable string throws IllegalArgumentException, which is logged, and a
			// recycled row keeps its previous color and icon.
			holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position).text));
			
			if(colors.get(position).enabled) {
				holder.selectedView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedView.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		return convertView;
	}
	
	public class ColorViewHolder {
		
		ImageView colorView, selectedView;
	}
}
