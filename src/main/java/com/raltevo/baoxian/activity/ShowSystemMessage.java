/*
 * Shows the static system-message layout, with no logic beyond inflating it.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;

import com.raltevo.baoxian.R;

public class ShowSystemMessage extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_system_message);
	}
}
