// STAND-IN for the app's backend platform, which can't be had (see the class comment).
package com.rentavia.vwo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's backend platform (the "hm/..." interface server and the "oms/..." web
 * server), which can't be had. It is a small HTTP server on the JDK's com.sun.net.httpserver that
 * listens on a loopback port and answers every path the app calls with the method, parameters and
 * reply shape the app's code uses ({@code success}, {@code code}, {@code data}). It keeps what it is
 * sent: accounts, SMS codes, family groups and join requests, notices, and per watch its contacts,
 * reminders, fences, settings, the instructions sent to it, its reports and voice clips.
 * <p>
 * The watches are devices, so plain Java methods play their part: {@link #addWatch} adds a watch
 * that exists, {@link #setOnline} connects it, and {@link #reportPosition}, {@link #reportSteps},
 * {@link #reportVoice} hand in its reports. An instruction such as "CR" or "PEDO_REQ" is only
 * recorded ({@link #instructions}); the watch's answer is its next report. The watches that exist
 * at the start are listed in the resource {@code watches.txt} (lines "imei sn model").
 * <p>
 * Start: {@code BackendServer s = BackendServer.start(0);} then point the system properties
 * {@code rentavia.http.url} and {@code rentavia.web.http.url} at {@code s.baseUrl()}.
 */
public class BackendServer {

	/** A greeting card as the watch received it. */
	public static class Card {
		public final String userId;
		public final String content;
		/** the "greet" file parts in order: the optional voice clip, then the picture */
		public final List<byte[]> files;

		Card(String userId, String content, List<byte[]> files) {
			this.userId = userId;
			this.content = content;
			this.files = files;
		}
	}

	/** A reply that is not JSON: a page, an image, a file. */
	private static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final int MAX_CONTACTS = 50;
	static final int MAX_FENCES = 5;
	static final int MAX_FAMILY = 10;
	static final int MAX_SYNCED_REMINDS = 3;

	private final Store store = new Store();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private ExecutorService pool;
	private String version = "1.0";

	private BackendServer() {
	}

	/** Starts on 127.0.0.1:port (0 for a free one) with the watches listed in watches.txt. */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("watches.txt");
		if (in != null) {
			try {
				s.loadWatches(in);
			} finally {
				in.close();
			}
		}
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** "http://127.0.0.1:PORT/", the value for both server settings of the app. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	// ------------------------------------------------------------------ the watches' side

	/** Reads lines "imei sn model" (blank lines and lines starting with # are skipped). */
	private void loadWatches(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("[\\s,]+");
			if (f.length >= 3) {
				addWatch(f[0], f[1], f[2]);
			}
		}
	}

	/** Adds a watch that exists (not bound, offline) and returns its device id. */
	public int addWatch(String imei, String sn, String model) {
		synchronized (store) {
			Store.Watch w = store.watchesByImei.get(imei);
			if (w == null) {
				w = new Store.Watch();
				w.imei = imei;
				w.deviceId = store.newId();
				w.deviceUserId = store.newId();
				w.deviceInfoId = store.newId();
				store.watchesByImei.put(imei, w);
			}
			w.sn = sn;
			w.model = model;
			return w.deviceId;
		}
	}

	/** The device id the app uses for the watch, or -1. */
	public int deviceId(String imei) {
		synchronized (store) {
			Store.Watch w = store.watchesByImei.get(imei);
			return w == null ? -1 : w.deviceId;
		}
	}

	/** Connects or disconnects the watch; going offline makes an "offline" notice (30005). */
	public void setOnline(String imei, boolean online) {
		synchronized (store) {
			Store.Watch w = need(imei);
			if (w.online && !online) {
				notice(w, "30005", name(w));
			}
			w.online = online;
		}
	}

	/** The watch reports a position (no address) taken at the given time, by GPS. */
	public void reportPosition(String imei, double lat, double lng, long timeMillis) {
		reportPosition(imei, lat, lng, timeMillis, "GPS", "");
	}

	/**
	 * The watch reports a position; type is the location mode shown by the app (GPS, LBS, WIFI),
	 * address what the server's map lookup finds for the position.
	 */
	public void reportPosition(String imei, double lat, double lng, long timeMillis, String type, String address) {
		synchronized (store) {
			Store.Watch w = need(imei);
			JsonObject p = new JsonObject();
			p.addProperty("lat", String.valueOf(lat));
			p.addProperty("lng", String.valueOf(lng));
			p.addProperty("time", timeMillis);
			p.addProperty("type", type);
			p.addProperty("address", address);
			w.positions.add(p);
			for (JsonObject f : w.fences) {
				String[] ll = Store.s(f, "location").split(",");
				if (ll.length < 2) {
					continue;
				}
				double d;
				try {
					d = distance(lat, lng, Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
				} catch (NumberFormatException e) {
					continue;
				}
				boolean inside = d <= Store.num(Store.s(f, "radius"));
				String id = Store.s(f, "id");
				Boolean before = w.insideFence.put(id, inside);
				if (before != null && before != inside) {
					String flag = Store.s(f, inside ? "enableEnterNotice" : "enableLeaveNotice");
					if (flag.equals("1") || flag.equalsIgnoreCase("true")) {
						notice(w, inside ? "30003" : "30002", Store.s(f, "name"));
					}
				}
			}
		}
	}

	/** The watch reports a day's steps ("yyyy-MM-dd"); the total replaces that day's count. */
	public void reportSteps(String imei, String day, int steps) {
		synchronized (store) {
			int[] hours = new int[24];
			hours[0] = steps;
			need(imei).steps.put(day, hours);
		}
	}

	/** The watch reports the steps of one hour (0–23) of a day. */
	public void reportSteps(String imei, String day, int hour, int steps) {
		synchronized (store) {
			Store.Watch w = need(imei);
			int[] hours = w.steps.get(day);
			if (hours == null) {
				hours = new int[24];
				w.steps.put(day, hours);
			}
			hours[hour] = steps;
		}
	}

	/** The watch sends a voice clip (AMR bytes) to its family chat. */
	public void reportVoice(String imei, byte[] amr, int seconds) {
		reportVoice(imei, 0, amr, seconds);
	}

	/** The watch sends a voice clip to one user's private chat (userId 0 = the family chat). */
	public void reportVoice(String imei, int userId, byte[] amr, int seconds) {
		synchronized (store) {
			Store.Watch w = need(imei);
			// a private clip carries the chat user's id, as the app keeps them by userId
			addVoice(w, userId, w.deviceUserId, 2, userId, amr, seconds, TimeZone.getDefault());
			notice(w, "w8".equalsIgnoreCase(w.model) ? "20002" : "20001", name(w));
		}
	}

	/** Any other report of the watch that makes a notice: SOS 30004, low battery 30001, sedentary 30006 ... */
	public void reportNotice(String imei, String pushType, String content) {
		synchronized (store) {
			notice(need(imei), pushType, content);
		}
	}

	/** The instructions sent to the watch, oldest first (e.g. "CR", "PEDO_REQ", "PEDO_AIM,8000"). */
	public List<String> instructions(String imei) {
		synchronized (store) {
			return new ArrayList<String>(need(imei).instructions);
		}
	}

	/** The voice clips users sent to the watch, oldest first. */
	public List<byte[]> voicesToWatch(String imei) {
		synchronized (store) {
			return new ArrayList<byte[]>(need(imei).voicesToWatch);
		}
	}

	/** The greeting cards the watch received. */
	public List<Card> cards(String imei) {
		synchronized (store) {
			return new ArrayList<Card>(need(imei).cards);
		}
	}

	/** Puts a song on the watch's song list (type as the app asks for it). */
	public void addSong(String imei, String name, String type) {
		synchronized (store) {
			Store.Watch w = need(imei);
			JsonObject s = new JsonObject();
			s.addProperty("id", store.newId());
			s.addProperty("deviceId", w.deviceId);
			s.addProperty("name", name);
			s.addProperty("createDate", Store.now());
			s.addProperty("type", type);
			w.songs.add(s);
		}
	}

	// ------------------------------------------------------------------ settings for tests

	/** The last SMS code sent to the phone, as its owner would read it; null if none. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** The "language" header the account's app sent when it last logged in ("" if none). */
	public String language(String phone) {
		synchronized (store) {
			return store.accountsByPhone.get(phone).language;
		}
	}

	/** An account that registered earlier, with the password string as the app sends it. */
	public void addAccount(String phone, String sentPassword) {
		synchronized (store) {
			Store.Account u = new Store.Account();
			u.id = store.newId();
			u.phone = phone;
			u.password = sentPassword;
			u.registerDate = Store.now();
			store.accountsByPhone.put(phone, u);
			store.accounts.put(u.id, u);
		}
	}

	/** The watch bound earlier by the account with this phone: a new family with it as manager. */
	public void bind(String phone, String imei) {
		synchronized (store) {
			newFamily(store.accountsByPhone.get(phone).id, store.watchesByImei.get(imei));
		}
	}

	/** A contact set on the watch earlier (type "2" plain); urgent "1"-"3" makes it an SOS contact. */
	public void addWatchContact(String imei, String name, String number, String urgent) {
		synchronized (store) {
			Store.Watch w = need(imei);
			JsonObject c = new JsonObject();
			c.addProperty("contactsId", String.valueOf(store.newId()));
			c.addProperty("name", name);
			c.addProperty("number", number);
			c.addProperty("type", "2");
			c.addProperty("urgent", urgent);
			c.addProperty("deviceId", String.valueOf(w.deviceId));
			c.addProperty("syncStatus", "1");
			w.contacts.add(c);
		}
	}

	/**
	 * A reminder set earlier (kind medicine, alarm, motion or other; fields as the app sends them,
	 * e.g. "content", "Walk", "repeatStatus", "2"), enabled and not synced; returns its id.
	 */
	public String addRemind(String imei, String kind, String... fields) {
		synchronized (store) {
			Store.Watch w = need(imei);
			JsonObject o = new JsonObject();
			String id = String.valueOf(store.newId());
			o.addProperty(idField(kind), id);
			o.addProperty("deviceId", String.valueOf(w.deviceId));
			o.addProperty("remindStatus", "1");
			o.addProperty("syncStatus", "1");
			for (int i = 0; i + 1 < fields.length; i += 2) o.addProperty(fields[i], fields[i + 1]);
			w.reminds.get(kind).add(o);
			return id;
		}
	}

	/** The watch's reminders of a kind as the server keeps them. */
	public List<JsonObject> reminds(String imei, String kind) {
		synchronized (store) {
			return new ArrayList<JsonObject>(need(imei).reminds.get(kind));
		}
	}

	/** The app version the update check answers (default "1.0", the app's own). */
	public void setVersion(String version) {
		this.version = version;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			Request r = new Request(ex);
			synchronized (store) {
				out = route(r);
			}
		} catch (Exception e) {
			JsonObject o = reply(false, 500);
			o.addProperty("msg", String.valueOf(e));
			out = new Raw(500, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.body);
		os.close();
	}

	/** Matches the path against a pattern: "*" is one segment, "**" the rest; returns the captures. */
	private static String[] m(Request r, String pattern) {
		String[] p = pattern.split("/");
		String[] s = r.path.split("/", -1);
		List<String> caps = new ArrayList<String>();
		for (int i = 0; i < p.length; i++) {
			if (p[i].equals("**")) {
				if (i >= s.length) {
					return null;
				}
				caps.add(String.join("/", java.util.Arrays.copyOfRange(s, i, s.length)));
				return caps.toArray(new String[0]);
			}
			if (i >= s.length) {
				return null;
			}
			if (p[i].equals("*")) {
				caps.add(s[i]);
			} else if (!p[i].equalsIgnoreCase(s[i])) {
				return null;
			}
		}
		return s.length == p.length ? caps.toArray(new String[0]) : null;
	}

	private Object route(Request r) {
		String[] a;
		// account
		if (m(r, "hm/user/login") != null) return login(r);
		if ((a = m(r, "hm/user/logincheck/*")) != null) {
			JsonObject o = reply(true, store.accountsByPhone.containsKey(a[0]) ? 1 : 0);
			return o;
		}
		if (m(r, "hm/user/SMS/check") != null) {
			boolean ok = r.has("randomCode") && r.p("randomCode").equals(store.smsCodes.get(r.p("mobilePhone")));
			return reply(ok, ok ? 2241 : 2242);
		}
		if ((a = m(r, "hm/user/SMS/*/*")) != null) return sendSms(a[0], a[1]);
		if (m(r, "hm/user/register") != null) return register(r);
		if (m(r, "hm/user/forgetpassword") != null) return resetPassword(r);
		if (m(r, "hm/user/checkpassword") != null) {
			Store.Account u = store.accountsByPhone.get(r.p("mobilePhone"));
			boolean ok = u != null && u.password.equals(r.p("passWord"));
			return reply(ok, ok ? 23114 : 23113);
		}
		if (m(r, "hm/user/revise") != null) {
			Store.Account u = store.account(r.p("userId"));
			if (u == null || !u.password.equals(r.p("originalPassWord")) || !r.has("revisePassWord")) {
				return reply(false, 23113);
			}
			u.password = r.p("revisePassWord");
			return reply(true, 23111);
		}
		if ((a = m(r, "hm/user/outLogin/*")) != null) {
			Store.Account u = store.account(a[0]);
			if (u != null) u.token = "";
			return reply(u != null, u != null ? 2221 : 2222);
		}
		if ((a = m(r, "hm/user/personal/info/*")) != null) return userInfo(a[0]);
		if (m(r, "hm/user/info") != null) return changeUser(r);
		if ((a = m(r, "hm/user/uploadimg/*")) != null) {
			Store.Account u = store.account(a[0]);
			if (u == null || r.files.isEmpty()) return new Raw(400, "text/plain", "no user or no file1".getBytes());
			u.avatar = r.files.get(0);
			return reply(true, 23131);
		}
		if ((a = m(r, "hm/user/faceimg/*/*")) != null) {
			Store.Account u = store.account(a[0]);
			if (u == null || u.avatar == null) return new Raw(404, "text/plain", "no image".getBytes());
			// ImageService.getImage accepts only 201; the app uploads its avatars as PNG
			return new Raw(201, "image/png", u.avatar);
		}
		if ((a = m(r, "hm/user/deviceList/*")) != null) {
			JsonArray list = new JsonArray();
			for (Store.Group g : store.groupsOf(Store.num(a[0]))) {
				if (g.watch != null) list.add(watchJson(g.watch));
			}
			return reply(true, 23100, list);
		}
		if ((a = m(r, "hm/user/device/info/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			return w == null ? reply(false, 23102) : reply(true, 23100, watchJson(w));
		}
		if (m(r, "hm/user/device/info") != null) return changeWatch(r);
		if ((a = m(r, "hm/user/device/*/*")) != null) return unbind(a[0], a[1]);
		if (m(r, "hm/user/check/IMEI") != null) return checkImei(r);
		if (m(r, "hm/user/check/device") != null) return checkDevice(r);
		if ((a = m(r, "hm/user/cwatch/contactList/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			return w == null || w.group == null ? reply(false, 23102) : reply(true, 23200, members(w.group));
		}
		// voice
		if ((a = m(r, "hm/user/voice/list/*/*/*/**")) != null) return voices(a[0], 0, a[1], a[2], a[3]);
		if ((a = m(r, "hm/user/voice/listone/*/*/**")) != null) return newVoices(a[0], a[1], 0, a[2]);
		if ((a = m(r, "hm/user/voice/single/list/*/*/*/*/**")) != null) return voices(a[0], Store.num(a[1]), a[2], a[3], a[4]);
		if ((a = m(r, "hm/user/voice/single/listone/*/*/*/**")) != null) return newVoices(a[0], a[1], Store.num(a[2]), a[3]);
		if ((a = m(r, "hm/user/voice/upload/*/*/*")) != null) return uploadVoice(r, a, false);
		if ((a = m(r, "hm/user/voice/single/upload/*/*/*")) != null) return uploadVoice(r, a, true);
		if ((a = m(r, "hm/user/voice/file/*")) != null) {
			byte[] clip = store.voiceFiles.get(Store.num(a[0].replace(".amr", "")));
			return clip == null ? new Raw(404, "text/plain", "no clip".getBytes()) : new Raw(200, "audio/amr", clip);
		}
		if ((a = m(r, "hm/user/chat/stop/*/*")) != null) {
			// leaving the liaoba (3) ends the chats of the user's watches; entering it (1) changes nothing here
			if ("3".equals(a[1])) {
				for (Store.Group g : store.groupsOf(Store.num(a[0]))) {
					if (g.watch != null && store.chats.containsKey(g.watch.deviceId)) store.chats.remove(store.chats.remove(g.watch.deviceId));
				}
			}
			return reply(true, 62311);
		}
		// family groups
		if (m(r, "hm/group/check/user") != null) return checkUser(r);
		if (m(r, "hm/group/examine") != null) return examine(r);
		if ((a = m(r, "hm/group/list/*")) != null) {
			JsonArray list = new JsonArray();
			for (Store.Group g : store.groupsOf(Store.num(a[0]))) list.add(groupJson(g));
			return reply(true, 23200, list);
		}
		if ((a = m(r, "hm/group/members/*")) != null) {
			Store.Group g = store.group(a[0]);
			return g == null ? reply(false, 23202) : reply(true, 23200, members(g));
		}
		if (m(r, "hm/group/info") != null) {
			Store.Group g = store.group(r.p("groupId"));
			if (g == null || !g.members.contains(Store.num(r.p("userId"))) || !r.has("groupName")) return reply(false, 23212);
			g.name = r.p("groupName");
			return reply(true, 23211);
		}
		if (m(r, "hm/group/cwatch/contactList/active") != null) return join(r);
		// device
		if (m(r, "hm/device/cwatch/instruction") != null) return instruction(r);
		if ((a = m(r, "hm/device/cwatch/watchsongslist/*/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			if (w == null) return reply(false, 31102);
			JsonArray list = new JsonArray();
			for (JsonObject s : w.songs) if (Store.s(s, "type").equals(a[1])) list.add(s);
			return reply(true, 31100, list);
		}
		if ((a = m(r, "hm/device/address/current/*/*/**")) != null) return location(a[0], zone(a[2]));
		if (m(r, "hm/device/address/history") != null) return history(r);
		if ((a = m(r, "hm/device/address/fence/*")) != null) {
			if (r.method.equals("DELETE")) return deleteFence(a[0]);
			Store.Watch w = store.watch(a[0]);
			return w == null ? reply(false, 36102) : reply(true, 36100, list(w.fences));
		}
		if (m(r, "hm/device/address/fence") != null) return r.has("fenceId") ? editFence(r) : addFence(r);
		if ((a = m(r, "hm/device/steps/aim/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			if (w == null) return reply(false, 31102);
			JsonObject d = new JsonObject();
			d.addProperty("instruction", w.stepTarget);
			return reply(true, 31100, d);
		}
		if ((a = m(r, "hm/device/steps/*")) != null) return steps(r, a[0]);
		if ((a = m(r, "hm/device/longseat/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			if (w == null) return reply(false, 31102);
			JsonObject d = new JsonObject();
			d.addProperty("instruction", w.longseat);
			return reply(true, 31100, d);
		}
		if ((a = m(r, "hm/device/remind/sync/*")) != null) return syncReminds(a[0]);
		if ((a = m(r, "hm/device/remind/list/*")) != null) return todayReminds(a[0]);
		if ((a = m(r, "hm/device/remind/*/*")) != null) {
			if (r.method.equals("DELETE")) return deleteRemind(a[0], a[1]);
			Store.Watch w = store.watch(a[1]);
			return w == null ? reply(false, 31502) : reply(true, 31500, list(w.reminds.get(a[0])));
		}
		if ((a = m(r, "hm/device/remind/*")) != null) return saveRemind(r, a[0]);
		if ((a = m(r, "hm/device/contacts/*")) != null) {
			if (r.method.equals("DELETE")) return deleteContact(a[0]);
			Store.Watch w = store.watch(a[0]);
			return w == null ? reply(false, 31302) : reply(true, 31300, list(w.contacts));
		}
		if (m(r, "hm/device/contacts") != null) return r.has("contactsId") ? editContact(r) : addContact(r);
		if ((a = m(r, "hm/device/sync/contacts/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			if (w == null) return reply(false, 31402);
			if (!w.online) return reply(false, 31403);
			for (JsonObject c : w.contacts) c.addProperty("syncStatus", "2");
			w.instructions.add("SYNC_CONTACTS");
			return reply(true, 31401);
		}
		if (m(r, "hm/device/cards") != null) {
			Store.Watch w = store.watch(r.p("deviceId"));
			if (w == null || !w.online) return reply(false, 32242);
			w.cards.add(new Card(r.p("userId"), r.p("content"), r.files));
			w.instructions.add("CARD");
			return reply(true, 32241);
		}
		if ((a = m(r, "hm/device/voice/record/*")) != null) {
			Store.Watch w = store.watch(a[0]);
			if (w == null) return reply(false, 62312);
			JsonArray list = new JsonArray();
			for (JsonObject v : w.voices) if (Store.num(Store.s(v, "chatUserId")) == 0) list.add(v);
			return reply(true, 62310, list);
		}
		if ((a = m(r, "hm/device/online/*/*/*")) != null) {
			// the other bound watches that are online now, newest first (LiaoBaOnlineInfos.data is List<Device>)
			Store.Watch w = store.watch(a[0]);
			if (w == null || w.group == null) return reply(false, 62312);
			JsonArray all = new JsonArray();
			for (Store.Watch x : store.watchesByImei.values()) {
				if (x != w && x.online && x.group != null) all.add(watchJson(x));
			}
			JsonArray newest = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) newest.add(all.get(i));
			return reply(true, 62310, page(newest, a[1], a[2]));
		}
		if (m(r, "hm/user/chat/apply") != null) return applyChat(r);
		// notices
		if ((a = m(r, "hm/push/installed/list/*/*")) != null) return switches(a[0], a[1]);
		if (m(r, "hm/push/installed") != null) {
			Store.Account u = store.account(r.p("userId"));
			if (u == null || !r.has("pushType")) return reply(false, 10002);
			u.pushSwitches.put(r.p("deviceId") + ":" + r.p("pushType"), r.p("status"));
			return reply(true, 10001);
		}
		if ((a = m(r, "hm/push/list/*/*/*/*")) != null) return deviceNotices(a);
		if ((a = m(r, "hm/push/device/list/*/*/*/*")) != null) return deviceNotices(a);
		if ((a = m(r, "hm/push/user/list/*/*/*")) != null) {
			Store.Account u = store.account(a[0]);
			return u == null ? reply(false, 10002) : reply(true, 10000, page(list(u.familyNotices), a[1], a[2]));
		}
		// version, pages
		if (m(r, "hm/version") != null) {
			// no APK of the app can be had here: the url names where it would be
			JsonObject d = new JsonObject();
			d.addProperty("version", version);
			d.addProperty("url", baseUrl() + "hm/app/rentavia-" + version + ".apk");
			return reply(true, 0, d);
		}
		if ((a = m(r, "oms/stepshare/*")) != null) {
			int id = store.newId();
			JsonObject s = new JsonObject();
			s.addProperty("kind", a[0]);
			for (Map.Entry<String, String> e : r.params.entrySet()) s.addProperty(e.getKey(), e.getValue());
			store.shares.put(id, s);
			JsonObject o = reply(true, 1);
			o.addProperty("data", id);
			return o;
		}
		if (r.path.startsWith("oms/") || r.path.startsWith("hm/page/")) return page(r);
		return new Raw(404, "application/json;charset=utf-8", reply(false, 404).toString().getBytes());
	}

	// ------------------------------------------------------------------ accounts

	private Object login(Request r) {
		Store.Account u = store.accountsByPhone.get(r.p("mobilePhone"));
		if (u == null) return reply(false, 2203);
		if (!u.password.equals(r.p("password"))) return reply(false, 2202);
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.language = r.language == null ? "" : r.language;
		JsonObject d = new JsonObject();
		d.addProperty("userId", u.id);
		d.addProperty("token", u.token);
		d.addProperty("mobilePhone", u.phone);
		return reply(true, 2201, d);
	}

	private Object sendSms(String phone, String type) {
		boolean known = store.accountsByPhone.containsKey(phone);
		if (phone.isEmpty() || (type.equals("1") && known) || (type.equals("2") && !known)) {
			return reply(false, 2242);
		}
		store.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return reply(true, 2241);
	}

	private Object register(Request r) {
		String phone = r.p("mobilePhone");
		if (phone.isEmpty() || !r.has("passWord")) return reply(false, 2211);
		if (store.accountsByPhone.containsKey(phone)) return reply(false, 2214);
		if (!r.p("randomCode").equals(store.smsCodes.get(phone))) return reply(false, 2213);
		addAccount(phone, r.p("passWord"));
		store.smsCodes.remove(phone);
		return reply(true, 2210);
	}

	private Object resetPassword(Request r) {
		Store.Account u = store.accountsByPhone.get(r.p("mobilePhone"));
		if (u == null || !r.has("passWord")) return reply(false, 2231);
		if (!r.p("randomCode").equals(store.smsCodes.get(u.phone))) return reply(false, 2233);
		u.password = r.p("passWord");
		store.smsCodes.remove(u.phone);
		return reply(true, 2230);
	}

	private Object userInfo(String id) {
		Store.Account u = store.account(id);
		if (u == null) return reply(false, 23102);
		JsonObject d = new JsonObject();
		d.addProperty("id", u.id);
		d.addProperty("name", u.name);
		d.addProperty("sex", u.sex);
		d.addProperty("birthday", u.birthday);
		d.addProperty("mobilePhone", u.phone);
		d.addProperty("createBy", u.id);
		d.addProperty("createDate", u.registerDate);
		d.addProperty("registerDate", u.registerDate);
		d.addProperty("status", 1);
		return reply(true, 23100, d);
	}

	private Object changeUser(Request r) {
		Store.Account u = store.account(r.p("userId"));
		if (u == null) return reply(false, 23102);
		if (r.has("userName")) u.name = r.p("userName");
		if (r.has("sex")) u.sex = Store.num(r.p("sex"));
		if (r.has("birthday")) u.birthday = r.p("birthday");
		return reply(true, 23101);
	}

	private static String display(Store.Account u) {
		return u.name.isEmpty() ? u.phone : u.name;
	}

	// ------------------------------------------------------------------ watches and families

	private Object changeWatch(Request r) {
		Store.Watch w = store.watch(r.p("deviceInfoId"));
		if (w == null) return reply(false, 23102);
		if (r.has("userName")) w.name = r.p("userName");
		if (r.has("sex")) w.sex = r.p("sex");
		if (r.has("birthday")) w.birthday = r.p("birthday");
		if (r.has("mobilePhone")) w.sim = r.p("mobilePhone");
		return reply(true, 23101);
	}

	private Object checkImei(Request r) {
		Store.Watch w = store.watchesByImei.get(r.p("deviceCode"));
		int user = Store.num(r.p("userId"));
		if (w == null) return reply(false, 23321);
		if (w.group == null) return reply(true, 23326);
		if (w.group.managerId == user) return reply(false, 23224);
		JsonArray groups = new JsonArray();
		groups.add(groupJson(w.group));
		return reply(true, 23323, groups);
	}

	/** IMEI + SN: a watch nobody has bound is bound to the user here (a new family with the user as manager). */
	private Object checkDevice(Request r) {
		Store.Watch w = store.watchesByImei.get(r.p("deviceCode"));
		Store.Account u = store.account(r.p("userId"));
		if (w == null || u == null || !w.sn.equalsIgnoreCase(r.p("snCode"))) return reply(false, 23332);
		if (w.group != null) {
			JsonArray groups = new JsonArray();
			groups.add(groupJson(w.group));
			return reply(true, 23333, groups);
		}
		newFamily(u.id, w);
		return reply(true, 23331);
	}

	private void newFamily(int managerId, Store.Watch w) {
		Store.Group g = new Store.Group();
		g.id = store.newId();
		g.name = "我的家庭";
		g.managerId = managerId;
		g.watch = w;
		g.members.add(managerId);
		store.groups.put(g.id, g);
		w.group = g;
	}

	private Object checkUser(Request r) {
		Store.Group g = store.group(r.p("groupId"));
		int user = Store.num(r.p("userId"));
		if (g == null) return reply(false, 23346);
		if (g.managerId == user) return reply(false, 23345);
		if (g.members.contains(user)) return reply(false, 23343);
		if (pending(g, user) != null) return reply(false, 23342);
		if (g.members.size() >= MAX_FAMILY) return reply(false, 23344);
		return reply(true, 23341);
	}

	private static JsonObject pending(Store.Group g, int user) {
		for (JsonObject q : g.requests) {
			if (Store.num(Store.s(q, "userId")) == user && Store.s(q, "status").equals("1")) return q;
		}
		return null;
	}

	/** The user asks to join the family of the watch (deviceCode, its IMEI); the manager gets a notice to approve or refuse. */
	private Object join(Request r) {
		Store.Account u = store.account(r.p("userId"));
		Store.Watch w = store.watchesByImei.get(r.p("deviceCode"));
		Store.Group g = w == null ? null : w.group;
		if (u == null || g == null) return reply(false, 23220);
		if (g.managerId == u.id) return reply(false, 23224);
		if (g.members.contains(u.id)) return reply(false, 23223);
		if (pending(g, u.id) != null) return reply(false, 23225);
		if (g.members.size() >= MAX_FAMILY) return reply(false, 23220);
		String remark = r.has("remarkName") ? r.p("remarkName") : display(u);
		JsonObject q = new JsonObject();
		q.addProperty("coutactId", String.valueOf(store.newId()));
		q.addProperty("userId", String.valueOf(u.id));
		q.addProperty("remarkName", remark);
		q.addProperty("status", "1");
		g.requests.add(q);
		familyNotice(store.accounts.get(g.managerId), "40001", remark + ":" + g.name, 1, u.id, Store.s(q, "coutactId"), g.id);
		return reply(true, 23221);
	}

	private Object examine(Request r) {
		Store.Group g = store.group(r.p("groupId"));
		JsonObject q = g == null ? null : Store.find(g.requests, "coutactId", r.p("coutactId"));
		String st = r.p("examineStatus");
		if (q == null || !Store.s(q, "status").equals("1") || !(st.equals("2") || st.equals("3"))) return reply(false, 23242);
		q.addProperty("status", st);
		int user = Store.num(Store.s(q, "userId"));
		if (st.equals("2")) {
			g.members.add(user);
			g.remarks.put(user, Store.s(q, "remarkName"));
		}
		for (JsonObject n : store.accounts.get(g.managerId).familyNotices) {
			if (Store.s(n.getAsJsonObject("ids"), "coutactId").equals(Store.s(q, "coutactId"))) n.addProperty("status", Store.num(st));
		}
		familyNotice(store.accounts.get(user), st.equals("2") ? "40002" : "40003", display(store.accounts.get(g.managerId)), 0, user, Store.s(q, "coutactId"), g.id);
		return reply(true, 23241);
	}

	/** The manager unbinds the watch (the family ends); a member leaves the family. */
	private Object unbind(String userId, String deviceId) {
		Store.Account u = store.account(userId);
		Store.Watch w = store.watch(deviceId);
		if (u == null || w == null || w.group == null || !w.group.members.contains(u.id)) return reply(false, 23352);
		Store.Group g = w.group;
		if (g.managerId == u.id) {
			for (Integer m : g.members) {
				if (m != u.id) familyNotice(store.accounts.get(m), "40005", display(u), 0, m, "0", g.id);
			}
			w.group = null;
			store.groups.remove(g.id);
		} else {
			g.members.remove(Integer.valueOf(u.id));
			g.remarks.remove(u.id);
		}
		return reply(true, 23351);
	}

	private JsonObject watchJson(Store.Watch w) {
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", w.deviceId);
		o.addProperty("deviceCode", w.imei);
		o.addProperty("model", w.model);
		o.addProperty("deviceUserId", w.deviceUserId);
		o.addProperty("deviceInfoId", w.deviceInfoId);
		o.addProperty("userName", w.name);
		o.addProperty("sex", w.sex);
		o.addProperty("birthday", w.birthday);
		o.addProperty("mobilePhone", w.sim);
		return o;
	}

	private JsonObject groupJson(Store.Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("groupId", g.id);
		o.addProperty("familyName", g.name);
		o.addProperty("familyMemberNum", g.members.size());
		o.addProperty("managerUserId", g.managerId);
		return o;
	}

	private JsonArray members(Store.Group g) {
		JsonArray list = new JsonArray();
		for (Integer id : g.members) {
			Store.Account u = store.accounts.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("userId", id);
			o.addProperty("remarkName", g.remarks.containsKey(id) ? g.remarks.get(id) : display(u));
			o.addProperty("mobilePhone", u.phone);
			list.add(o);
		}
		return list;
	}

	// ------------------------------------------------------------------ instructions, location, fences, steps

	private static final List<String> MANAGER_ONLY = java.util.Arrays.asList("PEDO_AIM", "LONGSEAT_PERIOD", "FACTORY", "POWEROFF");

	private Object instruction(Request r) {
		Store.Watch w = store.watch(r.p("deviceId"));
		String ins = r.p("instruction");
		if (w == null || ins.isEmpty()) return reply(false, 31112);
		if (!w.online) return reply(false, 31111);
		String name = ins.split(",")[0];
		Store.Account by = store.byToken(r.token);
		if (MANAGER_ONLY.contains(name) && by != null && w.group != null && w.group.managerId != by.id) {
			return reply(false, 31112);
		}
		w.instructions.add(ins);
		String arg = ins.contains(",") ? ins.substring(ins.indexOf(',') + 1) : "";
		if (name.equals("PEDO_AIM")) w.stepTarget = Math.max(0, Store.num(arg));
		if (name.equals("LONGSEAT_PERIOD")) w.longseat = String.valueOf(Store.num(arg));
		if (name.equals("POWEROFF")) w.online = false;
		return reply(true, 31110);
	}

	private Object location(String deviceId, TimeZone zone) {
		Store.Watch w = store.watch(deviceId);
		if (w == null) return reply(false, 36002);
		JsonObject d = new JsonObject();
		JsonObject p = w.positions.isEmpty() ? null : w.positions.get(w.positions.size() - 1);
		d.addProperty("lat", p == null ? "" : Store.s(p, "lat"));
		d.addProperty("lng", p == null ? "" : Store.s(p, "lng"));
		d.addProperty("online", w.online ? "1" : "2");
		d.addProperty("reportedDate", p == null ? "" : Store.format(p.get("time").getAsLong(), zone));
		d.addProperty("type", p == null ? "" : Store.s(p, "type"));
		d.addProperty("addressTitle", p == null ? "" : Store.s(p, "address"));
		return reply(true, 36000, d);
	}

	private Object history(Request r) {
		Store.Watch w = store.watch(r.p("deviceId"));
		if (w == null) return reply(false, 36002);
		TimeZone zone = zone(r.p("timeZone"));
		JsonArray day = new JsonArray();
		for (JsonObject p : w.positions) {
			String when = Store.format(p.get("time").getAsLong(), zone);
			if (when.startsWith(r.p("day"))) {
				JsonObject o = new JsonObject();
				o.addProperty("lat", Store.s(p, "lat"));
				o.addProperty("lng", Store.s(p, "lng"));
				o.addProperty("reportedDate", when);
				o.addProperty("type", Store.s(p, "type"));
				o.addProperty("addressTitle", Store.s(p, "address"));
				day.add(o);
			}
		}
		return reply(true, 36000, page(day, r.p("pageNum"), r.p("pageSize")));
	}

	private static final String[] FENCE_FIELDS = {"name", "location", "radius", "type", "status",
			"enableEnterNotice", "enableLeaveNotice", "description"};

	private Object addFence(Request r) {
		Store.Watch w = store.watch(r.p("deviceId"));
		if (w == null || !r.has("location")) return reply(false, 36323);
		if (w.fences.size() >= MAX_FENCES) return reply(false, 36322);
		JsonObject f = new JsonObject();
		f.addProperty("id", String.valueOf(store.newId()));
		f.addProperty("deviceId", String.valueOf(w.deviceId));
		f.addProperty("userId", r.p("userId"));
		for (String k : FENCE_FIELDS) f.addProperty(k, r.p(k));
		w.fences.add(f);
		return reply(true, 36321);
	}

	private Object editFence(Request r) {
		for (Store.Watch w : store.watchesByImei.values()) {
			JsonObject f = Store.find(w.fences, "id", r.p("fenceId"));
			if (f != null) {
				for (String k : FENCE_FIELDS) if (r.params.containsKey(k)) f.addProperty(k, r.p(k));
				w.insideFence.remove(r.p("fenceId"));
				return reply(true, 36410);
			}
		}
		return reply(false, 36411);
	}

	private Object deleteFence(String id) {
		for (Store.Watch w : store.watchesByImei.values()) {
			JsonObject f = Store.find(w.fences, "id", id);
			if (f != null) {
				w.fences.remove(f);
				w.insideFence.remove(id);
				return reply(true, 36511);
			}
		}
		return reply(false, 36513);
	}

	private Object steps(Request r, String kind) {
		Store.Watch w = store.watch(r.p("deviceId"));
		if (w == null) return reply(false, 31202);
		JsonArray list = new JsonArray();
		List<String> days = new ArrayList<String>();
		if (kind.equals("week")) {
			// every day of the week in order, days without steps as 0: the app reads the counts by position
			for (String d = r.p("startDay"); d.length() == 10 && d.compareTo(r.p("endDay")) <= 0; d = java.time.LocalDate.parse(d).plusDays(1).toString()) {
				days.add(d);
			}
		} else {
			for (String day : w.steps.keySet()) {
				if (kind.equals("day") ? day.equals(r.p("day")) : r.p("month").length() >= 7 && day.startsWith(r.p("month").substring(0, 7))) days.add(day);
			}
		}
		for (String day : days) {
			int[] hours = w.steps.containsKey(day) ? w.steps.get(day) : new int[24];
			JsonObject o = new JsonObject();
			JsonObject details = new JsonObject();
			int sum = 0;
			for (int h = 0; h < 24; h++) {
				details.addProperty(h + ":00:00", hours[h]);
				sum += hours[h];
			}
			o.addProperty("stepsDate", day + " 00:00:00");
			o.addProperty("steps", sum);
			o.addProperty("deviceId", w.deviceId);
			o.add("detailsJson", details);
			list.add(o);
		}
		return reply(true, 31200, list);
	}

	// ------------------------------------------------------------------ reminders

	private static String idField(String kind) {
		return kind + "Id";
	}

	private Object saveRemind(Request r, String kind) {
		Store.Watch w = store.watch(r.p("deviceId"));
		if (w == null || !w.reminds.containsKey(kind)) return reply(false, r.has(idField(kind)) ? 31512 : 31522);
		List<JsonObject> list = w.reminds.get(kind);
		JsonObject o;
		if (r.has(idField(kind))) {
			o = Store.find(list, idField(kind), r.p(idField(kind)));
			if (o == null) return reply(false, 31512);
		} else {
			if (r.has("content") && Store.find(list, "content", r.p("content")) != null) return reply(false, 31523);
			o = new JsonObject();
			o.addProperty(idField(kind), String.valueOf(store.newId()));
			o.addProperty("remindStatus", "1");
			list.add(o);
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals(idField(kind)) && !e.getKey().equals("syncStatus") && e.getValue() != null) {
				o.addProperty(e.getKey(), e.getValue().trim());
			}
		}
		o.addProperty("deviceId", String.valueOf(w.deviceId));
		o.addProperty("syncStatus", "1");
		return reply(true, r.has(idField(kind)) ? 31511 : 31521);
	}

	private Object deleteRemind(String kind, String id) {
		for (Store.Watch w : store.watchesByImei.values()) {
			List<JsonObject> list = w.reminds.get(kind);
			JsonObject o = list == null ? null : Store.find(list, idField(kind), id);
			if (o != null) {
				list.remove(o);
				return reply(true, 31531);
			}
		}
		return reply(false, 31532);
	}

	private Object syncReminds(String deviceId) {
		Store.Watch w = store.watch(deviceId);
		if (w == null) return reply(false, 31602);
		if (!w.online) return reply(false, 31604);
		int on = 0;
		for (List<JsonObject> list : w.reminds.values()) {
			for (JsonObject o : list) if (Store.s(o, "remindStatus").equals("1")) on++;
		}
		if (on > MAX_SYNCED_REMINDS) return reply(false, 31603);
		for (List<JsonObject> list : w.reminds.values()) {
			for (JsonObject o : list) o.addProperty("syncStatus", "3");
		}
		w.instructions.add("SYNC_REMIND");
		return reply(true, 31601);
	}

	/** The reminders that are on and fall on today (every day, or once dated today). */
	private Object todayReminds(String deviceId) {
		Store.Watch w = store.watch(deviceId);
		if (w == null) return reply(false, 31502);
		JsonObject d = new JsonObject();
		String today = Store.today();
		for (String kind : Store.KINDS) {
			JsonArray list = new JsonArray();
			for (JsonObject o : w.reminds.get(kind)) {
				boolean once = Store.s(o, "repeatStatus").equals("1");
				if (Store.s(o, "remindStatus").equals("1") && (!once || Store.s(o, kind + "Date").startsWith(today))) list.add(o);
			}
			d.add(kind + "Views", list);
		}
		return reply(true, 31500, d);
	}

	// ------------------------------------------------------------------ watch contacts

	private static final String[] CONTACT_FIELDS = {"name", "number", "type", "urgent"};

	private Object addContact(Request r) {
		Store.Watch w = store.watch(r.p("deviceId"));
		if (w == null || !r.has("number")) return reply(false, 31322);
		if (w.contacts.size() >= MAX_CONTACTS) return reply(false, 31323);
		JsonObject c = new JsonObject();
		c.addProperty("contactsId", String.valueOf(store.newId()));
		for (String k : CONTACT_FIELDS) c.addProperty(k, r.p(k));
		c.addProperty("deviceId", String.valueOf(w.deviceId));
		c.addProperty("syncStatus", "1");
		w.contacts.add(c);
		return reply(true, 31321);
	}

	private Object editContact(Request r) {
		for (Store.Watch w : store.watchesByImei.values()) {
			JsonObject c = Store.find(w.contacts, "contactsId", r.p("contactsId"));
			if (c != null) {
				for (String k : CONTACT_FIELDS) if (r.params.containsKey(k)) c.addProperty(k, r.p(k));
				c.addProperty("syncStatus", "1");
				return reply(true, 31311);
			}
		}
		return reply(false, 31312);
	}

	private Object deleteContact(String id) {
		for (Store.Watch w : store.watchesByImei.values()) {
			JsonObject c = Store.find(w.contacts, "contactsId", id);
			if (c != null) {
				w.contacts.remove(c);
				return reply(true, 31331);
			}
		}
		return reply(false, 31332);
	}

	// ------------------------------------------------------------------ liaoba

	/** The manager asks for the watch (deviceId) to chat with another watch (chatDeviceId). */
	private Object applyChat(Request r) {
		Store.Account u = store.account(r.p("userId"));
		Store.Watch w = store.watch(r.p("deviceId"));
		Store.Watch to = store.watch(r.p("chatDeviceId"));
		if (u == null || w == null || to == null) return reply(false, 62321);
		if (w == to) return reply(false, 62324);
		if (w.group == null || w.group.managerId != u.id) return reply(false, 62325);
		if (!to.online) return reply(false, 62322);
		if (store.chats.containsKey(w.deviceId) || store.chats.containsKey(to.deviceId)) return reply(false, 62323);
		store.chats.put(w.deviceId, to.deviceId);
		store.chats.put(to.deviceId, w.deviceId);
		return reply(true, 62320);
	}

	// ------------------------------------------------------------------ voice

	private JsonObject addVoice(Store.Watch w, int userId, int deviceUserId, int source, int chatUserId,
			byte[] clip, int seconds, TimeZone zone) {
		int id = store.newId();
		store.voiceFiles.put(id, clip);
		long time = System.currentTimeMillis();
		String now = Store.format(time, zone);
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("userId", userId);
		v.addProperty("recordId", 0);
		v.addProperty("deviceId", w.deviceId);
		v.addProperty("deviceUserId", deviceUserId);
		v.addProperty("source", source);
		v.addProperty("length", seconds);
		v.addProperty("status", 1);
		v.addProperty("createTime", now);
		v.addProperty("updateTime", now);
		v.addProperty("path", baseUrl() + "hm/user/voice/file/" + id + ".amr");
		v.addProperty("chatUserId", chatUserId);
		v.addProperty("time", time);
		w.voices.add(v);
		return v;
	}

	private Object uploadVoice(Request r, String[] a, boolean single) {
		Store.Account u = store.account(a[0]);
		Store.Watch w = store.watch(a[1]);
		if (u == null || w == null || r.files.isEmpty()) return reply(false, 20002);
		byte[] clip = r.files.get(0);
		addVoice(w, u.id, 0, 1, single ? u.id : 0, clip, Store.num(a[2]), TimeZone.getDefault());
		w.voicesToWatch.add(clip);
		return reply(true, 20001);
	}

	/** Page 1 holds the oldest clips, every page oldest first: the app saves the pages in order and takes its last row as the newest. */
	private Object voices(String deviceId, int chatUserId, String page, String size, String tz) {
		Store.Watch w = store.watch(deviceId);
		if (w == null) return reply(false, 20002);
		return reply(true, 20000, page(list(chat(w, chatUserId, 0, zone(tz))), page, size));
	}

	private Object newVoices(String last, String deviceId, int chatUserId, String tz) {
		Store.Watch w = store.watch(deviceId);
		if (w == null) return reply(false, 20002);
		return reply(true, 20000, list(chat(w, chatUserId, Math.max(0, Store.num(last)), zone(tz))));
	}

	private List<JsonObject> chat(Store.Watch w, int chatUserId, int after, TimeZone zone) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : w.voices) {
			if (v.get("chatUserId").getAsInt() == chatUserId && v.get("id").getAsInt() > after) {
				JsonObject c = v.deepCopy();
				String when = Store.format(v.get("time").getAsLong(), zone);
				c.addProperty("createTime", when);
				c.addProperty("updateTime", when);
				list.add(c);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ notices

	private void notice(Store.Watch w, String pushType, String content) {
		JsonObject n = new JsonObject();
		n.addProperty("pushType", pushType);
		n.addProperty("content", content);
		n.addProperty("deviceName", name(w));
		n.addProperty("createDate", Store.now());
		w.notices.add(0, n);
	}

	private void familyNotice(Store.Account to, String pushType, String content, int status, int userId, String requestId, int groupId) {
		if (to == null) return;
		JsonObject n = new JsonObject();
		n.addProperty("pushType", pushType);
		n.addProperty("content", content);
		n.addProperty("createDate", Store.now());
		n.addProperty("status", status);
		JsonObject ids = new JsonObject();
		ids.addProperty("userId", String.valueOf(userId));
		ids.addProperty("coutactId", requestId);
		ids.addProperty("groupId", String.valueOf(groupId));
		n.add("ids", ids);
		to.familyNotices.add(0, n);
	}

	private static String name(Store.Watch w) {
		return w.name.isEmpty() ? w.imei : w.name;
	}

	private String[] switchTypes(Store.Watch w) {
		return new String[] {"30002", "w8".equalsIgnoreCase(w.model) ? "20002" : "20001", "30005", "30001", "30006"};
	}

	private Object switches(String userId, String deviceId) {
		Store.Account u = store.account(userId);
		Store.Watch w = store.watch(deviceId);
		if (u == null || w == null) return reply(false, 10002);
		JsonArray list = new JsonArray();
		for (String type : switchTypes(w)) {
			String st = u.pushSwitches.get(deviceId + ":" + type);
			JsonObject o = new JsonObject();
			o.addProperty("pushType", type);
			o.addProperty("status", st == null ? 1 : Store.num(st));
			list.add(o);
		}
		return reply(true, 10000, list);
	}

	/** The watch's notices, newest first, without the kinds the user switched off. */
	private Object deviceNotices(String[] a) {
		Store.Account u = store.account(a[0]);
		Store.Watch w = store.watch(a[1]);
		if (u == null || w == null) return reply(false, 10002);
		JsonArray list = new JsonArray();
		for (JsonObject n : w.notices) {
			if (!"2".equals(u.pushSwitches.get(a[1] + ":" + Store.s(n, "pushType")))) list.add(n);
		}
		return reply(true, 10000, page(list, a[2], a[3]));
	}

	// ------------------------------------------------------------------ pages

	private Object page(Request r) {
		StringBuilder b = new StringBuilder();
		String title;
		if (r.path.endsWith("StepShare.jsp")) {
			JsonObject s = store.shares.get(Store.num(r.p("id")));
			title = "步数分享 / step share";
			b.append("<p>share id: ").append(esc(r.p("id"))).append("</p>");
			if (s == null) {
				b.append("<p>no such share</p>");
			} else {
				for (Map.Entry<String, JsonElement> e : s.entrySet()) {
					b.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue().getAsString())).append("</p>");
				}
				Store.Watch w = store.watch(Store.s(s, "device_id"));
				String kind = Store.s(s, "kind");
				int total = 0;
				if (w != null) {
					for (Map.Entry<String, int[]> e : w.steps.entrySet()) {
						String day = e.getKey();
						boolean in = kind.equals("day") ? day.equals(Store.s(s, "day"))
								: kind.equals("week") ? day.compareTo(Store.s(s, "startDay")) >= 0 && day.compareTo(Store.s(s, "endDay")) <= 0
								: day.startsWith(Store.s(s, "month"));
						if (in) for (int h : e.getValue()) total += h;
					}
				}
				b.append("<p>steps: ").append(total).append("</p>");
			}
		} else if (r.path.equals("hm/page/about.html")) {
			title = "关于 / about";
		} else {
			title = "page";
		}
		b.append("<p>asked for: ").append(esc(r.path));
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			b.append(" ").append(esc(e.getKey())).append("=").append(esc(e.getValue()));
		}
		b.append("</p>");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>Served by the backend stand-in.</p>" + b + "</body></html>";
		return new Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ helpers

	private Store.Watch need(String imei) {
		Store.Watch w = store.watchesByImei.get(imei);
		if (w == null) throw new IllegalArgumentException("no watch with IMEI " + imei);
		return w;
	}

	private static JsonObject reply(boolean success, int code) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("code", code);
		return o;
	}

	private static JsonObject reply(boolean success, int code, JsonElement data) {
		JsonObject o = reply(success, code);
		o.add("data", data);
		return o;
	}

	private static JsonArray list(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o);
		return a;
	}

	/** Page (from 1) of the given size. */
	private static JsonArray page(JsonArray all, String page, String size) {
		int n = Math.max(1, Store.num(size));
		int from = (Math.max(1, Store.num(page)) - 1) * n;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + n); i++) a.add(all.get(i));
		return a;
	}

	/** The time zone from the Base64 of its id, as the app sends it; the default one if it can't be read. */
	private static TimeZone zone(String b64) {
		try {
			String id = new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8).trim();
			return id.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
		} catch (Exception e) {
			return TimeZone.getDefault();
		}
	}

	/** Metres between two points. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}
}
