/*
 * Callback with two notifications that take no arguments, one for up and one for down.
 */
package com.raltevo.baoxian.interfaces;

public interface UpOrDownListener {
	public void up();
	public void down();
}
