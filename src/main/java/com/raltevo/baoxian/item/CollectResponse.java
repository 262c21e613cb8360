/*
 * Carries one flag saying whether an item is collected. It is false until setCollected(true) is
 * called.
 */
package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

public class CollectResponse extends BaseItem {
	private boolean isCollected;

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
}
