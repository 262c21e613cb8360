/*
 * Shows a one-to-one chat about a question and lets the user send a message. It can be opened with
 * an answer item plus question id, with an agent item, or with a message item. Each of these
 * yields the same three ids: qid, aid and eid. qid and aid key the history request given to
 * ChatListFragment, the saved draft, the like flag and the cancelled notifications, while eid
 * names the other party for the agent page and the report page. A successful send appends a local
 * ChatItem to the fragment and writes it to the database. The top menu toggles a like, opens the
 * agent's page or opens a report page in WebViewPager.
 */
package com.raltevo.baoxian.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.ChatManager;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.AgentItem;
import com.raltevo.baoxian.item.AnswerItem;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.item.MyInsureAgentItem;
import com.raltevo.baoxian.list.ChatListFragment;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.NetUtil.OnNetFailListener;
import com.raltevo.baoxian.util.NetUtil.RequestStringListener;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.StringUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.widget.CustomBottomToast;
import com.raltevo.baoxian.widget.MenuPopupWindow;
import com.raltevo.baoxian.widget.WebViewPager;

public class ChatActivity extends BaseActivity implements OnClickListener {
	private Button btnSubmit;
	private EditText etContent;
	private String uid;
	private boolean isSolved;
	private MyInsureAgentItem agentItem;
	private TextView tvTiXing, tvSafe;
	private LinearLayout answerLayout;
	private AnswerItem answerItem;
	private String questionId, qid;
	private String aid;
	private String eid;
	private MessageItem item;
	private ChatListFragment chatList;
	public static final String GET_MESSAGE = "receive_chat_msg";
	private AgentItem agent_item = new AgentItem();
	private CustomBottomToast bottomToast;
	private String title0;

