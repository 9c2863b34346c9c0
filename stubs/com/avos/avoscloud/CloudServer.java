// Stand-in for the cloud SDK's server (it can't be had): an in-process store of rows by class,
// kept as JSON in a folder of the application's own (so each application, and each Robolectric test,
// gets its own, and it outlives a restart), with the query evaluation, files, users, follow rows
// and SMS codes the SDK classes call. Not part of the SDK's API.
package com.avos.avoscloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class CloudServer {

	/** The server's folder, in the data of the application that opened it. */
	private static File dir;

	/** {"classes": {class: {objectId: row}}, "currentUser": objectId}. */
	private static JSONObject root;

	private static AVUser currentUser;

	private static AVInstallation installation;

	/** The SMS codes sent and not used yet, by "register:" or "reset:" and the phone number. */
	private static final Map<String, String> smsCodes = new HashMap<>();

	private static final Random random = new Random();

	/**
	 * Opens the store of this folder; the same folder keeps the store open (a restart of the app).
	 */
	static synchronized void open(File serverDir) {
		if (serverDir.equals(dir)) {
			return;
		}
		dir = serverDir;
		File store = new File(dir, "avoscloud/store.json");
		try {
			root = store.isFile() ? JSON.parseObject(new String(Files.readAllBytes(store.toPath()),
					StandardCharsets.UTF_8), Feature.OrderedField) : null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		currentUser = null;
		installation = null;
		smsCodes.clear();
		if (root == null) {
			root = new JSONObject(true);
			root.put("classes", new JSONObject(true));
			seedStickers();
			persist();
		}
	}

	/**
	 * Only the callback is put off, onto the main looper; the work itself has already run on the
	 * calling thread, whereas the SDK's InBackground calls do their network work off that thread.
	 */
	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/** A call to the server that may fail. */
	interface Call {
		void run() throws AVException;
	}

	/**
	 * Runs the call; gives its error, or null.
	 */
	static AVException run(Call call) {
		try {
			call.run();
			return null;
		} catch (AVException e) {
			return e;
		}
	}

	private static void write(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void persist() {
		try {
			write(new ByteArrayInputStream(root.toJSONString().getBytes(StandardCharsets.UTF_8)),
					new File(dir, "avoscloud/store.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject table(String className) {
		if (root == null) {
			throw new IllegalStateException("AVOSCloud.initialize was not called");
		}
		JSONObject classes = root.getJSONObject("classes");
		if (classes.getJSONObject(className) == null) {
			classes.put(className, new JSONObject(true));
		}
		return classes.getJSONObject(className);
	}

	private static JSONObject row(String className, String objectId) {
		return objectId == null ? null : table(className).getJSONObject(objectId);
	}

	private static JSONObject marker(String type) {
		JSONObject marker = new JSONObject(true);
		marker.put("__type", type);
		return marker;
	}

	/**
	 * A value as the store keeps it: dates, pointers, files and points become typed JSON objects.
	 */
	static Object encode(Object value) {
		if (value instanceof Date) {
			JSONObject date = marker("Date");
			date.put("time", ((Date) value).getTime());
			return date;
		} else if (value instanceof AVObject) {
			JSONObject pointer = marker("Pointer");
			pointer.put("className", ((AVObject) value).className);
			pointer.put("objectId", ((AVObject) value).objectId);
			return pointer;
		} else if (value instanceof AVFile) {
			JSONObject file = marker("File");
			file.put("objectId", ((AVFile) value).objectId);
			return file;
		} else if (value instanceof AVGeoPoint) {
			JSONObject point = marker("GeoPoint");
			point.put("latitude", ((AVGeoPoint) value).latitude);
			point.put("longitude", ((AVGeoPoint) value).longitude);
			return point;
		} else if (value instanceof Map) {
			JSONObject map = new JSONObject(true);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
			}
			return map;
		} else if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object element : (Collection<?>) value) {
				array.add(encode(element));
			}
			return array;
		}
		return value;
	}

	/**
	 * A stored value as the SDK gives it. A pointer is fetched when it is included, else it is an
	 * object with its id alone; includes holds the paths below this value.
	 */
	private static Object decode(Object value, boolean fetch, Set<String> includes) {
		if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<>();
			for (Object element : (JSONArray) value) {
				list.add(decode(element, fetch, includes));
			}
			return list;
		} else if (!(value instanceof JSONObject)) {
			return value;
		}
		JSONObject map = (JSONObject) value;
		String type = map.getString("__type");
		if ("Date".equals(type)) {
			return new Date(map.getLongValue("time"));
		} else if ("Pointer".equals(type)) {
			String className = map.getString("className");
			JSONObject row = fetch ? row(className, map.getString("objectId")) : null;
			return row != null ? toObject(className, row, includes)
					: AVObject.createWithoutData(className, map.getString("objectId"));
		} else if ("File".equals(type)) {
			return file(map.getString("objectId"));
		} else if ("GeoPoint".equals(type)) {
			return new AVGeoPoint(map.getDoubleValue("latitude"), map.getDoubleValue("longitude"));
		}
		JSONObject copy = new JSONObject(true);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			copy.put(entry.getKey(), decode(entry.getValue(), false, Collections.<String>emptySet()));
		}
		return copy;
	}

	private static AVObject toObject(String className, JSONObject row, Set<String> includes) {
		AVObject object = AVObject.createWithoutData(className, row.getString("objectId"));
		fill(object, row, includes);
		return object;
	}

	private static void fill(AVObject object, JSONObject row, Set<String> includes) {
		object.data.clear();
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (key.equals("objectId") || key.equals("password")) {
				continue;
			}
			if (value instanceof JSONObject && "Relation".equals(((JSONObject) value).getString("__type"))) {
				object.relationClasses.put(key, ((JSONObject) value).getString("className"));
				continue;
			}
			Set<String> below = new LinkedHashSet<>();
			for (String path : includes) {
				if (path.startsWith(key + ".")) {
					below.add(path.substring(key.length() + 1));
				}
			}
			object.data.put(key, decode(value, includes.contains(key) || !below.isEmpty(), below));
		}
	}

	static synchronized AVFile file(String objectId) {
		JSONObject row = row("_File", objectId);
		return row == null ? null : new AVFile(objectId, row.getString("name"), row.getString("url"), null);
	}

	static String writeFields(AVObject object) {
		return JSON.toJSONString(encode(object.data));
	}

	static synchronized void readFields(AVObject object, String fields) {
		fill(object, JSON.parseObject(fields, Feature.OrderedField), Collections.<String>emptySet());
		object.puts.addAll(object.data.keySet());
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	/**
	 * Uploads the file: a copy in the server's files, listed in "_File".
	 */
	static synchronized void save(AVFile file) throws AVException {
		if (file.objectId != null) {
			return;
		}
		String objectId = newId();
		File copy = new File(dir, "avoscloud/files/" + objectId + "-" + file.name);
		try (InputStream in = new FileInputStream(file.localPath)) {
			write(in, copy);
		} catch (IOException e) {
			throw new AVException(602, "Upload failed: " + e.getMessage());
		}
		file.objectId = objectId;
		// The URL is a file: URI of the local copy, which opens only on this device, unlike the
		// service, which gives a web address for an uploaded file.
		file.url = Uri.fromFile(copy).toString();
		JSONObject row = newRow(table("_File"), objectId);
		row.put("name", file.name);
		row.put("url", file.url);
		persist();
	}

	private static JSONObject newRow(JSONObject table, String objectId) {
		JSONObject row = new JSONObject(true);
		row.put("objectId", objectId);
		row.put("createdAt", encode(new Date()));
		row.put("updatedAt", row.get("createdAt"));
		table.put(objectId, row);
		return row;
	}

	static synchronized void save(AVObject object) throws AVException {
		saveTree(object, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		persist();
	}

	/**
	 * Saves first the new objects and files that the changes point to, then the object.
	 */
	private static void saveTree(AVObject object, Set<Object> saving) throws AVException {
		if (!saving.add(object)) {
			return;
		}
		List<Object> children = new ArrayList<>();
		for (String key : object.puts) {
			children.add(object.data.get(key));
		}
		children.addAll(object.relationAdds.values());
		saveNew(children, saving);
		JSONObject table = table(object.className);
		JSONObject row;
		if (object.objectId == null) {
			row = newRow(table, newId());
			object.objectId = row.getString("objectId");
		} else {
			row = table.getJSONObject(object.objectId);
			if (row == null) {
				throw new AVException(101, "Object is not found.");
			}
			row.put("updatedAt", encode(new Date()));
		}
		for (String key : object.puts) {
			row.put(key, encode(object.data.get(key)));
		}
		for (Map.Entry<String, Integer> increment : object.increments.entrySet()) {
			int count = row.getIntValue(increment.getKey()) + increment.getValue();
			row.put(increment.getKey(), count);
			object.data.put(increment.getKey(), count);
		}
		for (Map.Entry<String, List<AVObject>> adds : object.relationAdds.entrySet()) {
			JSONObject relation = row.getJSONObject(adds.getKey());
			if (relation == null || !"Relation".equals(relation.getString("__type"))) {
				relation = marker("Relation");
				relation.put("className", object.relationClasses.get(adds.getKey()));
				relation.put("objects", new JSONArray());
				row.put(adds.getKey(), relation);
			}
			for (AVObject target : adds.getValue()) {
				if (!relation.getJSONArray("objects").contains(target.objectId)) {
					relation.getJSONArray("objects").add(target.objectId);
				}
			}
		}
		object.puts.clear();
		object.increments.clear();
		object.relationAdds.clear();
		if (object.fetchWhenSave) {
			fill(object, row, Collections.<String>emptySet());
		}
	}

	private static void saveNew(Collection<?> values, Set<Object> saving) throws AVException {
		for (Object value : values) {
			if (value instanceof AVObject && ((AVObject) value).objectId == null) {
				saveTree((AVObject) value, saving);
			} else if (value instanceof AVFile) {
				save((AVFile) value);
			} else if (value instanceof Collection) {
				saveNew((Collection<?>) value, saving);
			}
		}
	}

	static synchronized List<AVObject> find(AVQuery<?> query) {
		List<AVObject> objects = new ArrayList<>();
		String className = queriedClass(query);
		for (JSONObject row : rows(query)) {
			AVObject object = toObject(className, row, query.includes);
			objects.add(query.resultKey == null ? object : (AVObject) object.get(query.resultKey));
		}
		return objects;
	}

	static synchronized int count(AVQuery<?> query) {
		return matching(query).size();
	}

	private static String queriedClass(AVQuery<?> query) {
		if (query.className == null && query.relationParent != null) {
			JSONObject parent = row(query.relationParent.className, query.relationParent.objectId);
			JSONObject relation = parent == null ? null : parent.getJSONObject(query.relationKey);
			query.className = relation == null ? null : relation.getString("className");
		}
		return query.className;
	}

	private static List<JSONObject> matching(AVQuery<?> query) {
		List<JSONObject> rows = new ArrayList<>();
		String className = queriedClass(query);
		if (className != null) {
			for (Object row : table(className).values()) {
				if (matches(query, (JSONObject) row)) {
					rows.add((JSONObject) row);
				}
			}
		}
		return rows;
	}

	/**
	 * The rows found, in order, past the skip and within the limit (100 when none is set, as the
	 * service's, at most 1000).
	 */
	private static List<JSONObject> rows(AVQuery<?> query) {
		List<JSONObject> rows = matching(query);
		final String key = query.orderByDescending;
		if (key != null) {
			Collections.sort(rows, (a, b) -> order(b.get(key), a.get(key)));
		}
		int from = Math.min(query.skip, rows.size());
		int limit = query.limit < 0 ? 100 : Math.min(query.limit, 1000);
		return rows.subList(from, Math.min(from + limit, rows.size()));
	}

	private static boolean matches(AVQuery<?> query, JSONObject row) {
		for (Map.Entry<String, Map<String, Object>> constraint : query.where.entrySet()) {
			Object value = row.get(constraint.getKey());
			for (Map.Entry<String, Object> operator : constraint.getValue().entrySet()) {
				Object operand = operator.getValue();
				switch (operator.getKey()) {
				case "$eq":
					if (!same(value, operand)) {
						return false;
					}
					break;
				case "$ne":
					if (same(value, operand)) {
						return false;
					}
					break;
				case "$lt":
					// Only dates compare here, so a $lt on numbers or strings matches no row,
					// unlike the service, which orders those values too.
					Integer order = compare(value, operand);
					if (order == null || order >= 0) {
						return false;
					}
					break;
				case "$contains":
					if (!(value instanceof String) || !((String) value).contains((String) operand)) {
						return false;
					}
					break;
				case "$select":
					boolean selected = false;
					Object[] select = (Object[]) operand;
					for (JSONObject other : rows((AVQuery<?>) select[1])) {
						selected |= same(value, other.get(select[0]));
					}
					if (!selected) {
						return false;
					}
					break;
				}
			}
		}
		if (query.or != null) {
			boolean any = false;
			for (AVQuery<?> sub : query.or) {
				any |= matches(sub, row);
			}
			if (!any) {
				return false;
			}
		}
		if (query.and != null) {
			for (AVQuery<?> sub : query.and) {
				if (!matches(sub, row)) {
					return false;
				}
			}
		}
		if (query.relationParent != null) {
			JSONObject parent = row(query.relationParent.className, query.relationParent.objectId);
			JSONObject relation = parent == null ? null : parent.getJSONObject(query.relationKey);
			return relation != null && relation.getJSONArray("objects").contains(row.getString("objectId"));
		}
		return true;
	}

	/**
	 * Equal stored values: numbers by value, pointers and files by id, maps by content.
	 */
	private static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		} else if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		} else if (a instanceof Map && b instanceof Map) {
			Map<?, ?> x = (Map<?, ?>) a;
			Map<?, ?> y = (Map<?, ?>) b;
			if ("Pointer".equals(x.get("__type")) || "File".equals(x.get("__type"))) {
				return x.get("__type").equals(y.get("__type")) && same(x.get("objectId"), y.get("objectId"));
			}
			if (x.size() != y.size()) {
				return false;
			}
			for (Object key : x.keySet()) {
				if (!same(x.get(key), y.get(key))) {
					return false;
				}
			}
			return true;
		}
		return a.equals(b);
	}

	/**
	 * The order of two dates (the only values the app compares); null for anything else.
	 */
	private static Integer compare(Object a, Object b) {
		if (a instanceof JSONObject && b instanceof JSONObject && "Date".equals(((JSONObject) a).getString("__type"))) {
			return Long.compare(((JSONObject) a).getLongValue("time"), ((JSONObject) b).getLongValue("time"));
		}
		return null;
	}

	/**
	 * For sorting: a missing value comes before any other.
	 */
	private static int order(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		Integer order = compare(a, b);
		// Values other than dates all count as equal, so orderByDescending on a number or string
		// key keeps the rows in store order, unlike the service, which sorts those too.
		return order == null ? 0 : order;
	}

	static synchronized AVUser currentUser() {
		if (currentUser == null && root != null) {
			JSONObject row = row("_User", root.getString("currentUser"));
			if (row != null) {
				currentUser = (AVUser) toObject("_User", row, Collections.<String>emptySet());
			}
		}
		return currentUser;
	}

	private static void setCurrentUser(AVUser user) {
		currentUser = user;
		root.put("currentUser", user == null ? null : user.objectId);
		persist();
	}

	static synchronized void logOut() {
		setCurrentUser(null);
	}

	static synchronized JSONObject userByPhone(String phone) {
		for (Object row : table("_User").values()) {
			if (phone != null && phone.equals(((JSONObject) row).getString("mobilePhoneNumber"))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	static synchronized void signUp(AVUser user) throws AVException {
		String username = user.getUsername();
		if (username == null || username.isEmpty()) {
			throw new AVException(200, "Username is missing or empty");
		}
		Object password = user.get("password");
		if (!(password instanceof String) || ((String) password).isEmpty()) {
			throw new AVException(201, "Password is missing or empty");
		}
		for (Object row : table("_User").values()) {
			if (username.equals(((JSONObject) row).getString("username"))) {
				throw new AVException(202, "Username has already been taken.");
			}
		}
		if (user.getString("mobilePhoneNumber") != null && userByPhone(user.getString("mobilePhoneNumber")) != null) {
			throw new AVException(214, "Mobile phone number has already been taken.");
		}
		save(user);
		user.data.remove("password");
		setCurrentUser(user);
	}

	static synchronized <T extends AVUser> T logIn(String phone, String password, Class<T> clazz) throws AVException {
		JSONObject row = userByPhone(phone);
		if (row == null) {
			throw new AVException(211, "Could not find user.");
		}
		if (!password.equals(row.getString("password"))) {
			throw new AVException(210, "The username and password mismatch.");
		}
		T user;
		try {
			user = clazz.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		user.objectId = row.getString("objectId");
		fill(user, row, Collections.<String>emptySet());
		setCurrentUser(user);
		return user;
	}

	/**
	 * Makes one follow row on each side ("_Followee" of the follower, "_Follower" of the followed
	 * user), once; with follow false, takes them away.
	 */
	static synchronized void follow(String userId, String otherId, boolean follow) throws AVException {
		if (row("_User", otherId) == null || row("_User", userId) == null) {
			throw new AVException(211, "Could not find user.");
		}
		String[][] sides = { { "_Followee", userId, "followee", otherId }, { "_Follower", otherId, "follower", userId } };
		for (String[] side : sides) {
			AVQuery<AVObject> query = new AVQuery<>(side[0]);
			query.whereEqualTo("user", AVObject.createWithoutData("_User", side[1]));
			query.whereEqualTo(side[2], AVObject.createWithoutData("_User", side[3]));
			List<JSONObject> rows = matching(query);
			if (follow && rows.isEmpty()) {
				AVObject row = new AVObject(side[0]);
				row.put("user", AVObject.createWithoutData("_User", side[1]));
				row.put(side[2], AVObject.createWithoutData("_User", side[3]));
				saveTree(row, new HashSet<Object>());
			} else if (!follow) {
				for (JSONObject row : rows) {
					table(side[0]).remove(row.getString("objectId"));
				}
			}
		}
		persist();
	}

	/**
	 * The SMS device: a new random code for each request, written to the log where the person
	 * running the app reads it.
	 */
	static synchronized void sendSmsCode(String phone, boolean reset) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put((reset ? "reset:" : "register:") + phone, code);
		// The code goes only to the log, unlike the service, which sends it to the phone by SMS.
		Log.i("SMS", "SMS code " + code + " sent to " + phone);
	}

	/**
	 * Uses up a code that was sent (to this phone, or to any when phone is null); gives its phone,
	 * or null for a code that was not sent.
	 */
	static synchronized String checkSmsCode(String code, String phone, boolean reset) {
		String prefix = reset ? "reset:" : "register:";
		for (Map.Entry<String, String> entry : smsCodes.entrySet()) {
			if (entry.getKey().startsWith(prefix) && entry.getValue().equals(code)
					&& (phone == null || entry.getKey().equals(prefix + phone))) {
				smsCodes.remove(entry.getKey());
				return entry.getKey().substring(prefix.length());
			}
		}
		return null;
	}

	static synchronized void resetPassword(String code, String password) throws AVException {
		String phone = checkSmsCode(code, null, true);
		if (phone == null) {
			throw new AVException(603, "Invalid SMS code.");
		}
		userByPhone(phone).put("password", password);
		persist();
	}

	static synchronized AVInstallation installation() {
		if (installation == null) {
			installation = new AVInstallation();
		}
		return installation;
	}

	/**
	 * The sticker catalogue, content of the service that no screen makes: stickers.json beside
	 * this class lists the rows by class ("//" holds its note); a value naming a picture there
	 * becomes a file.
	 */
	private static void seedStickers() {
		JSONObject catalogue;
		try (InputStream in = CloudServer.class.getResourceAsStream("stickers.json")) {
			catalogue = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
			catalogue.remove("//");
			for (String className : catalogue.keySet()) {
				for (Object entry : catalogue.getJSONArray(className)) {
					JSONObject row = newRow(table(className), newId());
					for (Map.Entry<String, Object> field : ((JSONObject) entry).entrySet()) {
						Object value = field.getValue();
						if (value instanceof String && ((String) value).endsWith(".png")) {
							value = seedFile((String) value);
						}
						row.put(field.getKey(), value);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject seedFile(String name) throws IOException {
		String objectId = newId();
		File copy = new File(dir, "avoscloud/files/" + objectId + "-" + name.substring(name.lastIndexOf('/') + 1));
		try (InputStream in = CloudServer.class.getResourceAsStream(name)) {
			write(in, copy);
		}
		JSONObject row = newRow(table("_File"), objectId);
		row.put("name", copy.getName());
		row.put("url", Uri.fromFile(copy).toString());
		JSONObject file = marker("File");
		file.put("objectId", objectId);
		return file;
	}
}
