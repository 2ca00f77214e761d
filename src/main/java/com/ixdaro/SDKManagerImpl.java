/*
 * Adapts the game's generic SDK manager to one channel. The constructor registers the supported
 * method names and runs doInit, which initializes the XMX pay manager. Login completes locally and
 * reports the channel id and SDK name through userCallback. Orders arrive as a serialized map.
 * doOrder reads the Order_Ext JSON to choose between the MYPass path and the XMX path, and each
 * path builds its own order object and reports the result through orderCallback.
 */
package com.ixdaro;

import com.torsavo.pass.MYPass;
import com.torsavo.pass.order.MYOrderInfo;
import com.unity3d.player.UnityPlayer;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.XMXPayManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl extends SDKManager {
	protected static final String CHANNEL_ID = "810004";
	protected static final String CHANNEL_NAME = "TV沙发";
	protected static final String CHANNEL_SDK = "tv_shafa";
	
	protected static final String MYPASS_APPID = "YOUR_MYPASS_APP_ID";
	protected static final String APP_KEY      = "YOUR_XMX_APP_KEY";
	protected static final String APP_SECRET   = "YOUR_XMX_APP_SECRET";
	
	public SDKManagerImpl() {
		configMap.put("ShowAgreement", "false");
		// Replaces supportMethod with a new list naming only the three operations this channel
		// handles.
		supportMethod = new ArrayList<>();
		supportMethod.add("IsLogined");
		supportMethod.add("OpenUserCenter");
		supportMethod.add("Order");
		// doInit fires userCallback, so that field must already be set when the superclass
		// constructor finishes.
		inited = doInit();
	}

	@Override
	public String getChannelID() {
		return CHANNEL_ID;		
	}

	@Override
	public String getChannelName() {
		return CHANNEL_NAME;
	}

	@Override
	protected boolean doInit() {
		// XMX initialization happens here, ahead of the XMXPayManager.getInstance call in doSFPay.
		XMXPayManager.init(APP_KEY, APP_SECRET);
		userCallback.invokeWithMsg(SDKCallback.UserResultCode.InitSuccess, "Init success!");
		return true;
	}

	@Override
	protected void doLogin() {
		// No remote check is made. logined is set directly, and the message carries the map
		// {channel=810004, user_sdk=tv_shafa} serialized by SDKUtil.mapToStr.
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("channel", CHANNEL_ID);
		userInfo.put("user_sdk", CHANNEL_SDK);
		
		logined = true;
		userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginSuccess, SDKUtil.mapToStr(userInfo));
	}

	@Override
	public void openUserCenter() {
		userCallback.invokeWithMsg(SDKCallback.UserResultCode.EnterUserCenter,"EnterUserCenter");
	}

	@Override
	protected void doOrder(String orderInfoStr) {
		HashMap<String, String> orderInfo = SDKUtil.strToMap(orderInfoStr);
		
		// Defaults to false. If Order_Ext is not valid JSON or lacks a boolean IsXiaoXi, the
		// JSONException is only logged and the order goes to doSFPay.
		boolean isXiaoxiPay = false;
		
		String orderExtStr = orderInfo.get("Order_Ext");
		try {
			JSONObject orderExt = new JSONObject(orderExtStr);
			isXiaoxiPay = orderExt.getBoolean("IsXiaoXi");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(isXiaoxiPay) {
			// The raw string is passed on and parsed again by the chosen method.
			doXiaoxiPay(orderInfoStr);
		}else {
			doSFPay(orderInfoStr);
		}
	}
	
	protected void doXiaoxiPay(String orderInfoStr) {
		HashMap<String, String> orderInfo = SDKUtil.strToMap(orderInfoStr);
				
		String orderExtStr = orderInfo.get("Order_Ext");
		String notifyUrl = "";
		try {
			JSONObject orderExt = new JSONObject(orderExtStr);
			// getString throws if XiaoXiNotifyUrl is missing. That ends the order with OrderFailed
			// before any payment call.
			notifyUrl = orderExt.getString("XiaoXiNotifyUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "Order_Ext json error!");
			return;
		}		
		
		MYOrderInfo payOrderInfo = new MYOrderInfo();
		payOrderInfo.cpOrderID = orderInfo.get("CpOrder_Id");
		payOrderInfo.cpProductID = orderInfo.get("Product_Id");
		payOrderInfo.cpUserID = orderInfo.get("Open_Id");
		payOrderInfo.extData = orderInfo.get("CpOrder_Id");
		payOrderInfo.notifyUrl = notifyUrl;
		payOrderInfo.productName = orderInfo.get("Product_Name");
		// Product_Price and Product_Count must be numeric strings. For example, "6.00" and "1"
		// become 6.0f and 1, while a non-numeric value throws out of this method uncaught.
		payOrderInfo.productPrice = Float.parseFloat(orderInfo.get("Product_Price"));
		payOrderInfo.quantity = Integer.parseInt(orderInfo.get("Product_Count"));
		
		MYPass.toOrder(payOrderInfo, new MYOrderInfo.MYOrderCallback() {
		
			@Override
			public void onCallBack(MYOrderInfo.MYOrderResultType resultType, String resultMsg,
								   MYOrderInfo orderInfo) {
				// Every result type other than MY_ORDER_RESULT_SUCCESS is reported as OrderFailed.
				if (resultType == MYOrderInfo.MYOrderResultType.MY_ORDER_RESULT_SUCCESS) {
					orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderSuccess, "Pay Success!");
				} else {
					orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "Pay Failed!");
				}
			}
		});
		
	}
	
	protected void doSFPay(String orderInfoStr) {
		HashMap<String, String> orderInfo = SDKUtil.strToMap(orderInfoStr);
		
		String orderExtStr = orderInfo.get("Order_Ext");
		String notifyUrl = "";
		try {
			JSONObject orderExt = new JSONObject(orderExtStr);
			// This path reads NotifyUrl, not XiaoXiNotifyUrl. A missing key fails the order the
			// same way.
			notifyUrl = orderExt.getString("NotifyUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "Order_Ext json error!");
			return;
		}		
		
		PayInfo product = new PayInfo();
		JSONObject jsonData = new JSONObject();
		try {
			// The custom data becomes {"name": CpOrder_Id}. A failure here is only logged, and the
			// pay call still proceeds.
			jsonData.put("name", orderInfo.get("CpOrder_Id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		product.setCustomData(jsonData);
		product.setName(orderInfo.get("Product_Name"));
		product.setQuantity(Integer.parseInt(orderInfo.get("Product_Count")));
		product.setPrice(Float.parseFloat(orderInfo.get("Product_Price")));
		product.setExtras(orderInfo.get("Product_Desc"));
		product.setNotifyUrl(notifyUrl);

		// UnityPlayer.currentActivity is the context for the pay manager instance.
		XMXPayManager mgr = XMXPayManager.getInstance(UnityPlayer.currentActivity);
		XMXPayManager.PayCallback callback = new XMXPayManager.PayCallback() {
			@Override
			public void OnStatusCallback(int status, PayInfo product) {
				// Statuses 0, 2, 4 and 12 map to OrderFailed and 11 maps to OrderSuccess. Any
				// other code reports CloseWaiting, so status 3, for example, yields "Order
				// Waiting!".
				switch (status) {
				case 0:
				case 2:
				case 4:
				case 12: 
					orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "Order Failed!");
					break;
				case 11:
					orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderSuccess, "Order Success!");
					break;
				default:
					orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.CloseWaiting, "Order Waiting!");
					break;
				}
			}
		};

		// After this call, every outcome on this path is reported only through the callback.
		mgr.pay(product, callback);		
	}
	
}
