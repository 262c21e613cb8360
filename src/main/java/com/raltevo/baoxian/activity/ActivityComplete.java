/*
 * Collects a free-text supplement to the user's question, typed or dictated through the Baidu
 * voice dialog, and submits it. The submit button writes the text and Constant.keyofbuyinsure into
 * the shared Constant.options. A logged-in user's question is posted to "rww/question" by
 * submitAsk; otherwise the same JSON is handed to MakeSureIdActivity. When buyInsureForWhom is
 * above 7, that JSON is the fixed-shape object from buildJson; otherwise it is Constant.options
 * serialized by Gson. On a successful post it opens AddQuestionSuccessActivity and finishes this
 * screen and the earlier flow screens through their static references.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.baidu.voicedemo.Config;
import com.raltevo.baoxian.item.OptionsItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityComplete extends BaseActivity {
	EditText ed;
	Button tv;
	static ActivityComplete activitycomplete;
	JSONObject person;
	String ue_id;
	int steps;// 进入本页时的步数
	ImageView voiced;
	private Bundle bundle;

	RelativeLayout relative;
	LinearLayout linear;
	private DialogRecognitionListener mRecognitionListener;
	private int mCurrentTheme = Config.DIALOG_THEME;
	private BaiduASRDigitalDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete);
		setActionBarTitle("描述您的需求");
		activitycomplete = this;
		initview();
	}
	/**
	 * Dictation buffer: the voice button seeds it with the current text, recognition results are
	 * appended to it, and the whole buffer is written back to the edit box.
	 */
	StringBuffer sb=new StringBuffer("");
	public void initview() {
		bundle=this.getIntent().getExtras();
		// Extras must be present and carry "ue_id", because submitAsk calls equals on it; "-1"
		// means the id is not sent.
		ue_id=bundle.getString("ue_id");
		// The step count is captured once on entry, so submitAsk always sets it to entry + 1,
		// however many times the user submits.
		steps=Constant.options.getStepsnumber();
		ed = (EditText) this.findViewById(R.id.editText1);
		mRecognitionListener = new DialogRecognitionListener() {

			@Override
			public void onResults(Bundle results) {
				// Only the first recognition candidate is used; if there is none, the box is still
				// rewritten from the unchanged buffer.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					sb.append(rs.get(0));
				}
				ed.setText(sb.toString());
				// This moves the cursor to the end of the rebuilt text.
				ed.setSelection(ed.getText().length());
			}

		};
		tv = (Button) this.findViewById(R.id.text);
		voiced=(ImageView)this.findViewById(R.id.voiced);
		relative=(RelativeLayout)this.findViewById(R.id.relative);
		linear=(LinearLayout)this.findViewById(R.id.linear);
		relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only GONE switches to VISIBLE; VISIBLE or INVISIBLE switches to GONE.
				if(linear.getVisibility()==View.GONE){
					linear.setVisibility(View.VISIBLE);
				}else{
					linear.setVisibility(View.GONE);
				}
			}
		});
		
		tv.setOnClickListener(new View.OnClickListener() {
			String json;
			@Override
			public void onClick(View v) {
				Constant.options.setSupplement(ed.getText().toString());
				// Both values are stored before branching, so the Gson path and submitAsk both see
				// the current supplement and key.
				Constant.options.setKeyOfBuyInsure(Constant.keyofbuyinsure);
				if(LoginInfo.getInstance(ActivityComplete.this).isLogin()){
					submitAsk();
				}else{
					
					// Above 7 (for example 8), the hand-built object from buildJson is sent; at 7
					// or below, all of Constant.options is serialized.
					if(Constant.keyofbuyinsure.getbuyInsureForWhom()>7){
						buildJson();
						json=""+person;
					}else{
						json = new Gson().toJson(Constant.options, OptionsItem.class);
					}
					Intent intent=new Intent(ActivityComplete.this,MakeSureIdActivity.class);
					intent.putExtra("question", json);
					intent.putExtra("content", ActivityComplete.this.getString(ed));
					startActivity(intent);
				}
			}
		});
		voiced.setOnClickListener(new View.OnClickListener(){

			

			@Override
			public void onClick(View arg0) {
				// The buffer is reset to the current text, so dictation appends to what was typed:
				// "abc" plus a result "def" gives "abcdef".
				if(sb.length()!=0){
				sb.delete(0, sb.length());
				}else{
					sb.delete(0, 0);
				}
				sb.append(ed.getText().toString());
				mCurrentTheme = Config.DIALOG_THEME;
				// Any earlier dialog is dismissed before a new one is built, so only one is on
				// screen and mDialog refers to it.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Bundle params = new Bundle();
				params.putString("open_api_key", "YOUR_API_KEY");
				params.putString("open_secret_key", "YOUR_SECRET_KEY");
				// 设置dialog的样式，主题
				params.putInt("BaiduASRDigitalDialog_theme", mCurrentTheme);

				mDialog = new BaiduASRDigitalDialog(ActivityComplete.this, params);
				mDialog.setDialogRecognitionListener(mRecognitionListener);
				mDialog.getParams().putInt("prop",
						Config.CURRENT_PROP);// 设置垂直领域
				mDialog.getParams().putString("language",
						Config.getCurrentLanguage());// 设置语言
				Log.e("DEBUG", "Config.PLAY_START_SOUND = " + Config.PLAY_START_SOUND);
				mDialog.getParams().putBoolean(
						"start_tone_enable",
						Config.PLAY_START_SOUND);
				mDialog.getParams().putBoolean(
						"end_tone_enable", Config.PLAY_END_SOUND);
				mDialog.getParams().putBoolean(
						"tips_tone_enable", Config.DIALOG_TIPS_SOUND);
				mDialog.show();
			}
			
		});
		

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so its window does not outlive this activity.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The static reference is cleared only if it still points at this instance, so a newer
		// instance is not wiped.
		if (activitycomplete == this) {
			activitycomplete = null;
		}
		super.onDestroy();
	}

	protected void submitAsk() {
		// The step advances only when the supplement is non-empty.
		if(!ed.getText().toString().equals("")){
			Constant.options.setStepsnumber(steps+1);
		}
		NetUtil net = new NetUtil(ActivityComplete.this, "rww/question");
		// buildJson runs before the branch, so person reflects the supplement just stored by the
		// click handler.
		buildJson();
		String json;
		
		if(Constant.keyofbuyinsure.getbuyInsureForWhom()>7){
			json=""+person;
		}else{
			json = new Gson().toJson(Constant.options, OptionsItem.class);
		}
		LogUtil.showLog(json);

		// "-1" omits ue_id; any other value is parsed as a long and throws NumberFormatException
		// if it is not numeric.
		if(!ue_id.equals("-1")){
			net.setParams("ue_id", Long.parseLong(ue_id));
		}
		net.setParams("options", json);
		net.setParams("content", super.getString(ed));

		net.postRequest("正在发起提问", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				LogUtil.showLog("ask result is " + result);
				long qid;
				// On success, "qid" is read as a string from the data payload and parsed; a JSON
				// error is only printed, and the screen stays open.
				if (JSONUtil.isSuccess(result)) {
					try {
						String data = JSONUtil.getData(result);
						JSONObject json = new JSONObject(data);
						qid = Long.parseLong(json.getString("qid"));
						askSuccess(result, qid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Code 4 means the question is too long and code 5 means it is unclear; other
					// failures toast the server's "msg", or show "提交失败" if the result has no
					// readable msg.
					if (JSONUtil.getCode(result) == 4) {
						DialogUtil.getInstance().showSimpleDialog(
								ActivityComplete.this,
								"提问内容过长！");
					} else if (JSONUtil.getCode(result) == 5) {
						DialogUtil.getInstance().showSimpleDialog(
								ActivityComplete.this,
								"请清楚的描述您的问题！");
					} else {
						try {
							DialogUtil.getInstance().showToast(
									ActivityComplete.this,
									new JSONObject(result).getString("msg"));
						} catch (JSONException e) {
							DialogUtil.getInstance().showSimpleDialog(
									ActivityComplete.this, "提交失败");
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	protected void askSuccess(String result, long qid) {
		Intent intent = new Intent(ActivityComplete.this, AddQuestionSuccessActivity.class);
		Bundle bundle = new Bundle();

		bundle.putString("result", result);
		bundle.putString("content", super.getString(ed));

		intent.putExtras(bundle);
		startActivity(intent);

		// The transition override comes right after startActivity so it applies to this switch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		this.finish();
		// Each earlier flow screen that still has a live static reference is finished, so Back
		// does not lead into the question flow again.
		if(QuestionActivity.activity!=null){
			QuestionActivity.activity.finish();
		}
		if(ActivityBuyInsurance.activitybuyinsurance!=null){
			ActivityBuyInsurance.activitybuyinsurance.finish();
		}
		if(ActivityBuyInsurance1.activitybuyinsurane1!=null){
			ActivityBuyInsurance1.activitybuyinsurane1.finish();
		}
		if(ActivitySocialSecurity.activitysocialsecurity!=null){
			ActivitySocialSecurity.activitysocialsecurity.finish();
		}
		if(ActivityBudget.activitybudget!=null){
			ActivityBudget.activitybudget.finish();
		}
	}
	
	/**
	 * Builds a fixed-shape question: choice 0, stepsnumber 4, type 0, the supplement from
	 * Constant.options, and keyOfBuyInsure holding only buyInsureForWhom. The supplement must be
	 * set first, and a JSONException is rethrown unchecked.
	 */
	public void buildJson(){		  		  
		  try { 
			  person = new JSONObject(); 
			  JSONObject jis=new JSONObject();
			  jis.put("buyInsureForWhom", Constant.keyofbuyinsure.getbuyInsureForWhom());
			  person.put("choice",0);
			  person.put("stepsnumber",4);
			  person.put("supplement",Constant.options.getSupplement());
			  person.put("type",0);
			  person.put("keyOfBuyInsure",jis);
			   
		  }catch (JSONException ex) { throw new RuntimeException(ex); } }

}
