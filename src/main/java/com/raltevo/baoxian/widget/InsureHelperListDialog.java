/*
 * Bottom-anchored, full-width list dialog. The constructor only stores the titles, optional icons
 * and kind. onCreate builds the list with MenuPopuoWindowAdapter and sizes the window, and a tap
 * on a row passes its position to the ItemClickListener and then closes the dialog, so the
 * listener has to be set before the user can tap.
 */
package com.raltevo.baoxian.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.MenuPopuoWindowAdapter;

/**
 * 底部弹出的选择列表，kind为1时列表较长，限制高度
 */
public class InsureHelperListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private int[] iconsResources;
	private String[] titles;
	private int kind;
	/**
	 * Set through setItemClickListener. It is called directly in onItemClick with no null check.
	 */
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	public InsureHelperListDialog(Context context, int[] iconsResources, String[] titles, int textAlign, int kind) {
		super(context);
		this.context = context;
		this.iconsResources = iconsResources;
		this.titles = titles;
		this.kind = kind;
	}

	public InsureHelperListDialog(Context context, String[] titles, int textAlign, int kind) {
		// Passes null icons, so MenuPopuoWindowAdapter receives a null icon array.
		this(context, null, titles, textAlign, kind);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		// The adapter is built in onCreate from the stored fields, so the arrays are read when the
		// dialog is created.
		listView.setAdapter(new MenuPopuoWindowAdapter(iconsResources, titles, context));
		listView.setOnItemClickListener(this);
		// 底部全宽显示
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Only kind 1 caps the height at half the screen, for example 960 px on a 1920 px screen.
		// Other kinds keep the height already in the window attributes.
		if (kind == 1) {
			lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;
		}
		window.setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position goes to the listener before dismiss, so the listener still sees the dialog
		// as showing.
		itemClickListener.onItemClick(position);
		dismiss();
	}
}
