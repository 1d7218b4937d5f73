/*
 * Backs an adapter-view list of font samples, one per TextToggleOption whose text is the asset
 * path of a font file and whose enabled flag marks the chosen font. setFonts copies the options
 * into the adapter's own list and triggers a redraw. getView reuses rows through a FontViewHolder
 * kept in the row's tag, renders "Aa" in the font and shows the selected icon only for the enabled
 * option.
 */
package com.drabetor.mouse.dressup.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggleOption;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {

	private String tag = getClass().getSimpleName();

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<TextToggleOption> fonts = new ArrayList<TextToggleOption>();

	public FontAdapter(Activity activity) {

		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public TextToggleOption getFont(int position) {

		return fonts.get(position);
	}

	public void setFonts(ArrayList<TextToggleOption> fonts) {

		try {
			// The options are copied, so the caller's later changes to its list are not seen until
			// setFonts runs again. A null argument makes addAll throw after the clear; that is
			// logged, and the adapter is notified while empty.
			this.fonts.clear();
			this.fonts.addAll(fonts);
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return fonts.size();
	}

	@Override
	public Object getItem(int position) {

		return getFont(position);
	}

	@Override
	public long getItemId(int position) {

		// The id equals the position, so it does not follow an entry when the list is replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FontViewHolder holder;

		// A row is inflated only when there is no convertView to reuse. A reused row already holds
		// its holder in its tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.row_item_text, null);

			holder = new FontViewHolder();

			holder.label = (TextView) convertView.findViewById(R.id.txt_font_style);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);

			convertView.setTag(holder);

		} else {
			holder = (FontViewHolder) convertView.getTag();
		}

		try {

			// Every row shows the same sample text, so the rows differ only in typeface.
			holder.label.setText("Aa");
			// A new Typeface is built from the asset on every getView call. If the asset cannot be
			// read, the exception is logged, and the row keeps its previous typeface and icon
			// state.
			holder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position).text));

			if (fonts.get(position).enabled) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		return convertView;
	}

	public class FontViewHolder {

		TextView label;
		ImageView selectedIcon;
	}
}
