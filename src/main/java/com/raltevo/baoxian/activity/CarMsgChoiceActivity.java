/*
 * Second step of a car insurance question: the user picks six pieces of vehicle information from
 * dialogs and ticks coverage types in three grouped lists, all written into the CarInsuranceItem
 * received as the "carItem" extra. submit copies the group and row checkbox states into that item
 * and serialises it with Gson. Logged-in users post it as a question; others are sent to
 * MakeSureIdActivity with the same data. A successful post opens the success screen and finishes
 * this screen and two earlier ones of the flow.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.CheckboxAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.CarInsuranceItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车险第二步：车辆信息与险种，然后提问
 */
public class CarMsgChoiceActivity extends BaseActivity {
	/**
	 * Set in onCreate so other screens can reach this instance.
	 */
	public static CarMsgChoiceActivity carMsgChoiceActivity;
	/**
	 * Row order here matches CHOICES and the cases in setChoice, so list row i opens CHOICES[i].
	 */
	private static final String[] TITLES = { "驾龄", "新车/二手车", "使用性质", "座位数", "玻璃单独破碎险", "车身划痕险" };
	private static final String[][] CHOICES = { { "1年以内", "1年", "2年", "3年", "4年", "5年", "6年", "7年及以上" },
			{ "新车", "二手车" }, { "非营运", "营运", "非营运转营运" }, { "9座", "7座", "6座", "5座", "4座", "3座", "2座", "1座" },
			{ "投保", "不投保" }, { "投保", "不投保" } };
	// 险种组，对应 CheckboxAdapter 的 type 1、2、3；第一组首行（三者险）不可勾选，显示“20万元”
	private static final String[][] GROUPS = { { "第三者责任险", "不计免赔险", "无过失责任险" }, { "车辆损失险", "全车盗抢险" },
			{ "自燃损失险", "车上人员责任险" } };
	/**
	 * Checkbox and list IDs per group, indexed the same way as GROUPS and the arrays below.
	 */
	private static final int[] GROUP_CB_IDS = { R.id.car_group_cb1, R.id.car_group_cb2, R.id.car_group_cb3 };
	private static final int[] GROUP_LIST_IDS = { R.id.car_group_list1, R.id.car_group_list2, R.id.car_group_list3 };

