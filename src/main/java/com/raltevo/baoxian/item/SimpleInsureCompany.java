/*
 * Pairs an insurance company's int id with its display name. Neither value is checked.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class SimpleInsureCompany extends BaseItem {
	private int cid;//公司id
	
	private String cname;//公司名

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
	
}
