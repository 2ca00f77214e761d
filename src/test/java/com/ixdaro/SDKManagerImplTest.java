/*
 * Tests SDKManagerImpl by reading back what it causes. That means the lines XMXPayManager and
 * MYPass log under "XMXPay" and "MYPass", and the last "Unity" line, which holds the method and
 * JSON sent to the game's SDKManager. Each test gets a new instance whose constructor already
 * inits XMXPayManager and reports InitSuccess. Both payment classes answer from a static field
 * that tests set to pick the outcome, and @After puts both back to unpaid so one test's answer
 * cannot reach the next.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsavo.pass.MYPass;
import com.torsavo.pass.order.MYOrderInfo;
import com.xmxgame.pay.XMXPayManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerImplTest {
	/**
	 * Shows the mapping into MYOrderInfo: CpOrder_Id fills both cpOrderID and extData, and
	 * XiaoXiNotifyUrl becomes notifyUrl. The text price "6.5" and count "2" become the numbers 6.5
	 * and 2.
	 */
	private static final String PASS_ORDER = "toOrder cpOrderID=c7 cpProductID=gem cpUserID=u1 "
			+ "extData=c7 notifyUrl=http://n.test/x productName=Gems productPrice=6.5 quantity=2";
	/**
	 * Product_Desc lands in extras, NotifyUrl in notifyUrl, and CpOrder_Id in customData under the
	 * key name.
	 */
	private static final String XMX_PAY = "pay name=Gems quantity=2 price=6.5 extras=60 gems "
			+ "notifyUrl=http://n.test/s customData={\"name\":\"c7\"}";

	private final SDKManagerImpl sdk = new SDKManagerImpl();

	@After
	public void answerUnpaid() {
		MYPass.orderResult = MYOrderInfo.MYOrderResultType.MY_ORDER_RESULT_FAILED;
		XMXPayManager.payStatus = 0;
	}

	@Test
	public void initInitsXmxAndTellsTheGame() throws Exception {
		// There is exactly one XMXPay line, so construction calls init and nothing else there.
		assertEquals(List.of("init YOUR_XMX_APP_KEY YOUR_XMX_APP_SECRET"), messages("XMXPay"));
		assertGameGot("OnUserCallback", "InitSuccess", "Init success!");
	}

	@Test
	public void channelInfo() {
		assertEquals("810004", sdk.getChannelID());
		assertEquals("TV沙发", sdk.getChannelName());
		assertEquals("false", sdk.getConfig("ShowAgreement"));
		assertTrue(sdk.isSupportMethod("IsLogined"));
		assertTrue(sdk.isSupportMethod("OpenUserCenter"));
		assertTrue(sdk.isSupportMethod("Order"));
		assertFalse(sdk.isSupportMethod("Logout"));
	}

	@Test
	public void loginReportsChannelAndUserSdk() throws Exception {
		assertFalse(sdk.isLogined());
		sdk.login();
		// Msg is checked apart from the code: it is JSON holding only channel and user_sdk.
		JSONObject user = new JSONObject(assertGameGot("OnUserCallback", "LoginSuccess", null));
		assertEquals("810004", user.getString("channel"));
		assertEquals("tv_shafa", user.getString("user_sdk"));
		assertEquals(2, user.length());
		assertTrue(sdk.isLogined());
	}

	@Test
	public void openUserCenter() throws Exception {
		sdk.openUserCenter();
		assertGameGot("OnUserCallback", "EnterUserCenter", "EnterUserCenter");
	}

	@Test
	public void xiaoxiOrderGoesThroughPass() throws Exception {
		order("{'IsXiaoXi':true,'XiaoXiNotifyUrl':'http://n.test/x'}");
		assertEquals(PASS_ORDER, last("MYPass"));
		assertGameGot("OnOrderCallback", "OrderFailed", "Pay Failed!");

		// The next MYPass order is answered as paid.
		MYPass.orderResult = MYOrderInfo.MYOrderResultType.MY_ORDER_RESULT_SUCCESS;
		order("{'IsXiaoXi':true,'XiaoXiNotifyUrl':'http://n.test/x'}");
		assertGameGot("OnOrderCallback", "OrderSuccess", "Pay Success!");
	}

	@Test
	public void otherOrdersGoThroughXmxPay() throws Exception {
		order("{'IsXiaoXi':false,'NotifyUrl':'http://n.test/s'}");
		assertEquals(XMX_PAY, last("XMXPay"));
		assertGameGot("OnOrderCallback", "OrderFailed", "Order Failed!");

		// a missing or non-boolean IsXiaoXi routes here too
		XMXPayManager.payStatus = 11;
		order("{'NotifyUrl':'http://n.test/s'}");
		assertGameGot("OnOrderCallback", "OrderSuccess", "Order Success!");
		XMXPayManager.payStatus = 5;
		order("{'IsXiaoXi':'yes','NotifyUrl':'http://n.test/s'}");
		assertGameGot("OnOrderCallback", "CloseWaiting", "Order Waiting!");
		// One pay call per order, so all three orders took the XMXPayManager route.
		assertEquals(3, messages("XMXPay").stream().filter(m -> m.startsWith("pay ")).count());
		assertTrue(messages("MYPass").stream().noneMatch(m -> m.startsWith("toOrder")));
	}

	@Test
	public void orderWithoutNotifyUrlFails() throws Exception {
		// Each Ext either lacks the URL field its route reads or is not JSON at all. All three end
		// with the same failure and reach neither payment class.
		for (String ext : new String[] { "{'IsXiaoXi':true,'NotifyUrl':'http://n.test/s'}",
				"{'IsXiaoXi':false,'XiaoXiNotifyUrl':'http://n.test/x'}", "not json" }) {
			order(ext);
			assertGameGot("OnOrderCallback", "OrderFailed", "Order_Ext json error!");
		}
		assertTrue(messages("MYPass").stream().noneMatch(m -> m.startsWith("toOrder")));
		assertTrue(messages("XMXPay").stream().noneMatch(m -> m.startsWith("pay ")));
	}

	/** Places an order as the game does, with Order_Ext as a JSON string (' stands for "). */
	private void order(String ext) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("CpOrder_Id", "c7");
		info.put("Product_Id", "gem");
		info.put("Open_Id", "u1");
		info.put("Product_Name", "Gems");
		info.put("Product_Price", "6.5");
		info.put("Product_Count", "2");
		info.put("Product_Desc", "60 gems");
		info.put("Order_Ext", ext.replace('\'', '"'));
		// mapToStr escapes Order_Ext as a JSON string inside the outer object, whereas Example
		// nests it as an object.
		sdk.order(SDKUtil.mapToStr(info));
	}

	/** Checks the last message to the game's SDKManager and returns its Msg. */
	private static String assertGameGot(String method, String code, String msg) throws Exception {
		String line = last("Unity");
		// The line reads "SDKManager.<method> <json>". It is split only at the first space, so
		// spaces inside the JSON are kept.
		assertEquals("SDKManager." + method, line.substring(0, line.indexOf(' ')));
		JSONObject result = new JSONObject(line.substring(line.indexOf(' ') + 1));
		assertEquals(code, result.getString("Code"));
		if (msg != null) {
			assertEquals(msg, result.getString("Msg"));
		}
		// Returned even when it was not checked, so callers can parse it further.
		return result.getString("Msg");
	}

	private static List<String> messages(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	private static String last(String tag) {
		List<String> messages = messages(tag);
		// Fails the test with IndexOutOfBoundsException when nothing was logged under the tag.
		return messages.get(messages.size() - 1);
	}
}
