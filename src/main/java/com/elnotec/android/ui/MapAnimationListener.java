/*
 * Callback told when a map resize animation ends, and whether the map finished collapsed.
 */
package com.elnotec.android.ui;

public interface MapAnimationListener {

	public void onMapAnimationFinished(boolean mapIsCollapsed);
	
}
