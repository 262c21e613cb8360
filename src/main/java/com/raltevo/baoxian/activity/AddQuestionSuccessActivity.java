/*
 * Shows agents recommended after a question was posted and lets the user invite some of them. The
 * raw response from the previous screen is unwrapped and parsed with Gson into items for an
 * AddQSAdapter. Tapping a row toggles its checkbox and records the state by position in the
 * adapter class's static isSelected map. The next-step row counts selections. With any selected it
 * sends the question id and the chosen uids to "rww/sendQuestionToTeachers", opens
 * MyQuestionActivity and finishes. With an empty list it only opens MyQuestionActivity; otherwise
 * it asks the user to pick an agent.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.AddQSAdapter;
import com.raltevo.baoxian.item.ViewHolder;
import com.raltevo.baoxian.item.AddQuestionSuccessItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.Custom_MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 向用户推荐代理人

 */
public class AddQuestionSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvFriends;
	private TextView tvWeiXi;
	private RelativeLayout layout;
	private TextView text;
	private String content;
	private String result;
	RelativeLayout relative;
	Custom_MyListView listview;
	TextView tv;
	ScrollView scrollView;
	List<AddQuestionSuccessItem> list;
	AddQSAdapter adapter;
	/**
	 * Created during construction on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askquestion_success);
		setActionBarTitle("提交成功");
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			content = bundle.getString("content");
			// Without extras, result stays null and is passed unchanged into the parsing below.
			result = bundle.getString("result");
		}
		// The recommendations lie two levels deep: the response's data field holds an object whose
		// own data field is the array parsed here.
		list = new Gson().fromJson(
				JSONUtil.getData(JSONUtil.getData(result)),
				new TypeToken<List<AddQuestionSuccessItem>>() {
				}.getType());

		initView();
		// With no recommendations the list section and its hint are hidden, and the button text
		// switches to a prompt for viewing the question details.
		if (list == null || list.size() == 0) {
			layout.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			tv.setText("查看问题详情");
		} else {
			tv.setText("向他们提问");
		}
		adapter = new AddQSAdapter(this, list);
		listview.setAdapter(adapter);
		relative.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder vh = (ViewHolder) view.getTag();
				vh.cb.toggle();
				// Selection lives in a static map on AddQSAdapter keyed by row position, the same
				// map that onClick and submitAsk read back.
				AddQSAdapter.isSelected.put(position, vh.cb.isChecked());

			}
		});
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		};
		// The scroll to the top is posted, so it runs after onCreate returns rather than during
		// it.
		mHandler.post(runnable);
	}

	private void initView() {
		relative = getRelativeLayout(R.id.into_next_step);
		tvFriends = getTextView(R.id.friends_icon);
		tvWeiXi = getTextView(R.id.weixin_icon);
		tv = (TextView) findViewById(R.id.text);
		listview = (Custom_MyListView) findViewById(R.id.comman_list);
		layout = getRelativeLayout(R.id.layout1);
		text = getTextView(R.id.textView3);

		tvFriends.setOnClickListener(this);
		tvWeiXi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.into_next_step:
			int countSelect = 0;
			// Counts positions 0 to size-1 whose isSelected entry is true; a null list leaves the
			// count at zero.
			for (int i = 0; list != null && i < list.size(); i++) {
				if (AddQSAdapter.isSelected.get(i).booleanValue()) {
					countSelect++;
				}
			}
			if (countSelect > 0) {
				// The invite request is started and MyQuestionActivity opened at once, without
				// waiting for the response, and then this screen finishes.
				submitAsk();
				openActivity(MyQuestionActivity.class);
				finish();
			} else if (list == null || list.size() <= 0) {
				// With no recommendations the question list opens, but this screen is not
				// finished.
				openActivity(MyQuestionActivity.class);
			} else {
				showToast("请邀请代理人");
			}

			break;
		}

	}

	protected void submitAsk() {
		NetUtil netUtil = new NetUtil(this, "rww/sendQuestionToTeachers");
		// Every item is treated as belonging to the same question, so only the first item's qid is
		// sent.
		netUtil.setParams("qid", list.get(0).getQid());
		// Each selected uid is appended with a trailing comma, so selected uids 7 and 9 give
		// "7,9,".
		String eids = "";
		for (int i = 0; i < list.size(); i++) {
			if (AddQSAdapter.isSelected.get(i).booleanValue())
				eids = eids + list.get(i).getUid() + ",";
		}
		netUtil.setParams("eids", eids);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				LogUtil.showLog("ask result is " + result);
				if (JSONUtil.isSuccess(result))
					showToast("成功邀请代理人回答");
				else {
					// Codes 4 and 5 get explanatory dialogs. Other failures toast the response's
					// "msg" field, falling back to a generic failure dialog when that cannot be
					// read.
					if (JSONUtil.getCode(result) == 4)
						DialogUtil.getInstance().showSimpleDialog(
								AddQuestionSuccessActivity.this, "提问内容过长！");
					else if (JSONUtil.getCode(result) == 5)
						DialogUtil.getInstance().showSimpleDialog(
								AddQuestionSuccessActivity.this,
								"请清楚的描述您的问题！");
					else {
						try {
							DialogUtil.getInstance().showToast(
									AddQuestionSuccessActivity.this,
									new JSONObject(result)
											.getString("msg"));
						} catch (JSONException e) {
							DialogUtil.getInstance().showSimpleDialog(
									AddQuestionSuccessActivity.this, "提交失败");
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
