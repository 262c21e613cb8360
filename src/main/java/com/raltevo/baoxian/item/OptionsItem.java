/*
 * Bundles one option's choice and step number with references to a KeyOfBuyInsure, a DoubtItem and
 * a CategoryItem, all kept by reference without copies.
 */
package com.raltevo.baoxian.item;

public class OptionsItem extends RequiementItem{
	private int choice;
	private KeyOfBuyInsure keyOfBuyInsure;
	/**
	 * Public Object field apart from the private keyOfBuyInsure; getKeyOfBuyInsure and
	 * setKeyOfBuyInsure never touch it.
	 */
	public Object keyofbuyinsure;
	private DoubtItem doubt;
	private int stepsnumber;
	private CategoryItem category;
	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public KeyOfBuyInsure getKeyOfBuyInsure() {
		return keyOfBuyInsure;
	}

	public void setKeyOfBuyInsure(KeyOfBuyInsure keyOfBuyInsure) {
		this.keyOfBuyInsure = keyOfBuyInsure;
	}

	/**
	 * This accessor pair reads and writes the doubt field.
	 */
	public DoubtItem getDoubtItem() {
		return doubt;
	}

	public void setDoubtItem(DoubtItem doubt) {
		this.doubt = doubt;
	}
	public CategoryItem getcategory() {
		return category;
	}

	public void setcategory(CategoryItem category) {
		this.category = category;
	}
	@Override
	public String toString() {
		super.toString();
		// Nested objects print through their own toString, and null ones as null.
		return "options [choice=" + choice + ",keyOfBuyInsure="
				+ keyOfBuyInsure + ",doubt=" + doubt + ",categoryitem="
				+ category + ",stepsnumber"+stepsnumber+
				"]";
	}

	public int getStepsnumber() {
		return stepsnumber;
	}

	public void setStepsnumber(int stepsnumber) {
		this.stepsnumber = stepsnumber;
	}
	
}
