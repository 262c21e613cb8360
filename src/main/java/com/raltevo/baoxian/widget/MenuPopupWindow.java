/*
 * Drop-down popup that lists icon-and-title menu entries through MenuPopuoWindowAdapter and is
 * half as wide as the screen. Tapping a row passes its position to the ItemClickListener and then
 * dismisses the popup. The context must be an Activity, since the constructor casts it to read the
 * display width.
 */
package com.raltevo.baoxian.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.MenuPopuoWindowAdapter;

public class MenuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener {

	private ListView pop_list;
	private MenuPopuoWindowAdapter adapter;
	private String[] titles;
	private int[] iconResources;
	private Context context;
	private View view;
	private ItemClickListener itemClickListener;

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		public void onItemClick(int id);
	}
	public MenuPopupWindow(View view,Context context,String[] titles,int[] iconResources) {
		this.view = view;
		this.context = context;
		this.titles = titles;
		this.iconResources = iconResources;
		View v = LayoutInflater.from(context).inflate(R.layout.menu_pos_list,null);
		setContentView(v);
		pop_list = (ListView) v.findViewById(R.id.menu_pop_list);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		// For example, a 1080 px wide display gives a 540 px popup, and the height follows the
		// list content.
		setWidth(d.getWidth()*1/2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background set, lets a tap outside the
		// list dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_pop_bg));
		setOnDismissListener(this);
		adapter = new MenuPopuoWindowAdapter(iconResources,titles,context);
		pop_list.setAdapter(adapter);
		pop_list.setOnItemClickListener(this);
	}
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}
	@Override
	public void onDismiss() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
		// This passes the row position, not the row id. itemClickListener must be set before the
		// user can tap, because it is called without a null check.
		itemClickListener.onItemClick(position);
		this.dismiss();
	}
}
