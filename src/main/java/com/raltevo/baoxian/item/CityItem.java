/*
 * ORMLite table row for a city. It stores its own cityCode next to the provinceCode, so cities can
 * be grouped or filtered by the same code that ProvinceItem rows hold.
 */
package com.raltevo.baoxian.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/*
 * 城市，由raw/city初始化
 */
@DatabaseTable
public class CityItem extends BaseItem {
	@DatabaseField
	private int provinceCode;
	@DatabaseField
	private int cityCode;
	@DatabaseField
	private String name;

	/**
	 * ORMLite needs a no-argument constructor to build rows when it reads the table.
	 */
	public CityItem() {
	}

	/**
	 * Sets all three columns at once. Any id comes from BaseItem, not from this constructor.
	 */
	public CityItem(int provinceCode, int cityCode, String name) {
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.name = name;
	}

	public int getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
