/*
 * Base for serializable, cloneable item models, giving subclasses a string-emptiness check backed
 * by StringUtil.
 */
package com.raltevo.baoxian.base;

import com.raltevo.baoxian.util.StringUtil;

import java.io.Serializable;

public class BaseItem implements Serializable,Cloneable{
	protected boolean isEmpty(String string) {
		return StringUtil.isEmpty(string);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
