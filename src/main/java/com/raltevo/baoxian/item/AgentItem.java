/*
 * Data holder for an agent: an ID, the agent's uid, name, avatar and company, a city, a
 * certification string and a nested OptionsItem. All fields are plain values set and read through
 * their accessors.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class AgentItem extends BaseItem{
	private String ID;
	private String agent_uid;
	private String agent_name;
	private String agent_avatar;
	private String agent_company;
	private String city;
	private String certification;
	/**
	 * Stays null until setOptions is called; string concatenation in toString then prints it as
	 * "null".
	 */
	private OptionsItem options;
	
	public String getID() {
		return ID;
	}
	/**
	 * The parameter name differs in case from the field, so the assignment reaches the field
	 * without a this prefix.
	 */
	public void setID(String iD) {
		ID = iD;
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
	public String getAgent_uid() {
		return agent_uid;
	}
	public void setAgent_uid(String agent_uid) {
		this.agent_uid = agent_uid;
	}
	public String getAgent_name() {
		return agent_name;
	}
	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}
	public String getAgent_avatar() {
		return agent_avatar;
	}
	public void setAgent_avatar(String agent_avatar) {
		this.agent_avatar = agent_avatar;
	}
	public String getAgent_company() {
		return agent_company;
	}
	public void setAgent_company(String agent_company) {
		this.agent_company = agent_company;
	}
	/**
	 * Reports only uid, name, avatar, company and options, and leaves out ID, city and
	 * certification. The options value is appended straight after the ",options" label.
	 */
	@Override
	public String toString() {
		return "AgentItem [agent_uid=" + agent_uid + ", agent_name="
				+ agent_name + ", agent_avatar=" + agent_avatar
				+ ", agent_company=" + agent_company + ",options"+options+"]";
	}
	public OptionsItem getOptions() {
		return options;
	}
	public void setOptions(OptionsItem options) {
		this.options = options;
	}
	
}
