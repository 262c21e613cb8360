/*
 * Holds the name and account carried in an account-link push message. Both fields are plain
 * strings with no checks.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 关联账号请求推送中的data
 */
public class ConnectItem extends BaseItem {
	private String name;
	private String account;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
