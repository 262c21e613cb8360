/*
 * Lists linked accounts, with items parsed from each page of JSON results. Each row shows the
 * account's cuname, and its caccount behind a prefix string resource.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.AcountItem;
import com.raltevo.baoxian.util.ResourcesUtil;

import java.util.List;

public class ConnectedAcountListAdapter extends BaseBaseAdapter<AcountItem> {

	public ConnectedAcountListAdapter(Context context) {
		super(context);
	}

	@Override
	public void addResult(int page, String result) {
		// A ClassCastException from the superclass is ignored, so the inherited array is still
		// parsed and passed to addAll.
		try {
			super.addResult(page, result);
		} catch (ClassCastException e) {
			
		}
		Gson gson = new Gson();
		List<AcountItem> list = gson.fromJson(array,
				new TypeToken<List<AcountItem>>() {
				}.getType());
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView) {
		final AcountItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.acount_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.acount = (TextView) convertView.findViewById(R.id.text_acount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.acount.setText(ResourcesUtil.getStringById(R.string.tip_acount)+item.getCaccount());
		holder.name.setText(item.getCuname());
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView acount;
	}

}
