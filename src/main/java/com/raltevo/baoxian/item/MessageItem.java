/*
 * Stored push message as an ORMLite row with a generated id, an owning uid, a receive time and a
 * read flag. The sender UserItem is not a column. It is kept as JSON in userString, which
 * getUserInfo parses lazily and getUserString builds lazily, so the two fields stay in step only
 * through those getters.
 */
package com.raltevo.baoxian.item;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/*
 * 推送消息
 */
@DatabaseTable
public class MessageItem extends BaseItem {
	/**
	 * ORMLite assigns this value on insert, so a new message keeps 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long uid;//消息所属用户
	@DatabaseField
	private int qid;
	@DatabaseField
	private int aid;
	@DatabaseField
	private long time;//收到的时间
	@DatabaseField
	private boolean isread;
	@DatabaseField
	private String content;
	/**
	 * Has no DatabaseField, so its value is lost when the row is saved and loaded again.
	 */
	private String data;
	private UserItem userInfo;//消息来源
	// userInfo 以JSON形式保存
	@DatabaseField
	private String userString;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isIsread() {
		return isread;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public UserItem getUserInfo() {
		if (userInfo == null) {
			// Parses only while userInfo is null. If userString is also null, Gson returns null,
			// userInfo stays null, and the parse runs again on the next call.
			userInfo = new Gson().fromJson(userString, UserItem.class);
		}
		return userInfo;
	}
	public void setUserInfo(UserItem userInfo) {
		this.userInfo = userInfo;
	}
	public String getUserString() {
		// Builds the JSON only when none is held yet. After userString is set, a later setUserInfo
		// does not change what this method returns. isEmpty is inherited from BaseItem.
		if (isEmpty(userString))
			userString = new Gson().toJson(userInfo);
		return userString;
	}
	public void setUserString(String userString) {
		this.userString = userString;
	}
}
