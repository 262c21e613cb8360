/*
 * ORMLite-mapped row for a home-page entry. The int type separates the two kinds listed below, and
 * each row also holds an image address, a web address and a name. The class adds no checks, so any
 * int can be stored in type.
 */
package com.raltevo.baoxian.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/*
 * 首页广告与活动，type 0 广告，1 活动
 */
@DatabaseTable
public class ActivityItem extends BaseItem {
	@DatabaseField
	private int type;
	@DatabaseField
	private String imgurl;
	@DatabaseField
	private String weburl;
	@DatabaseField
	private String name;

	/**
	 * Values other than 0 and 1 are not rejected here.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getWeburl() {
		return weburl;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
