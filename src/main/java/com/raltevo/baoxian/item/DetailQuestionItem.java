/*
 * Data holder for the detail view of a question. It keeps the question's id, title, content,
 * update date and answer count, and the asker's id, nick, avatar and city. It also keeps favourite
 * and solved flags, a list of AnswerItem replies, and pricing fields. Every field is accessed only
 * through getters and setters, and toString prints the core question fields plus the answer list
 * for logging.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

import java.util.List;

public class DetailQuestionItem extends BaseItem{
	private String q_id;
	private String q_title;
	private String q_content;
	private String u_id;
	private String u_nick;
	private String avatar;
	private boolean isfav;
	private boolean solved;
	private String q_update_date;
	/**
	 * The answer count is a String set on its own, and nothing in this class ties it to the size
	 * of answer_info.
	 */
	private String q_answer_count;
	private String city;
	/**
	 * Null until setAnswer_info runs; the getter and setter pass the same list reference without
	 * copying it.
	 */
	private List<AnswerItem> answer_info;
	/**
	 * Stored separately from u_nick, and the two values are never synchronized.
	 */
	private String nick;
	//keyLabel:提问方最后选中的标签类型,count:需要交钱的人数
	private String keyLabel;
	private int count;
	/**
	 * An int code that defaults to 0 until setType is called.
	 */
	private int type;
	/**
	 * Defaults to 0.0 until setVerPrice is called.
	 */
	private double verPrice;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getKeyLabel() {
		return keyLabel;
	}
	public void setKeyLabel(String keyLabel) {
		this.keyLabel = keyLabel;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getVerPrice() {
		return verPrice;
	}
	public void setVerPrice(double verPrice) {
		this.verPrice = verPrice;
	}
	public String getQ_id() {
		return q_id;
	}
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	public String getQ_title() {
		return q_title;
	}
	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}
	public String getQ_content() {
		return q_content;
	}
	public void setQ_content(String q_content) {
		this.q_content = q_content;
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
	public String getQ_update_date() {
		return q_update_date;
	}
	public void setQ_update_date(String q_update_date) {
		this.q_update_date = q_update_date;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getU_nick() {
		return u_nick;
	}
	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}
	public boolean isIsfav() {
		return isfav;
	}
	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
	public boolean isSolved() {
		return solved;
	}
	public void setSolved(boolean solved) {
		this.solved = solved;
	}
	public String getQ_answer_count() {
		return q_answer_count;
	}
	public void setQ_answer_count(String q_answer_count) {
		this.q_answer_count = q_answer_count;
	}
	public List<AnswerItem> getAnswer_info() {
		return answer_info;
	}
	public void setAnswer_info(List<AnswerItem> answer_info) {
		this.answer_info = answer_info;
	}
	
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	/**
	 * Leaves out keyLabel, count, type and verPrice. The answer list is printed through the list's
	 * own toString, which for standard lists embeds each AnswerItem's toString.
	 */
	@Override
	public String toString() {
		return "DetailQuestionItem [q_id=" + q_id + ", q_title=" + q_title
				+ ", q_content=" + q_content + ", u_id=" + u_id + ", u_nick="
				+ u_nick + ", avatar=" + avatar + ", isfav=" + isfav
				+ ", solved=" + solved + ", q_update_date=" + q_update_date
				+ ", q_answer_count=" + q_answer_count + ", city=" + city
				+ ", answer_info=" + answer_info + ", nick=" + nick + "]";
	}

	
	
}
