/*
 * Data holder for one activity: its name, an image URL, a second image URL used for sharing, a
 * target URL, and a boolean flag set through setIsactivitied.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class ActivitionItem extends BaseItem{
	/**
	 * An explicit serialVersionUID keeps the serialized version fixed rather than computed from
	 * the class's shape at compile time.
	 */
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String shareimgurl;
	private String activityurl;
	/**
	 * Defaults to false until setIsactivitied is called, and is read back through isIsactivitied.
	 */
	private boolean isactivitied;
	private String activityname;
	
	
	public String getActivityname() {
		return activityname;
	}
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
	public String getShareimgurl() {
		return shareimgurl;
	}
	public void setShareimgurl(String shareimgurl) {
		this.shareimgurl = shareimgurl;
	}
	public boolean isIsactivitied() {
		return isactivitied;
	}
	public void setIsactivitied(boolean isactivitied) {
		this.isactivitied = isactivitied;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getActivityurl() {
		return activityurl;
	}
	public void setActivityurl(String activityurl) {
		this.activityurl = activityurl;
	}
}
