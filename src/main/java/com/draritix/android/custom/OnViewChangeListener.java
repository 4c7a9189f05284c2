/*
 * Single-method callback interface that is handed an int identifying a view.
 */
package com.draritix.android.custom;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
