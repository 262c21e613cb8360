/*
 * Carries two title and URL pairs, one labelled reading and one activity, on top of what
 * BaseResponse holds.
 */
package com.raltevo.baoxian.item;

/**
 * 首页最新的数据对象
 */
public class LastNewResponse extends BaseResponse {

	/**
	 * Each title and URL is set on its own, so one can be null while its partner is filled.
	 */
	private String titleOfReading;
	private String urlOfReading;
	private String titleOfActivity;
	private String urlOfActivity;
	public String getTitleOfReading() {
		return titleOfReading;
	}
	public void setTitleOfReading(String titleOfReading) {
		this.titleOfReading = titleOfReading;
	}
	public String getUrlOfReading() {
		return urlOfReading;
	}
	public void setUrlOfReading(String urlOfReading) {
		this.urlOfReading = urlOfReading;
	}
	public String getTitleOfActivity() {
		return titleOfActivity;
	}
	public void setTitleOfActivity(String titleOfActivity) {
		this.titleOfActivity = titleOfActivity;
	}
	public String getUrlOfActivity() {
		return urlOfActivity;
	}
	public void setUrlOfActivity(String urlOfActivity) {
		this.urlOfActivity = urlOfActivity;
	}

}
