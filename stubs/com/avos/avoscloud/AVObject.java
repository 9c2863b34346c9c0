// Stand-in for the cloud SDK's AVObject (the SDK and its server can't be had): a row of a class
// on the stand-in's server. Puts, increments and relation adds are kept as changes until save,
// which writes only those onto the stored row (so an object made by createWithoutData updates
// the row in part) after saving the new objects and files that the changes point to.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {

	final String className;

	String objectId;

	final Map<String, Object> data = new HashMap<>();

	/** The changes not saved yet: keys put, counters to add to, objects to add to relations. */
	final Set<String> puts = new LinkedHashSet<>();

	final Map<String, Integer> increments = new LinkedHashMap<>();

	final Map<String, List<AVObject>> relationAdds = new LinkedHashMap<>();

	/** The class of each relation of the row, as the server told it. */
	final Map<String, String> relationClasses = new HashMap<>();

	boolean fetchWhenSave;

	public AVObject(String className) {
		this.className = className;
	}

	public static AVObject createWithoutData(String className, String objectId) {
		AVObject object = "_User".equals(className) ? new AVUser() : new AVObject(className);
		object.objectId = objectId;
		return object;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * A relation put under a key adds the relation's pending objects to this object's relation of
	 * that key.
	 */
	public void put(String key, Object value) {
		if (value instanceof AVRelation) {
			AVRelation<?> relation = (AVRelation<?>) value;
			List<AVObject> adds = relation.parent.relationAdds.get(relation.key);
			if (adds != null) {
				for (AVObject target : new ArrayList<>(adds)) {
					getRelation(key).add(target);
				}
			}
			return;
		}
		data.put(key, value);
		puts.add(key);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public boolean getBoolean(String key) {
		Object value = data.get(key);
		return value instanceof Boolean && (Boolean) value;
	}

	public int getInt(String key) {
		Object value = data.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public Date getDate(String key) {
		Object value = data.get(key);
		return value instanceof Date ? (Date) value : null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AVObject> T getAVObject(String key) {
		Object value = data.get(key);
		return value instanceof AVObject ? (T) value : null;
	}

	public AVUser getAVUser(String key) {
		Object value = data.get(key);
		return value instanceof AVUser ? (AVUser) value : null;
	}

	public AVFile getAVFile(String key) {
		Object value = data.get(key);
		return value instanceof AVFile ? (AVFile) value : null;
	}

	public AVGeoPoint getAVGeoPoint(String key) {
		Object value = data.get(key);
		return value instanceof AVGeoPoint ? (AVGeoPoint) value : null;
	}

	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		Object value = data.get(key);
		return value instanceof List ? (List) value : null;
	}

	public <T extends AVObject> AVRelation<T> getRelation(String key) {
		return new AVRelation<T>(this, key, relationClasses.get(key));
	}

	/**
	 * Adds 1 on the server, to whatever the stored count is then.
	 */
	public void increment(String key) {
		Integer amount = increments.get(key);
		increments.put(key, amount == null ? 1 : amount + 1);
	}

	public void setFetchWhenSave(boolean fetchWhenSave) {
		this.fetchWhenSave = fetchWhenSave;
	}

	public void save() throws AVException {
		CloudServer.save(this);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		final AVException e = CloudServer.run(this::save);
		if (callback != null) {
			CloudServer.post(() -> callback.done(e));
		}
	}
}
