// Stand-in for the XMX billing SDK's product: it keeps what its setters are given.
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {
	JSONObject customData;
	String name;
	int quantity;
	float price;
	String extras;
	String notifyUrl;

	public void setCustomData(JSONObject customData) {
		this.customData = customData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
