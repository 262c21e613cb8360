/*
 * Shows nearby advisers as list rows, each opening the adviser's page in WebViewPager when tapped.
 * Data lives in the acounts list, which addAll appends to and clear empties, each call refreshing
 * the list. getView reads the row's UserItem by position to fill the name, company, city, like
 * count and diamond badge.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.widget.WebViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近顾问列表
 * 
 */
public class NearbyTeachersListAdapter extends BaseAdapter {

	/**
	 * Used to start the page activity and to create the inflater.
	 */
	private Context context;
	/**
	 * Backs every count, item and row lookup; it starts empty and is never replaced.
	 */
	private List<UserItem> acounts = new ArrayList<UserItem>();
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public NearbyTeachersListAdapter(Context context) {
		super();

		this.context = context;

		inflater = LayoutInflater.from(context);

		// Avatars with an empty URI or a failed load show empty_avatar, and loaded images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_avatar).showImageOnFail(R.drawable.empty_avatar)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public void addAll(List<UserItem> moreData) {
		acounts.addAll(moreData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return acounts.size();
	}

	@Override
	public Object getItem(int position) {
		return acounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			// Only a new row is inflated and its views cached in a ViewHolder; recycled rows get
			// their holder back from the tag.
			convertView = inflater.inflate(R.layout.list_item_nearby_teacher, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.isZuanshi = (TextView) convertView.findViewById(R.id.is_zuanshi);
			holder.zanCount = (TextView) convertView.findViewById(R.id.zanCount);
			holder.image = (ImageView) convertView.findViewById(R.id.avtar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每次绑定时设置，使复用的行打开当前位置的主页
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewPager.class);
				// The page URL embeds the user id of the tapped row.
				intent.putExtra("startUrl", "http://agent" + acounts.get(position).getU_id() + ".portal.example/");
				context.startActivity(intent);
			}
		});

		imageLoader.displayImage(acounts.get(position).getUe_avatar(), holder.image, options);
		holder.name.setText(acounts.get(position).getUe_realname());
		holder.company.setText(acounts.get(position).getCompanyname());
		// The city fills the distance view, and any exception while setting it is ignored.
		try {
			holder.distance.setText(acounts.get(position).getCity());
		} catch (Exception ex) {
		}

		// The like count is shown with a 次 suffix, e.g. 12 gives "12次".
		holder.zanCount.setText(acounts.get(position).getUe_like_num() + "次");

		// A VIP value of "0" hides the badge and "1" shows it with its label; any other value
		// leaves the badge as the recycled row had it.
		if (acounts.get(position).getUa_vip().equals("0")) {
			holder.isZuanshi.setVisibility(View.GONE);
		} else if (acounts.get(position).getUa_vip().equals("1")) {
			holder.isZuanshi.setVisibility(View.VISIBLE);
			holder.isZuanshi.setText("认证钻石顾问");
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView zanCount;
		private TextView company;
		private TextView distance;
		private TextView isZuanshi;
	}

	public void clear() {
		// acounts is assigned at construction, so the list is emptied here, and
		// notifyDataSetChanged then redraws the empty list.
		if (acounts != null) {
			acounts.clear();
		}
		notifyDataSetChanged();
	}
}
