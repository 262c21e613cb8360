/*
 * Dialog shown to a user who is not logged in, with login, register and cancel buttons. Login and
 * register each start their activity from the context passed to the constructor, and every button,
 * cancel included, then closes the dialog.
 */
package com.raltevo.baoxian.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.LoginAccessActivity;
import com.raltevo.baoxian.activity.RegistActivity;

/**
 * 未登录时的提示框：登录、注册或取消
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dialog);
		findViewById(R.id.my_dialog_login).setOnClickListener(this);
		findViewById(R.id.my_dialog_regist).setOnClickListener(this);
		findViewById(R.id.my_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_dialog_login:
			context.startActivity(new Intent(context, LoginAccessActivity.class));
			break;
		case R.id.my_dialog_regist:
			context.startActivity(new Intent(context, RegistActivity.class));
			break;
		}
		dismiss();
	}
}
