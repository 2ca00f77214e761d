/*
 * Packs a result into JSON with the members Code and Msg and sends it to the game's SDKManager
 * object, calling the method named at construction.
 */
package com.ixdaro;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Sends a result code and its message to the game's SDKManager object through one method.
 */
public class SDKCallback {
	public enum UserResultCode { InitSuccess, LoginSuccess, EnterUserCenter }

	public enum OrderResultCode { OrderSuccess, OrderFailed, CloseWaiting }

	private final String method;

	public SDKCallback(String method) {
		this.method = method;
	}

	/**
	 * Code is the constant's name, so renaming a constant changes what the game receives.
	 */
	public void invokeWithMsg(Enum<?> code, String msg) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Code", code.name());
		result.put("Msg", msg);
		UnityPlayer.UnitySendMessage("SDKManager", method, SDKUtil.mapToStr(result));
	}
}
