/*
 * Adds one int doubt field to RequiementItem; toString reports only that field.
 */
package com.raltevo.baoxian.item;

public class DoubtItem extends RequiementItem {
	private int doubt;

	public int getDoubt() {
		return doubt;
	}

	public void setDoubt(int doubt) {
		this.doubt = doubt;
	}

	@Override
	public String toString() {
		return "Doubt [doubt=" + doubt + "]";
	}

}
