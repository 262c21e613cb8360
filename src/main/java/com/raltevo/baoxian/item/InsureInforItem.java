/*
 * Maps one insurance policy record onto an OrmLite table: each field carries @DatabaseField, so
 * each becomes a column, and uiid is the generated key. Objects are filled through the setters,
 * which store values unchanged with no checks, and OrmLite reads and writes the fields by
 * reflection. toString adds nothing of its own and returns BaseItem's text.
 */
package com.raltevo.baoxian.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/**
 * 保单对象
 */
@DatabaseTable
public class InsureInforItem extends BaseItem {

	@DatabaseField
	private  String  uname;//名字
	/**
	 * 保险公司code
	 */
	@DatabaseField
	private  String  command;//公司code
	@DatabaseField
	private  String  cname;//险种名字
	/**
	 * OrmLite fills this key when the row is created and writes it back into the field; update and
	 * delete find the row by it.
	 */
	@DatabaseField(generatedId=true)
	private  int  uiid;
	/**
	 * 被保险人
	 */
	@DatabaseField
	private  String  applicant;
	
	@DatabaseField
	private  String  beneficiary;//受益人
	
	/**
	 * Stored as int, so amounts are whole numbers only; the same holds for baoe and payunit.
	 */
	@DatabaseField
	private  int  pay;//保费 
	
	
	/**
	 * Text here, while InsurementItem keeps payperiod as an int, so a value moved between the two
	 * types needs converting.
	 */
	@DatabaseField
	private  String  payperiod;//缴费周期

	@DatabaseField
	private  String  insuranceid;//保险编号 
	
	/**
	 * Both paylength and paydeadline are ints, while InsurementItem holds its paydeadline as a
	 * String.
	 */
	@DatabaseField
	private  int  paylength;//缴费年期 
	
	@DatabaseField
	private  int  paydeadline;//交费期限
	
	@DatabaseField
	private  int  baoe;//保额
	@DatabaseField
	private  String  worktime;//缴费时间
	/**
	 * Persisted like the other fields; it is false on a new object until setIsconnected is called.
	 */
	@DatabaseField
	private  boolean  isconnected;
	
	@DatabaseField
	private  String  agentname;//代理人
	
	@DatabaseField
	private  String  sertel;//客户服务专线
	@DatabaseField
	private  String  retel;//报案电话
	@DatabaseField
	private  int  payunit;//交费单位
	
	/**
	 * Stored separately from agentname; nothing here ties the two together.
	 */
	@DatabaseField
	private  String  agentphone;//代理人电话
	
	
	
	public String getAgentphone() {
		return agentphone;
	}


	public void setAgentphone(String agentphone) {
		this.agentphone = agentphone;
	}


	public String getAgentname() {
		return agentname;
	}


	public void setAgentname(String agentname) {
		this.agentname = agentname;
	}


	public int getPayunit() {
		return payunit;
	}


	public void setPayunit(int payunit) {
		this.payunit = payunit;
	}


	public String getSertel() {
		return sertel;
	}


	public void setSertel(String sertel) {
		this.sertel = sertel;
	}


	public String getRetel() {
		return retel;
	}


	public void setRetel(String retel) {
		this.retel = retel;
	}


	public String getCommand() {
		return command;
	}


	public void setCommand(String command) {
		this.command = command;
	}


	public String getBeneficiary() {
		return beneficiary;
	}


	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}


	public int getUiid() {
		return uiid;
	}


	public void setUiid(int uiid) {
		this.uiid = uiid;
	}


	public String getInsuranceid() {
		return insuranceid;
	}


	public void setInsuranceid(String insuranceid) {
		this.insuranceid = insuranceid;
	}


	public String getUname() {
		return uname;
	}


	public void setUname(String uname) {
		this.uname = uname;
	}


	public String getCname() {
		return cname;
	}


	public void setCname(String cname) {
		this.cname = cname;
	}


	public String getApplicant() {
		return applicant;
	}


	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}


	
	public int getPay() {
		return pay;
	}


	public void setPay(int pay) {
		this.pay = pay;
	}


	public String getPayperiod() {
		return payperiod;
	}


	public void setPayperiod(String payperiod) {
		this.payperiod = payperiod;
	}


	
	public int getPaylength() {
		return paylength;
	}


	public void setPaylength(int paylength) {
		this.paylength = paylength;
	}


	public int getPaydeadline() {
		return paydeadline;
	}


	public void setPaydeadline(int paydeadline) {
		this.paydeadline = paydeadline;
	}


	public int getBaoe() {
		return baoe;
	}


	public void setBaoe(int baoe) {
		this.baoe = baoe;
	}


	public String getWorktime() {
		return worktime;
	}


	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}


	public boolean isIsconnected() {
		return isconnected;
	}


	public void setIsconnected(boolean isconnected) {
		this.isconnected = isconnected;
	}
	
	@Override
	public String toString() {
		return super.toString();

	}
	
}
