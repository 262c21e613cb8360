/*
 * Plain in-memory policy record, with no persistence annotations, holding policy, product and
 * payment details behind getters and setters that store values unchanged. Compared with
 * InsureInforItem, uiid is a String instead of an int, payperiod an int instead of a String and
 * paydeadline a String instead of an int, so values moved between the two types need converting.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/**
 * 保单对象
 */
public class InsurementItem extends BaseItem {
	private  String insuranceno;//保单编号
	
	private  String  uiid;//用户ID
	
	/**
	 * cid and ctype are ints that stay 0 until set.
	 */
	private  int  cid;//险种ID
	/**
	 * pay and baoe are ints, so amounts are whole numbers within int range.
	 */
	private  int  pay;//保费
	private  int  baoe;//保额
	private  int  ctype;//保险类型
	private  int payperiod;//缴费周期
	private  String  paydeadline;//期限
	private  String  paymen;//缴费期数
	private  String  applicant;//被保险人
	private  String  beneficiary;//受益人
	private  String  worktime;//缴费日期
	
	
	public String getInsuranceno() {
		return insuranceno;
	}


	public void setInsuranceno(String insuranceno) {
		this.insuranceno = insuranceno;
	}


	public int getCid() {
		return cid;
	}


	public void setCid(int cid) {
		this.cid = cid;
	}


	public int getCtype() {
		return ctype;
	}


	public void setCtype(int ctype) {
		this.ctype = ctype;
	}


	public String getWorktime() {
		return worktime;
	}


	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}


	public int getPayperiod() {
		return payperiod;
	}


	public void setPayperiod(int payperiod) {
		this.payperiod = payperiod;
	}


	public String getPaydeadline() {
		return paydeadline;
	}


	public void setPaydeadline(String paydeadline) {
		this.paydeadline = paydeadline;
	}


	public int getPay() {
		return pay;
	}


	public void setPay(int pay) {
		this.pay = pay;
	}


	public int getBaoe() {
		return baoe;
	}


	public void setBaoe(int baoe) {
		this.baoe = baoe;
	}


	public String getPaymen() {
		return paymen;
	}


	public void setPaymen(String paymen) {
		this.paymen = paymen;
	}


	public String getApplicant() {
		return applicant;
	}


	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}


	public String getBeneficiary() {
		return beneficiary;
	}


	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}


	public String getUiid() {
		return uiid;
	}


	public void setUiid(String uiid) {
		this.uiid = uiid;
	}
	
	
}
