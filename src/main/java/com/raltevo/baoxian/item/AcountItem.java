/*
 * Data holder for a name, an account string and an id. The constructor fills the name and the
 * account, and the id stays null until setCuid is called.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class AcountItem extends BaseItem {
	private String cuname;
	private String caccount;
	private String cuid;
	
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public AcountItem(String name, String account) {
		super();
		this.cuname = name;
		this.caccount = account;
	}
	public String getCuname() {
		return cuname;
	}
	public void setCuname(String name) {
		this.cuname = name;
	}
	public String getCaccount() {
		return caccount;
	}
	public void setCaccount(String account) {
		this.caccount = account;
	}
	
}
