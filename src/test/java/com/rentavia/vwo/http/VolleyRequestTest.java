package com.rentavia.vwo.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.server.BackendServer;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The services' shared request (JSON body, language and token headers, replies and errors) and the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {

	private final List<Object> replies = new ArrayList<Object>();

	private final IVolleyHttpCallBack callback = new IVolleyHttpCallBack() {
		@Override
		public void onSuccess(JSONObject res) {
			replies.add(res);
		}

		@Override
		public void onError(Object object) {
			replies.add(object);
		}
	};

	@Test
	@Config(qualifiers = "zh-rTW")
	public void bodyAndHeadersReachTheServerAndRefusalsGoToOnSuccess() {
		BackendServer server = TestSupport.server();
		String phone = TestSupport.login();
		assertEquals("zh_TC", server.language(phone));
		String other = TestSupport.newPhone();
		server.addAccount(other, "x");
		String othersWatch = TestSupport.newWatch("w8");
		server.bind(other, othersWatch);
		String ownWatch = TestSupport.newWatch("w8");
		server.bind(phone, ownWatch);

		// the step target is the manager's: the server tells who asks by the token header
		JSONObject refused = instruction(othersWatch);
		assertEquals(false, refused.optBoolean("success"));
		assertEquals(31112, refused.optInt("code"));
		JSONObject done = instruction(ownWatch);
		assertEquals(31110, done.optInt("code"));
		assertEquals(Arrays.asList("PEDO_AIM,9000"), server.instructions(ownWatch));
	}

	@Test
	public void aServerThatCannotBeReachedGoesToOnError() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		new BaseService(RentaviaCommonConstants.context).connect(
				"http://127.0.0.1:" + closed.getLocalPort() + "/hm/version", new HashMap<String, String>(),
				Request.Method.GET, callback);
		TestSupport.waitFor("the error", () -> !replies.isEmpty());
		assertTrue(replies.get(0) instanceof NoConnectionError);
	}

	@Test
	public void aGreetingCardArrivesWithItsTextAndFilesInOrder() throws Exception {
		BackendServer server = TestSupport.server();
		String online = TestSupport.newWatch("w8");
		File dir = Files.createTempDirectory("card").toFile();
		File voice = new File(dir, "voice.amr");
		File picture = new File(dir, "card.png");
		Files.write(voice.toPath(), "#!AMR\n\u0001\u0002".getBytes("ISO-8859-1"));
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 7});
		List<Integer> messages = new ArrayList<Integer>();
		UserService service = new UserService(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});

		service.sendGreetCard(Arrays.asList(voice, picture), "新年快乐 & 身体健康", id(online), "42");
		TestSupport.waitFor("the card", () -> !messages.isEmpty());
		assertEquals(UserService.MESSAGE_GREET_CARD_SEND_SUCC, (int) messages.get(0));
		BackendServer.Card card = server.cards(online).get(0);
		assertEquals("新年快乐 & 身体健康", card.content);
		assertEquals("42", card.userId);
		assertArrayEquals(Files.readAllBytes(voice.toPath()), card.files.get(0));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), card.files.get(1));
	}

	private JSONObject instruction(String imei) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", id(imei));
		params.put("instruction", "PEDO_AIM,9000");
		replies.clear();
		new BaseService(RentaviaCommonConstants.context).connect(
				Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction", params, Request.Method.POST, callback);
		TestSupport.waitFor("the reply", () -> !replies.isEmpty());
		return (JSONObject) replies.get(0);
	}

	private static String id(String imei) {
		return String.valueOf(TestSupport.server().deviceId(imei));
	}
}
