/*
 * Robolectric tests of WifiNetworkHelper. Networks are built with WifiConfigurationBuilder, and
 * the results are checked in Robolectric's WifiManager. DeviceWifiManager replaces the shadow for
 * the whole class so that disconnect records that it was called. setUp fetches the application and
 * WifiManager before each test. Each test grants ACCESS_WIFI_STATE and CHANGE_WIFI_STATE itself,
 * except the last, which grants only the first and expects every helper call to fail without
 * reaching WifiManager.
 */
package com.teltatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.teltatix.sdk.util.WifiConfigurationBuilder;
import com.teltatix.sdk.util.WifiNetworkHelper;
import com.teltatix.sdk.util.WifiSecurityType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiNetworkHelperTest.DeviceWifiManager.class)
public class WifiNetworkHelperTest {

    /** Robolectric's WifiManager with the device's disconnect, which it does not play. */
    @Implements(WifiManager.class)
    public static class DeviceWifiManager extends ShadowWifiManager {
        /**
         * This is set by disconnect and read through Shadow.extract to see whether switchToNetwork
         * called disconnect.
         */
        boolean disconnected;

        @Implementation
        protected boolean disconnect() {
            disconnected = true;
            return true;
        }
    }

    private Application application;
    private WifiManager wifi;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        wifi = application.getSystemService(WifiManager.class);
    }

    private void grantWifiPermissions() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    @Test
    public void networksOfEachSecurityAreAddedOnceThenUpdated() {
        grantWifiPermissions();
        WifiConfiguration open = new WifiConfigurationBuilder().setSsid("Cafe").setSecurityMode(WifiSecurityType.OPEN).build();
        WifiConfiguration wep = new WifiConfigurationBuilder().setSsid("Lab").setPassword("abcde").setSecurityMode(WifiSecurityType.WEP).build();
        // setRawSsid and setRawPassword take values already in quotes, whereas setSsid and
        // setPassword add the quotes, as the Lab key check below shows.
        WifiConfiguration psk = new WifiConfigurationBuilder().setRawSsid("\"Home\"").setRawPassword("\"secret\"").setSecurityMode(WifiSecurityType.PSK).build();
        assertTrue(WifiNetworkHelper.addOrUpdateNetwork(application, open));
        assertTrue(WifiNetworkHelper.addOrUpdateNetwork(application, wep));
        assertTrue(WifiNetworkHelper.addOrUpdateNetwork(application, psk));
        // The WEP password lands in slot 0 of wepKeys, quoted, and findNetwork must be given the
        // SSID in its quoted form.
        assertEquals("\"abcde\"", WifiNetworkHelper.findNetwork(application, "\"Lab\"").wepKeys[0]);

        // Same SSID as the raw PSK network above but built through setSsid, so both forms must
        // reach the same quoted SSID for this call to update rather than add.
        WifiConfiguration changed = new WifiConfigurationBuilder().setSsid("Home").setPassword("changed").setSecurityMode(WifiSecurityType.PSK).build();
        assertTrue(WifiNetworkHelper.addOrUpdateNetwork(application, changed));
        // The count is three, not four: the Home network was updated in place, matched by SSID.
        assertEquals(3, wifi.getConfiguredNetworks().size());
        assertEquals("\"changed\"", WifiNetworkHelper.findNetwork(application, "\"Home\"").preSharedKey);
    }

    @Test
    public void findNetworkMatchesTheExactSsidOnly() {
        grantWifiPermissions();
        WifiNetworkHelper.addOrUpdateNetwork(application, new WifiConfigurationBuilder().setSsid("Home").setSecurityMode(WifiSecurityType.OPEN).build());
        assertEquals("\"Home\"", WifiNetworkHelper.findNetwork(application, "\"Home\"").SSID);
        // The unquoted SSID does not match, so callers must pass it in WifiConfiguration's quoted
        // form.
        assertNull(WifiNetworkHelper.findNetwork(application, "Home"));
    }

    @Test
    public void switchToNetworkEnablesItAndReconnects() {
        grantWifiPermissions();
        WifiConfiguration added = new WifiConfigurationBuilder().setSsid("Home").setSecurityMode(WifiSecurityType.OPEN).build();
        assertTrue(WifiNetworkHelper.addOrUpdateNetwork(application, added));
        // The saved network is read before switching so that its networkId, assigned when it was
        // added, can be compared with the network that gets enabled.
        WifiConfiguration saved = WifiNetworkHelper.findNetwork(application, "\"Home\"");

        assertTrue(WifiNetworkHelper.switchToNetwork(application, added));
        assertTrue(((DeviceWifiManager) Shadow.extract(wifi)).disconnected);
        // first is the network id passed to enableNetwork and second its attemptConnect flag,
        // which must be true.
        assertEquals(saved.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
    }

    @Test
    public void withoutBothPermissionsNothingReachesWifiManager() {
        WifiConfiguration config = new WifiConfigurationBuilder().setSsid("Home").setSecurityMode(WifiSecurityType.OPEN).build();
        // Only ACCESS_WIFI_STATE is granted, so CHANGE_WIFI_STATE is missing for all three calls
        // below.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertFalse(WifiNetworkHelper.addOrUpdateNetwork(application, config));
        assertNull(WifiNetworkHelper.findNetwork(application, "\"Home\""));
        assertFalse(WifiNetworkHelper.switchToNetwork(application, config));

        // Checked on WifiManager itself to show that nothing was added, enabled or disconnected,
        // not only that the helper returned false.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
        assertFalse(((DeviceWifiManager) Shadow.extract(wifi)).disconnected);
    }
}
