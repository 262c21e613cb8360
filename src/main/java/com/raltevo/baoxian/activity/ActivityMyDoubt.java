/*
 * Collects the user's question text, typed or dictated through a speech-recognition dialog, and
 * submits it together with the question options kept in Constant.options1. A logged-in user posts
 * straight to "rww/question"; anyone else is sent to MakeSureIdActivity with the same options JSON
 * and text. On a successful post it opens AddQuestionSuccessActivity, finishes itself, and
 * finishes each earlier question-flow screen that is still held in a static field. The speech
 * dialog and its listener share one StringBuffer, so recognized words are added after the text
 * already in the box.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyDoubt extends BaseActivity {

	/**
	 * Set to the current instance in onCreate; nothing in this class ever clears it.
	 */
	static ActivityMyDoubt activitymydoubt;

	private Bundle bundle;
	Button tv;
	EditText ed;
	private String ue_id;// 保险经纪人UID，-1为不指定经纪人
	/**
	 * The step count is captured once here, so each submit writes the same value, entry steps plus
	 * one. For example, entering at 3 and clicking three times stores 4 each time, not 4, 5 and 6.
	 */
	private int steps;// 进入本页时的步数

	TextView name;
	TextView company_name;
	ImageView avatar;
	ImageView voiced;
	LinearLayout linear;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	TextView textView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doubt);
		setActionBarTitle("描述您的需求");
		activitymydoubt = this;
		initview();

	}

	public void initview() {

		bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "ue_id" string, because submitAsk calls
		// equals on it.
		ue_id = bundle.getString("ue_id");
		steps = Constant.options1.getStepsnumber();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_avatar)
				// 地址为空时显示的图片
				.showImageOnFail(R.drawable.empty_avatar)
				// 载入失败显示的图片
				.cacheInMemory(true) // 保存到内存中
				.cacheOnDisc(true) // 保存到文件中
				.build();

		linear = (LinearLayout) findViewById(R.id.linearlayout);
		name = (TextView) findViewById(R.id.name);
		avatar = (ImageView) findViewById(R.id.avatar);
		textView3 = (TextView) findViewById(R.id.textView3);
		// The same threshold as checkValue: a choice of 3 or more turns the box into the question
		// itself, and a lower choice makes it an optional supplement.
		textView3.setText(Constant.options1.getChoice() >= 3 ? "问题内容"
				: "我要补充说明");

		company_name = (TextView) findViewById(R.id.company_name);

		// ActivitySingleQuestion passes false here together with "name", "company_name" and
		// "avatar", so the agent card is filled from those extras.
		if (getIntent().getExtras().getBoolean("Hidden")) {

			linear.setVisibility(View.GONE);

		} else {
			linear.setVisibility(View.VISIBLE);

			name.setText(getIntent().getExtras().getString("name"));

			company_name
					.setText(getIntent().getExtras().getString("company_name"));

			imageLoader.displayImage(getIntent().getExtras().getString(
					"avatar"), avatar, options);

		}
		voiced = (ImageView) findViewById(R.id.voiced);
		ed = (EditText) findViewById(R.id.editText1);

		tv = (Button) findViewById(R.id.text);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only logged-in users post from this screen; the others carry the serialized
				// options and typed text to MakeSureIdActivity.
				if (LoginInfo.getInstance(ActivityMyDoubt.this).isLogin()) {

					if (ed.getText().toString().equals("") || ed == null) {// 如果没有输入文字

						// With empty text, a choice below 3 still submits, but a choice of 3 or
						// more shows a toast asking for the question.
						if (checkValue()) {
							submitAsk();
						} else {
							DialogUtil.getInstance().showToast(
									ActivityMyDoubt.this, "请输入您的疑问");
						}
					} else {// 如果输入则保存文字
						// Typed text becomes the supplement before the check. If checkValue then
						// fails, which only happens when the text is all spaces and the choice is
						// 3 or more, nothing is sent and no toast appears.
						Constant.options1.setSupplement(ed.getText().toString());
						Constant.options1.setStepsnumber(steps + 1);
						if (checkValue()) {
							submitAsk();
						}

					}

				} else {
					String json = new Gson().toJson(Constant.options1,
							OptionsItem.class);
					Intent intent = new Intent(ActivityMyDoubt.this,
							MakeSureIdActivity.class);
					intent.putExtra("question", json);
					intent.putExtra("content", getString(ed));
					startActivity(intent);
				}

			}
		});

		voiced.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buffer is reset to the box's current text, so the listener appends
				// recognized speech after what was typed.
				if (sb.length() != 0) {
					sb.delete(0, sb.length());
				} else {
					sb.delete(0, 0);
				}
				sb.append(ed.getText().toString());
				mCurrentTheme = Config.DIALOG_THEME;
				// Any earlier dialog is dismissed before a new one replaces it in mDialog, so at
				// most one stays referenced.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Bundle params = new Bundle();
				params.putString("open_api_key",
						"YOUR_BAIDU_API_KEY");
				params.putString("open_secret_key",
						"YOUR_BAIDU_SECRET_KEY");
				params.putInt("BaiduASRDigitalDialog_theme",
				Config.DIALOG_THEME);
				mDialog = new BaiduASRDigitalDialog(ActivityMyDoubt.this,
				params);
				mDialog.setDialogRecognitionListener(mRecognitionListener);
				// Recognition property, language and the start, end and tip tones are added after
				// construction, all read from Config.
				mDialog.getParams().putInt("prop",
				Config.CURRENT_PROP);
				mDialog.getParams().putString("language",
				Config.getCurrentLanguage());
				mDialog.getParams().putBoolean("start_tone_enable",
				Config.PLAY_START_SOUND);
				mDialog.getParams().putBoolean("end_tone_enable",
				Config.PLAY_END_SOUND);
				mDialog.getParams().putBoolean("tips_tone_enable",
				Config.DIALOG_TIPS_SOUND);
				mDialog.show();
			}
		});

	}

	/**
	 * Returns true for any choice below 3, whatever the text. For a choice of 3 or more it needs
	 * non-blank trimmed text; for example, a choice of 4 with "  " returns false.
	 */
	protected boolean checkValue() {
		if (Constant.options1.getChoice() < 3) {
			return true;
		} else {
			if (super.getString(ed).trim().equals("")) {
				return false;
			} else {
				return true;
			}
		}
	}

	protected void submitAsk() {
		NetUtil netUtil = new NetUtil(this, "rww/question");
		String json = new Gson().toJson(Constant.options1, OptionsItem.class);
		LogUtil.showLog(json);
		// "-1" means no agent is named, so ue_id is left out. Any other value is sent as a long,
		// and Long.parseLong throws if it is not numeric.
		if (!ue_id.equals("-1")) {
			netUtil.setParams("ue_id", Long.parseLong(ue_id));
		}
		netUtil.setParams("options", json);
		netUtil.setParams("content", super.getString(ed));
		netUtil.postRequest("正在发起提问",
				new NetUtil.RequestStringListener() {
					@Override
					public void onComplete(String result) {
						LogUtil.showLog("ask result is " + result);
						// On success the "data" part is parsed as JSON and its "qid" string is
						// read as a long. A JSONException is only printed, and the user stays on
						// this screen.
						if (JSONUtil.isSuccess(result)) {
							try {
								JSONObject json = new JSONObject(JSONUtil
										.getData(result));
								long qid = Long.parseLong(json
										.getString("qid"));
								askSuccess(result, qid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Codes 4 and 5 get fixed dialogs (text too long, describe clearly).
							// Any other failure toasts the server's "msg", and falls back to a
							// "提问失败" dialog if the result has no readable msg.
							if (JSONUtil.getCode(result) == 4) {
								DialogUtil.getInstance().showSimpleDialog(
										ActivityMyDoubt.this, "提问内容过长！");
							} else if (JSONUtil.getCode(result) == 5) {
								DialogUtil.getInstance().showSimpleDialog(
										ActivityMyDoubt.this,
										"请清楚的描述您的问题！");
							} else {
								try {
									DialogUtil
											.getInstance()
											.showToast(
													ActivityMyDoubt.this,
													new JSONObject(result)
															.getString("msg"));
								} catch (JSONException e1) {
									DialogUtil.getInstance().showSimpleDialog(
											ActivityMyDoubt.this, "提问失败");
									e1.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * Hands the raw server result and the typed text to the success screen in a bundle.
	 */
	protected void askSuccess(String result, long qid) {
		Intent intent = new Intent(ActivityMyDoubt.this,
				AddQuestionSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("content", getString(ed));
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// After finishing itself, it finishes each earlier flow screen still referenced
		// statically, so those screens are closed too.
		finish();
		if (QuestionActivity.activity != null) {
			QuestionActivity.activity.finish();
		}
		if (ActivityBuyInsurance.activitybuyinsurance != null) {
			ActivityBuyInsurance.activitybuyinsurance.finish();
		}
		if (ActivityCategory.activitycategory != null) {
			ActivityCategory.activitycategory.finish();
		}
		if (ActivityDoubt.activitydoubt != null) {
			ActivityDoubt.activitydoubt.finish();
		}
		if (ActivitySingleQuestion.activitysinglequestion != null){
			ActivitySingleQuestion.activitysinglequestion.finish();
		}

	}
		private int mCurrentTheme = Config.DIALOG_THEME;
		private BaiduASRDigitalDialog mDialog = null;
		/**
		 * Builds the dialog's output: it starts as the typed text and grows with each recognition
		 * result.
		 */
		StringBuffer sb = new StringBuffer("");

	 private DialogRecognitionListener mRecognitionListener = new
	 DialogRecognitionListener() {
		 @Override
		 public void onResults(Bundle results) {

				 // Only the first entry of "results_recognition" is appended. With null or empty
				 // results the box is still rewritten with the unchanged buffer, and the cursor
				 // moves to the end.
				 ArrayList<String> rs = results != null ? results
						 .getStringArrayList("results_recognition") : null;
						 if (rs != null && rs.size() > 0) {
						 sb.append(rs.get(0));
						 }
						 ed.setText(sb.toString());
						 ed.setSelection(ed.getText().length());

		 }
	 };
}
