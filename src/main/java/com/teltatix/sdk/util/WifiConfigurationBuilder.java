package com.teltatix.sdk.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;

public class WifiConfigurationBuilder {
	private String ssid;
	private String password;
	private WifiSecurityType securityType;
	
	/**
	 * Fills key settings by security type; a null type makes the switch throw
	 * NullPointerException, so setSecurityMode must be called before build.
	 */
	private void applySecurity(WifiConfiguration config) {
		switch (this.securityType) {
		case OPEN:
			config.allowedKeyManagement.set(KeyMgmt.NONE);
			break;
		case WEP:
			config.wepKeys[0] = this.password;
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(KeyMgmt.NONE);
			break;
		case PSK:
			config.preSharedKey = this.password;
			break;
		default:
			break;
		}
	}
	
	public WifiConfigurationBuilder setRawSsid(String rawSsid) {
		this.ssid = rawSsid;
		return this;
	}
	
	public WifiConfigurationBuilder setSsid(String ssid) {
		// Wraps the name in double quotes, e.g. Home becomes "Home"; setRawSsid stores its value
		// unchanged.
		this.ssid = "\"" + ssid + "\"";
		return this;
	}
	
	public WifiConfigurationBuilder setRawPassword(String rawPassword) {
		this.password = rawPassword;
		return this;
	}
	
	public WifiConfigurationBuilder setPassword(String password) {
		this.password = "\"" + password + "\"";
		return this;
	}
	
	public WifiConfigurationBuilder setSecurityMode(WifiSecurityType securityMode) {
		this.securityType = securityMode;
		return this;
	}
	
	public WifiConfiguration build() {
		WifiConfiguration config = new WifiConfiguration();
		// Stored exactly as set; lookups compare it with equals against saved SSIDs.
		config.SSID = this.ssid;
		config.status = WifiConfiguration.Status.ENABLED;
		applySecurity(config);
		
		return config;
	}
}
