/*
 * Pairs a payment type's int id with its display name. Neither value is checked.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class SimplePaytype extends BaseItem {
	private int ptid;//交费类型id
	
	private String ptname;//交费类型名

	public int getPtid() {
		return ptid;
	}

	public void setPtid(int ptid) {
		this.ptid = ptid;
	}

	public String getPtname() {
		return ptname;
	}

	public void setPtname(String ptname) {
		this.ptname = ptname;
	}
	
}
