/*
 * Holds one id string for the newest message or question. It has no checks.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 最新消息/问题的id
 */
public class MsgNoticeItem extends BaseItem {
	private String newid;

	public String getNewid() {
		return newid;
	}
	public void setNewid(String newid) {
		this.newid = newid;
	}
}
