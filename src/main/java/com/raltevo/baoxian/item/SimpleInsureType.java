/*
 * Pairs an int ltid with an itname string on top of BaseItem; the accessors store and return them
 * unchanged.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class SimpleInsureType extends BaseItem {
	private int ltid;//主类id
	
	private String itname;//主类名

	public int getLtid() {
		return ltid;
	}

	public void setLtid(int ltid) {
		this.ltid = ltid;
	}

	public String getItname() {
		return itname;
	}

	public void setItname(String itname) {
		this.itname = itname;
	}
	
}
