// Stands in for the SimpleNoSQL library (com.colintmiller:simplenosql), which no registry serves.
package com.colintmiller.simplenosql;

import java.util.List;

/**
 * Receives the entities of a retrieve, on the main thread.
 */
public interface RetrievalCallback<T> {
	void retrievedResults(List<NoSQLEntity<T>> entities);
}
