package com.dalritra.gof2d.sys;

/**
 * The host activity hands its back presses to this listener; true when the press was used.
 */
public interface IBackButtonListener {
	/**
	 * False sends HostActivity on to Activity.onBackPressed.
	 */
	public boolean processBack();
}
