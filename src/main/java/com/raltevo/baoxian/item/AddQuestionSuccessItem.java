/*
 * Plain holder for one recommended agent. Every field is a String except vip, which is a boolean.
 * Counts such as answer_number and praise_number are therefore kept as text, and callers must
 * parse them before doing any arithmetic.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/*
 * 提问成功后推荐的代理人
 */
public class AddQuestionSuccessItem extends BaseItem {
	private String uid;
	private String qid;
	private String avatar;
	private String name;
	private String city;
	private String certification;
	/**
	 * Stored separately from uid, and no code here relates the two values.
	 */
	private String my_id;
	/**
	 * The only boolean field, so it defaults to false until it is set.
	 */
	private boolean vip;
	/**
	 * Held as text, so it may be null, empty or non-numeric. A caller must handle those cases
	 * before calling Integer.parseInt.
	 */
	private String answer_number;//帮助解答人数
	private String company_name;
	/**
	 * Like answer_number, kept as a String rather than a number.
	 */
	private String praise_number;//获赞次数

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCertification() {
		return certification;
	}
	public void setCertification(String certification) {
		this.certification = certification;
	}
	public String getMy_id() {
		return my_id;
	}
	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}
	public boolean isVip() {
		return vip;
	}
	public void setVip(boolean vip) {
		this.vip = vip;
	}
	public String getAnswer_number() {
		return answer_number;
	}
	public void setAnswer_number(String answer_number) {
		this.answer_number = answer_number;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getPraise_number() {
		return praise_number;
	}
	public void setPraise_number(String praise_number) {
		this.praise_number = praise_number;
	}
}
