// Stand-in for the cloud SDK's AVRelation (the SDK and its server can't be had): the objects a
// row links to under one key; an add is saved with the parent object.
package com.avos.avoscloud;

import java.util.ArrayList;

public class AVRelation<T extends AVObject> {

	final AVObject parent;

	final String key;

	String targetClass;

	AVRelation(AVObject parent, String key, String targetClass) {
		this.parent = parent;
		this.key = key;
		this.targetClass = targetClass;
	}

	public void add(T object) {
		if (targetClass == null) {
			targetClass = object.className;
			parent.relationClasses.put(key, targetClass);
		}
		if (!parent.relationAdds.containsKey(key)) {
			parent.relationAdds.put(key, new ArrayList<AVObject>());
		}
		parent.relationAdds.get(key).add(object);
	}

	/**
	 * A query of the related objects; when the class is not known here, the server tells it.
	 */
	public AVQuery<T> getQuery() {
		AVQuery<T> query = new AVQuery<T>(targetClass);
		query.relationParent = parent;
		query.relationKey = key;
		return query;
	}
}
