/*
 * Holds questionnaire answers as ints, an int array and a Sex value, with accessors that keep the
 * field spelling after get or set, such as getbudget and setsex.
 */
package com.raltevo.baoxian.item;

/*
 * 问卷对象
 */ 
public class KeyOfBuyInsure extends RequiementItem  {

	/**
	 * 购买类型
	 */
	private int buyInsureForWhom = 0;
	
	private Sex sex;
	/**
	 * 是否有社保
	 */
	private int haveSocialInsurence = 2;
	
	/**
	 * 保险类型
	 */
	private int[] insureType;  
							 
	/**
	 * 预算
	 */
	private int budget = 6; 
	
	CarInsuranceItem carinsurance;

	public int getbuyInsureForWhom() {
		return buyInsureForWhom;
	}

	public void setbuyInsureForWhom(int buyInsureForWhom) {
		this.buyInsureForWhom = buyInsureForWhom;
	}

	public Sex getsex() {
		return sex;
	}

	public void setsex(Sex sex) {
		this.sex = sex;
	}

	public int gethaveSocialInsurence() {
		return haveSocialInsurence;
	}

	public void sethaveSocialInsurence(int haveSocialInsurence) {
		this.haveSocialInsurence = haveSocialInsurence;
	}

	public int[] getinsureType() {
		return insureType;
	}

	public void setinsureType(int[] insureType) {
		this.insureType = insureType;
	}

	public int getbudget() {
		return budget;
	}

	public void setbudget(int budget) {
		this.budget = budget;
	}

	

	@Override
	public String toString() {
		// Arrays.toString prints a null insureType as null instead of failing.
		return "KeyOfBuyInsure [buyInsureForWhom=" + buyInsureForWhom
				+ ",Sex=" + sex + ",haveSocialInsurence=" + haveSocialInsurence + ",insureType="
				+ java.util.Arrays.toString(insureType) + ",budget="
				+ budget +
				"]";
	}
	
	
	
}
