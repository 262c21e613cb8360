/*
 * Holds three device strings: the device type, the system version and the network type. Each is
 * set and read through its own accessor, and toString joins them for logging.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/** 
 * @ClassName: DeviceItem
 * @Description: 设备信息
 */
public class DeviceItem extends BaseItem {
	private String devicetype;
	private String system_version;
	private String nettype;

	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getSystem_version() {
		return system_version;
	}
	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}
	public String getNettype() {
		return nettype;
	}
	public void setNettype(String nettype) {
		this.nettype = nettype;
	}
	/**
	 * Any field that was never set prints as "null".
	 */
	@Override
	public String toString() {
		return "DeviceItem [devicetype=" + devicetype + ", system_version="
				+ system_version + ", nettype=" + nettype + "]";
	}

}
