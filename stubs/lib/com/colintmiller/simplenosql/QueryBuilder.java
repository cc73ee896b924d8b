// Stands in for the SimpleNoSQL library (com.colintmiller:simplenosql), which no registry serves.
package com.colintmiller.simplenosql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saves and retrieves entities of one type. Each bucket is a SharedPreferences file holding one
 * JSON string per entity id, so entities outlive the app.
 */
public class QueryBuilder<T> {

	private static final String PREFIX = "simplenosql_";

	private final Context context;
	private final Class<T> clazz;
	private final Gson gson = new Gson();
	private String bucketId;
	private String entityId;

	QueryBuilder(Context context, Class<T> clazz) {
		this.context = context;
		this.clazz = clazz;
	}

	public QueryBuilder<T> bucketId(String bucketId) {
		this.bucketId = bucketId;
		return this;
	}

	public QueryBuilder<T> entityId(String entityId) {
		this.entityId = entityId;
		return this;
	}

	/**
	 * Replaces any entity with the same bucket and id.
	 */
	public void save(NoSQLEntity<T> entity) {
		// Writes with commit on the calling thread; SimpleNoSQL itself queues saves and retrieves
		// for a background thread.
		bucket(entity.bucket).edit().putString(entity.id, gson.toJson(entity.getData())).commit();
	}

	/**
	 * Hands the bucket's entities, or only the one with the entity id if one was given, to the
	 * callback on the main thread; the list is empty when nothing matches.
	 */
	public void retrieve(final RetrievalCallback<T> callback) {
		final List<NoSQLEntity<T>> results = new ArrayList<NoSQLEntity<T>>();
		for (Map.Entry<String, ?> stored : bucket(bucketId).getAll().entrySet()) {
			if (entityId == null || entityId.equals(stored.getKey())) {
				NoSQLEntity<T> entity = new NoSQLEntity<T>(bucketId, stored.getKey());
				entity.setData(gson.fromJson((String) stored.getValue(), clazz));
				results.add(entity);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.retrievedResults(results);
			}
		});
	}

	private SharedPreferences bucket(String bucket) {
		return context.getSharedPreferences(PREFIX + bucket, Context.MODE_PRIVATE);
	}
}
