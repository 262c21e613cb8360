/*
 * Builds a modal message box with an optional title, message and up to two buttons, laid out from
 * custom_dialog_box and sized to 90% of the screen width. The static factories decide which texts
 * are null and whether the back key may close it. onCreate then runs initViews, which hides every
 * part whose text is null and fills in the rest. Each button click reaches onClick, which forwards
 * it to the optional CostumWidgetClickListener and then cancels the dialog. The context passed to
 * any constructor must be an Activity, because initViews casts it to read the display width.
 */
package com.raltevo.baoxian.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltevo.baoxian.R;

public class InsureHelperDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Receiver for button clicks; it may stay null, and then a click only closes the dialog.
	 */
	private CostumWidgetClickListener costumClick;
	private Context context;
	private Button firstButton;
	private Button secondButton;
	private TextView titleTextView;
	private TextView contentTextView;
	private View line_gray;
	// 自定义监听器用于点击左右按钮
	public interface CostumWidgetClickListener {
		public void onFirstButtonClick();
		public void onSecondButtonClick();
		public void onCancelButtonClick();
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * initViews reassigns the view fields when the dialog is first created, so a view set here
	 * before show() is replaced.
	 */
	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public void setContentTextView(TextView contentTextView) {
		this.contentTextView = contentTextView;
	}

	public CostumWidgetClickListener getOnClickListener() {
		return costumClick;
	}

	public void setCostumClick(CostumWidgetClickListener costumClick) {
		this.costumClick = costumClick;
	}

	public InsureHelperDialog(Context context) {
		super(context);
		this.context = context;
	}
	private String title;
	private String content;
	private String firstButtonContent;
	private String secondButtonContent;
	/**
	 * A null title, content or button text hides that element in initViews. The dialog starts
	 * non-cancelable, and the factory without buttons relaxes this.
	 */
	public InsureHelperDialog(Context context, String title,
			String content,
			String firstButtonContent,String secondButtonContent) {
		super(context);
		this.context = context;
		this.title = title;
		this.content = content;
		this.firstButtonContent = firstButtonContent;
		this.secondButtonContent = secondButtonContent;
		this.setCancelable(false);
	}
	
	/**
	 * 用户提示,无按键
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return
	 */
	public static InsureHelperDialog getShowDailog(Context context,
			String title,
			String content) {
		InsureHelperDialog ihDialog = new InsureHelperDialog(
				context,title, content, null, null);
		// With no buttons, the back key is the only way for the user to close it, so the dialog
		// stays cancelable.
		ihDialog.setCancelable(true);
		return ihDialog;
	}
	public static InsureHelperDialog getShowDailog(Context context,
			String title,
			String content, String firstButtonContent) {
		InsureHelperDialog ihDialog = new InsureHelperDialog(
				context, title,content,
				firstButtonContent, null);
		// A single button with no listener still closes the dialog, because onClick cancels after
		// every dispatch.
		ihDialog.setCancelable(false);
		return ihDialog;
	}

	/**
	 * 用户选择对话框,带2个按键
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param firstButtonContent
	 * @param secondButtonContent
	 * @param listener
	 * @return
	 */
	public static InsureHelperDialog getShowDailog(Context context,
			String title,
			String content, String firstButtonContent,String secondButtonContent, CostumWidgetClickListener listener) {
		InsureHelperDialog dialog = new InsureHelperDialog(
				context, title,content, firstButtonContent,
				secondButtonContent);
		dialog.setCostumClick(listener);
		dialog.setCancelable(false);
		return dialog;
	}
	public static InsureHelperDialog getShowDailogWithoutTitle(Context context,
			String content, String firstButtonContent) {
		InsureHelperDialog dialog = new InsureHelperDialog(
				context, null,content, firstButtonContent,
				null);
		dialog.setCancelable(false);
		return dialog;
	}
	public static InsureHelperDialog getShowDailogWithoutTitle(Context context,
			String content, String firstButtonContent,String secondButtonContent, CostumWidgetClickListener listener) {
		InsureHelperDialog dialog = new InsureHelperDialog(
				context,null,content, firstButtonContent,
				secondButtonContent);
		dialog.setCostumClick(listener);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 用户选择对话框带1个按键
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param firstButtonContent
	 * @param listener
	 * @return
	 */
	public static InsureHelperDialog getShowDailog(Context context,
			String title,
			String content, String firstButtonContent,
			CostumWidgetClickListener listener) {
		InsureHelperDialog dialog = new InsureHelperDialog(
				context, title,content, firstButtonContent,
				null);
		dialog.setCostumClick(listener);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_box);
		// Views exist only after setContentView, so the fields are filled here and not in the
		// constructor.
		initViews();
	}

	private void initViews() {
		firstButton = (Button) findViewById(R.id.button_first);
		secondButton = (Button) findViewById(R.id.button_second);
		titleTextView = (TextView) findViewById(R.id.dialog_title);
		contentTextView = (TextView) findViewById(R.id.dialog_content);
		line_gray = findViewById(R.id.line_gray);
		// The gray divider belongs to the title row, so it is hidden together with the title.
		if(title == null){
			titleTextView.setVisibility(View.GONE);
			line_gray.setVisibility(View.GONE);
		}else{
			titleTextView.setText(title);
		}
		if (content == null) {
			contentTextView.setVisibility(View.GONE);
		} else {
			contentTextView.setText(content);
		}
		if (firstButtonContent == null) {
			firstButton.setVisibility(View.GONE);
		} else {
			firstButton.setText(firstButtonContent);
		}
		if (secondButtonContent == null) {
			secondButton.setVisibility(View.GONE);
		} else {
			secondButton.setText(secondButtonContent);
		}
		// Both buttons share this dialog as their listener, hidden ones included, and onClick
		// tells them apart by view id.
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a display 1080 px wide gives a dialog (int)(1080 * 0.9) = 972 px wide.
		p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_first:
			if (costumClick != null) {
				costumClick.onFirstButtonClick();
			}
			break;
		case R.id.button_second:
			if (costumClick != null) {
				costumClick.onSecondButtonClick();
			}
			break;
		default:
			break;
		}
		// This runs after either callback, so the listener cannot keep the dialog open. cancel
		// also fires any cancel listener registered on the Dialog.
		this.cancel();
	}
}
