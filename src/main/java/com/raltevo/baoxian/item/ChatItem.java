/*
 * Chat message record that ORMLite maps to a database table, with each annotated field stored as a
 * column. Besides a database-generated id, it stores a key, the sender's numeric id, nick and
 * avatar, the message content, an int qa code, and a creation time as a long. It also stores
 * agenthome, clauses and url strings.
 */
package com.raltevo.baoxian.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;

/**
 * With no tableName given, ORMLite derives the table name from the class. No constructor is
 * declared, so ORMLite builds rows through the implicit no-argument constructor.
 */
@DatabaseTable
public class ChatItem extends BaseItem{
	/**
	 * The database assigns this id when a row is created, and ORMLite writes the value back into
	 * the field.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String key;
	@DatabaseField
	private long u_id;
	@DatabaseField
	private String u_nick;
	@DatabaseField
	private String ue_avatar;
	@DatabaseField
	private String content;
	@DatabaseField
	private int qa;
	/**
	 * Kept as a raw long; this class neither formats nor checks it.
	 */
	@DatabaseField
	private long create_date;
	@DatabaseField
	private String agenthome;
	@DatabaseField
	private String clauses;
	@DatabaseField
	private String url;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getClauses() {
		return clauses;
	}
	public void setClauses(String clauses) {
		this.clauses = clauses;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getU_id() {
		return u_id;
	}
	public void setU_id(long u_id) {
		this.u_id = u_id;
	}
	public String getU_nick() {
		return u_nick;
	}
	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}
	public String getUe_avatar() {
		return ue_avatar;
	}
	public void setUe_avatar(String ue_avatar) {
		this.ue_avatar = ue_avatar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getQa() {
		return qa;
	}
	public void setQa(int qa) {
		this.qa = qa;
	}
	public long getCreate_date() {
		return create_date;
	}
	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}
	public String getAgenthome() {
		return agenthome;
	}
	public void setAgenthome(String agenthome) {
		this.agenthome = agenthome;
	}
	/**
	 * Leaves out id, key, clauses and url, so two rows that differ only in those fields print the
	 * same.
	 */
	@Override
	public String toString() {
		return "ChatItem [u_id=" + u_id + ", u_nick=" + u_nick
				+ ", ue_avatar=" + ue_avatar + ", content=" + content + ", qa="
				+ qa + ", create_date=" + create_date + ", agenthome="
				+ agenthome + "]";
	}
	
	
}
