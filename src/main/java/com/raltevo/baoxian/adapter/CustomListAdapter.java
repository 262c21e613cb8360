/*
 * Shows rows built from maps, each with an icon bitmap, a title and a flag that toggles a
 * right-hand indicator image. View lookups are cached in a ListItemView tag.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevo.baoxian.R;

import java.util.List;
import java.util.Map;

public class CustomListAdapter extends BaseAdapter {
	private Context context;//运行上下文
	// 界面列表布局
	private LayoutInflater listContainerInflater;
	/**
	 * Each map needs an "icon" Bitmap, a non-null Boolean "msg" and a "text" entry. A missing msg
	 * fails on unboxing, and a missing text fails on toString.
	 */
	private List<Map<String,Object>> listitems;
	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param listitems
	 */
	public CustomListAdapter(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		listContainerInflater = LayoutInflater.from(context);
		this.listitems = listitems;
	}
	/**
	 * ListView Item个数
	 */
	public int getCount() {
		return listitems.size();
	}
	/**
	 * 获取Item
	 */
	public Object getItem(int arg0) {
		// Returns the position, not the map, so getItem(2) gives 2.
		return arg0;
	}
	/**
	 * 获取Item的ID
	 */
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		//自定义视图
		ListItemView gridItemView = null;
		if (convertView == null) {

			gridItemView = new ListItemView();
			//获取customlist_item布局文件的视图

			convertView = listContainerInflater.inflate(R.layout.customlist_item, null);

			//获取控件对象
			gridItemView.imageView_left =(ImageView)convertView.findViewById(R.id.avator);
			gridItemView.textView = (TextView) convertView.findViewById(R.id.title);
			gridItemView.imageView_right = (ImageView)convertView.findViewById(R.id.msg);
			//设置控件集到convertView
			convertView.setTag(gridItemView);
		}else {
			gridItemView = (ListItemView)convertView.getTag();
		}

		
		
		//设置文字和图片
		gridItemView.imageView_left.setImageBitmap((Bitmap)listitems.get(position).get("icon"));
		// Both branches set visibility, because a recycled view may still carry the indicator
		// state of the row it showed before.
		if((Boolean)(listitems.get(position).get("msg"))){

			gridItemView.imageView_right.setVisibility(View.VISIBLE);
		}else{

			gridItemView.imageView_right.setVisibility(View.GONE);
		}
		gridItemView.textView.setText(listitems.get(position).get("text").toString());
		return convertView;
	}
	
	/**
	 * Holds the three views found once per inflated row, so later binds skip findViewById.
	 */
	public final class ListItemView{
		public ImageView imageView_left,imageView_right;
		public TextView  textView;
	}

}
