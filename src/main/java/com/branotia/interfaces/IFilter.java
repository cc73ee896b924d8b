package com.branotia.interfaces;

import android.content.Intent;

/**
 * Receives a screen's result in the shape of onActivityResult.
 */
public interface IFilter {
	/**
	 * Called with the same three values an activity result carries.
	 */
	void FilterProduct(int requestCode, int resultCode, Intent data);
}
