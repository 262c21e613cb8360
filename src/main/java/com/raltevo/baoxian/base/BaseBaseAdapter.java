/*
 * A base list adapter that keeps its rows in a list and notifies attached views after each change.
 * It also parses server JSON replies into the whole reply object plus its data array. Subclasses
 * build rows through the two-argument getView, often with the id lookup helpers. After a parse
 * they can read object, array and the isAddOver flag.
 */
package com.raltevo.baoxian.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter的父类
 * 提供数据源list，解析服务器返回的结果
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	protected DisplayImageOptions options;
	protected List<T> list = new ArrayList<T>();
	protected JsonObject object;//返回结果
	protected JsonArray array;//返回结果中的data数组
	/**
	 * Only stored here; callers set it through setIsAddOver and read it back through isAddOver.
	 */
	private boolean isAddOver;//是否已加载全部

	public BaseBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public BaseBaseAdapter(Context context, int defaultImageRes) {
		this(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * The row builder for subclasses. The three-argument override delegates here and drops the
	 * parent.
	 */
	public abstract View getView(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List getList() {
		return list;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	/**
	 * A null list adds nothing but still notifies observers.
	 */
	public void addAll(List<T> items) {
		if (items != null) {
			list.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void remove(T item) {
		list.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 解析返回结果，object为整个结果，array为其中的data数组
	 */
	public void addResult(int page, String result) {
		// Replaces object and array with the latest reply and leaves the row list untouched.
		// Example: {"data":[a,b]} gives an array of two elements. A missing or non-array data
		// leaves array null.
		object = new Gson().fromJson(result, JsonObject.class);
		array = getArray(object);
	}

	/**
	 * 数组在data.data中的结果
	 */
	public void addNestedResult(int page, String result) {
		object = new Gson().fromJson(result, JsonObject.class);
		JsonElement data = object == null ? null : object.get("data");
		// For a reply shaped {"data":{"data":[...]}}, the inner array is taken. If the outer data
		// is missing or is not an object, array is null.
		array = data != null && data.isJsonObject() ? getArray(data.getAsJsonObject()) : null;
	}

	/**
	 * Returns null rather than throwing when o is null, when data is absent, or when data is not
	 * an array.
	 */
	private JsonArray getArray(JsonObject o) {
		JsonElement data = o == null ? null : o.get("data");
		return data != null && data.isJsonArray() ? data.getAsJsonArray() : null;
	}

	public boolean isAddOver() {
		return isAddOver;
	}

	public void setIsAddOver(boolean over) {
		this.isAddOver = over;
	}

	protected TextView getTextView(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	protected ImageView getImageView(View parent, int id) {
		return (ImageView) parent.findViewById(id);
	}

	protected LinearLayout getLinearLayout(View parent, int id) {
		return (LinearLayout) parent.findViewById(id);
	}

	protected RelativeLayout getRelativeLayout(View parent, int id) {
		return (RelativeLayout) parent.findViewById(id);
	}

	protected Button getButton(View parent, int id) {
		return (Button) parent.findViewById(id);
	}
}
