/*
 * Holds two lists of ActivityItem, acs and ads. Each is null until its setter runs, and each
 * getter returns the stored list reference.
 */
package com.raltevo.baoxian.item;

import java.util.List;

public class ActivitiesResponse {
	private List<ActivityItem> acs;
	private List<ActivityItem> ads;
	
	public List<ActivityItem> getAds() {
		return ads;
	}

	public void setAds(List<ActivityItem> ads) {
		this.ads = ads;
	}

	public List<ActivityItem> getAcs() {
		return acs;
	}

	public void setAcs(List<ActivityItem> acs) {
		this.acs = acs;
	}
	
	
}
