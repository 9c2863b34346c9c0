// Stand-in for the cloud SDK's AVQuery (the SDK and its server can't be had): the constraints
// are kept here and evaluated by the stand-in's server over the stored rows of the class.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVQuery<T extends AVObject> {

	String className;

	/** Per key, the operators and their encoded operands ("$eq", "$ne", "$lt", "$contains", "$select"). */
	final Map<String, Map<String, Object>> where = new LinkedHashMap<>();

	List<AVQuery<?>> or;

	List<AVQuery<?>> and;

	final Set<String> includes = new LinkedHashSet<>();

	int limit = -1;

	int skip;

	String orderByDescending;

	/** For a relation's query: the row that holds the relation and its key. */
	AVObject relationParent;

	String relationKey;

	/** When set, each row found stands for the object under this key (the followee of a follow row). */
	String resultKey;

	public AVQuery(String className) {
		this.className = className;
	}

	private AVQuery<T> constraint(String key, String operator, Object operand) {
		if (!where.containsKey(key)) {
			where.put(key, new LinkedHashMap<String, Object>());
		}
		where.get(key).put(operator, operand);
		return this;
	}

	/**
	 * Replaces whatever was asked of the key before.
	 */
	public AVQuery<T> whereEqualTo(String key, Object value) {
		where.remove(key);
		return constraint(key, "$eq", CloudServer.encode(value));
	}

	/**
	 * A row without the key matches.
	 */
	public AVQuery<T> whereNotEqualTo(String key, Object value) {
		return constraint(key, "$ne", CloudServer.encode(value));
	}

	public AVQuery<T> whereLessThan(String key, Object value) {
		return constraint(key, "$lt", CloudServer.encode(value));
	}

	public AVQuery<T> whereContains(String key, String substring) {
		return constraint(key, "$contains", substring);
	}

	public AVQuery<T> whereMatchesKeyInQuery(String key, String keyInQuery, AVQuery<?> query) {
		return constraint(key, "$select", new Object[] { keyInQuery, query });
	}

	public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
		AVQuery<T> query = new AVQuery<T>(queries.get(0).className);
		query.or = new ArrayList<AVQuery<?>>(queries);
		return query;
	}

	public static <T extends AVObject> AVQuery<T> and(List<AVQuery<T>> queries) {
		AVQuery<T> query = new AVQuery<T>(queries.get(0).className);
		query.and = new ArrayList<AVQuery<?>>(queries);
		return query;
	}

	public AVQuery<T> limit(int limit) {
		this.limit = limit;
		return this;
	}

	public AVQuery<T> setSkip(int skip) {
		this.skip = skip;
		return this;
	}

	public AVQuery<T> orderByDescending(String key) {
		this.orderByDescending = key;
		return this;
	}

	/**
	 * "a.b" fetches the object under a, and in it the one under b.
	 */
	public AVQuery<T> include(String key) {
		includes.add(key);
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws AVException {
		return (List<T>) CloudServer.find(this);
	}

	/**
	 * Raw, as the SDK's: the app hands a FindCallback of AVUser to queries of AVObject on "_User",
	 * whose rows come back as AVUser.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void findInBackground(final FindCallback callback) {
		final List<? extends AVObject> list = CloudServer.find(this);
		CloudServer.post(() -> callback.done(list, null));
	}

	@SuppressWarnings("unchecked")
	public void getInBackground(String objectId, final GetCallback<T> callback) {
		whereEqualTo("objectId", objectId);
		List<? extends AVObject> list = CloudServer.find(this);
		final T object = list.isEmpty() ? null : (T) list.get(0);
		final AVException e = object == null ? new AVException(101, "Object is not found.") : null;
		CloudServer.post(() -> callback.done(object, e));
	}

	public void countInBackground(final CountCallback callback) {
		final int count = CloudServer.count(this);
		CloudServer.post(() -> callback.done(count, null));
	}
}
