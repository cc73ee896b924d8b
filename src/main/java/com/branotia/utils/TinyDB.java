package com.branotia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Keeps lists in the app's default SharedPreferences, each as one string.
 */
public class TinyDB {

	/**
	 * Placed between entries; an int never contains it, so splitting returns the entries.
	 */
	private static final String DIVIDER = "\u201a\u2017\u201a";
	private SharedPreferences preferences;

	public TinyDB(Context appContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * Returns an empty list when nothing is stored under key.
	 */
	public ArrayList<Integer> getListInt(String key, Context context) {
		// An entry that is not an int makes parseInt throw.
		String[] myList = TextUtils.split(preferences.getString(key, ""), DIVIDER);
		ArrayList<Integer> newList = new ArrayList<Integer>();
		for (String item : myList) {
			newList.add(Integer.parseInt(item));
		}
		return newList;
	}

	public void putListInt(String key, ArrayList<Integer> intList, Context context) {
		// commit writes the value before returning.
		preferences.edit().putString(key, TextUtils.join(DIVIDER, intList)).commit();
	}
}
