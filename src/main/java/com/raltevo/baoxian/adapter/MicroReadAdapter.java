/*
 * Adapter for saved reading items: each row shows the item title and its image, loaded through the
 * inherited imageLoader with defaultpic handed to the base class. Server pages come in through
 * addResult, which lets the base class handle the page first, then parses the inherited array
 * field as a list of MicroReadItem and appends it.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.MicroReadItem;

import java.util.List;

/**
 * 收藏的悦读
 */
public class MicroReadAdapter extends BaseBaseAdapter<MicroReadItem> {

	public MicroReadAdapter(Context context) {
		super(context, R.drawable.defaultpic);
	}

	@Override
	public View getView(int position, View convertView) {
		MicroReadItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.micro_read_item, null);
			holder = new ViewHolder();
			holder.image = getImageView(convertView, R.id.micro_read_img);
			holder.title = getTextView(convertView, R.id.micro_read_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		imageLoader.displayImage(item.getImgurl(), holder.image, options);
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
	}

	@Override
	public void addResult(int page, String result) {
		// The Gson call below reads the inherited array field, so the base call has to come first.
		super.addResult(page, result);
		// TypeToken keeps the generic element type so Gson builds MicroReadItem objects rather
		// than maps.
		List<MicroReadItem> list = new Gson().fromJson(array,
				new TypeToken<List<MicroReadItem>>() {
				}.getType());
		addAll(list);
	}
}
