// Stand-in for the XMX billing SDK: it logs each call under the tag "XMXPay" and answers every
// payment with status 0 (failed), unless a test sets payStatus.
package com.xmxgame.pay;

import android.app.Activity;
import android.util.Log;

public class XMXPayManager {
	public static int payStatus = 0;
	private static final XMXPayManager instance = new XMXPayManager();

	public interface PayCallback {
		void OnStatusCallback(int status, PayInfo product);
	}

	public static void init(String key, String secret) {
		Log.i("XMXPay", "init " + key + " " + secret);
	}

	public static XMXPayManager getInstance(Activity activity) {
		Log.i("XMXPay", "getInstance " + activity);
		return instance;
	}

	public void pay(PayInfo product, PayCallback callback) {
		Log.i("XMXPay", "pay name=" + product.name + " quantity=" + product.quantity + " price="
				+ product.price + " extras=" + product.extras + " notifyUrl=" + product.notifyUrl
				+ " customData=" + product.customData);
		callback.OnStatusCallback(payStatus, product);
	}
}