	/**
	 * Slot 0 starts as title0, which nothing here assigns, so it is null until onCreate overwrites
	 * it with the like or unlike label; setFavarite and CancleLikes flip it afterwards.
	 */
	String[] titles = { title0, "查看TA的微站", "举报" };
	private MenuPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);

		// Which extras are present decides the branch below; the last branch needs the "item"
		// extra, because it reads item without a null check.
		item = (MessageItem) getIntent().getSerializableExtra("item");
		questionId = getIntent().getStringExtra("qid");
		uid = getIntent().getStringExtra("uid");
		isSolved = getIntent().getBooleanExtra("isSolved", false);
		answerItem = (AnswerItem) getIntent().getSerializableExtra("answerItem");
		agentItem = (MyInsureAgentItem) getIntent().getSerializableExtra("agentItem");

		// The notification id is parsed from qa_id, so qa_id must be decimal integer text or
		// parseInt throws NumberFormatException.
		if (answerItem != null && questionId != null) {
			qid = questionId;
			aid = answerItem.getQa_id();
			eid = answerItem.getU_id();
			setActionBarTitle("与" + answerItem.getName() + "的对话");
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(Integer.parseInt(answerItem.getQa_id()));

		} else if (agentItem != null) {
			qid = agentItem.getQ_id();
			aid = agentItem.getQa_id();
			eid = agentItem.getAgentid();
			setActionBarTitle("与" + agentItem.getRealname() + "的对话");

			resetActionBarButton(R.drawable.back_up, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatActivity.this, QuestionDetailActivity.class);
					intent.putExtra("qid", qid);
					startActivity(intent);
					finish();
				}
			});
		} else {

			int unReadCount = SpUtil.getInstance().getInteger("unread_count");

			// With no unread messages left, the stored is_unread flag is cleared before the
			// broadcast, so receivers of receive_new_msg read the cleared value.
			if (unReadCount == 0) {
				SpUtil.getInstance().savaBoolean("is_unread", false);
				sendBroadcast(new Intent("receive_new_msg"));
			}
			sendBroadcast(new Intent("receive_new_msg"));

			// Concatenating with an empty string turns the numeric ids into text, e.g. qid 42
			// becomes "42".
			qid = item.getQid() + "";
			aid = item.getAid() + "";
			eid = item.getUserInfo().getU_id();
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(item.getAid());

			initActionBarListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(MyInsureAgentActivity.class);
					finish();
				}
			});
			setActionBarTitle("与" + item.getUserInfo().getUe_realname() + "的对话");

			resetActionBarButton(R.drawable.back_up, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatActivity.this, QuestionDetailActivity.class);
					intent.putExtra("qid", qid);
					startActivity(intent);
					finish();
				}
			});
		}

		initView();
		// This must follow initView, because the fragment receives etContent; the NetUtil it gets
		// is already set up for rww/getqa with this qid and aid.
		chatList = ChatListFragment.newInstance(getNetUtil(), etContent, qid, aid);

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, chatList).commit();
		
		
		// This runs after aid is known, because getLike keys the flag by user id and aid.
		if(!getLike()){
			titles[0] = "给TA点赞";
		}else{
			titles[0] = "取消点赞";
		}

		resetActionBarButton(R.drawable.top_menu_icon, new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

	}

	
	
	private void initView() {
		tvTiXing = getTextView(R.id.tixing);
		tvSafe = getTextView(R.id.safe_tixing);
		etContent = getEditText(R.id.chat_activity_content);
		answerLayout = getLinearLayout(R.id.answer_layout);
		btnSubmit = getButton(R.id.chat_activity_submit);
		btnSubmit.setOnClickListener(this);
		etContent.setOnClickListener(this);
		etContent.addTextChangedListener(watcher);

		final String u_id = LoginInfo.getInstance(getApplicationContext()).getUser().getU_id();

		if (answerItem != null) {

			// The input panel shows only when the logged-in user matches the "uid" extra; a solved
			// question hides it and shows the tixing notice instead. If uid is absent while a user
			// is logged in, equals throws.
			if (u_id != null && !"".equals(u_id) && uid.equals(u_id)) {
				if (!isSolved) {
					answerLayout.setVisibility(View.VISIBLE);
				} else {
					answerLayout.setVisibility(View.GONE);
					tvTiXing.setVisibility(View.VISIBLE);
				}
			} else {
				answerLayout.setVisibility(View.GONE);
			}
		}

		etContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvSafe.setVisibility(View.VISIBLE);
				} else {
					tvSafe.setVisibility(View.GONE);
				}
			}
		});

		// 还原上次保存的未发送内容到输入框
		String temString = SpUtil.getInstance().getString(aid + "_" + qid);
		if (!"".equals(temString))
			etContent.setText(temString);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_activity_submit:

			// The toast is created before submit because every result callback of submit cancels
			// it.
			if (!ETUtil.isEmpty(etContent)) {
				bottomToast = new CustomBottomToast(this, " 发送中");
				bottomToast.show();
				submit();
			} else {
				showToast("内容不能为空");
			}
			break;
		case R.id.chat_activity_content:
			tvSafe.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Non-empty input is saved as the draft and empty input removes it, so reopening the chat
		// restores exactly what was left. chat_flag is reset from the qid_aid value set in
		// onResume.
		if (!"".equals(getString(etContent))) {
			SpUtil.getInstance().savaString(aid + "_" + qid, getString(etContent));
		} else {
			SpUtil.getInstance().remove(aid + "_" + qid);
		}

		SpUtil.getInstance().savaString("chat_flag", "");
	}

	private NetUtil getNetUtil() {

		NetUtil netUtil = new NetUtil(this, "rww/getqa");
		netUtil.setParams("qid", qid);
		netUtil.setParams("aid", aid);

		return netUtil;
	}

	/**
	 * Posts the input text with qa=1. A success reply goes to submitSuccess; a failure reply,
	 * timeout, error or cancel only dismisses the sending toast.
	 */
	protected void submit() {
		NetUtil netUtil = new NetUtil(this, "rqa/addqa");
		netUtil.setParams("qid", qid);
		netUtil.setParams("aid", aid);
		netUtil.setParams("content", getString(etContent));
		netUtil.setParams("qa", 1);
		netUtil.postRequest("", new RequestStringListener() {

			@Override
			public void onComplete(String data) {
				if (JSONUtil.isSuccess(data)) {
					bottomToast.cancel();
					submitSuccess();
					tvSafe.setVisibility(View.GONE);
				} else {
					bottomToast.cancel();
					showToast("发送失败");
				}
			}
		});

		netUtil.setOnNetFailListener(new OnNetFailListener() {

			@Override
			public void onTimeOut() {
				bottomToast.cancel();
			}

			@Override
			public void onError() {
				bottomToast.cancel();
			}

			@Override
			public void cancel() {
				bottomToast.cancel();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back always finishes and consumes the key. Only a chat opened from a message item first
		// returns to MyInsureAgentActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (item != null) {
				openActivity(MyInsureAgentActivity.class);
			}

			finish();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * The safety hint appears on any edit and hides once the field becomes empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvSafe.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (getString(etContent).equals("")) {
				tvSafe.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The ChatItem copies the input before ETUtil.setEmpty clears it; reversing those steps would
	 * store empty content.
	 */
	protected void submitSuccess() {

		SpUtil.getInstance().remove(aid + "_" + qid);
		ChatItem temp = new ChatItem();
		temp.setU_id(Long.valueOf(getUserid()));
		temp.setU_nick(getUserItem().getU_nick());
		temp.setContent(getString(etContent));
		temp.setUe_avatar(getUserItem().getUe_avatar());
		temp.setQa(1);

		// Milliseconds are converted to whole seconds, e.g. 5500 ms becomes 5.
		temp.setCreate_date(System.currentTimeMillis() / 1000);
		chatList.add(temp);
		chatList.scrollToBottom();
		ETUtil.setEmpty(etContent);
		ETUtil.hideSoftKeyboard(getApplicationContext(), etContent);

		DBHelper.getInstance(getApplicationContext()).insertOneChatItem(temp, qid, aid);
	}

	@Override
	protected void onResume() {

		// Registers this chat's message item with ChatManager and clears its notification, which
		// uses the tag qid_aid and an id parsed from qid. chat_flag marks which chat is in front
		// until onStop empties it.
		ChatManager.getInstance().setMessageItem(item);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancel(qid + "_" + aid, Integer.parseInt(qid));

		SpUtil.getInstance().savaString("chat_flag", qid + "_" + aid);

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the message item so ChatManager no longer refers to this closed chat.
		ChatManager.getInstance().setMessageItem(null);

		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		super.onDestroy();

	}

	/**
	 * 显示listPopupWindow
	 */
	private void showPopupWindow() {
		// A new window is built on every tap, using the current titles, and drops 10 pixels below
		// the anchor view.
		popupWindow = new MenuPopupWindow(returnViewId(), this, titles, null);
		popupWindow.showAsDropDown(returnViewId(), 0, 10);
		
		// 设置菜单项的点击监听
		popupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
			@Override
			public void onItemClick(int position) {

				switch (position) {
//用户点赞
				case 0:		
					// Liking needs a non-empty logged-in user id, because that id is part of the
					// like flag key.
					if(LoginInfo.getInstance(getApplicationContext()).getUser().getU_id()!=null
							&&!"".equals(LoginInfo.getInstance(getApplicationContext()).getUser().getU_id())){
						if(!getLike()){//判断是否点过赞
							setFavarite();
						}else{
							CancleLikes();
						}
					}else{
						showToast("您还没有登录，不能操作");
					}
				break;
				
				case 1:				
					// Uses the answer's own agent home link when opened from an answer; otherwise
					// the address is built from eid.
					if(answerItem!=null&&questionId!=null){
						IntentAgentInfoActivity(answerItem.getAgenthome());	
					}else{
						
						IntentAgentInfoActivity("http://agent"+eid + ".insure-site.example/");	
					}
				break;
					
				case 2:
					// This local uid shadows the field. The report page receives the user id,
					// device JSON from Utils.deviceJson, kind 1 and eid; the URL is logged and
					// then opened.
					String uid = LoginInfo.getInstance(getApplicationContext()).getUser().getU_id();
					LogUtil.showLog("---tousu  url---http://www.insure-site.example/wenapp/feedback?uid=" + uid + "&data="
							+ Utils.deviceJson(getApplicationContext())+"&kind="+1+"&eid="+eid);
					
					Intent intent = new Intent(ChatActivity.this, WebViewPager.class);
					intent.putExtra("startUrl", "http://www.insure-site.example/wenapp/feedback?uid=" + uid + "&data="
							+ Utils.deviceJson(getApplicationContext())+"&kind="+1+"&eid="+eid);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * The agent_item passed along is the AgentItem created with the field and is not filled
	 * anywhere in this class.
	 */
	private void IntentAgentInfoActivity(String agenthome) {
		Intent intent = new Intent(this, WebViewPager.class);
		intent.putExtra("startUrl", agenthome);
		intent.putExtra("agent_item", agent_item);
		startActivity(intent);
	}
	
	
	/**
	 * 用户点赞方法
	 */
	private void setFavarite() {
		// On success the menu label becomes the unlike text and the local flag is stored; on
		// failure the server message is shown.
		NetUtil netUtil = new NetUtil(this, "rww/likeqa");
		netUtil.setParams("qaid", aid);
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new RequestStringListener() {
	
			@Override
			public void onComplete(String data) {
				if (JSONUtil.isSuccess(data)) {			
					
					titles[0] = "取消点赞";
					
						//保存点赞标志
						saveLike();
						showToast("点赞成功");
					
					}else{
						showToast(JSONUtil.getMessage(data));
					}
							}
							});
						}

	/**
	 * 判断点赞标志
	 */
	public boolean getLike(){
		// The key is user id, "@" and aid, e.g. "15@7". Any non-empty stored value counts as
		// liked.
		String likedValue = SpUtil.getInstance().getString(LoginInfo.getInstance(this).getUser().getU_id()+"@"+aid);
		if (StringUtil.isEmpty(likedValue)){
			return false;
			}else{
			return true;
			}
			}     

	/**
	 * 保存点赞标志
	 */
	public void  saveLike(){
			// Stores aid as the value only so that the entry is non-empty for getLike.
			SpUtil.getInstance().savaString(LoginInfo.getInstance(this).getUser().getU_id()+"@"+aid, aid+"");
		}

	// 取消点赞请求
	private void CancleLikes() {
		// Sends the same endpoint and parameters as setFavarite. On success it clears the local
		// flag and restores the like label.
		NetUtil netUtil = new NetUtil(this, "rww/likeqa");
		netUtil.setParams("qaid", aid);
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new RequestStringListener() {

			@Override
			public void onComplete(String data) {
				if (JSONUtil.isSuccess(data)) {
					deleteLikeItem();
					showToast("取消成功");
					titles[0] = "给TA点赞";
				
				} else {
					showToast(JSONUtil.getMessage(data));
				}

			}

		});

	}

	/**
	 * 删除点赞后的存储信息
	 */
	private void deleteLikeItem() {
		
		// Writes an empty string rather than removing the key; getLike treats empty as not liked.
		SpUtil.getInstance().savaString(LoginInfo.getInstance(this).getUser().getU_id()+"@"+aid, "");
	}

	@Override
	public void finish() {
		// Closes the popup before finishing, so it is not left attached to a closing window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		super.finish();
	}
}
