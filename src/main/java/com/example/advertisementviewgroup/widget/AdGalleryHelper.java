/*
 * Inflates an ad banner layout, adds one non-clickable radio dot per ad to its indicator group,
 * starts the gallery with the ads, switch interval and auto-switch flag, and keeps the checked dot
 * and title text in step with the selected item. Callers attach the layout from getLayout to their
 * own view tree and reach the gallery through getAdGallery.
 */
package com.example.advertisementviewgroup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.advertisementviewgroup.Advertisement;
import com.example.advertisementviewgroup.R;

/**
 * 广告栏：轮播图片、圆点指示和标题
 */
public class AdGalleryHelper {
	private RelativeLayout layout;
	private AdGallery adGallery;

	public AdGalleryHelper(Context context, final Advertisement[] ads, long switchTime, boolean isAutoSwitch) {
		// Inflated with a null parent, so the layout params are set by hand on the next line;
		// MATCH_PARENT fills whatever container the caller adds it to.
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adgallery_hellper, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adGallery = (AdGallery) layout.findViewById(R.id.gallerypop);
		final RadioGroup mark = (RadioGroup) layout.findViewById(R.id.home_pop_gallery_mark);
		final TextView title = (TextView) layout.findViewById(R.id.news_gallery_text);
		for (int i = 0; i < ads.length; i++) {// 每张广告一个圆点
			RadioButton point = new RadioButton(context);
			point.setButtonDrawable(R.drawable.gallery_selector);
			// The dots only show position; being unclickable, a tap cannot check a dot out of step
			// with the gallery.
			point.setClickable(false);
			mark.addView(point);
		}
		adGallery.init(ads, switchTime, isAutoSwitch);
		adGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((RadioButton) mark.getChildAt(position)).setChecked(true);
				// position indexes both the dots and the ads array, which line up because one dot
				// was added per ad in the same order.
				title.setText(ads[position].getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	public AdGallery getAdGallery() {
		return adGallery;
	}
}
