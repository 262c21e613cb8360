/*
 * Share sheet that lays out six share targets in a grid. On a tap, it hands the title,
 * description, link, image address, product id and Handler to the matching ShareUtil method. Grid
 * positions double as target codes: the constants WEBCHAT_FRENDS through MESSAGE index both the
 * label array and the icon array. Before each app-based share, Utils.isAvilible checks the
 * target's package. If the package is missing, a toast appears and the dialog stays open;
 * otherwise the dialog closes. The whole layout is built in the constructor, which needs an
 * Activity context for the display width.
 */
package com.raltevo.baoxian.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.ShareUtil;
import com.raltevo.baoxian.util.Utils;

/**
 * 分享对话框
 */
public class ShareContentDialog extends Dialog implements
		android.widget.AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	/**
	 * 微信好友
	 */
	public static final int WEBCHAT_FRENDS = 0;
	/**
	 * 微信朋友圈
	 */
	public static final int WEBCHAT_MOMENTS = 1;
	/**
	 * QQ好友
	 */
	public static final int QQ_FRENDS = 2;
	/**
	 * QQ空间好友
	 */
	public static final int QZONE = 3;
	/**
	 * 新浪微博
	 */
	public static final int WEIBO_SINA = 4;
	/**
	 * 短信
	 */
	public static final int MESSAGE = 5;

	/**
	 * 微信包名
	 */
	public static final String SHARE_WECHAT_APP = "com.tencent.mm";
	/**
	 * 新浪微博包名
	 */
	public static final String SHARE_WEIBO_SINA = "com.sina.weibo";
	/**
	 * QQ空间
	 */
	public static final String SHARE_QQ_ZONE = "com.qzone";
	/**
	 * QQ包名
	 */
	public static final String SHARE_QQ_APP = "com.tencent.mobileqq";

	private GridView gv;
	private Button cancel;

	private String title;
	private String content;
	private String url;
	private String imgUrl;
	private String id;
	private Handler handler;
	/**
	 * Order must match the target constants and the icons array below, since one position indexes
	 * all three.
	 */
	private String[] sharePlatForm = { "微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博",
			"短信" };
	private int[] icons = { R.drawable.wx, R.drawable.pyq, R.drawable.qq,
			R.drawable.kj, R.drawable.sina, R.drawable.msg };
	LayoutInflater inflater;

	public ShareContentDialog(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context 上下文环境
	 * @param title 标题
	 * @param content 描述
	 * @param url 资源定位符
	 * @param imgUrl 网络图片地址
	 * @param id 产品id
	 * @param handler 事件返回
	 */
	public ShareContentDialog(Context context, String title, String content,
			String url, String imgUrl,String id, Handler handler) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Must come before setContentView, as the platform requires. Views are found in the
		// constructor, so the dialog is ready before show().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_share_content);
		this.title = title;
		this.content = content;
		this.url = url;
		this.imgUrl = imgUrl;
		this.id = id;
		this.handler = handler;
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		// For example, a display 1080 px wide gives (int)(1080 * 0.95) = 1026 px.
		p.width = (int) (d.getWidth() * 0.95);    //宽度为屏幕的95%
		getWindow().setAttributes(p);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		initViews();
	}

	private void initViews() {
		cancel = (Button) findViewById(R.id.cancelButton);
		gv = (GridView) findViewById(R.id.share_gridview);
		gv.setAdapter(new GridViewAdapter());
		cancel.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	private void showToastNoApp() {
		Toast.makeText(getContext(),ResourcesUtil.getStringById(R.string.notInstall), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Stays false unless a branch runs its share call, so an out-of-range position or a
		// missing app leads to the toast.
		boolean isAppInstalled = false;
		// Runs on every tap, before the package check, so it happens even when the share is then
		// refused.
		ShareUtil.initImagePath(this.getContext());
		switch (position) {
		case WEBCHAT_FRENDS:
			if (Utils.isAvilible(getContext(), SHARE_WECHAT_APP)) {
				// this.id refers to the product id field, because the method parameter id shadows
				// it.
				ShareUtil.shareMsgUrlToWeiXinHaoYou(content, title, url, imgUrl, getContext(), this.id, handler);
				isAppInstalled = true;
			}
			break;
		case WEBCHAT_MOMENTS:
			if (Utils.isAvilible(getContext(), SHARE_WECHAT_APP)) {
				ShareUtil.shareMsgUrlToWeiXinPengYouQuan(content, title, url, imgUrl, getContext(), this.id, handler);
				isAppInstalled = true;
			}
			break;
		case QQ_FRENDS:
			if (Utils.isAvilible(getContext(), SHARE_QQ_APP)) {
				ShareUtil.shareMsgUrlToQQHaoYou(content, title, url, imgUrl, getContext(), this.id, handler);
				isAppInstalled = true;
			}
			break;
		case QZONE:
			if (Utils.isAvilible(getContext(), SHARE_QQ_ZONE)) {
				ShareUtil.shareMsgUrlToQQQZone(content, title, url, imgUrl, getContext(), this.id,handler);
				isAppInstalled = true;
			}
			break;
		case WEIBO_SINA:
			if (Utils.isAvilible(getContext(), SHARE_WEIBO_SINA)) {
				ShareUtil.shareMsgUrlToSinaWeiBo(content, title, url, imgUrl, getContext(), this.id,handler);
				isAppInstalled = true;
			}
			break;
		// Text messaging needs no package check and always counts as available.
		case MESSAGE:
			ShareUtil.shareMsgUrlToMessage(content, title, url, imgUrl, getContext(), this.id, handler);
			isAppInstalled = true;
			break;
		default:
			break;
		}
		if (!isAppInstalled) {
			showToastNoApp();
		} else {
			this.cancel();
		}
	}

	/**
	 * Supplies one cell per entry in sharePlatForm. The count comes from the labels, so icons must
	 * be at least as long.
	 */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sharePlatForm.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when no convertView is offered, and
			// the ViewHolder tag saves repeated findViewById lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_share, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.type_item_img);
				holder.text = (TextView) convertView
						.findViewById(R.id.type_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(sharePlatForm[position]);
			holder.image.setImageResource(icons[position]);
			return convertView;
		}
	}

	class ViewHolder {
		public TextView text;
		public ImageView image;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelButton:
			// Only the cancel button is registered with this listener, so other ids fall through.
			this.cancel();
			break;
		default:
			break;
		}
	}
}
