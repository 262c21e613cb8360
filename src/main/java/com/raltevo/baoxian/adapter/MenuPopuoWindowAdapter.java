/*
 * Adapter for a popup menu: titles set the row count, and each row shows its title plus, when icon
 * resources were given, the icon at the same index. With a null icon array every icon view is
 * hidden.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevo.baoxian.R;

/**
 * 右上角弹出菜单的adapter，图标可为空
 */
public class MenuPopuoWindowAdapter extends BaseAdapter {
	/**
	 * May be null; when present it needs at least as many entries as titles, since getView indexes
	 * it by position.
	 */
	private int[] iconResources;
	private String[] titles;
	private LayoutInflater inflater;

	public MenuPopuoWindowAdapter(int[] iconResources, String[] titles, Context context) {
		this.iconResources = iconResources;
		this.titles = titles;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and reused through the holder stored as the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_pop_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_pop_icon);
			holder.title = (TextView) convertView.findViewById(R.id.menu_pop_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(titles[position]);
		// Visibility is set on every call rather than relying on the inflated default.
		if (iconResources != null) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(iconResources[position]);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
	}
}
