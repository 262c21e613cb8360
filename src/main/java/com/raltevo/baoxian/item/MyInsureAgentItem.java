/*
 * Holds one agent entry: profile details, a like count, a last contact time, question and answer
 * ids, message content and an unread count. Every setter stores its value unchanged, and toString
 * lists all fields except unread.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class MyInsureAgentItem extends BaseItem {
	private String realname;
	private  String  avatar;
	private  String  company;
	private  boolean  isvip;
	/**
	 * Kept as text, so counting or sorting on it needs a parse first, and non-numeric values are
	 * accepted as they are.
	 */
	private  String  like_num;
	private  String  agentid;
	/**
	 * Held as text; no parsing or format check happens here.
	 */
	private  String contact_time;//最后一次联系时间
	/**
	 * q_id and qa_id are Strings here, whereas QuestionItem stores q_id as a long.
	 */
	private  String q_id;//提问的Id
	
	private String qa_id;//答案ID
	private String content;//内容
	/**
	 * Int defaulting to 0; the setter takes any value, negatives included.
	 */
	private int unread;
	
	
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public boolean isIsvip() {
		return isvip;
	}
	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}
	public String getLike_num() {
		return like_num;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	public String getAgentid() {
		return agentid;
	}
	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}
	public String getContact_time() {
		return contact_time;
	}
	public void setContact_time(String contact_time) {
		this.contact_time = contact_time;
	}
	public String getQ_id() {
		return q_id;
	}
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	public String getQa_id() {
		return qa_id;
	}
	
	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public String toString() {
		return "MyInsureAgentItem [realname=" + realname + ", avatar="
				+ avatar + ", company=" + company + ", isvip=" + isvip
				+ ", like_num=" + like_num + ", agentid=" + agentid
				+ ", contact_time=" + contact_time + ", q_id=" + q_id
				+ ", qa_id=" + qa_id + ", content=" + content + "]";
	}
	
	
}
