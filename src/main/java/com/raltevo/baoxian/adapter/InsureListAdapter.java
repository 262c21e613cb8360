/*
 * Binds insurance policy records to list rows and loads them from a paged response, falling back
 * to a locally cached copy when the device is offline. getView reuses rows through a ViewHolder
 * and shows a per-person group header only on the first row of each run of policies that share the
 * same insured name, so each person's policies need to arrive next to each other. addResult caches
 * or restores the raw response, hands it to the base class, then converts the inherited array into
 * items appended to the list.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.InsureInforItem;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

import java.util.List;

public class InsureListAdapter extends BaseBaseAdapter<InsureInforItem> {
	/**
	 * Kept for the connectivity check in addResult.
	 */
	Context context;

	public InsureListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View view) {

		InsureInforItem item = getItem(position);

		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_insure, null);
			viewHolder = new ViewHolder();
			viewHolder.insureId = getTextView(view, R.id.insure_id);
			viewHolder.command = getTextView(view, R.id.command);
			viewHolder.group = getTextView(view, R.id.group_text);
			viewHolder.name = getTextView(view, R.id.name);
			viewHolder.comp = getTextView(view, R.id.comp);
			viewHolder.baofei = getTextView(view, R.id.baofei);
			viewHolder.time = getTextView(view, R.id.time);
			viewHolder.baoe = getTextView(view, R.id.baoe);
			viewHolder.payKind = getTextView(view, R.id.payKind);
			viewHolder.dottedline = getLinearLayout(view, R.id.the_dotted_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The header text is set on every bind, and its visibility is decided below; for example
		// isconnected true and uname "A" gives "(已关联)A的保单".
		viewHolder.group.setText((item.isIsconnected() ? "(已关联)" : "")
				+ item.getUname() + "的保单");
		
		if(position == 0){
			viewHolder.group.setVisibility(View.VISIBLE);
		}
		
		// Row 0 always shows the header; a later row hides it when its insured name equals the
		// previous row's, so names A, A, B show headers on rows 0 and 2 only. Each branch sets
		// visibility explicitly because a recycled row keeps its last state.
		if (position == 0) {

		} else {
			if (item.getUname().equals(getItem(position - 1).getUname()))
				viewHolder.group.setVisibility(View.GONE);
			else
				viewHolder.group.setVisibility(View.VISIBLE);
		}
		viewHolder.insureId.setText("保单号：" + item.getInsuranceid());
		viewHolder.command.setText(item.getCommand());
		// A null or empty command hides both the text and its dotted separator; when the separator
		// is shown, that view is switched to software layer rendering.
		if (item.getCommand() == null || "".equals(item.getCommand())) {
			viewHolder.dottedline.setVisibility(View.GONE);
			viewHolder.command.setVisibility(View.GONE);
		} else {
			viewHolder.dottedline.setVisibility(View.VISIBLE);
			viewHolder.dottedline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			viewHolder.command.setVisibility(View.VISIBLE);
		}

		viewHolder.name.setText("被保险人 " + item.getUname());
		viewHolder.comp.setText(item.getCname());
		viewHolder.baofei.setText("保费 " + item.getPay() + "元");
		viewHolder.baoe.setText("保单保额 " + item.getBaoe() + "万元");
		String unit;
		// Pay unit 2 means days and any other value means years; for example payperiod "P",
		// paydeadline 20 and payunit 1 give "P，20年".
		if (item.getPayunit() == 2) {
			unit = "天";
		} else {
			unit = "年";
		}
		viewHolder.payKind.setText(item.getPayperiod() + "，"
				+ item.getPaydeadline() + unit);
		viewHolder.time.setText("于 " + item.getWorktime() + " 投保");
		return view;
	}

	class ViewHolder {
		public TextView insureId, name, comp, baofei, time, baoe, payKind,
				group, command;
		public LinearLayout divider;
		private LinearLayout dottedline;
	}

	
	
	@Override
	public void addResult(int page, String result) {
		// When offline, the passed result is replaced by the last response saved under
		// "insurelist"; when online, the fresh response overwrites that cache before it is used.
		if (!NetUtil.isNetworkConnect(context)) {

			result = SpUtil.getInstance().getString("insurelist");
		} else {
			SpUtil.getInstance().savaString("insurelist", result);
		}
		super.addResult(page, result);

		// Parsed items are appended without clearing, so rows from earlier pages stay in the list.
		List<InsureInforItem> list = new Gson().fromJson(array,
				new TypeToken<List<InsureInforItem>>() {
				}.getType());
		addAll(list);
	}
}
