/*
 * Shows one question with its answers and a share/report menu, and can tell the caller that a
 * favorite was cancelled. The question id comes from the serialized QuestionItem extra or the
 * "qid" string extra, with the latter winning. That id drives the answer request, the share link
 * and the report page. AnswerListFragment loads the answers from a NetUtil preset with the id and
 * refreshes them on each resume. The Handler turns share result codes into toasts.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.list.AnswerListFragment;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.MenuPopupWindow;
import com.raltevo.baoxian.widget.ShareContentDialog;
import com.raltevo.baoxian.widget.WebViewPager;

public class QuestionDetailActivity extends BaseActivity {

	private MenuPopupWindow popupWindow;
	/**
	 * Index 0 is share and 1 is report, matching the cases in showPopupWindow.
	 */
	String[] titles = { "分享", "举报" };
	
	private QuestionItem item;
	private String qid;
	private String uid;

	private AnswerListFragment answerList;
	
	private String q_id;
	private String u_nike;
	private String favorate;
	/**
	 * Set through ifCancleFavorate. When true, leaving the screen returns RESULT_OK carrying this
	 * flag.
	 */
	private boolean isCanlefav=false;
	private LinearLayout no_answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any share dialog, because shareMessage passes it to the
		// dialog.
		creatHandler();
		setContentView(R.layout.activity_question_detail);
		item = (QuestionItem) getIntent().getSerializableExtra("item");
		LogUtil.showLog("--item--"+item);
		q_id=getIntent().getStringExtra("qid");
		u_nike=getIntent().getStringExtra("u_nike");
		// A non-null "from" extra is the only case that replaces the action bar back listener.
		favorate=getIntent().getStringExtra("from");
		if (favorate!=null) {
			initActionBarListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(isCanlefav){
						Intent intent=new Intent();
						intent.putExtra("isCanlefav", isCanlefav);
						setResult(RESULT_OK, intent);
						finish();
					}else{					
						finish();
					}
				}
			});
		}
		// If the item has id 5 and the "qid" extra is "8", qid ends up as "8" because the extra is
		// applied second.
		if (item != null) {
			qid = item.getQ_id() + "";
			setActionBarTitle(item.getU_nick() + "的咨询");
		}
		if (q_id!=null) {
			qid=q_id;
			if (u_nike!=null&&!"".equals(u_nike)) {
				setActionBarTitle(u_nike + "的咨询");
			}
		}
		
		
		// Must run before getAnswerNetUtil, since no_answer is handed to the fragment.
		initResource();
		getAnswerNetUtil();
		resetActionBarButton(R.drawable.top_menu_icon,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							showPopupWindow();
					}
				});
	}
	/**
	 * 收藏接口
	 * @param b 	是否取消收藏
	 */
	public void ifCancleFavorate(boolean b) {
		isCanlefav=b;
	}
	private void initResource() {
		no_answer = getLinearLayout(R.id.no_answer);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the answers every time the screen resumes, including the first resume right
		// after onCreate.
		if(answerList!=null){
			answerList.updateData();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//收藏专用
		
		// The back key is consumed here whether or not the "from" extra was given. It returns true
		// so the default handling is skipped.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isCanlefav){
				Intent intent=new Intent();
				intent.putExtra("isCanlefav", isCanlefav);
				setResult(RESULT_OK, intent);
				finish();
			}else{					
				finish();
			}
			return true;
		}else{					
			return super.onKeyDown(keyCode, event);
		}
	}
	private void getAnswerNetUtil(){
		NetUtil netUtil = new NetUtil(this, "rww/getanswers");
		netUtil.setParams("qid", qid);
		// The fragment gets the request already carrying qid, plus the view it can use when there
		// are no answers.
		answerList = AnswerListFragment.newInstance(netUtil, qid, no_answer);
		getSupportFragmentManager().beginTransaction().replace(R.id.question_detail_answers, answerList).commit();
	}

	private void showPopupWindow() {
		// A new popup is built on each tap. The field keeps the latest one so finish and onDestroy
		// can dismiss it.
		popupWindow = new MenuPopupWindow(returnViewId(), this, titles, null);
		popupWindow.showAsDropDown(returnViewId(), 0, 10);
		popupWindow
				.setItemClickListener(new MenuPopupWindow.ItemClickListener() {

					@Override
					public void onItemClick(int position) {
						switch (position) {
						case 0:// 分享
							if(item!=null){
								shareMessage(item.getQ_title());
							}else{
								shareMessage("来自保险问问的分享");
							}
							
							break;

						case 1:// 举报
							
							// The report page is opened with the current user's id and the
							// question id as query parameters.
							String uid = LoginInfo.getInstance(getApplicationContext())
									.getUser().getU_id();

							Intent intent = new Intent(QuestionDetailActivity.this,
									WebViewPager.class);
							intent.putExtra("startUrl", "http://www.insure-app.example/wenapp/tousu?uid="+uid+"&eid="+qid);
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
	}

	public Handler handler;

	/**
	 * Message codes handled by the handler, each shown as its own toast.
	 */
	public static final int SHARE_ERROR = 1;

	public static final int SHARE_COMPLETED = 2;

	public static final int SHARE_CANCELED = 3;

	private void shareMessage(String Title) {
		// The title falls back to fixed text when there is no item. The link is built from qid
		// either way.
		ShareContentDialog scd = new ShareContentDialog(QuestionDetailActivity.this, Title,
				"来自保险问问的分享!", "http://www.insure-app.example/qa/" + qid + ".html","",
				qid,handler);
		scd.show();
	}

	private void creatHandler() {
		// The null check keeps one handler per activity instance.
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHARE_ERROR:
						Toast.makeText(QuestionDetailActivity.this, "分享失败",
								Toast.LENGTH_SHORT).show();
						break;
					case SHARE_COMPLETED:
						Toast.makeText(QuestionDetailActivity.this, "分享成功",
								Toast.LENGTH_SHORT).show();
						break;
					case SHARE_CANCELED:
						Toast.makeText(QuestionDetailActivity.this, "取消分享",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			};
		}
	}
	@Override
	public void onBackPressed() {//收藏专用
		super.onBackPressed();
		if(favorate!=null){
			if(isCanlefav){
				Intent intent=new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}else{					
				finish();
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}


	@Override
	public void finish() {
		// Dismisses the popup on every finish path, so it does not outlive the activity window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.finish();
	}

}
