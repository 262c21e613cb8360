/*
 * Wraps a single int gender code, read and written through getsex and setsex exactly as those
 * methods are named. No range check is made.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 性别 1是男生，2是女生
 */
public class Sex extends BaseItem {
	private int sex;

	public int getsex() {
		return sex;
	}

	public void setsex(int sex) {
		this.sex = sex;
	}

}
