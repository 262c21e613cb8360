/*
 * Scrolls one line of text leftward by drawing it by hand at a moving x offset. A Handler drives
 * the motion by reposting message 0 to itself. setMyText measures the text and starts the cycle
 * after a 2 s pause. Attaching to the window restarts the cycle, and detaching stops it, with
 * mStopMarquee keeping a stopped view from rescheduling.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltevo.baoxian.util.DensityUtil;
import com.raltevo.baoxian.util.StringUtil;

/**
 * MarqueeTextView 类继承了{@link TextView},模拟了TextView的Marquee功能
 */
public class MarqueeTextView extends TextView {

	//  默认的文字容器可移动的横坐标
	private float mCoordinateX = 0;

	//  所用字体的长度
	private float mTextWidth = 0;

	//  滚动文字内容
	private String mText = null;

	//  是否停止滚动标识
	private boolean mStopMarquee;
	
	private boolean isScrooled;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what ) {
				case 0:
					//  判断文字是否移动完毕，进行相关操作
					if (Math.abs(mCoordinateX) > (mTextWidth + 100)) {
						mCoordinateX = 0;
						MarqueeTextView.this.invalidate();
						if (!mStopMarquee) {
							sendEmptyMessageDelayed(0, 2000);
						}
					} else {
						mCoordinateX--;
						MarqueeTextView.this.invalidate();
						if (!mStopMarquee) {
							sendEmptyMessageDelayed(0, 30);
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public MarqueeTextView( Context context , AttributeSet attrs ) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param text 开启滚动的文字
	 */
	public void setMyText(String text){
		mText = text;
		isScrooled = true;
		mTextWidth = getPaint().measureText(mText);
		// Clearing any pending tick first keeps only one timer chain running.
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	@Override
	protected void onAttachedToWindow() {
		mStopMarquee = false;
		if(!StringUtil.isEmpty(mText)){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mStopMarquee = true;
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Once setMyText has run, TextView's own drawing is skipped and the text is painted in
		// gray at a baseline 14 sp below the top.
		if(isScrooled){
			int intColor = Color.argb(0, 255, 255, 255);
			canvas.drawColor(intColor);
			if(!StringUtil.isEmpty(mText)){
				getPaint().setARGB(255, 137, 137, 137);
			}
			canvas.drawText(mText, mCoordinateX, DensityUtil.sp2px(getContext(), 14), getPaint());
		}else{
			super.onDraw(canvas);
		}
	}
	
}
