/*
 * Builds the "find" tab: four short lists in a scroll view that open web pages or activities when
 * tapped. The reading and activity rows show titles cached in SpUtil, and requestLastNew refreshes
 * that cache from the server and then redraws them. A three-row list is built by getData into the
 * shared list_adapter. getcontent's callback and the row-2 tap handler both replace row 2 to
 * switch its "msg" flag on or off.
 */
package com.raltevo.baoxian.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.AcountConnectActivity;
import com.raltevo.baoxian.activity.NearbyInsureTeachers;
import com.raltevo.baoxian.adapter.CustomListAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.LastNewResponse;
import com.raltevo.baoxian.item.AcountItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.util.VersionUtil;
import com.raltevo.baoxian.util.ViewUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.MyDialog;
import com.raltevo.baoxian.widget.MyListView;
import com.raltevo.baoxian.widget.WebViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends Fragment{
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated once per fragment
	 * instance.
	 */
	private View v;
	private CustomListView list01,list02,list04;
	CustomListAdapter adapter;
	private Context context;
	private MyListView list03;
	/**
	 * Positions in the three-row list03; they match the index order of titles and image used by
	 * getData.
	 */
	private static final int ITEM_TEACHERS_NEARBY = 0;
	private static final int ITEM_ACOUNT_IS_REAL = 1;
	private static final int ITEM_ACOUNT_CN = 2;
	/**
	 * Raw response of the connect-list request, handed unparsed to AcountConnectActivity; null
	 * until that request succeeds.
	 */
	private String connectListResult;
	private List<AcountItem> list;
	/**
	 * titles and image are parallel arrays read by the same index, so both must keep three entries
	 * in the same order.
	 */
	String[] titles={ResourcesUtil.getStringById(R.string.item_title_nearby_teachers),
			ResourcesUtil.getStringById(R.string.item_title_is_real),
			ResourcesUtil.getStringById(R.string.item_title_connect_count)};
    int[] image={R.drawable.teacher,R.drawable.shenfen,R.drawable.connect};
    List<Map<String, Object>> list_adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null)
            v = inflater.inflate(R.layout.fragment_find, container, false);

        // A reused v may still be attached to the previous container; detaching its parent's
        // children lets it be returned again without an "already has a parent" error.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
            parent.removeAllViewsInLayout();
        context=getActivity();
        initView(v);
		return v;
	}
	private void initView(View v) {
        ScrollView scroolview = (ScrollView) v.findViewById(R.id.scrollView1);
        scroolview.setVerticalScrollBarEnabled(false);
	}
	  private List<Map<String, Object>> getData(){
        // Reassigns the shared field that the click handler and getcontent later write at index 2,
        // so the adapter's backing list and this field stay the same object.
        list_adapter = new ArrayList<Map<String, Object>>();

          for (int i = 0; i < 3; i++) {
        	  Map<String, Object> map = new HashMap<String, Object>();
        	  map.put("text", titles[i]);
        	  map.put("icon", BitmapFactory.decodeResource(getResources(), image[i]));
        	  // "msg" false means the row shows no new-item marker; getcontent sets it to true.
        	  map.put("msg", false);
        	  list_adapter.add(map);
          }
          return list_adapter;
      }
	@Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// The request starts first, but its callback runs later, when the response arrives.
    	getcontent();

        list01 = new CustomListView(getActivity(), R.id.listView_find_01);
        list01.put("icon", R.drawable.yuedu_new).put("title", ResourcesUtil.getStringById(R.string.item_title_reading)).add();
        list01.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LoginInfo info = LoginInfo.getInstance(getActivity());
				String uid = info.getUser().getU_id();
				String key = SpUtil.getInstance().getString("last_new_url");
				// Stays null when no URL is cached, which selects the default reading page below.
				String url = null; 
				if(key != null && !"".equals(key)){
					// The cached URL gets the user id appended, e.g. key "K" and uid "7" give
					// "K?uid=7".
					url = new StringBuilder(key).append("?uid=").append(uid).toString();
				}
				String startUrl = "http://www.insure-app.example/wenapp/HappyReadings?uid=" + uid;
				startActivity(new Intent(getActivity(), WebViewPager.class).putExtra("startUrl",url != null&&!"".equals(url) ? url: startUrl));
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
        list02 = new CustomListView(getActivity(), R.id.listView_find_02);
        list02.put("icon", R.drawable.huodong_new).put("title", ResourcesUtil.getStringById(R.string.item_title_take_in)).add();
        list02.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Unlike the reading row, the cached activity URL is used as is, without a uid;
				// only the fallback carries one.
				String url = SpUtil.getInstance().getString("last_activity_url");
				String startUrl = "http://www.insure-app.example/wenapp/active?uid="+ LoginInfo.getInstance(getActivity()).getUser().getU_id();
				startActivity(new Intent(getActivity(), WebViewPager.class).putExtra("startUrl",url != null&&!"".equals(url) ? url: startUrl));
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
        // Must run after both add() calls, because it writes into item 0 of list01 and list02.
        updateReadingAndActivity();

        list03 = (MyListView) v.findViewById(R.id.listView_find_03);
        adapter = new CustomListAdapter(getActivity(), getData());
        list03.setAdapter(adapter);
        list03.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list03.setVerticalScrollBarEnabled(false);
        
        // list03 sits inside the ScrollView, so its height is set from its rows rather than left
        // to scroll on its own.
        ViewUtil.updateListViewHeight(list03);
  	  	list03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case ITEM_TEACHERS_NEARBY:
					startActivity(new Intent(getActivity(), NearbyInsureTeachers.class));
				    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case ITEM_ACOUNT_IS_REAL:
					String url2 = "http://www.insure-app.example/renzheng/";
	                startActivity(new Intent(getActivity(), WebViewPager.class).putExtra("startUrl",url2));
	                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case ITEM_ACOUNT_CN:
					// A user who is not logged in gets the dialog and nothing is launched.
					if (!LoginInfo.getInstance(getActivity()).isLogin()) {
						Dialog dialog = new MyDialog(context, R.style.MyDialog);
						dialog.show();
						return;
					}
	                Intent it = new Intent();
	                it.setClass(getActivity(), AcountConnectActivity.class);
	                Bundle bundle = new Bundle();
	                // May pass null if the connect-list request has not succeeded yet.
	                bundle.putString("result", connectListResult);
	                it.putExtras(bundle);
	                startActivity(it);
	                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	              
	                // Once the screen has been opened, row 2 is rebuilt with "msg" false, clearing
	                // the marker that getcontent set.
	                Map<String, Object> map = new HashMap<String, Object>();
            	    map.put("text", titles[2]);
            		map.put("icon", BitmapFactory.decodeResource(getResources(), image[2]));
            		map.put("msg", false);
            		list_adapter.set(2, map);
            		adapter.notifyDataSetChanged();
    	    	    
					break;
				default:
					break;
				}
			}
  	  	});
     
        // Heights are set after the items are added, so the measurement includes them.
        CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
        CustomListView.setListViewHeightBasedOnChildren(list02.getListView());

        list04 = new CustomListView(getActivity(), R.id.listView_find_04);
        list04.put("icon", R.drawable.yijian).put("title", ResourcesUtil.getStringById(R.string.item_title_feedback)).add();
        list04.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					// The feedback page receives the user id, the device JSON from
					// Utils.deviceJson and kind=0 as query parameters.
					String uid = LoginInfo.getInstance(context).getUser().getU_id();
					LogUtil.showLog("---feedback  url---"+ "http://www.insure-app.example/wenapp/feedback?uid="+uid+"&data="+Utils.deviceJson(context)+"&kind=0"+"&ver=android-"+VersionUtil.getVersionName(getActivity()));
					Intent intent = new Intent(context,WebViewPager.class);	
					intent.putExtra("startUrl","http://www.insure-app.example/wenapp/feedback?uid="+uid+"&data="+Utils.deviceJson(context)+"&kind=0");	
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
				}
			}
		});
        list01.setTextScroolable();
        CustomListView.setListViewHeightBasedOnChildren(list04.getListView());
	}

	private void updateReadingAndActivity() {
		String readingTitle = SpUtil.getInstance().getString("last_new_title");
        String activityTitle = SpUtil.getInstance().getString("last_activity_title");
		// Fills "extTitle" on the single row of each list from the cached titles; before any
		// successful requestLastNew these are whatever SpUtil returns for an unsaved key.
		list01.getData().get(0).put("extTitle", readingTitle);
		list01.notifyData();
        list02.getData().get(0).put("extTitle", activityTitle);
        list02.notifyData();
	}

	public  void requestLastNew(){
		NetUtil netUtil = new NetUtil(getActivity(), "rww/getLastNew");
		// On success, caches the titles and URLs of the latest reading and activity, then
		// refreshes the two rows. The URLs are read only when a row is tapped, so a tap always
		// uses the latest cached value.
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					LastNewResponse lr = new Gson().fromJson(JSONUtil.getData(result), LastNewResponse.class);
					SpUtil.getInstance().savaString("last_new_title", lr.getTitleOfReading());
					SpUtil.getInstance().savaString("last_new_url", lr.getUrlOfReading());
					SpUtil.getInstance().savaString("last_activity_title", lr.getTitleOfActivity());
					SpUtil.getInstance().savaString("last_activity_url", lr.getUrlOfActivity());
				    updateReadingAndActivity();
				}
				 
			}
		});
	}

	public  void getcontent(){		
		NetUtil netUtil=new NetUtil(getActivity(),
				"rinsurance/connectList");		
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override			
			public void onComplete(String result) {		
				// Skips a null response and a fragment no longer attached, since getActivity and
				// getResources need the activity.
				if (result == null || getActivity() == null) {
					return;
				}				
				if(JSONUtil.isSuccess(result)){    
				 	    connectListResult = result;
				 	    list=new Gson().fromJson(JSONUtil.getData(result),new TypeToken<List<AcountItem>>(){}.getType());    
				 	    // The marker is shown only for a logged-in user with a non-empty parsed
				 	    // list; otherwise row 2 keeps its current state.
				 	    if(list!=null&&LoginInfo.getInstance(getActivity()).isLogin()&&list.size()!=0){
		            	       Map<String, Object> map = new HashMap<String, Object>();
		            	    	map.put("text", titles[2]);
		            	    	map.put("icon", BitmapFactory.decodeResource(getResources(), image[2]));
		            	    	map.put("msg", true);
		            	    	list_adapter.set(2, map);
		            	    	adapter.notifyDataSetChanged();
				 	       }
				}							   
			}		
		});	
	}

}
