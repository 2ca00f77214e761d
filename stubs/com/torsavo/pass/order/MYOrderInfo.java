// Stand-in for the pass SDK's order: the fields an order carries and its callback.
package com.torsavo.pass.order;

public class MYOrderInfo {
	public String cpOrderID;
	public String cpProductID;
	public String cpUserID;
	public String extData;
	public String notifyUrl;
	public String productName;
	public float productPrice;
	public int quantity;

	public enum MYOrderResultType { MY_ORDER_RESULT_SUCCESS, MY_ORDER_RESULT_FAILED }

	public interface MYOrderCallback {
		void onCallBack(MYOrderResultType resultType, String resultMsg, MYOrderInfo orderInfo);
	}
}
