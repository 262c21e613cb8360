/*
 * Preference row that shows its stored value and opens a list dialog of the two sexes entries when
 * tapped. For the "sex" key, the choice is first posted to the server and saved only if the reply
 * reports success. For any other key, the choice is persisted at once.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

public class ListPreference extends Preference {
	
	private TextView value;
	String[] sexes = new String[]{ "男","女"};
	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected View onCreateView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.layout_for_edit_preference, parent, false);
	}
	@Override
	protected void onBindView(View view) {
		value = (TextView) view.findViewById(R.id.value);
		value.setText(SpUtil.getInstance().getString(getKey()));
		super.onBindView(view);
	}
	@Override
	protected void onClick() {
		showDialog();
	}
	/**
	 * Positions are 0-based while the request value is 1-based. Picking position 1 sends sex=2,
	 * and the reply handler maps it back with sex - 1.
	 */
	private void doSelected(int position) {
		if("sex".equals(getKey())){
			sendRequest(position+1);
		}else{
			persistString(sexes[position]);
		}
	}
	private void sendRequest(final int sex){
		// getContext() must be a PreferenceActivity, or this cast throws.
		NetUtil netUtil = new NetUtil((PreferenceActivity)getContext(), "rww/user");
		netUtil.setParams("sex", sex);
		netUtil.postRequest("", new NetUtil.RequestStringListener(){
			@Override
			public void onComplete(String result) {
				if(JSONUtil.isSuccess(result)){
					ListPreference.this.persistString(ListPreference.this.sexes[sex-1]);
					// notifyChanged makes the preference rebind, so onBindView reloads the
					// displayed value.
					ListPreference.this.notifyChanged();
					// Other components can listen for this action to learn that the stored profile
					// value changed.
					getContext().sendBroadcast(new Intent("infor_load_complete"));
				}else{
					DialogUtil.getInstance().showToast(getContext(), JSONUtil.getMessage(result));
				}
			}
			
		});
	}
	@SuppressWarnings("deprecation")
	private void showDialog() {
		InsureHelperListDialog ihld=new InsureHelperListDialog(this.getContext(), null, sexes,0,0);
		ihld.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				doSelected(position);
			}
		});
		ihld.show();
	}
}
