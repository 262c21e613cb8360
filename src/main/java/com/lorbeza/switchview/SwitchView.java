/*
 * A horizontal LinearLayout whose background image is the track and whose single ImageView child
 * is the knob. The on/off state is shown only through gravity, which pushes the knob right when
 * open and left when closed. A click flips the state first and then tells the listener, if one is
 * set.
 */
package com.lorbeza.switchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 开关：滑块在左为关，在右为开，点击切换
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {
	private boolean open;
	private OnSwitchChangeListener onSwitchChangeListener;

	public interface OnSwitchChangeListener {
		public void onSwitchChanged(boolean open);
	}

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.switch_bg);
		ImageView mask = new ImageView(context);
		mask.setImageResource(R.drawable.switch_mask);
		addView(mask, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
		// Starts closed with the knob on the left; setSwitchStatus does not notify, and no
		// listener is set yet anyway.
		setSwitchStatus(false);
	}

	/**
	 * 设置开关状态，不通知监听器
	 */
	public void setSwitchStatus(boolean open) {
		this.open = open;
		setGravity((open ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.onSwitchChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		setSwitchStatus(!open);
		if (onSwitchChangeListener != null) {
			// open already holds the flipped value here, so the listener receives the new state.
			onSwitchChangeListener.onSwitchChanged(open);
		}
	}
}
