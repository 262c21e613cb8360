/*
 * Holds one user's profile as plain fields, all Strings except the int conch, covering ids, names,
 * avatar, sex, contact numbers, location codes, company and a pwd value. Setters store values as
 * given and getters return them unchanged. toString lists sixteen fields and leaves out pwd, qq,
 * title, birthday, conch and city.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class UserItem extends BaseItem {

	/**
	 * Kept as text, whereas QuestionItem stores u_id as a long, so ids moved between the two need
	 * parsing or formatting.
	 */
	private String u_id;
	private String ue_realname;
	private String ue_avatar;
	private String ue_sex;
	/**
	 * ua_vip and ua_is_verify are Strings, not booleans, so a check on them is a text comparison
	 * and null is possible.
	 */
	private String ua_vip;
	private String ua_is_verify;
	/**
	 * Not printed by toString, so logging the object leaves it out of the text.
	 */
	private String pwd;
	/**
	 * Text rather than a number; sorting or arithmetic on it needs a parse first.
	 */
	private String ue_like_num;
	private String u_type;
	private String u_nick;
	private String ue_kik;
	private String ue_prncode;
	private String ue_citycode;
	private String companyname;
	/**
	 * phone and u_telphone are set independently; nothing here keeps them in step.
	 */
	private String phone;
	/**
	 * Held as text, so any numeric use needs parsing.
	 */
	private String distance;
	private String u_telphone;
	private String qq;
	private String title;
	/**
	 * Stored as free text with no date parsing or check.
	 */
	private String birthday;
	/**
	 * The only int field: it defaults to 0, while every String field here starts null.
	 */
	private int conch;
	private String city;
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getConch() {
		return conch;
	}

	public void setConch(int conch) {
		this.conch = conch;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUe_prncode() {
		return ue_prncode;
	}

	public void setUe_prncode(String ue_prncode) {
		this.ue_prncode = ue_prncode;
	}

	public String getUe_citycode() {
		return ue_citycode;
	}

	public void setUe_citycode(String ue_citycode) {
		this.ue_citycode = ue_citycode;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getUe_kik() {
		return ue_kik;
	}

	public void setUe_kik(String ue_kik) {
		this.ue_kik = ue_kik;
	}

	public String getUe_like_num() {
		return ue_like_num;
	}

	public void setUe_like_num(String ue_like_num) {
		this.ue_like_num = ue_like_num;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getUe_realname() {
		return ue_realname;
	}

	public void setUe_realname(String ue_realname) {
		this.ue_realname = ue_realname;
	}

	public String getUe_avatar() {
		return ue_avatar;
	}

	public void setUe_avatar(String ue_avatar) {
		this.ue_avatar = ue_avatar;
	}

	public String getUe_sex() {
		return ue_sex;
	}

	public void setUe_sex(String ue_sex) {
		this.ue_sex = ue_sex;
	}

	public String getUa_vip() {
		return ua_vip;
	}

	public void setUa_vip(String ua_vip) {
		this.ua_vip = ua_vip;
	}

	public String getUa_is_verify() {
		return ua_is_verify;
	}

	public void setUa_is_verify(String ua_is_verify) {
		this.ua_is_verify = ua_is_verify;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getU_type() {
		return u_type;
	}

	public void setU_type(String u_type) {
		this.u_type = u_type;
	}

	public String getU_nick() {
		return u_nick;
	}

	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}

	public String getU_telphone() {
		return u_telphone;
	}

	public void setU_telphone(String u_telphone) {
		this.u_telphone = u_telphone;
	}

	@Override
	public String toString() {
		return "UserItem [u_id=" + u_id + ", ue_realname=" + ue_realname
				+ ", ue_avatar=" + ue_avatar + ", ue_sex=" + ue_sex
				+ ", ua_vip=" + ua_vip + ", ua_is_verify=" + ua_is_verify
				+ ", ue_like_num=" + ue_like_num + ", u_type="
				+ u_type + ", u_nick=" + u_nick + ", ue_kik=" + ue_kik
				+ ", ue_prncode=" + ue_prncode + ", ue_citycode=" + ue_citycode
				+ ", companyname=" + companyname + ", phone=" + phone
				+ ", distance=" + distance + ", u_telphone=" + u_telphone + "]";
	}

}
