package com.teltatix.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiNetworkHelper {
	/**
	 * Both permissions are required; without either, public methods return false or null and never
	 * call WifiManager.
	 */
	private static boolean hasWifiPermissions(Context context) {
		boolean hasWifiAccessPermission = (context.checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
		boolean hasWifiModifyPermission = (context.checkCallingOrSelfPermission(
				Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);

		return hasWifiAccessPermission && hasWifiModifyPermission;
	}

	public static boolean addOrUpdateNetwork(Context context, WifiConfiguration config) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (WifiNetworkHelper.hasWifiPermissions(context)) {
			return WifiNetworkHelper.saveNetwork(wifi, config);
		} else {
			return false;
		}
	}

	private static boolean saveNetwork(WifiManager wifi, WifiConfiguration config) {
		if (wifi == null) { return false; }
		if (config == null) { return false; }

		// Check we have it to perform an update
		WifiConfiguration existConfig = findConfiguredNetwork(wifi, config.SSID);

		int networkId;
		if (existConfig != null) {
			// Copying the saved id makes updateNetwork overwrite that entry instead of adding a
			// duplicate; this changes the caller's config.
			config.networkId = existConfig.networkId;
			networkId = wifi.updateNetwork(config);
		} else {
			networkId = wifi.addNetwork(config);
			config.networkId = networkId;
		}

		// A negative id means add or update failed; only a valid id goes on to persist.
		if (networkId >= 0) {
			return wifi.saveConfiguration();
		} else {
			return false;
		}
	}

	public static WifiConfiguration findNetwork(Context context, String ssid) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (WifiNetworkHelper.hasWifiPermissions(context)) {
			return WifiNetworkHelper.findConfiguredNetwork(wifi, ssid);
		} else {
			return null;
		}
	}

	private static WifiConfiguration findConfiguredNetwork(WifiManager wifi, String ssid) {
		if (wifi == null) { return null; }

		List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();

		if (configuredNetworks != null) {
			for (WifiConfiguration network : configuredNetworks) {
				// Exact, case-sensitive match, so quoting must agree with the saved form; the
				// first match wins.
				if (network.SSID.equals(ssid)) {
					return network;
				}
			}
		}

		return null;
	}

	public static boolean switchToNetwork(Context context, WifiConfiguration config) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (WifiNetworkHelper.hasWifiPermissions(context)) {
			return WifiNetworkHelper.reconnectWifi(wifi, config);
		} else {
			return false;
		}
	}

	/**
	 * Runs disconnect, enable, reconnect in order; the first failure is logged and stops the rest.
	 * config.networkId must identify a saved network.
	 */
	private static boolean reconnectWifi(WifiManager wifi, WifiConfiguration config) {
		if (wifi == null) { return false; }
		if (config == null) { return false; }

		boolean result = wifi.disconnect();

		if (!result) {
			Logger.logClass(WifiNetworkHelper.class, "Could not disconnect WiFi");
			return false;
		}

		// true also disables the other configured networks, so the device attaches only to this
		// one.
		result = wifi.enableNetwork(config.networkId, true);

		if (!result) {
			Logger.logClass(WifiNetworkHelper.class, "Could not enable WiFi");
			return false;
		}

		result = wifi.reconnect();

		if (!result) {
			Logger.logClass(WifiNetworkHelper.class, "Could not reconnect WiFi");
			return false;
		}

		return true;
	}
}
