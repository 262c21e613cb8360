/*
 * Presents the insurance types as a multi-select checkbox list and, on completion, stores the
 * chosen type indices in Constant.keyofbuyinsure before opening ActivityBudget with the same
 * extras. The child-insurance row is dropped unless buyInsureForWhom is 0, 5 or 6. Because of
 * that, list positions must be mapped back to indices of the label array. Each onCreate also adds
 * one to Constant.options' step count.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.CheckboxAdapter;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.ViewHolder;
import com.raltevo.baoxian.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySocialSecurity extends BaseActivity {

	/**
	 * Cleared in onDestroy only while it still points at this instance, so an older instance being
	 * destroyed cannot clear a newer one.
	 */
	static ActivitySocialSecurity activitysocialsecurity;
	
	private Button btnComplete;
	private Bundle bundle;
	CheckboxAdapter adapter;

	CustomListView list02; 

	/**
	 * Sized to the seven labels, so the count of checked rows can never overflow it.
	 */
	int[] selectedTypes = new int[7];

	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The index of each label here is the type code that gets stored, not its row position.
	 */
	String[] s = new String[] { "意外保险", "医疗保险", "少儿保险", "养老保险", "人寿保险", "理财保险",
			"重疾保险" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_security);
		setActionBarTitle("描述您的需求");
		activitysocialsecurity = this;
		Constant.options.setStepsnumber(Constant.options.getStepsnumber() + 1);
		initview();
	}

	@Override
	protected void onDestroy() {
		if (activitysocialsecurity == this) {
			activitysocialsecurity = null;
		}
		super.onDestroy();
	}

	public void initview() {
		
		bundle = getIntent().getExtras();

		btnComplete = getButton(R.id.intonext_btn);
		btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Positions are mapped back to label indices. When the child row is hidden the
				// list has 6 rows, so positions 2 and up move up by one; for example, position 2
				// (养老保险) becomes type 3.
				int j = 0;
				for (int i = 0; i < list.size(); i++) {
					if (CheckboxAdapter.isSelected.get(i)) {

						selectedTypes[j] = list.size() < s.length && i >= 2 ? i + 1 : i;
						j++;

					} 
				}
				
				int[] insureTypes = new int[j];
				for(int k = 0; k < j; k++ )
				{
								insureTypes[k] = selectedTypes[k];
							}
				
				// With no selection, null is stored rather than an empty array.
				if (j==0){insureTypes = null;}
				Constant.keyofbuyinsure.setinsureType(insureTypes);
				openActivity(ActivityBudget.class, bundle);
			}
		});
		list02 = new CustomListView(this, R.id.list);
		adapter = new CheckboxAdapter(getData(), this);
		list02.getListView().setAdapter(adapter);
		list02.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row's tag holds its ViewHolder; the click toggles the checkbox and
						// records the new state in the adapter's static isSelected map, which the
						// button handler reads.
						ViewHolder holder = (ViewHolder) view.getTag();

						holder.cb.toggle();
						CheckboxAdapter.isSelected.put(position,
								holder.cb.isChecked());
					}
				});

		CustomListView.setListViewHeightBasedOnChildren(list02.getListView());

	}

	private List<Map<String, Object>> getData() {
		// Rows are appended to the list field in label order, and each row's "b" entry is set to
		// "true".
		for (int i = 0; i < s.length; i++) {
			/**
			 * 投保对象不是0、5、6时，不显示第三项（少儿保险）
			 */
			if (i == 2&&Constant.keyofbuyinsure.getbuyInsureForWhom()!=5&&Constant.keyofbuyinsure.getbuyInsureForWhom()!=6&&Constant.keyofbuyinsure.getbuyInsureForWhom()!=0) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", s[i]);
			map.put("b", "true");
			list.add(map);
		}
		return list;

	}
}
