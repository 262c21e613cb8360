/*
 * Builds the account tab: a header that shows either login and register links or the signed-in
 * account with a round avatar, plus four menu lists whose rows open activities or web pages.
 * SpUtil preferences hold the shell count, title, avatar address, unread flags and message
 * version, and the redraw methods read from them. A broadcast receiver registered in
 * onActivityCreated and removed in onDestroy refreshes the header, title and badges when other
 * screens announce changes. requestMyTile and ifHaveNewMsg fetch fresh values from the server,
 * save them back to preferences, then redraw.
 */
package com.raltevo.baoxian.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.AppSettingActivity;
import com.raltevo.baoxian.activity.InsurancePolicyActivity;
import com.raltevo.baoxian.activity.LoginAccessActivity;
import com.raltevo.baoxian.activity.MyFavorateActivity;
import com.raltevo.baoxian.activity.MyInsureAgentActivity;
import com.raltevo.baoxian.activity.MyQuestionActivity;
import com.raltevo.baoxian.activity.ProfileSettingActivity;
import com.raltevo.baoxian.activity.RegistActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.GetTitleResponse;
import com.raltevo.baoxian.item.MsgNoticeItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.ViewUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.MyDialog;
import com.raltevo.baoxian.widget.WebViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Map;

public class MainSettingFragment extends Fragment implements View.OnClickListener 
{
	/**
	 * Inflated view kept across onCreateView calls, so the same hierarchy is returned when the
	 * fragment's view is rebuilt.
	 */
	private View v;
	private TextView myTitle;
	/**
	 * Second menu list (questions, favorites, agents); showMsgIcon puts its unread badge on the
	 * third row.
	 */
	private CustomListView clv;
	/**
	 * Single-row shell list; updateTitleAndShell writes the count and the button text into its row
	 * 0.
	 */
	private CustomListView clv01;
	private BroadcastReceiver receiveBroadCast;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Context context;
	private TextView account;
	private ImageView imageView;
	/**
	 * Fourth menu list; its row 0 is the messages row that carries the new-message badge.
	 */
	private CustomListView clvmsg;
	private ImageView msg_icon;
	/**
	 * Latest message version from the server, set in ifHaveNewMsg just before showRedIcon compares
	 * it with the stored one.
	 */
	private String msgVersion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflate only on the first call; later calls reuse v, which may still be attached to the
		// container it was given before.
		if (v==null) 
		{
			v = inflater.inflate(R.layout.fragment_setting, container, false);
		}
		
