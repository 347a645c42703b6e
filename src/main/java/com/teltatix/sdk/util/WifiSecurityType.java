package com.teltatix.sdk.util;

/**
 * Picks which branch of WifiConfigurationBuilder.applySecurity sets the keys.
 */
public enum WifiSecurityType {
	OPEN,
	WEP,
	PSK
}
