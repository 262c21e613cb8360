/*
 * List adapter for agents recommended after a question is posted; each row shows avatar, name,
 * company, city and a checkbox. Checkbox state lives in the static isSelected map keyed by row
 * position, not in the views, so recycled rows are reset from it on every getView and other
 * classes can read or change it directly. Building a new adapter replaces the map and starts every
 * row unchecked.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.AddQuestionSuccessItem;
import com.raltevo.baoxian.item.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 提问成功后推荐的代理人，可勾选邀请回答
 */
public class AddQSAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AddQuestionSuccessItem> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Static, so it holds the state of the most recently built adapter; keys run from 0 to
	 * getCount() - 1.
	 */
	public static HashMap<Integer, Boolean> isSelected; //用来控制CheckBox的选中状况

	public AddQSAdapter(Context context, List<AddQuestionSuccessItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_avatar).showImageOnFail(R.drawable.empty_avatar).cacheInMemory(true).cacheOnDisc(true).build();
		isSelected = new HashMap<Integer, Boolean>();
		// Every position needs an entry: getView unboxes the map value, so a position without one
		// would throw.
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false); //初始化为非选中
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the map also starts empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddQuestionSuccessItem item = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_qs, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.add_qs_avatar);
			holder.tv = (TextView) convertView.findViewById(R.id.add_qs_name);
			holder.company = (TextView) convertView.findViewById(R.id.add_qs_company);
			holder.city = (TextView) convertView.findViewById(R.id.add_qs_city);
			holder.cb = (CheckBox) convertView.findViewById(R.id.add_qs_cb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		imageLoader.displayImage(item.getAvatar(), holder.avatar, options);
		holder.tv.setText(item.getName());
		holder.company.setText(item.getCompany_name());
		holder.city.setText(item.getCity());
		// Set from the map on every call, so a reused row never shows another row's tick.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	// 行的tag，点击时按ViewHolder取出cb
	class Holder extends ViewHolder {
		ImageView avatar;
		TextView company;
		TextView city;
	}
}
