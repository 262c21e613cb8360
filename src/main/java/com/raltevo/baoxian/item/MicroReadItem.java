/*
 * Plain holder for a saved reading article. It keeps the article id, title, image address and link
 * address as unvalidated strings.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 收藏的悦读文章
 */
public class MicroReadItem extends BaseItem {
	private String a_id;
	private String title;
	private String imgurl;
	private String url;

	public String getA_id() {
		return a_id;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