		ViewGroup vp = (ViewGroup) v.getParent();
		((ScrollView) v.findViewById(R.id.scrollView1))
				.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		((ScrollView) v.findViewById(R.id.scrollView1))
				.setVerticalScrollBarEnabled(false);
		msg_icon=(ImageView) v.findViewById(R.id.msg_icon);
		if (LoginInfo.getInstance(getActivity()).isFirst()) 
		{
			msg_icon.setVisibility(View.VISIBLE);
		}else 
		{
			msg_icon.setVisibility(View.GONE);
		}
		// A view can have only one parent, so a reused v is detached from its old parent before it
		// is returned.
		if (vp!=null) 
		{
			vp.removeAllViewsInLayout();
		}
		myTitle=(TextView) v.findViewById(R.id.myclass);
		String title=SpUtil.getInstance().getString("wenwen_title");
		// The title is hidden when the stored value is empty, the text "null", or one of the
		// zero-level placeholders; updateTitleAndShell repeats the same test.
		if ("".equals(title)||"null".equals(title)||"0".equals(title)||"零级".equals(title)||"0级".equals(title))
		{
			myTitle.setVisibility(View.GONE);
		}else 
		{
			myTitle.setVisibility(View.VISIBLE);
		}
		account=(TextView) v.findViewById(R.id.subTitle);
		imageView=(ImageView) v.findViewById(R.id.avator);
		v.findViewById(R.id.pro_layout).setOnClickListener(this);
		// The list handlers set up in onActivityCreated build MyDialog with this context.
		context=getActivity();
		initView(v);
		return v;
	}
	private LinearLayout layout_login,layout_info;
	private TextView login,regist;
	
	/**
	 * Wires the login and register links, then picks which header layout shows through
	 * updateViews.
	 */
	private void initView(View view)
	{
		layout_login=(LinearLayout) view.findViewById(R.id.login_layout);
		layout_info=(LinearLayout) view.findViewById(R.id.myInfolayout);
		login=(TextView) view.findViewById(R.id.denglu);
		regist=(TextView) view.findViewById(R.id.zhuce);
		login.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent=new Intent();
				intent.setClass(getActivity(), LoginAccessActivity.class);
				getActivity().startActivity(intent);
			}
		});
		regist.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent=new Intent();
				intent.setClass(getActivity(), RegistActivity.class);
				getActivity().startActivity(intent);
			}
		});
		updateViews();
	}
	
	/**
	 * Shows the login links when signed out and the account layout otherwise; only the signed-in
	 * path loads the account text and avatar.
	 */
	public void updateViews()
	{
		if (LoginInfo.getInstance(getActivity()).isLogin()) 
		{
			layout_login.setVisibility(View.GONE);
			layout_info.setVisibility(View.VISIBLE);
			loadInfor();
		}else 
		{
			layout_login.setVisibility(View.VISIBLE);
			layout_info.setVisibility(View.GONE);			
		}
	}
	
	@Override
	public void onDestroy() 
	{
		// Pairs with the registration made in onActivityCreated.
		unRegistReceiver();
		super.onDestroy();
	}
	
	private void unRegistReceiver() 
	{
		getActivity().unregisterReceiver(receiveBroadCast);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		initBroadCastReceiver();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.girl)
		.showImageOnFail(R.drawable.girl).cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		CustomListView list01 = new CustomListView(getActivity(), R.id.listView_setting_01);
		clv01 = list01;
		clv01.put("icon", R.drawable.my_shell_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_my_score))
				.add();
		// Row 0 has to exist before this call, because updateTitleAndShell writes into
		// clv01.getData().get(0).
		updateTitleAndShell();
		// Tapping the row opens the shell page in WebViewPager with the user's id and password as
		// query values; without a user id a MyDialog is shown instead.
		list01.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				String uid = LoginInfo.getInstance(getActivity()).getUser().getU_id();
				String pwd = LoginInfo.getInstance(getActivity()).getUser().getPwd();
				if(LoginInfo.getInstance(getActivity()).getUser().getU_id()!=null)
				{
				Intent intent=new Intent(getActivity(),WebViewPager.class);
				intent.putExtra("startUrl", "https://www.insure-qa.example/wenapp/myshell?uid="+uid + "&pwd=" + pwd);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else 
				{
					Dialog dialog = new MyDialog(context, R.style.MyDialog);
					dialog.show();
				}
			}
		});
		// The listener given to setClickListener opens the exchange page under the same user-id
		// check as the row tap.
		list01.setClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				String uid = LoginInfo.getInstance(getActivity()).getUser().getU_id();
				String pwd = LoginInfo.getInstance(getActivity()).getUser().getPwd();
				if(LoginInfo.getInstance(getActivity()).getUser().getU_id()!=null)
				{
				Intent intent=new Intent(getActivity(),WebViewPager.class);
				intent.putExtra("startUrl", "https://www.insure-qa.example/wenapp/exchange?uid="+uid + "&pwd=" + pwd);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else 
				{
					Dialog dialog = new MyDialog(context, R.style.MyDialog);
					dialog.show();
				}
			}
		});
		list01.setTextButtonStyle();
		
		CustomListView list02 = new CustomListView(getActivity(), R.id.listView_setting_02);
		list02.put("icon", R.drawable.my_question_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_my_question))
				.add();
		list02.put("icon", R.drawable.my_favorate_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_my_favorite))
				.add();
		list02.put("icon", R.drawable.my_agent_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_my_teacher))
				.add();
		list02.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// Positions follow the order the rows were added above: 0 questions, 1 favorites,
				// 2 agents; reordering the puts means changing these cases too.
				if(LoginInfo.getInstance(getActivity()).getUser().getU_id()!=null)
				{
					switch (position) 
					{
					case 0:
						Intent intent1=new Intent(getActivity(),MyQuestionActivity.class);
						startActivity(intent1);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 1:
						Intent intent2=new Intent(getActivity(),MyFavorateActivity.class);
						startActivity(intent2);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 2:
						Intent intent3=new Intent(getActivity(),MyInsureAgentActivity.class);
						startActivity(intent3);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					default:
						break;
					}
				}else 
				{
					Dialog dialog = new MyDialog(context, R.style.MyDialog);
					dialog.show();
				}
			}
		});
		
		// Kept so showMsgIcon can badge the third row of this list.
		clv = list02;
		ViewUtil.updateListViewHeight(list01.getListView());
		ViewUtil.updateListViewHeight(list02.getListView());
		
		CustomListView list03 = new CustomListView(getActivity(), R.id.listView_setting_03);
		list03.put("icon", R.drawable.yun_baodan_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_insure_helper))
				.add();
		list03.put("icon", R.drawable.my_lawer_icon)
				.put("title", ResourcesUtil.getStringById(R.string.item_title_power_helpe))
				.add();
		list03.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Only the policy row (0) needs a user id; the legal-advice row (1) opens its page
				// without that check.
				switch (position) 
				{
					case 0:
						if(LoginInfo.getInstance(getActivity()).getUser().getU_id()!=null)
						{
							Intent intent=new Intent();
							intent.setClass(getActivity(), InsurancePolicyActivity.class);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else 
						{
							Dialog dialog = new MyDialog(context, R.style.MyDialog);
							dialog.show();
						}
						break;
					case 1:
						Intent it=new Intent(getActivity(),WebViewPager.class);
						it.putExtra("startUrl", "http://www.insure-qa.example/wenapp/Legal_advice");
						startActivity(it);				
					default:
						break;
				}
			}
		});
		ViewUtil.updateListViewHeight(list03.getListView());
		
		 CustomListView list04 = new CustomListView(getActivity(), R.id.listView_setting_04);
		 list04.put("icon", R.drawable.my_msg_icon)
			.put("title", ResourcesUtil.getStringById(R.string.item_title_my_msg))
			.add();
		 list04.put("icon", R.drawable.my_setting_icon)
			.put("title", ResourcesUtil.getStringById(R.string.item_title_my_setting))
			.add();
		 
		 clvmsg=list04;
		 list04.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				switch (position) 
				{
				// Opens messages without a login check, then clears the new-message flag and
				// broadcasts receive_new_msg, which this fragment's own receiver also handles
				// through showMsgIcon. It also removes the badge from this row.
				case 0:
					String uid =LoginInfo.getInstance(getActivity()).getUser().getU_id();
					Intent intent=new Intent(getActivity(),WebViewPager.class);
					intent.putExtra("startUrl","http://www.insure-qa.example/wenapp/msg?uid="+uid);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					SpUtil.getInstance().savaBoolean("if_have_newmsg", false);
					getActivity().sendBroadcast(new Intent("receive_new_msg"));
					clvmsg.getData().get(0).put("msg", null);
					clvmsg.notifyData();
					break;
				case 1:
					startActivity(new Intent(getActivity(),AppSettingActivity.class));
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				default:
					break;
				}
			}
		});
		 ViewUtil.updateListViewHeight(list04.getListView());
		 // Runs after clv is assigned, so the second list's badge starts out matching the stored
		 // is_unread flag.
		 showMsgIcon();
	}
	/**
	 * Fills the header from preferences: the account text and the avatar at user_url, drawn as a
	 * circle. A failed load falls back to the default drawable, also circled; a completed load
	 * with a null bitmap leaves the view as it was.
	 */
	private void loadInfor()
	{
		account.setText("账号："+SpUtil.getInstance().getString("account"));
		imageLoader.displayImage(SpUtil.getInstance().getString("user_url"),imageView,new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String arg0, View arg1) 
			{
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
			{
				Bitmap bm=((BitmapDrawable) (getActivity().getResources().getDrawable(R.drawable.girl))).getBitmap();
				((ImageView) arg1).setImageBitmap(ViewUtil.createCircleImage(bm));
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
			{
				if (arg2!=null) 
				{
					((ImageView) arg1).setImageBitmap(ViewUtil.createCircleImage(arg2));
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) 
			{
			}
		});
	}
	
	/**
	 * Unregistering any earlier receiver first keeps a single instance registered when
	 * onActivityCreated runs again.
	 */
	private void initBroadCastReceiver() 
	{
		if (receiveBroadCast != null) 
		{
			unRegistReceiver();
		}
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("infor_load_complete");
		filter.addAction("infor_nodified_complete");
		filter.addAction("log_out");
		filter.addAction("receive_new_msg");
		filter.addAction("beike_added");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}
	
	class ReceiveBroadCast extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			// Each action maps to one refresh. Load complete reloads the header, modified updates
			// the account text, and log_out does both. A new message refreshes the badge, and
			// beike_added refetches the title and shell count.
			if ("infor_load_complete".equals(arg1.getAction()))
			{
				loadInfor();
			}else if ("infor_nodified_complete".equals(arg1.getAction())) 
			{
				updateNicNameAndTel();
			}else if ("log_out".equals(arg1.getAction())) 
			{
				updateNicNameAndTel();
				loadInfor();
			}else if ("receive_new_msg".equals(arg1.getAction())) 
			{
				showMsgIcon();
			}else if ("beike_added".equals(arg1.getAction())) 
			{
				requestMyTile();
			}
		}
	}
	
	@Override
	public void onClick(View arg0) 
	{
		switch (arg0.getId()) 
		{
		case R.id.pro_layout:
			// The header tap always clears the red dot, but opens the profile only for a signed-in
			// user.
			msg_icon.setVisibility(View.GONE);
			if (LoginInfo.getInstance(getActivity()).isLogin()) 
			{
				startActivity(new Intent(getActivity(), ProfileSettingActivity.class));
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Mirrors the stored is_unread flag onto row 2 of clv; the size check skips the update until
	 * that list holds at least three rows.
	 */
	private void showMsgIcon() 
	{
		if (SpUtil.getInstance().getBoolean("is_unread")) 
		{
			if (clv!=null&&clv.getData().size()>2) 
			{
				clv.getData().get(2).put("msg", R.drawable.corner_shape);
				clv.notifyData();
			}
		}else 
		{
			if (clv!=null&&clv.getData().size()>2) 
			{
				clv.getData().get(2).put("msg", null);
				clv.notifyData();
			}
		}
	}
	
	
	private void updateNicNameAndTel()
	{
		// Reads the account from LoginInfo, whereas loadInfor takes it from preferences.
		account.setText("账号:" + LoginInfo.getInstance(getActivity()).getAccount());
	}
	
	/**
	 * Redraws from preferences only, so it needs clv01 and myTitle already set up. For a stored
	 * count of 15 the row shows the button text and "15个", and the title view shows the stored
	 * title or is hidden for a placeholder value.
	 */
	public void updateTitleAndShell()
	{
		int shellCount = SpUtil.getInstance().getInteger("wenwen_shell");
		String title = SpUtil.getInstance().getString("wenwen_title");
		if ("".equals(title)||"null".equals(title)||"0".equals(title)||"零级".equals(title)||"0级".equals(title))
		{
			myTitle.setVisibility(View.GONE);
		}else 
		{
			myTitle.setVisibility(View.VISIBLE);
		}
		clv01.getData().get(0).put("extTitle", "兑换"); 
		clv01.getData().get(0).put("score_value", shellCount + "个");
		clv01.notifyData();
		myTitle.setText(title);
	}
	
	public void requestMyTile()
	{
		NetUtil netUtil = new NetUtil(getActivity(), "rww/getTitle");
		// On success the parsed shell count and title are saved before updateTitleAndShell redraws
		// from them; a failed result leaves the display unchanged.
		netUtil.postRequest("", new NetUtil.RequestStringListener() 
		{
			@Override
			public void onComplete(String result) 
			{
				if (JSONUtil.isSuccess(result))
				{
					GetTitleResponse gtr = new Gson().fromJson(JSONUtil.getData(result),GetTitleResponse.class);
					SpUtil.getInstance().savaInteger("wenwen_shell",gtr.getShellCount());
					SpUtil.getInstance().savaString("wenwen_title",gtr.getTitle());
					updateTitleAndShell();
				}
			}
		});
	}
	
	/**
	 * Fetches the newest message id into msgVersion, then lets showRedIcon decide whether to
	 * badge.
	 */
	public void ifHaveNewMsg()
	{
		NetUtil netUtil = new NetUtil(getActivity(), "rww/msgversion");
		netUtil.postRequest("", new NetUtil.RequestStringListener() 
		{
			@Override
			public void onComplete(String result) 
			{
				if (JSONUtil.isSuccess(result))
				{
					MsgNoticeItem item=new Gson().fromJson(JSONUtil.getData(result), MsgNoticeItem.class);
					msgVersion=item.getNewid();
					LogUtil.showLog("----msgVersion---"+msgVersion);
					showRedIcon();
				}
			}
		});
	}
	/**
	 * Badges only when the stored version is missing or differs. If the stored value is "12" and
	 * the server returns "13", it saves "13", sets if_have_newmsg, broadcasts and marks messages
	 * row 0. If both are "13", nothing changes, so an existing badge is not cleared here.
	 */
	private void showRedIcon() 
	{
		String newid=SpUtil.getInstance().getString("msg_version");
		LogUtil.showLog("-----newjss-----"+newid);
		
		if (newid==null||"".equals(newid))
		{
			SpUtil.getInstance().savaBoolean("if_have_newmsg", true);			
			getActivity().sendBroadcast(new Intent("receive_new_msg"));
			SpUtil.getInstance().savaString("msg_version", msgVersion);
			clvmsg.getData().get(0).put("msg", R.drawable.corner_shape);
			clvmsg.notifyData();
		} else if (!newid.equals(msgVersion))
		{
			SpUtil.getInstance().savaString("msg_version", msgVersion);
			SpUtil.getInstance().savaBoolean("if_have_newmsg", true);
			getActivity().sendBroadcast(new Intent("receive_new_msg"));
			clvmsg.getData().get(0).put("msg", R.drawable.corner_shape);
			clvmsg.notifyData();
		}
	}
}
