/*
 * Shows an array of ads as a swipeable image gallery and, when auto-switch is on, moves the
 * selection forward on a timer. init stores the ads, builds the image options, installs the inner
 * adapter and starts the timer. The timer is one Runnable posted on the view's own queue that
 * reposts itself; detaching removes it and attaching posts it again. Clicks reach an optional
 * listener as bare positions.
 */
package com.example.advertisementviewgroup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.advertisementviewgroup.Advertisement;
import com.example.advertisementviewgroup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告图片轮播，isAutoSwitch时每switchTime毫秒切换到下一张
 */
public class AdGallery extends Gallery implements AdapterView.OnItemClickListener {
	private Advertisement[] ads;
	private long switchTime;
	private boolean isAutoSwitch;
	private OnAdItemClickListener adItemClickListener;
	private DisplayImageOptions options;

	public interface OnAdItemClickListener {
		public void setItemClick(int position);
	}

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Call this before the gallery is used: the adapter, switchTask and startTimer all read ads,
	 * so it should be a non-null array.
	 */
	public void init(Advertisement[] ads, long switchTime, boolean isAutoSwitch) {
		this.ads = ads;
		this.switchTime = switchTime;
		this.isAutoSwitch = isAutoSwitch;
		// Empty or failing URLs fall back to the default picture, and loaded images are kept in
		// the memory and disk caches.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaultpic).showImageOnFail(R.drawable.defaultpic).cacheInMemory(true).cacheOnDisc(true).build();
		setAdapter(new AdAdapter());
		setOnItemClickListener(this);
		startTimer();
	}

	public void setAdOnItemClickListener(OnAdItemClickListener listener) {
		this.adItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adItemClickListener != null) {
			adItemClickListener.setItemClick(position);
		}
	}

	/**
	 * It reposts itself after each switch, so it keeps cycling until removeCallbacks runs. With 3
	 * ads the selection goes 0, 1, 2, then (2+1)%3 = 0.
	 */
	private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			setSelection((getSelectedItemPosition() + 1) % ads.length);// 切换到下一张，最后一张后回到第一张
			postDelayed(this, switchTime);
		}
	};

	private void startTimer() {
		// Removing first means a repeated start (init, then attach) cannot leave two loops queued,
		// which would double the switch rate.
		removeCallbacks(switchTask);
		// Before init, isAutoSwitch is still false, so ads is not read. With no ads nothing is
		// posted, which also keeps the modulo in switchTask away from zero.
		if (isAutoSwitch && ads.length > 0) {
			postDelayed(switchTask, switchTime);
		}
	}

	private void stopTimer() {
		removeCallbacks(switchTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}

	class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ads.length;
		}

		@Override
		public Object getItem(int position) {
			return ads[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.adgallery_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
			Advertisement ad = ads[position];
			if (ad.isLocal()) {
				image.setImageResource(R.drawable.wenwen_binner);
			} else {
				ImageLoader.getInstance().displayImage(ad.getImageUrl(), image, options);
			}
			return convertView;
		}
	}
}