	private CarInsuranceItem item;
	private CustomListView clv;
	private CheckboxAdapter[] adapters = new CheckboxAdapter[GROUPS.length];
	private ListView[] groupLists = new ListView[GROUPS.length];
	private CheckBox[] groupChecks = new CheckBox[GROUPS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_msg_choice);
		setActionBarTitle("车辆信息");
		carMsgChoiceActivity = this;
		// Must be present: initView calls item.isSelect straight away and setChoice writes into
		// it.
		item = (CarInsuranceItem) getIntent().getSerializableExtra("carItem");
		initView();
	}

	private void initView() {
		clv = new CustomListView(this, R.id.car_msg_listview);
		// Starting choice index per row: the first option for rows 0 to 2, index 3 ("5座") for
		// seats, and for the two optional covers 0 (投保) when the item already has them selected,
		// else 1. For example, with glass cover not selected row 4 starts on index 1 and
		// setGlassbreak receives -1.
		int[] selected = { 0, 0, 0, 3,
				item.isSelect(CarInsuranceItem.INSURETYPE_BOLI, CarInsuranceItem.INSURE_KIND_MONEY) ? 0 : 1,
				item.isSelect(CarInsuranceItem.INSURETYPE_CARHUAHEN, CarInsuranceItem.INSURE_KIND_MONEY) ? 0 : 1 };
		for (int i = 0; i < TITLES.length; i++) {
			// The row has to be added before setChoice, which finds it by index in clv.getData().
			clv.put("title", TITLES[i]).put("setAvator", R.drawable.arrow_right).add();
			setChoice(i, selected[i]);
		}
		clv.changeExtTitleColor();
		clv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position equals the row index, so CHOICES[position] is the option list for the
				// tapped row.
				InsureHelperListDialog dialog = new InsureHelperListDialog(CarMsgChoiceActivity.this,
						CHOICES[position], 0, 0);
				dialog.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {
					@Override
					public void onItemClick(int which) {
						setChoice(position, which);
						// 车辆信息变了，重新推荐险种
						for (CheckboxAdapter adapter : adapters) {
							adapter.notifyDataSetChanged();
						}
					}
				});
				dialog.show();
			}
		});

		// Shared by all three group lists: a row tap toggles its checkbox only if that checkbox is
		// visible and enabled, so rows the adapter hides or disables stay unchanged.
		AdapterView.OnItemClickListener toggle = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.item_cb);
				if (cb.getVisibility() == View.VISIBLE && cb.isEnabled()) {
					cb.toggle();
				}
			}
		};
		for (int i = 0; i < GROUPS.length; i++) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < GROUPS[i].length; j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", GROUPS[i][j]);
				// The adapter receives the flag as the string "true" or "false", not a boolean.
				map.put("b", (i == 0 && j == 0) ? "false" : "true");
				list.add(map);
			}
			final CheckboxAdapter adapter = new CheckboxAdapter(list, this, item, i + 1);
			adapters[i] = adapter;
			groupLists[i] = (ListView) findViewById(GROUP_LIST_IDS[i]);
			groupLists[i].setAdapter(adapter);
			groupLists[i].setOnItemClickListener(toggle);
			groupChecks[i] = getCheckBox(GROUP_CB_IDS[i]);
			// The group checkbox ticks or unticks every row of its adapter through changChecked.
			groupChecks[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapter.changChecked(isChecked);
				}
			});
			// Set after the listener is attached so changChecked(true) runs for every group at
			// start.
			groupChecks[i].setChecked(true);
		}

		findViewById(R.id.car_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Stores the choice at index for a row in the item and shows its label as that row's extTitle.
	 * Rows 0 to 2 store the index itself, row 3 the seat count, rows 4 and 5 either 0 or -1.
	 */
	private void setChoice(int row, int index) {
		switch (row) {
		case 0:
			item.setDriving_experience(index);
			break;
		case 1:
			item.setCaroldornew(index);
			break;
		case 2:
			item.setCaruseway(index);
			break;
		case 3:
			// Example: index 1 gives "7座", stripped to "7" and stored as 7.
			item.setSeatnumber(Integer.parseInt(CHOICES[3][index].replace("座", "")));
			break;
		case 4:
			item.setGlassbreak(index == 0 ? 0 : -1);// -1=不投保
			break;
		case 5:
			item.setCarscratch(index == 0 ? 0 : -1);// -1=不投保
			break;
		}
		// Runs after the item is updated for every row, so the shown label matches what was
		// stored.
		clv.getData().get(row).put("extTitle", CHOICES[row][index]);
		clv.notifyData();
	}

	/**
	 * A row counts as chosen only when both its group checkbox and its own row checkbox are
	 * ticked; the row view is taken from the list by child index.
	 */
	private boolean isChecked(int group, int position) {
		CheckBox cb = (CheckBox) groupLists[group].getChildAt(position).findViewById(R.id.item_cb);
		return groupChecks[group].isChecked() && cb.isChecked();
	}

	private void submit() {
		// Third-party liability depends only on the group checkbox, not its row: ticked stores
		// "20万元", unticked an empty string.
		item.setThirdliability(groupChecks[0].isChecked() ? "20万元" : "");
		// The (group, row) pairs follow GROUPS, e.g. (1, 0) is 车辆损失险 and (2, 1) is 车上人员责任险.
		item.setContributing(isChecked(0, 1));
		item.setWithoutliability(isChecked(0, 2));
		item.setCarlossy(isChecked(1, 0));
		item.setCarsteal(isChecked(1, 1));
		item.setBurning(isChecked(2, 0));
		item.setCarpeople(isChecked(2, 1));
		// Serialised after all setters so the JSON carries the final choices.
		String json = new Gson().toJson(item);
		final String content = "车险报价：新车购置价" + item.getCarprice() + "万元";

		// Both branches pass the same JSON and content text, either as request params or as intent
		// extras.
		if (LoginInfo.getInstance(this).isLogin()) {
			NetUtil net = new NetUtil(this, "rww/question");
			net.setParams("options", json);
			net.setParams("content", content);
			net.postRequest("正在发起提问", new NetUtil.RequestStringListener() {
				@Override
				public void onComplete(String result) {
					// On failure the server's message is shown as a toast and the user stays on
					// this screen.
					if (JSONUtil.isSuccess(result)) {
						askSuccess(result, content);
					} else {
						DialogUtil.getInstance().showToast(CarMsgChoiceActivity.this, JSONUtil.getMessage(result));
					}
				}
			});
		} else {
			Intent intent = new Intent(this, MakeSureIdActivity.class);
			intent.putExtra("question", json);
			intent.putExtra("content", content);
			startActivity(intent);
		}
	}

	/**
	 * Passes the raw response and question text to the success screen, then finishes this screen
	 * and, where their static fields are set, the earlier question and buy-insurance screens, so
	 * back does not lead into the finished flow.
	 */
	private void askSuccess(String result, String content) {
		Intent intent = new Intent(this, AddQuestionSuccessActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("content", content);
		startActivity(intent);
		// Placed right after startActivity so the slide animation applies to this transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
		if (QuestionActivity.activity != null) {
			QuestionActivity.activity.finish();
		}
		if (ActivityBuyInsurance.activitybuyinsurance != null) {
			ActivityBuyInsurance.activitybuyinsurance.finish();
		}
	}
}
