/*
 * Response type that adds the user's shell count and title to the fields of BaseResponse.
 * shellCount is a primitive int, so it reads 0 until it is set.
 */
package com.raltevo.baoxian.item;

/**
 * 用户贝壳数与称号
 */
public class GetTitleResponse extends BaseResponse {
	private int shellCount;
	private String title;

	public int getShellCount() {
		return shellCount;
	}
	public void setShellCount(int shellCount) {
		this.shellCount = shellCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
