/*
 * ORMLite table row for a province, made of a numeric provinceCode and a name. CityItem rows carry
 * the same provinceCode field.
 */
package com.raltevo.baoxian.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/*
 * 省份，由raw/province初始化
 */
@DatabaseTable
public class ProvinceItem extends BaseItem {
	@DatabaseField
	private int provinceCode;
	@DatabaseField
	private String name;

	/**
	 * ORMLite needs a no-argument constructor to build rows when it reads the table.
	 */
	public ProvinceItem() {
	}

	public ProvinceItem(int provinceCode, String name) {
		this.provinceCode = provinceCode;
		this.name = name;
	}

	public int getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
