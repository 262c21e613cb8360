/*
 * Data holder for one answer to a question. It keeps the question's id, title and content, and the
 * answering user's id, avatar, name, company, city and home link. It also keeps timing strings, a
 * like count, a VIP flag, a price and two int type codes. Every field is a plain private value
 * accessed only through getters and setters, and toString prints all of them for logging.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class AnswerItem extends BaseItem{
	private String qa_id;
	private String qa_title;
	private String qa_content;
	private String u_id;
	private String avatar;
	/**
	 * The update date and the answer time are both kept as strings, so no date parsing or checking
	 * happens in this class.
	 */
	private String qa_update_date;
	private String url;
	private String clauses;
	private String answer_time;
	private String name;
	private String company;
	/**
	 * Defaults to false and is read through getIsvip rather than an is-prefixed getter.
	 */
	private boolean isvip;
	/**
	 * The like count is held as a String, so any caller that needs it as a number must parse it
	 * first.
	 */
	private String likenum;
	private String city;
	private String agenthome;
	/**
	 * Defaults to 0.0 until setPrice is called.
	 */
	private	double price;
	/**
	 * Both int codes, answertype and agenttype, default to 0 until their setters run.
	 */
	private int answertype;
	private int agenttype;

	public int getAnswertype() {
		return answertype;
	}

	public void setAnswertype(int answertype) {
		this.answertype = answertype;
	}

	public int getAgenttype() {
		return agenttype;
	}

	public void setAgenttype(int agenttype) {
		this.agenttype = agenttype;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

	public String getQa_title() {
		return qa_title;
	}

	public void setQa_title(String qa_title) {
		this.qa_title = qa_title;
	}

	public String getQa_id() {
		return qa_id;
	}

	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}

	public String getQa_content() {
		return qa_content;
	}

	public void setQa_content(String qa_content) {
		this.qa_content = qa_content;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQa_update_date() {
		return qa_update_date;
	}

	public void setQa_update_date(String qa_update_date) {
		this.qa_update_date = qa_update_date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClauses() {
		return clauses;
	}

	public void setClauses(String clauses) {
		this.clauses = clauses;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public boolean getIsvip() {
		return isvip;
	}

	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}

	public String getLikenum() {
		return likenum;
	}

	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAgenthome() {
		return agenthome;
	}

	public void setAgenthome(String agenthome) {
		this.agenthome = agenthome;
	}

	/**
	 * Prints all eighteen fields, with qa_title placed after answer_time rather than in
	 * declaration order. Any unset String prints as "null".
	 */
	@Override
	public String toString() {
		return "AnswerItem [qa_id=" + qa_id + ", qa_content=" + qa_content
				+ ", u_id=" + u_id + ", avatar=" + avatar + ", qa_update_date="
				+ qa_update_date + ", url=" + url + ", clauses=" + clauses
				+ ", answer_time=" + answer_time + ", qa_title=" + qa_title
				+ ", name=" + name + ", company=" + company + ", isvip="
				+ isvip + ", likenum=" + likenum + ", city=" + city
				+ ", agenthome=" + agenthome +", price="
				+ price + ", answertype=" + answertype+", agenttype="+agenttype+"]";
	}


}
