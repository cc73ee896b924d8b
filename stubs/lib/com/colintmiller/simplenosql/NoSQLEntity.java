// Stands in for the SimpleNoSQL library (com.colintmiller:simplenosql), which no registry serves.
package com.colintmiller.simplenosql;

/**
 * One stored object, found by its bucket and its id within the bucket.
 */
public class NoSQLEntity<T> {

	final String bucket;
	final String id;
	private T data;

	public NoSQLEntity(String bucket, String id) {
		this.bucket = bucket;
		this.id = id;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
