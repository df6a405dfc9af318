/*
 * Tests the screen shown after a playset connects. It registers the playset with the server, shows
 * the device name, counts down and finishes with 1008 and EXTRA_DATA set. It also offers a switch
 * that remembers the playset in preferences and in the account, and a button that disconnects so
 * another playset can be chosen. The server stores each registration as the user id, a space, and
 * a JSON object; registered waits for that record and parses the JSON part.
 */
package com.galrara.sdk.activities;

import static com.galrara.sdk.TestSupport.PLAYSET_MAC;
import static com.galrara.sdk.TestSupport.connectPlayset;
import static com.galrara.sdk.TestSupport.idle;
import static com.galrara.sdk.TestSupport.login;
import static com.galrara.sdk.TestSupport.prefs;
import static com.galrara.sdk.TestSupport.server;
import static com.galrara.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.activities.bluetooth.SPRememberPlaysetActivity;
import com.galrara.sdk.sso.SSOUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RememberPlaysetActivityTest {

    private static SPRememberPlaysetActivity open(Intent intent) {
        return Robolectric.buildActivity(SPRememberPlaysetActivity.class, intent).setup().get();
    }

    private static JsonObject registered(final String userId) throws Exception {
        // Registration is asynchronous, so this polls. The trailing space in the prefix keeps
        // "parent-1" from matching a record for "parent-10".
        waitFor(() -> server().playsets.stream().anyMatch(record -> record.startsWith(userId + " ")));
        String record = server().playsets.stream().filter(r -> r.startsWith(userId + " ")).findFirst().get();
        // Skips the user id and its space, leaving only the JSON object.
        return JsonParser.parseString(record.substring(userId.length() + 1)).getAsJsonObject();
    }

    @Test
    public void registersThePlaysetAndCountsDownTo1008() throws Exception {
        String token = server().issueToken();
        login("parent-remember", token, false);
        connectPlayset();
        final SPRememberPlaysetActivity activity = open(new Intent());
        final TextView count = activity.findViewById(R.id.tvCount);
        assertEquals("Playset-7", ((TextView) activity.findViewById(R.id.tvDeviceName)).getText().toString());

        JsonObject playset = registered("parent-remember");
        assertEquals("SP-100", playset.get("boardModelNumber").getAsString());
        assertEquals("Galrara", playset.get("boardManufacturerName").getAsString());
        assertEquals("rev C", playset.get("boardHardwareRevision").getAsString());
        assertEquals("2.4.1", playset.get("boardFirmwareVersion").getAsString());
        assertEquals("Playset-7", playset.get("boardName").getAsString());
        // With no advertised address, the colons are removed and the byte order is reversed:
        // 00:11:22:AA:BB:CC becomes CCBBAA221100.
        assertEquals("CCBBAA221100", playset.get("macAddress").getAsString());
        assertTrue(playset.has("connectedTime"));

        // Each poll sees the same number many times; a LinkedHashSet keeps each value once, in the
        // order first seen.
        final Set<String> counted = new LinkedHashSet<>();
        waitFor(() -> {
            // Empty text before the countdown starts is skipped.
            if (count.length() > 0) {
                counted.add(count.getText().toString());
            }
            return activity.isFinishing();
        });
        assertEquals("[3, 2, 1, 0]", counted.toString());
        assertEquals(1008, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_DATA", false));
    }

    @Test
    public void theAdvertisedAddressIsSentWhenGivenAndTappingTheCountSkipsTheWait() throws Exception {
        login("parent-advertised", server().issueToken(), false);
        connectPlayset();
        // When DEVICE_ADV_DATA_ADDRESS is given, its value is sent as macAddress in place of the
        // derived one.
        SPRememberPlaysetActivity activity = open(new Intent().putExtra("DEVICE_ADV_DATA_ADDRESS", "ADV-0099"));
        assertEquals("ADV-0099", registered("parent-advertised").get("macAddress").getAsString());
        idle();
        // Tapping the count finishes at once, with the same result and extra as the end of the
        // countdown.
        activity.findViewById(R.id.tvCount).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1008, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_DATA", false));
    }

    @Test
    public void theSwitchRemembersAndForgetsThePlaysetInPreferencesAndAccount() throws Exception {
        login("parent-switch", server().issueToken(), false);
        connectPlayset();
        SPRememberPlaysetActivity activity = open(new Intent());
        Switch remember = activity.findViewById(R.id.onOffSwitch);
        assertFalse(remember.isChecked());
        // Switching on adds PLAYSET_MAC both to the REMEMBER_PLAYSET preference set and to the
        // account's set.
        remember.performClick();
        assertTrue(prefs().getStringSet("REMEMBER_PLAYSET").contains(PLAYSET_MAC));
        assertTrue(SSOUtil.get().getAccountInfo().getRememberedPlaysets().contains(PLAYSET_MAC));

        // A new screen reads the stored state and opens with the switch on.
        assertTrue(((Switch) open(new Intent()).findViewById(R.id.onOffSwitch)).isChecked());

        // Switching off again on the first screen removes the address from both places.
        remember.performClick();
        assertFalse(prefs().getStringSet("REMEMBER_PLAYSET").contains(PLAYSET_MAC));
        assertFalse(SSOUtil.get().getAccountInfo().getRememberedPlaysets().contains(PLAYSET_MAC));
    }

    @Test
    public void choosePlaysetDisconnectsAndReturnsZero() throws Exception {
        login("parent-choose", server().issueToken(), false);
        BluetoothGatt gatt = connectPlayset();
        SPRememberPlaysetActivity activity = open(new Intent());
        // The choose button disconnects and closes the gatt, then returns result 0 with
        // EXTRA_CHOOSE_PLAYSET set.
        activity.findViewById(R.id.btnChoosePlayset).performClick();
        idle();
        assertFalse(shadowOf(gatt).isConnected());
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_CHOOSE_PLAYSET", false));
    }

    @Test
    public void aQrLoggedInUserIsNotOfferedToRemember() throws Exception {
        // A user logged in by QR code has both the remember label and its layout hidden.
        login("parent-qr", server().issueToken(), true);
        connectPlayset();
        SPRememberPlaysetActivity activity = open(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.tvRememberPlayset).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rememberplayset_layout).getVisibility());
    }
}
