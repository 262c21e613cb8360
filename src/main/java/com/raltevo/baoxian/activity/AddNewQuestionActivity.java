/*
 * Lets the user write and submit a question, optionally aimed at one agent passed in the launching
 * intent under "agent_item". When an agent is present it sets the title, fills a footer with
 * avatar and company/name, and supplies the ue_id sent with the request. Without one, the footer
 * is hidden and ue_id is empty. The action-bar button checks login, then non-empty content, then
 * posts title, ue_id and the switch's isopen flag to "rww/question". On success the raw response
 * and typed text go to AddQuestionSuccessActivity and this screen finishes.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbeza.switchview.SwitchView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.AgentItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewQuestionActivity extends BaseActivity {
	private EditText etContent;
	private RelativeLayout footLayout;
	private ImageView ivAgentAvatar;
	private TextView tvAgentMsg;
	private AgentItem agentItem;
	private SwitchView switchView;
	/**
	 * Tracks the switch state and is sent as the isopen parameter; it stays false unless the user
	 * toggles the switch.
	 */
	private boolean isopen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_newquestion);
		// May be null when the screen is opened without an agent; each agent-dependent branch
		// below checks for this.
		agentItem = (AgentItem) getIntent().getSerializableExtra("agent_item");
		if (agentItem != null) {
			setActionBarTitle("向" + agentItem.getAgent_name() + "提问");
		} else {
			setActionBarTitle(ResourcesUtil
					.getStringById(R.string.ab_title_add_question));
		}
		initView();
		setActionBarButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user is detected by a non-null user id; without one only a toast is
				// shown and nothing is sent.
				if (LoginInfo
						.getInstance(getApplicationContext()).getUser()
						.getU_id() != null) {
					SubmitQuestion();
				} else {
					showToast("您还没有登录，不能提问问题");
				}
			}
		});
	}

	private void initView() {
		etContent = getEditText(R.id.question_content);
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		// The field takes focus at once, while the soft keyboard is opened separately after a 400
		// ms delay posted on a main-thread handler.
		etContent.requestFocus();
		footLayout = getRelativeLayout(R.id.agent_foot_layout);
		ivAgentAvatar = getImageView(R.id.agent_avatar);
		tvAgentMsg = getTextView(R.id.company_and_agentname);
		switchView = (SwitchView) findViewById(R.id.if_more);

		if (agentItem != null) {
			footLayout.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(agentItem.getAgent_avatar(),
					ivAgentAvatar);
			// The company is prefixed only when it is non-null and non-empty, so company "A" and
			// name "B" show "A B"; otherwise only the name is shown.
			if (agentItem.getAgent_company() != null
					&& !"".equals(agentItem.getAgent_company())) {
				tvAgentMsg.setText(agentItem.getAgent_company() + " "
						+ agentItem.getAgent_name());
			} else {
				tvAgentMsg.setText(agentItem.getAgent_name());
			}
		} else {
			footLayout.setVisibility(View.GONE);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ETUtil.showSoftKeyboard(AddNewQuestionActivity.this, etContent);
			}

		}, 400);
		switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

			@Override
			public void onSwitchChanged(boolean open) {
				if (open) {
					isopen = true;
				} else {
					isopen = false;
				}
			}
		});
	}

	/**
	 * Content that ETUtil.isEmpty rejects stops the request here and shows a toast instead.
	 */
	protected void SubmitQuestion() {
		if (!ETUtil.isEmpty(etContent)) {
			submitAsk();
		} else {
			DialogUtil.getInstance().showToast(getApplicationContext(),
					"请输入提问内容！");
		}
	}

	protected void submitAsk() {
		NetUtil netUtil = new NetUtil(this, "rww/question");
		netUtil.setParams("title", super.getString(etContent));
		if (agentItem != null) {
			// ue_id carries the agent's uid for a directed question, and an empty string
			// otherwise.
			netUtil.setParams("ue_id", agentItem.getAgent_uid());
		} else {
			netUtil.setParams("ue_id", "");
		}
		netUtil.setParams("isopen", isopen);
		netUtil.postRequest("正在发起提问...", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				LogUtil.showLog("ask result is " + result);
				if (JSONUtil.isSuccess(result)) {
					try {
						// The response's data section is parsed as a JSON object and its "qid"
						// string is read as a long; on a JSONException the trace is printed and
						// the screen stays open.
						long qid = Long.parseLong(new JSONObject(JSONUtil
								.getData(result)).getString("qid"));

						askSuccess(result, qid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Server code 4 gets a dialog saying the content is too long; any other
					// failure toasts the server's message.
					if (JSONUtil.getCode(result) == 4)
						DialogUtil.getInstance().showSimpleDialog(AddNewQuestionActivity.this, "提问内容过长！");
					else {
						DialogUtil.getInstance().showToast(AddNewQuestionActivity.this, JSONUtil.getMessage(result));
					}
				}
			}
		});
	}

	/**
	 * The next screen receives the whole raw response and the typed content, not qid. finish()
	 * removes this screen from the back stack.
	 */
	protected void askSuccess(String result, long qid) {
		Intent intent = new Intent(this, AddQuestionSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("content", getString(etContent));
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}
