/*
 * Collects the inputs for a car insurance quote into one CarInsuranceItem: driving city, purchase
 * month, last year's claim state and purchase price. The item is passed to CarMsgChoiceActivity.
 * The city row starts from the saved area and the user's city and province codes. If the area is
 * empty or nationwide, it asks the server to locate the device by IP, and an update_progress
 * broadcast can also set it. Both paths, and ChooseCityActivity's result, overwrite the row text
 * and the codes, which come from a DBHelper lookup by city name. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.raltevo.baoxian.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.CarInsuranceItem;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarInsuranceOfferActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomListView clv1;
	private CustomListView clv2;
	private EditText etCarNum;
	/**
	 * Used as the request code for the city picker, not as a result code.
	 */
	public static final  int RESULT_CODE = 1;
	private ImageView ivAd;
	private EditText etCarPrice;
	private Button relNextStep;
	private BroadcastReceiver receiveBroadCast;
	/**
	 * A single quote item, filled in place by every handler and sent whole on next step.
	 */
	private CarInsuranceItem item = new CarInsuranceItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcarinsurance_offer);
		// Registered here and unregistered in onDestroy, so the receiver is active only for this
		// activity's lifetime.
		initBroadCastReceiver();
		initView();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	private void initBroadCastReceiver() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_progress");
		registerReceiver(receiveBroadCast, filter);
	}

	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("update_progress".equals(intent.getAction())) {
				String add = intent.getStringExtra("addressName");
				// Accepts a non-empty address other than "null null"; anything else falls back to
				// the IP lookup.
				if ( add!= null && !"".equals(add) && !"null null".equals(add)) {
					String nowString = clv1.getData().get(0).get("extTitle")
							.toString();
					if (nowString != null || !"全国".equals(nowString)) {
						clv1.getData().get(0).put("extTitle", add);
						// The address is read as "province city" split on one space, with index 1
						// as the city. For example, "广东省 广州市" gives "广州市", and removing "市" leaves
						// "广州" for the DB lookup.
						String city = add.split(" ")[1];
						// The same city lookup runs twice, once for each code.
						int cityCode = DBHelper.getInstance(
								CarInsuranceOfferActivity.this).getCityCode(
								city.replace("市", "")).getCityCode();
						int proCode = DBHelper.getInstance(
								CarInsuranceOfferActivity.this).getCityCode(
								city.replace("市", "")).getProvinceCode();
						// Codes are stored as strings by adding an empty-string prefix to the
						// ints.
						item.setCitycode(""+cityCode);
						item.setProcode(""+proCode);
					}
					clv1.notifyData();
					
				
				}else{
					requestCity();
				}
			}
		}
		
	}
	/**
	 * Posts empty params to the IP location endpoint. On success, the returned data string is
	 * handled the same way as a broadcast address.
	 */
	private void requestCity() {
		NetUtil netUtil = new NetUtil(CarInsuranceOfferActivity.this,
				"rww/iplocation");
		netUtil.postRequest("",
				new NetUtil.RequestStringListener() {
					@Override
					public void onComplete(String result) {
						if (JSONUtil.isSuccess(result)
								&& JSONUtil.getData(result) != null
								&& !"".equals(JSONUtil.getData(result))&& !"null null".equals(JSONUtil.getData(result))) {
							String nowString = clv1.getData().get(0)
									.get("extTitle").toString();
							if (nowString != null
									|| !"全国".equals(nowString)) {
								clv1.getData()
										.get(0)
										.put("extTitle",
												JSONUtil.getData(result));
								// Same "province city" split as the broadcast path, so index 1 is
								// the city name.
								String city = JSONUtil.getData(result).split(
										" ")[1];
								
								
								int cityCode = DBHelper.getInstance(
										CarInsuranceOfferActivity.this)
										.getCityCode(city.replace("市", ""))
										.getCityCode();
								int proCode = DBHelper.getInstance(
										CarInsuranceOfferActivity.this)
										.getCityCode(city.replace("市", ""))
										.getProvinceCode();
								item.setCitycode(""+cityCode);
								item.setProcode(""+proCode);

							}
							clv1.notifyData();
						}
					}
				});
	}

	private void initView() {
		ivAd = getImageView(R.id.imageView1);
		etCarPrice = getEditText(R.id.buy_car_price);
		relNextStep = getButton(R.id.into_next_step);
		relNextStep.setOnClickListener(this);
		
		
		// The saved area text comes from SpUtil, while the codes come from the logged-in user's
		// profile, read separately.
		String area = SpUtil.getInstance().getString("area");
		String citycode = LoginInfo.getInstance(getApplicationContext()).getUser().getUe_citycode();
		String procode = LoginInfo.getInstance(getApplicationContext()).getUser().getUe_prncode();
		item.setCitycode(citycode);
		item.setProcode(procode);
		// Defaults: purchase month is now, and last year's claim state is 0 (no claim).
		item.setBuydate(getNowDate());
		item.setCardanger(0);
		
		clv1 = new CustomListView(this, R.id.first_listView);
		// requestCity is asynchronous, so the rows added below already exist when its callback
		// writes row 0.
		if("".equals(area)||"全国".equals(area)){
			requestCity();
		}
		// Row 0 is the city and row 1 the purchase month; the click switch and all callbacks index
		// rows by these positions.
		clv1.put("title", "行驶城市").put("extTitle",area).add();
		clv1.put("title", "购车时间").put("extTitle",getNowDate()).add();
		clv2 = new CustomListView(this, R.id.second_listview);
		// clv2 has one row, so the claim dialog always writes index 0.
		clv2.put("title", "上年出险情况").put("extTitle", "未出").put("setAvator", R.drawable.arrow_right).add();
		
		clv1.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					Intent intent = new Intent(CarInsuranceOfferActivity.this,
							ChooseCityActivity.class);
					intent.putExtra("from", "carview");
					// The result comes back in onActivityResult with area, citycode and procode
					// extras.
					startActivityForResult(intent, RESULT_CODE);
					break;
				case 1:
					final Calendar c = Calendar.getInstance();
					final DatePickerDialog myDialog = new DatePickerDialog(
							CarInsuranceOfferActivity.this,new  DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker dp, int year,
										int mounth, int day) {
									// DatePicker months are zero-based, hence mounth+1. For
									// example, year Y with mounth 2 gives "Y年3月". The day is
									// dropped.
									clv1.getData()
											.get(1)
											.put("extTitle",
													"" + year + "年" + (mounth+1)
															+ "月");
									clv1.notifyData();

									item.setBuydate("" + year + "年" + (mounth+1)
											+ "月");
								}
							},
							c.get(Calendar.YEAR), // 传入年份
							c.get(Calendar.MONTH), // 传入月份
							c.get(Calendar.DAY_OF_MONTH) // 传入天数
					);
					myDialog.show();
					myDialog.setTitle("购车日期");
					// Finds the picker with a depth-first walk of the dialog's decor view.
					DatePicker dp = findDatePicker((ViewGroup) myDialog
							.getWindow().getDecorView());
					if (dp != null) {
						// 隐藏日选择列
						((ViewGroup) ((ViewGroup) dp.getChildAt(0))
								.getChildAt(0)).getChildAt(2).setVisibility(
								View.GONE);
					}
					/**获取当前时间*/
					dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH),
							new DatePicker.OnDateChangedListener() {
								// DatePickerDialog retitles itself on each change, so this keeps
								// the fixed "购车日期" title.
								@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									myDialog.setTitle("购车日期");
								}
							});
					break;
				default:
					break;
				}
			}

		});

		clv2.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// The position is ignored; the single row always opens the claim dialog.
				showCarDangerDialog(clv2);
			}

		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.into_next_step:

			// Only the price is validated, because city and month always have defaults.
			if (!ETUtil.isEmpty(etCarPrice)) {
				item.setCarprice(getString(etCarPrice));
				item.setType(1);
				Intent intent = new Intent(CarInsuranceOfferActivity.this,
						CarMsgChoiceActivity.class);
				// Putting the item as an extra requires CarInsuranceItem to be Serializable or
				// Parcelable.
				intent.putExtra("carItem", item);
				startActivity(intent);
			} else {
				showToast("购置价不能为空");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results and other request codes go straight to super unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CODE:
				if (data != null) {
					LogUtil.showLog("----arg2-----" + data.getStringExtra("area"));
					clv1.getData()
							.get(0)
							.put("extTitle",data.getStringExtra("area"));
					clv1.notifyData();
					item.setCitycode(data.getStringExtra("citycode"));
					item.setProcode(data.getStringExtra("procode"));
				} else {
					// A null intent returns early, skipping super.onActivityResult.
					return;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * "yyyy年M月" has no zero padding, so it matches the month text built by the date picker.
	 */
	private String getNowDate() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
		return format.format(date);
	}

	private void  showCarDangerDialog(final CustomListView  clv) {
		// Index 0 means no claim and 1 means a claim; setCardanger stores the same index.
		final String[] titles = new String[]{"未出","出险"};
		InsureHelperListDialog insureHelperListDialog = new InsureHelperListDialog(this, titles, 0, 0);
		insureHelperListDialog.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					clv.getData().get(0).put("extTitle", titles[0]);
					clv.notifyData();
					item.setCardanger(0);
					break;
				case 1:
					clv.getData().get(0).put("extTitle", titles[1]);
					clv.notifyData();
					item.setCardanger(1);
					break;
				default:
					break;
				}
			}
		});
		insureHelperListDialog.show();
	}

	/**
	 * Depth-first search that returns the first DatePicker found, or null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
}
