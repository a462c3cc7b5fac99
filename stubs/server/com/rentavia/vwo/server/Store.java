// Part of the STAND-IN for the app's backend platform (see BackendServer).
package com.rentavia.vwo.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * What the backend stand-in keeps: accounts, watches, family groups, and each watch's data. Every id
 * (user, watch, wearer, group, contact, reminder, fence, voice, notice ...) comes from one counter, so
 * an id in a path names one thing only.
 */
class Store {

	static class Account {
		int id;
		String phone, password, name = "", birthday = "", token = "";
		/** the "language" header of the app's last login (zh_CN, zh_EN, zh_TC) */
		String language = "";
		int sex = 1;
		byte[] avatar;
		String registerDate;
		final List<JsonObject> familyNotices = new ArrayList<JsonObject>();
		/** "deviceId:pushType" → "1" on / "2" off */
		final Map<String, String> pushSwitches = new LinkedHashMap<String, String>();
	}

	static class Watch {
		int deviceId, deviceUserId, deviceInfoId;
		String imei, sn, model;
		boolean online;
		String name = "", sex = "1", birthday = "", sim = "";
		Group group;
		int stepTarget;
		String longseat = "60";
		final List<String> instructions = new ArrayList<String>();
		final List<JsonObject> contacts = new ArrayList<JsonObject>();
		final List<JsonObject> fences = new ArrayList<JsonObject>();
		final List<JsonObject> positions = new ArrayList<JsonObject>();
		final List<JsonObject> notices = new ArrayList<JsonObject>();
		final List<JsonObject> voices = new ArrayList<JsonObject>();
		final List<JsonObject> songs = new ArrayList<JsonObject>();
		final List<BackendServer.Card> cards = new ArrayList<BackendServer.Card>();
		/** voices that users sent to the watch, in order */
		final List<byte[]> voicesToWatch = new ArrayList<byte[]>();
		/** day "yyyy-MM-dd" → steps per hour */
		final TreeMap<String, int[]> steps = new TreeMap<String, int[]>();
		/** kind (medicine, alarm, motion, other) → reminders */
		final Map<String, List<JsonObject>> reminds = new LinkedHashMap<String, List<JsonObject>>();
		/** fence id → whether the last position was inside it */
		final Map<String, Boolean> insideFence = new LinkedHashMap<String, Boolean>();

		Watch() {
			for (String kind : KINDS) {
				reminds.put(kind, new ArrayList<JsonObject>());
			}
		}
	}

	static class Group {
		int id;
		String name;
		int managerId;
		Watch watch;
		final List<Integer> members = new ArrayList<Integer>();
		/** member user id → remark name */
		final Map<Integer, String> remarks = new LinkedHashMap<Integer, String>();
		/** join requests: {coutactId, userId, remarkName, status} */
		final List<JsonObject> requests = new ArrayList<JsonObject>();
	}

	static final String[] KINDS = {"medicine", "alarm", "motion", "other"};

	int nextId = 100;
	final Map<String, Account> accountsByPhone = new LinkedHashMap<String, Account>();
	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	final Map<String, Watch> watchesByImei = new LinkedHashMap<String, Watch>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	final Map<Integer, byte[]> voiceFiles = new LinkedHashMap<Integer, byte[]>();
	final Map<Integer, JsonObject> shares = new LinkedHashMap<Integer, JsonObject>();
	/** liaoba: watch device id → the watch it chats with (both ways) */
	final Map<Integer, Integer> chats = new LinkedHashMap<Integer, Integer>();

	int newId() {
		return nextId++;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	Account account(String id) {
		return accounts.get(num(id));
	}

	Account byToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (token.equals(a.token)) {
				return a;
			}
		}
		return null;
	}

	/** The watch named by its device id, wearer id or info id. */
	Watch watch(String id) {
		int n = num(id);
		for (Watch x : watchesByImei.values()) {
			if (x.deviceId == n || x.deviceUserId == n || x.deviceInfoId == n) {
				return x;
			}
		}
		return null;
	}

	Group group(String id) {
		return groups.get(num(id));
	}

	/** The groups the user manages or belongs to. */
	List<Group> groupsOf(int userId) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values()) {
			if (g.members.contains(userId)) {
				list.add(g);
			}
		}
		return list;
	}

	/** Finds an element of a list whose field equals the id. */
	static JsonObject find(List<JsonObject> list, String field, String id) {
		for (JsonObject o : list) {
			if (o.has(field) && o.get(field).getAsString().equals(id)) {
				return o;
			}
		}
		return null;
	}

	static String s(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	static String now() {
		return format(System.currentTimeMillis(), TimeZone.getDefault());
	}

	static String format(long time, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(zone);
		return f.format(new Date(time));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
