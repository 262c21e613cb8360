/*
 * Wraps a ListView whose rows are string-keyed maps, bound into the listview_setting_item layout
 * by a SimpleAdapter that reads the shared list. Callers fill a pending row with put(), then add()
 * appends it and starts a fresh map, and the adapter is refreshed after each change. A view binder
 * hides any row view whose key has no value and can turn the extension text red. getImageViews()
 * walks the rows, loads each row's "url" into its icon view through the shared ImageLoader, and
 * stretches the list to the height of all rows.
 */
package com.evdatix.widget.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdatix.widget.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ListView
 */
@SuppressLint("NewApi")
public class CustomListView extends ListView
{
    /**
     * These are the row map keys; each one is paired by position in from with a view id in to.
     */
    public static final String         KEY_TITLE    = "title";
    public static final String         KEY_AVATOR   = "avator";    // 用户头像
    public static final String         KEY_ICON     = "icon";      // 列表左边的小图标
    public static final String         KEY_SUBTITLE = "subTitle";
    public static final String         KEY_EXTTITLE = "extTitle";  // 扩展文字
    public static final String         KEY_SETAVATOR= "setAvator";  // 时间线扩展图标
    public static final String         KEY_TIP      = "tip";

    public static final String         KEY_MSG      = "msg";
    public static final String         KEY_MSG_NEW  = "msg_new";

    // 加载图片
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    // DisplayImageOption参数设置
    protected DisplayImageOptions options;

    /**
     * It is built in init() over list, so whatever list holds is what the adapter shows after
     * notifyDataSetChanged.
     */
    private SimpleAdapter adapter;
    /**
     * Once setTextColor() sets this flag it stays true, so every bound extTitle is painted red
     * from then on.
     */
    private boolean isExtTextRed;

    /**
     * from[i] binds to to[i], so both arrays must keep the same order and length; for example,
     * KEY_TIP at index 6 fills R.id.tip.
     */
    public String[] from = { KEY_AVATOR, KEY_ICON, KEY_TITLE, KEY_SUBTITLE, KEY_EXTTITLE, 
    		KEY_SETAVATOR ,KEY_TIP, KEY_MSG, KEY_MSG_NEW };

    public int[] to = { R.id.avator, R.id.icon, R.id.title, R.id.subTitle, R.id.extTitle,
    		R.id.setAvator, R.id.tip, R.id.msg, R.id.msg_new };

    /**
     * The adapter holds this exact list object, so it must be edited in place rather than
     * replaced.
     */
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * This is the pending row that put() fills; it only becomes visible once add() moves it into
     * list.
     */
    public Map<String, Object> map = new HashMap<String, Object>();
    public int listview_item = R.layout.listview_setting_item;

    public CustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context)
    {
        super(context);
        init();
    }

    /**
     * description：通知刷新数据
     *
     * @return void
     */
    public void notifyData()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * description：初始化函数
     *
     * @return void
     */
    public void init()
    {
        // The launcher icon is shown while loading, for empty URIs and on failure, and loaded
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.ic_launcher)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        initListView();
        adapter = new SimpleAdapter(getContext(), list, listview_item, from, to);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder()
        {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation)
            {
                // A key missing from the row map arrives here as null, so the view is collapsed
                // instead of keeping stale content from a recycled row.
                if (data == null)
                {
                    view.setVisibility(View.GONE);
                }
                else
                {
                    view.setVisibility(View.VISIBLE);
                }

                if (isExtTextRed && view.getId() == R.id.extTitle)
                {
                    ((TextView) view).setTextColor(Color.RED);
                }

                // Returning false lets SimpleAdapter still do its default text or image binding
                // after the visibility is set.
                return false;
            }
        });
        setAdapter(adapter);

    }

    /**
     * description：根据所有子项计算并设置ListView的完整高度
     *
     * @param listView
     * @return void
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;
            // Each item is inflated fresh and measured with spec 0, which means unspecified, so it
            // reports its natural height.
            for (int i = 0; i < listAdapter.getCount(); i++)
            { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);// 计算子项View 的宽高
                listItem.measure(0, 0); // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One divider is added between each pair of rows: three 50px rows with a 2px divider
            // give 150 + 2 * 2 = 154.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * description：初始化ListView的一些属性
     * @return void
     */
    public void initListView()
    {
        setDivider(getContext().getResources().getDrawable(R.drawable.listview_divider));

        setDividerHeight(2);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15 +
        // 0.5 = 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public List<Map<String, Object>> getData()
    {
        return list;
    }

    /**
     * description：设置listview数据
     *
     * @param  key
     * @param  o
     * @return CustomListView
     */
    public CustomListView put(String key, Object o)
    {
        // This writes into the pending row only, so the refresh does not show the value until
        // add() appends the map.
        map.put(key, o);
        notifyData();
        return this;
    }

    /**
     * description：清空数据
     *
     * @return void
     */
    public void clearData()
    {
        // The rows are cleared without notifying the adapter, so call notifyData() afterwards to
        // refresh the list.
        list.clear();
    }

    /**
     * description：开始构造一个listview
     *
     * @return CustomListView
     */
    public CustomListView add()
    {
        list.add(map);
        // A new map is needed because list keeps the old one by reference; otherwise later put()
        // calls would change the row just added.
        map = new HashMap<String, Object>();
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * description：设置扩展文字为红色
     *
     * @return void
     */
    public void setTextColor()
    {
        isExtTextRed = true;
        notifyData();
    }

    /**
     * description： 获取指定位置的View
     *
     * @param  pos
     * @param  listView
     * @return View
     */
    public View getViewByPosition(int pos, ListView listView)
    {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // The visible children cover first to first + childCount - 1, and a position outside that
        // range gets a freshly inflated view from the adapter.
        if (pos < firstListItemPosition || pos > lastListItemPosition)
        {
            return listView.getAdapter().getView(pos, null, listView);
        }
        else
        {
            // For example, first visible 3 with 4 children covers positions 3 to 6, so position 5
            // maps to child index 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    
    /**
     * description：列表逐条显示图片
     *
     * @return void
     */
    public void getImageViews(){
    	for (int i = 0; i < adapter.getCount(); i++) 
       {
    		View view = getViewByPosition(i, this);
            ImageView avator = (ImageView)view.findViewById(R.id.icon);
            // Each row map must hold a "url" entry, and the image goes into the row's icon view,
            // not the avator view.
            String surl = list.get(i).get("url").toString();
            if (avator != null) {
                imageLoader.displayImage(surl, avator, options, new ImageLoadingListener() {                  
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }
                    
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }
                    
                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        ((ImageView) arg1).setImageBitmap(arg2);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
                
            }
            // The height is recomputed after every row, so the list ends at the full height of all
            // rows.
            setListViewHeightBasedOnChildren(this);
        }
    }
}
