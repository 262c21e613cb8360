/*
 * Response type that adds a list of UserItem agents to BaseResponse. The list is null until it is
 * set.
 */
package com.raltevo.baoxian.item;

import java.util.List;

/**
 * 附近的保险顾问
 */
public class NearbyAgentResponse extends BaseResponse {
	private List<UserItem> data;

	public List<UserItem> getData() {
		return data;
	}
	public void setData(List<UserItem> data) {
		this.data = data;
	}
}
