/*
 * Adds a social-insurance category code to the type and supplement fields it inherits from
 * RequiementItem. No range check is made.
 */
package com.raltevo.baoxian.item;

/*
 * 社保类别：0养老,1医疗,2工伤,3失业,4生育,5其他
 */
public class CategoryItem extends RequiementItem {
	private int category;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

}
