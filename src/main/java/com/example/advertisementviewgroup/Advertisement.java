/*
 * Plain value holder for one ad: the constructor sets the image URL, link URL and title, while the
 * local flag starts false and changes only through setLocal.
 */
package com.example.advertisementviewgroup;

/**
 * 一条广告：图片、链接、标题；local为true时显示本地图片
 */
public class Advertisement {
	private String imageUrl;
	private String linkUrl;
	private String title;
	private boolean local;

	public Advertisement(String imageUrl, String linkUrl, String title) {
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
