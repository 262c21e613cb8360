/*
 * Two-level picker over a local ORMLite database: it lists all provinces, and tapping one loads
 * that province's cities into the same ListView. The province field is the mode switch, null while
 * provinces are listed and set while that province's cities are listed. Tapping a city returns the
 * combined area name and both codes as strings with RESULT_OK, then finishes.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.CityItem;
import com.raltevo.baoxian.item.ProvinceItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：先选省，再选市
 * 返回 area（"省 市"）、citycode、procode
 */
public class ChooseCityActivity extends BaseActivity {
	private ListView listView;
	private List<ProvinceItem> provinces = new ArrayList<ProvinceItem>();
	private List<CityItem> cities = new ArrayList<CityItem>();
	private ProvinceItem province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		setActionBarTitle("选择城市");
		listView = getListView(R.id.city_list);
		// If the query throws, the error is printed and provinces stays the empty list, so an
		// empty list is shown.
		try {
			Dao<ProvinceItem, ?> dao = DBHelper.getInstance(this).getDao(ProvinceItem.class);
			provinces = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		showProvinces();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (province == null) {
					// position indexes provinces because the adapter was built from it in the same
					// order.
					showCities(provinces.get(position));
				} else {
					CityItem city = cities.get(position);
					Intent intent = new Intent();
					// Example: province 广东 and city 深圳 give area "广东 深圳"; both codes become
					// strings by concatenation with "".
					intent.putExtra("area", province.getName() + " " + city.getName());
					intent.putExtra("citycode", city.getCityCode() + "");
					intent.putExtra("procode", province.getProvinceCode() + "");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void showProvinces() {
		// Resets the mode so the next tap is read as a province.
		province = null;
		List<String> names = new ArrayList<String>();
		for (ProvinceItem item : provinces) {
			names.add(item.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showCities(ProvinceItem item) {
		try {
			Dao<CityItem, ?> dao = DBHelper.getInstance(this).getDao(CityItem.class);
			// Selects cities whose provinceCode column equals the tapped province's code; if this
			// throws, cities keeps its earlier contents, the empty list before any load.
			cities = dao.queryBuilder().where().eq("provinceCode", item.getProvinceCode()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Set only after the query, so the click handler switches to city mode together with the
		// new list.
		province = item;
		List<String> names = new ArrayList<String>();
		for (CityItem city : cities) {
			names.add(city.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
