/*
 * Shows a list of two-field maps. Each row has the map's "title" in gray on the left and its
 * "value" in black, right-aligned across the rest of the width. Rows are LinearLayouts built in
 * code with 24dp side padding and 4dp top and bottom padding.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 信息列表：每行左边"title"，右边"value"
 *
 */

public class PayInfoAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HashMap<String, String>> infos;

	public PayInfoAdapter(Context context, ArrayList<HashMap<String, String>> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// Rows come straight from the list given to the constructor, so changes to it appear after
		// notifyDataSetChanged.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a fresh row and ignores convertView, so no view holder or tag is
		// involved.
		LinearLayout row = new LinearLayout(context);
		int pad = PluginTools.dpToPx(context, 24.0F);
		row.setPadding(pad, PluginTools.dpToPx(context, 4.0F), pad, PluginTools.dpToPx(context, 4.0F));
		TextView title = new TextView(context);
		title.setText(infos.get(position).get("title"));
		title.setTextColor(Color.GRAY);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		TextView value = new TextView(context);
		value.setText(infos.get(position).get("value"));
		value.setTextColor(Color.BLACK);
		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		value.setGravity(Gravity.RIGHT);
		row.addView(title, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		// Width 0 with weight 1 gives the value all the space the title leaves, so right gravity
		// pushes it to the far edge.
		row.addView(value, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));
		return row;
	}
}
