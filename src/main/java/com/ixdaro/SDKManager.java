/*
 * Base for a channel SDK: login and order only forward to a subclass's doLogin and doOrder, and
 * the getters read fields that a subclass fills. Results reach the game through userCallback and
 * orderCallback.
 */
package com.ixdaro;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The calls that the game's scripts make on a channel SDK; each channel's subclass does the work.
 */
public abstract class SDKManager {
	protected HashMap<String, String> configMap = new HashMap<String, String>();
	/**
	 * Stays null unless a subclass assigns it, and until then isSupportMethod throws
	 * NullPointerException.
	 */
	protected ArrayList<String> supportMethod;
	protected boolean inited;
	/**
	 * Nothing here sets it; isLogined reports whatever a subclass stores.
	 */
	protected boolean logined;
	// Created before a subclass constructor runs, since that constructor already reports init.
	protected SDKCallback userCallback = new SDKCallback("OnUserCallback");
	protected SDKCallback orderCallback = new SDKCallback("OnOrderCallback");

	public abstract String getChannelID();

	public abstract String getChannelName();

	protected abstract boolean doInit();

	protected abstract void doLogin();

	public abstract void openUserCenter();

	protected abstract void doOrder(String orderInfoStr);

	public void login() {
		doLogin();
	}

	public boolean isLogined() {
		return logined;
	}

	public void order(String orderInfoStr) {
		doOrder(orderInfoStr);
	}

	public String getConfig(String key) {
		// Gives null for a key that was never put.
		return configMap.get(key);
	}

	public boolean isSupportMethod(String method) {
		return supportMethod.contains(method);
	}
}
