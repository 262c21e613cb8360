/*
 * Builds a home screen from an ad carousel, two fixed menu lists and a colored count line.
 * onCreateView inflates the layout once and reuses it. onActivityCreated shows a single local
 * placeholder ad, registers a receiver for "receive_new_ad", fills the menus, and then lets
 * initData choose between a network refresh and the database cache. Network results are written
 * through DBHelper and read back by freshAdvertisements, which rebuilds data and the gallery.
 * setItemClick opens the tapped ad's link with the user id and app version appended.
 */
package com.raltevo.baoxian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.advertisementviewgroup.Advertisement;
import com.example.advertisementviewgroup.widget.AdGallery;
import com.example.advertisementviewgroup.widget.AdGalleryHelper;
import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.CarInsuranceOfferActivity;
import com.raltevo.baoxian.activity.QuestionActivity;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.ActivitiesResponse;
import com.raltevo.baoxian.item.ActivityItem;
import com.raltevo.baoxian.item.OptionsItem;
import com.raltevo.baoxian.item.RequiementItem;
import com.raltevo.baoxian.util.DensityUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.util.VersionUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.WebViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment implements AdGallery.OnAdItemClickListener {
	private Context context;
	/**
	 * Cached root view, kept so later onCreateView calls reuse the same layout instead of
	 * inflating a new one.
	 */
	private View v;
	/**
	 * Row positions in list01; they match the order in which onActivityCreated adds its two rows.
	 */
	private final static int ITEM_ASK = 0;
	private final static int ITEM_CAR = 1;
	private AdGallery adGallery;
	/**
	 * Ads currently in the gallery; setItemClick indexes into this array, so it must be replaced
	 * together with the gallery in showAdGallery.
	 */
	private Advertisement[] data;
	private AdGalleryHelper adGalleryHelper;

	private CustomListView list01;
	private CustomListView list02;
	private RelativeLayout adContainer;

	private TextView text_comteacount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_home, container, false);

		}
		// A reused view may still be attached to its old parent, and a view cannot be added to a
		// second parent, so that parent's children are cleared before the view is returned.
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		context = getActivity();
		initView(v);
		return v;
	}

	private void initView(View v) {
		ScrollView scroller = (ScrollView) v.findViewById(R.id.scrollView1);
		scroller.setVerticalScrollBarEnabled(false); // 隐藏竖直滚动条
		adContainer = (RelativeLayout) v.findViewById(R.id.ad_container);
		adGallery = (AdGallery) v.findViewById(R.id.adGallery);
		text_comteacount = (TextView) v.findViewById(R.id.text_comteacount);

		resetDataToView();
	}

	public void showAdGallery() {
		if (getActivity() != null) {
			// The last argument is true only when there is more than one ad, so the lone
			// placeholder ad gets false.
			adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5000L, data.length > 1);
			adContainer.removeAllViews(); // 换下旧的广告栏，移除时它的轮播停止
			adContainer.addView(adGalleryHelper.getLayout());
			// Keeps the gallery from the new helper so its clicks reach setItemClick through this
			// fragment.
			adGallery = adGalleryHelper.getAdGallery();
			adGallery.setAdOnItemClickListener(this);
		}
	}

	/**
	 * Builds one Advertisement per item in list order (image url, web url, name), so data[i]
	 * matches item i and the gallery position used in setItemClick.
	 */
	private void makeInitDataAdvertisements(List<ActivityItem> activities) {
		data = new Advertisement[activities.size()];
		for (int i = 0; i < activities.size(); i++) {
			Advertisement ad = new Advertisement(activities.get(i).getImgurl(), activities.get(i).getWeburl(),
					activities.get(i).getName());
			data[i] = ad;
		}
		showAdGallery();
	}

	public void resetDataToView() {
		// getResources below needs an attached fragment, so nothing is drawn while detached.
		if (getActivity() == null) {
			return;
		}
		int insureCom = SpUtil.getInstance().getInteger("insure_company_count");
		int insurePerson = SpUtil.getInstance().getInteger("insure_teachers_count");
		String num = Utils.returnAgentNum(insurePerson + "");
		// A stored count of 0 falls back to 87; a null agent number falls back to the text 一万多.
		if (insureCom == 0) {
			insureCom = 87;
		}
		String text = new StringBuilder().append(insureCom).append("家 保险公司， ")
				.append(num == null ? "一万多" : num).append("名保险理财顾问入驻").toString();
		ArrayList<String> numlist = Utils.getNumIndexOf(text);
		// Colors from the first occurrence of the first number found, for its length plus one
		// character. For example, if that entry were "87" at index 0, the span would cover 0 to 3,
		// that is "87家". The list must not be empty.
		int startIndex = text.indexOf(numlist.get(0));
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan spanGray = new ForegroundColorSpan(getResources().getColor(R.color.gray_05));
		style.setSpan(spanGray, startIndex, startIndex + numlist.get(0).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_comteacount.setText(style);
	}

	private void makeInitDataActivities(List<ActivityItem> activities) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver; the receiver is registered once per
		// onActivityCreated.
		getActivity().unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only this action triggers a network refresh; any other action is ignored.
			if (intent.getAction().equals("receive_new_ad")) {
				updateActivitiesAndAdvertisements();
			}
		}
	};

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("receive_new_ad");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The placeholder ad comes first so the carousel shows something before cached or fetched
		// ads replace it.
		initLocalData();
		initReceiver();

		list01 = new CustomListView(getActivity(), R.id.listView_home_01);
		list02 = new CustomListView(getActivity(), R.id.listView_home_02);

		// Each put...add chain appends one row to the list.
		list02.put("icon", R.drawable.companyask).put("title", ResourcesUtil.getStringById(R.string.item_title_company_insure))
				.put("setAvator", R.drawable.arrow_right).add();

		list02.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getActivity(), WebViewPager.class);
				in.putExtra("startUrl", "http://www.insurance-app.example/wenapp/Group_counseling");
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Add order sets the positions: the question row is 0 (ITEM_ASK) and the car row is 1
		// (ITEM_CAR).
		list01.put("icon", R.drawable.wantask).put("title", ResourcesUtil.getStringById(R.string.ab_title_add_question))
				.put("subTitle", "各类保险").put("setAvator", R.drawable.arrow_right).add();
		list01.put("icon", R.drawable.chexianask).put("title", ResourcesUtil.getStringById(R.string.item_title_car_insure))
				.put("subTitle", "对比多家折扣").put("setAvator", R.drawable.arrow_right).add();

		list01.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
				case ITEM_ASK:
					// Replaces the shared requirement and both option objects, so a new question
					// starts from fresh state with type 0.
					Constant.requiement = new RequiementItem();
					Constant.options = new OptionsItem();
					Constant.options1 = new OptionsItem();
					Constant.requiement.setType(0);
					Intent intent = new Intent();
					intent.setClass(getActivity(), QuestionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ue_id", "-1");
					bundle.putBoolean("Hidden", true);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case ITEM_CAR:
					Intent intent1 = new Intent(getActivity(), CarInsuranceOfferActivity.class);
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
				}

			}
		});
		// Runs after all rows are added so the heights are computed from every row.
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
		CustomListView.setListViewHeightBasedOnChildren(list02.getListView());
		// Loading data comes last, after the receiver and both lists are set up.
		initData();
	}

	private void initLocalData() {

		// Marked as local so the gallery can tell it apart from fetched ads; it stays until stored
		// ads are loaded.
		Advertisement local_ad = new Advertisement("", "http://www.insurance-app.example", "");
		local_ad.setLocal(true);
		data = new Advertisement[1];
		data[0] = local_ad;
		showAdGallery();
	}

	private void freshActivities() {
		List<ActivityItem> activity_arr = DBHelper.getInstance(getActivity()).getActivities();
		if (activity_arr != null) {
			makeInitDataActivities(activity_arr);
		}
	}

	private void freshAdvertisements() {
		List<ActivityItem> advertisements_arr = DBHelper.getInstance(getActivity()).getAdvertisements();
		// A null or empty result keeps the current ads instead of leaving an empty gallery.
		if (advertisements_arr != null && advertisements_arr.size() > 0) {
			makeInitDataAdvertisements(advertisements_arr);
		}
	}

	private void freshAllData() {
		freshAdvertisements();
		freshActivities();
	}

	private void updateActivitiesAndAdvertisements() {

		NetUtil util = new NetUtil(getActivity(), "rindex/adandactivity");
		// The image size requested is derived from the device screen density.
		util.setParams("imgsize", DensityUtil.getImgType(getActivity()));

		// A timeout or error falls back to whatever the database already holds; a cancel leaves
		// the view unchanged.
		util.setOnNetFailListener(new NetUtil.OnNetFailListener() {
			@Override
			public void onTimeOut() {
				freshAllData();
			}

			@Override
			public void onError() {
				freshAllData();
			}

			@Override
			public void cancel() {
			}
		});

		util.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String res) {
				// On success the refresh time is saved for initData's age check. Non-empty lists
				// are stored and reloaded from the database, and the isactivitied flag is cleared
				// so later launches use the cache until the data ages out.
				if (JSONUtil.isSuccess(res)) {
					SpUtil.getInstance().savaLong("last_update", System.currentTimeMillis());
					Gson gson = new Gson();
					ActivitiesResponse detailRes = gson.fromJson(JSONUtil.getData(res), ActivitiesResponse.class);
					// Empty lists skip both the insert and the reload, so the rows already stored
					// are kept.
					if (detailRes.getAcs() != null && detailRes.getAcs().size() > 0) {
						DBHelper.getInstance(getActivity()).insertActivities(detailRes.getAcs());
						freshActivities();
					}
					if (detailRes.getAds() != null && detailRes.getAds().size() > 0) {
						DBHelper.getInstance(getActivity()).insertAdvertises(detailRes.getAds());
						freshAdvertisements();
					}
					SpUtil.getInstance().savaBoolean("isactivitied", false);
				} else {
					// A reply that is not a success is treated like a network failure and reads
					// the cache.
					freshAdvertisements();
					freshActivities();
				}
			}
		});
	}

	private void initData() {

		// 超过三小时未更新或有新活动时从网络刷新，否则使用本地缓存
		if ((System.currentTimeMillis() - SpUtil.getInstance().getLong("last_update") > 10800000L)
				|| SpUtil.getInstance().getBoolean("isactivitied")) {
			updateActivitiesAndAdvertisements();
		} else {
			freshAllData();
		}

	}

	@Override
	public void setItemClick(int position) {
		// Appends the user id and version to the ad's link. A link with no query gets
		// "?&uid=...&ver=android-...", while a link with query a=1 becomes
		// "...?a=1&uid=...&ver=android-...". position must be a valid index into data.
		String uid = LoginInfo.getInstance(getActivity()).getUser().getU_id();
		String ver = VersionUtil.getVersionName(getActivity());
		Uri contentUrl = Uri.parse(data[position].getLinkUrl());
		Intent in = new Intent(context, WebViewPager.class);
		in.putExtra("startUrl", contentUrl.toString() + (contentUrl.getQuery() == null ? "?" : "") + "&uid=" + uid
				+ "&ver=android-" + ver);
		startActivity(in);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
