/*
 * Draws option rows from maps that hold a text and a flag. A flag of "true" shows a checkbox, and
 * any other value shows a fixed label instead. Whether a visible checkbox is ticked comes from the
 * CarInsuranceItem, chosen by the adapter's type and the row position, but only while the switch
 * set by changChecked is on. Selection flags live in a static map shared by every instance and
 * replaced by each constructor.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.CarInsuranceItem;
import com.raltevo.baoxian.item.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckboxAdapter extends BaseAdapter {
	private LayoutInflater inflater = null; //得到一个LayoutInfalter对象用来导入布局
	private Context context;
	/**
	 * Each map must hold a "text" and a "b" entry; getView calls toString on both, so a missing
	 * key throws.
	 */
	public List<Map<String, Object>> list;
	/**
	 * Picks the row-to-selection mapping in getView. The two-argument constructor leaves it 0,
	 * which matches no branch, so every checkbox stays unticked.
	 */
	private int type; //选择类型
	
	private boolean state;
	/**
	 * Static, so each new adapter replaces the map that getIsSelected returns for every instance.
	 * Keys are row indexes from 0 to size-1.
	 */
	public static HashMap<Integer, Boolean> isSelected; //用来控制CheckBox的选中状况
	
	private CarInsuranceItem carInsuer;     //类，用于判断顾客是否选中

	public CheckboxAdapter(List<Map<String, Object>> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context); // 初始化布局填充器
		isSelected = new HashMap<Integer, Boolean>();
		initDate(false);   //开始对所有项目进行初始化为非选中
	}

	public CheckboxAdapter(List<Map<String, Object>> list, Context context,
						   CarInsuranceItem carInsuer, int type){
		this.context = context;
		this.list = list;
		this.type = type;
		this.carInsuer = carInsuer;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate(false);   //开始对所有项目进行初始化为非选中
	}

	public CarInsuranceItem getCarInsuer() {
		return carInsuer;
	}
	public void setCarInsuer(CarInsuranceItem carInsuer) {
		this.carInsuer = carInsuer;
	}
	public int getType() {
		return type;
	}
	/**
	 * Redraws at once so the rows pick up the new mapping.
	 */
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	// 初始化isSelected的数据
	private void initDate(boolean b){
		// Puts b for every index in the list as it is now, so rows added to the list later have no
		// entry.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, b); //将对应的数值设置成b
		}
	}

	/*重写Adapter的这四个方法*/
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_checkbox, null); // 装载布局
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);   //得到显示文字的textview组件
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);  //得到checkbox组件  
			holder.tv_cb = (TextView) convertView.findViewById(R.id.item_tv_cb);  //这个textview用于代替checkbox显示文字
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).get("text").toString()); //设置给组件
		
		if(list.get(position).get("b").toString().equals("true")){    //判断这个项目中是否有这个checkbox组件
			holder.tv_cb.setVisibility(View.GONE);  //这里的textview被隐藏了
			holder.cb.setVisibility(View.VISIBLE); //这里的checkbox可见
			/*
			 * 这里判断哪些checkbox由邻接框选中组件决定
			 * 哪些checkbox是默认选中的
			 * */
			if(state){ //如果邻接框被选中的话
				// A row with no case for the current type keeps false. For example, with type 1,
				// position 0 stays unticked while position 1 reads carInsuer.isSelect(0, 1).
				boolean isSelect = false;
				if(type==1){ //类型为1
					switch(position){
					case 1:
						isSelect = carInsuer.isSelect(0, 1);
						break;
					case 2:
						isSelect = carInsuer.isSelect(1, 1);
						break;
					}
				}else if(type == 2){ //类型为2
					switch(position){
					case 0: //位置为0
						isSelect = carInsuer.isSelect(3, 1);
						// When isSelect(6, 1) holds, row 0 is ticked and disabled whatever
						// isSelect(3, 1) returned. Otherwise the row is re-enabled, because a
						// recycled view may have been disabled earlier.
						if(carInsuer.isSelect(6, 1)){
							isSelect = true; //强制选中
							holder.cb.setEnabled(false); //附加组件不能被操作
							break;
						}
						holder.cb.setEnabled(true); //否则附加组件可以被操作
						break;
					case 1: //位置为1
						isSelect = carInsuer.isSelect(4, 1);
						break;
					}
				}else if(type == 3){ //类型为3
					switch(position){
					case 0: //位置为0
						isSelect = carInsuer.isSelect(6, 1);
						break;
					case 1: //位置为1
						isSelect = carInsuer.isSelect(7, 1);
						break;
					}
				}
				holder.cb.setChecked(isSelect); //复选框附上是否要保险的勾选
			}else{
				holder.cb.setChecked(false); //如果邻接框是关的，则附加框复选框为统一关闭
			}
		}else{ //如果不为true的话，则必定将复选框关闭，将文字框显示
			// A row without a checkbox gets a label: type 1 shows a green amount, and every other
			// type shows gray text.
			holder.tv_cb.setVisibility(View.VISIBLE); //文字框显示出来了
			if(type==1){ //类型为1
				holder.tv_cb.setText("20万元"); //默认文字框提示
				holder.tv_cb.setTextColor(context.getResources().getColor(R.color.green_btn));
			}else{
				holder.tv_cb.setText("不购买"); //默认文字框提示
				holder.tv_cb.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
			holder.cb.setVisibility(View.GONE); //复选框关闭
		}
		return convertView; //返回布局到适配器中
	}



	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CheckboxAdapter.isSelected = isSelected;
	}
	/**
	 * Sets the switch that getView checks before reading carInsuer. When it is off, every visible
	 * checkbox is forced unticked.
	 */
	public void changChecked(boolean b){
		state = b;
		notifyDataSetChanged();
	}
}
