package com.branotia.interfaces;

/**
 * Told by CartOperation when a cart request has been answered.
 */
public interface ICartOperation {
	/**
	 * strCart is the server's reply text, an object holding the cart under "cart".
	 */
	void onCartChanged(String strCart);
}
