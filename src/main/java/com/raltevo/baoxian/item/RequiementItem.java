/*
 * Base for questionnaire items. It holds an int type code and free-text supplement notes, and
 * subclasses such as CategoryItem add their own fields.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 问卷对象的父类
 */
public class RequiementItem extends BaseItem {
	/**
	 * 类型 1为车险
	 */
	private int type;
	/**
	 * 补充说明
	 */
	private String supplement;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

}
