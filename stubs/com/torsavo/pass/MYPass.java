// Stand-in for the pass sign-in and billing SDK: it logs each call under the tag "MYPass" and
// answers every order unpaid, unless a test sets orderResult.
package com.torsavo.pass;

import android.content.Context;
import android.util.Log;

import com.torsavo.pass.order.MYOrderInfo;

public class MYPass {
	public static MYOrderInfo.MYOrderResultType orderResult =
			MYOrderInfo.MYOrderResultType.MY_ORDER_RESULT_FAILED;

	public static void initPass(Context context, String appId) {
		Log.i("MYPass", "initPass " + appId);
	}

	public static void toOrder(MYOrderInfo info, MYOrderInfo.MYOrderCallback callback) {
		Log.i("MYPass", "toOrder cpOrderID=" + info.cpOrderID + " cpProductID=" + info.cpProductID
				+ " cpUserID=" + info.cpUserID + " extData=" + info.extData + " notifyUrl="
				+ info.notifyUrl + " productName=" + info.productName + " productPrice="
				+ info.productPrice + " quantity=" + info.quantity);
		callback.onCallBack(orderResult, orderResult.name(), info);
	}
}
