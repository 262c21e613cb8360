/*
 * Wraps a MyListView from an Activity layout with a SimpleAdapter over a list of maps. The adapter
 * binds each key in from to the view id at the same index in to. Callers build rows with put calls
 * followed by add, which appends the row and refreshes the list. Three flags, set by
 * setTextButtonStyle, changeExtTitleColor and setTextScroolable, change how the extTitle view is
 * styled at bind time. getImageViews loads each row's "url" into its icon view and resizes the
 * list so that every row fits.
 */
package com.raltevo.baoxian.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raltevo.baoxian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.framework.utils.Utils;

@SuppressLint("NewApi")
public class CustomListView {
	public MyListView listview = null;
	public Context context = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This array runs parallel to to: the key at index i fills the view id at index i, so "title"
	 * fills R.id.title. Both arrays must keep the same length and order.
	 */
	public String[] from  = {"avator","icon","title","subTitle","extTitle","setAvator","msg","newTV","score_value"};
    public int[] to  = {R.id.avator,R.id.icon,R.id.title,R.id.subTitle,R.id.extTitle,R.id.setAvator,R.id.msg,R.id.newTV,R.id.score_value};
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Row under construction. put writes into it, and add moves it into list.
	 */
	public Map<String, Object> map = new HashMap<String, Object>();
    public int listview_item = R.layout.listview_setting_item;
	private SimpleAdapter adapter;
    private boolean canTextScrollVertical;
    private boolean isButtonStyle;
    private View.OnClickListener onClicklistener;
    private boolean isChangeColor;
    protected DisplayImageOptions options;
	/**
	 * context must be an Activity whose layout holds a MyListView with id resid, or the casts
	 * below fail. The adapter wraps the same list object that put, add and clearData change, so
	 * those changes show once the adapter is notified.
	 */
	public CustomListView(Context context,int resid) {
		this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.teacher) // resource or drawable
                .showImageForEmptyUri(R.drawable.connect) // resource or drawable
                .showImageOnFail(R.drawable.connect) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
		listview = (MyListView)((Activity)context).findViewById(resid);
		listview.setOverScrollMode(MyListView.OVER_SCROLL_NEVER);
		listview.setVerticalScrollBarEnabled(false);
		initListView();
		adapter = new SimpleAdapter(context, list,listview_item,from,to);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
                // A view whose key is missing from the row is hidden. A recycled view that then
                // gets a value is shown again.
                if(data == null){
                    view.setVisibility(View.GONE);
                }else{
                    view.setVisibility(View.VISIBLE);
                }
                if(canTextScrollVertical){
                    // This cast requires the extTitle view in the item layout to be a
                    // MarqueeTextView. The same holds for the two style branches below.
                    if(view.getId()==R.id.extTitle){
                        ((MarqueeTextView) (view)).setMyText(textRepresentation);
                    }
                }
                if(isButtonStyle){
                    if(view.getId()==R.id.extTitle){
                        ((MarqueeTextView) (view)).setBackgroundResource(R.drawable.green_button);
                        // The horizontal padding is twice the vertical padding.
                        int fiveDp = Utils.dipToPx(context,5);
                        ((MarqueeTextView) (view)).setPadding(fiveDp*2, fiveDp, fiveDp*2, fiveDp);
                        ((MarqueeTextView) (view)).setTextColor(context.getResources().getColor(R.color.white));
                        if(onClicklistener!=null){
                            view.setOnClickListener(onClicklistener);
                        }
                    }
                }
                if(isChangeColor){
                    if(view.getId()==R.id.extTitle){
                        // A null value or either opt-out text ("不投保", "不购买") turns gray. Any other
                        // value turns green.
                        if(data==null||"不投保".equals(data.toString())||"不购买".equals(data.toString())){
                            ((MarqueeTextView) (view)).setTextColor(context.getResources().getColor(R.color.text_gray));
                        }else{
                            ((MarqueeTextView) (view)).setTextColor(context.getResources().getColor(R.color.green_btn));
                        }
                    }
                }
				// Returning false lets SimpleAdapter still apply its default binding, such as
				// setting the text, after these visibility and style changes.
				return false;
			}
		});
        listview.setAdapter(adapter);
	}

    /**
     * The flags only affect rows bound after they are set, so each setter refreshes the adapter.
     */
    public void setTextButtonStyle(){
        this.isButtonStyle = true;
        notifyData();
    }
    public void changeExtTitleColor(){
        this.isChangeColor = true;
        notifyData();
    }
	public void setTextScroolable(){
	    this.canTextScrollVertical= true;
        notifyData();
    }
    /**
     * The listener is applied only while isButtonStyle is set, and only to views bound after this
     * call. This method does not refresh the list itself.
     */
    public void setClickListener(View.OnClickListener onClick){
        this.onClicklistener = onClick;
    }
    public void notifyData(){
        adapter.notifyDataSetChanged();
    }
	/**
	 * Sets the ListView's height to the sum of each row's measured height plus the dividers
	 * between rows, so every row shows at once. For example, three rows of 100 px with 2 px
	 * dividers give 300 + 2*2 = 304.
	 */
	public static  void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
  
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高   
        	listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        	// measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height
        	// whatever the list's width.
        	listItem.measure(0, 0); 
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }  
	//修改listview的样式
	public void initListView(){
		listview.setDivider(context.getResources().getDrawable(R.drawable.listview_divider));
		// This value of 2 is in pixels and is used by setListViewHeightBasedOnChildren for the
		// space between rows.
		listview.setDividerHeight(2);
	}
	
	public List<Map<String, Object>> getData(){
		return this.list;
	}
	/**
	 * Returns this so calls can chain, as in put("title", t).put("msg", m).add().
	 */
	public CustomListView put(String key,Object object){
		this.map.put(key, object);
		return this;
	}
	/**
	 * Does not notify the adapter. Call notifyData or add afterwards to refresh the screen.
	 */
	public void clearData(){
		this.list.clear();
	}
	/**
	 * Appends the current map object itself and starts a fresh one, so later put calls do not
	 * change the row just added.
	 */
	public CustomListView add(){
		this.list.add(map);
		map = new HashMap<String, Object>();
		adapter.notifyDataSetChanged();
		return this;
	}
	public ListView getListView(){
		return this.listview;
	}
    public View getViewByPosition(int pos, ListView listView) {

        // Visible positions return the live child view. Any other position gets a newly built view
        // from the adapter that is not attached to the list.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
	public void getImageViews(){
		// Every row's map must contain "url". The image is loaded into the icon of the view that
		// getViewByPosition returns, and the list height is recalculated after each row.
		for(int i = 0; i < adapter.getCount(); i++){
			 ImageView avator = (ImageView) getViewByPosition(i, listview).findViewById(R.id.icon);
			 String surl = list.get(i).get("url").toString();
			 if (avator!=null){
				 imageLoader.displayImage(surl, avator,options,
						 new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								((ImageView) view).setImageBitmap(loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
			 }
			 setListViewHeightBasedOnChildren(listview);
		}
	}
}
