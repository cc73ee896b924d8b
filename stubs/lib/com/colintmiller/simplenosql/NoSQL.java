// Stands in for the SimpleNoSQL library (com.colintmiller:simplenosql), which no registry serves.
// Only the calls the app makes; entities are kept as Gson JSON in SharedPreferences.
package com.colintmiller.simplenosql;

import android.content.Context;

/**
 * Entry point: NoSQL.with(context).using(Type.class) gives a query on entities of that type.
 */
public class NoSQL {

	private final Context context;

	private NoSQL(Context context) {
		this.context = context.getApplicationContext();
	}

	public static NoSQL with(Context context) {
		return new NoSQL(context);
	}

	public <T> QueryBuilder<T> using(Class<T> clazz) {
		return new QueryBuilder<T>(context, clazz);
	}
}
