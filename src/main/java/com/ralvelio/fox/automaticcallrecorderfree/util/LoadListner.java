/*
 * Single-method callback; implementers handle the event in onLoadComplete.
 */
package com.ralvelio.fox.automaticcallrecorderfree.util;

public interface LoadListner {
	public void onLoadComplete();
}
