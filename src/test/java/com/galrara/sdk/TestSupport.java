/*
 * Supplies shared fixtures for the Robolectric tests: an in-process API server, a logged-in user,
 * and a playset whose GATT services are served by Robolectric's Bluetooth shadows. A test calls
 * login before opening a screen that needs an account, and connectPlayset before a screen that
 * talks to the playset. After connecting, playsetSends pushes slot notifications through the GATT
 * callback that the app registered. idle runs the work that is waiting on the main looper, and
 * waitFor repeats idle while it polls a condition, so that results arriving from background
 * network calls get handled.
 */
package com.galrara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.net.Uri;
import android.os.Looper;

import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.dfu.utils.BluetoothUtil;
import com.galrara.sdk.sso.SSOUtil;
import com.galrara.sdk.utils.SharedPrefUtil;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubs.ApiServer;

/**
 * What the tests share: the stubs/ API server started in-process, a logged-in user, and a
 * stand-in playset connected through BluetoothUtil and played through Robolectric's shadows.
 */
public class TestSupport {

    /**
     * Remote address of the playset; tests check for it in remembered-playset sets and name it
     * when they simulate a disconnection.
     */
    public static final String PLAYSET_MAC = "00:11:22:AA:BB:CC";
    /**
     * Created once and kept for the whole process, so every test class run in the same JVM shares
     * this server and any records it holds, such as its playsets list.
     */
    private static ApiServer server;

    /**
     * Synchronized so that two first calls can start only one server.
     */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            // The port is taken from the app's api_base_url, so the app's own HTTP calls reach
            // this server; Android's Uri.getPort returns -1 when the URL names no port.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
            server = new ApiServer(port, Paths.get("stubs/letters.txt"));
            server.start();
        }
        return server;
    }

    /**
     * Logs a user in as a game does. SSOUtil is a singleton of the process; each test has its own
     * Application, so the test forgets the previous one first.
     */
    public static LoginUserDO login(String userId, String token, boolean isQrLogin) throws Exception {
        // Clears the singleton first, so SSOUtil.get() builds a fresh instance over this test's
        // Application instead of one kept from an earlier test.
        forgetSingletons();
        // Gson sets only the fields named here; isQrLogin is written as the string "true" or
        // "false" under settings.qrCodeStatus, and playerLimit 3 and the bucket path are read back
        // by SSOUtilTest.
        LoginUserDO user = new Gson().fromJson("{\"id\":\"" + userId + "\",\"username\":\"" + userId
                + "@example.com\",\"tokenId\":\"" + token + "\",\"playerLimit\":3,\"bucketUrl\":\"bucket/"
                + userId + "\",\"role\":\"parent\",\"settings\":{\"qrCodeStatus\":\"" + isQrLogin + "\"}}", LoginUserDO.class);
        SSOUtil.get().addAccount(user);
        // downloadAccount copies the account into preferences and the players file, as SSOUtilTest
        // checks, so screens that read preferences see this user.
        SSOUtil.get().downloadAccount();
        return user;
    }

    public static void forgetSingletons() throws Exception {
        // Reflection on the private static INSTANCE field; renaming that field makes this throw
        // NoSuchFieldException.
        Field instance = SSOUtil.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static SharedPrefUtil prefs() {
        return new SharedPrefUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Connects the stand-in playset: its own service (letters, command) and the Device
     * Information Service, whose values it answers.
     */
    public static BluetoothGatt connectPlayset() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PLAYSET_MAC);
        shadowOf(device).setName("Playset-7");
        // The app opens the connection itself. Every connect on this device is recorded by the
        // shadow, so the newest entry is the one just opened.
        BluetoothUtil.connectPlayset(RuntimeEnvironment.getApplication(), device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        BluetoothGattService playset = new BluetoothGattService(BluetoothUtil.PLAYSET_SERVICE_UUID, 0);
        BluetoothGattCharacteristic letters = new BluetoothGattCharacteristic(BluetoothUtil.LETTERS_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client characteristic configuration descriptor is present so the app can enable
        // notifications on the letters characteristic.
        letters.addDescriptor(new BluetoothGattDescriptor(BluetoothUtil.CLIENT_CHARACTERISTIC_CONFIG_UUID, 0));
        playset.addCharacteristic(letters);
        playset.addCharacteristic(new BluetoothGattCharacteristic(BluetoothUtil.COMMAND_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        // The values served here are the ones RememberPlaysetActivityTest expects to see in the
        // registration record.
        BluetoothGattService information = new BluetoothGattService(BluetoothUtil.DEVICE_INFORMATION_SERVICE_UUID, 0);
        information.addCharacteristic(readable(BluetoothUtil.MODEL_NUMBER_UUID, "SP-100"));
        information.addCharacteristic(readable(BluetoothUtil.FIRMWARE_REVISION_UUID, "2.4.1"));
        information.addCharacteristic(readable(BluetoothUtil.HARDWARE_REVISION_UUID, "rev C"));
        information.addCharacteristic(readable(BluetoothUtil.MANUFACTURER_NAME_UUID, "Galrara"));
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Services are added before notifyConnection, so the discovery that follows the connection
        // finds them.
        shadowGatt.addDiscoverableService(playset);
        shadowGatt.addDiscoverableService(information);
        shadowGatt.notifyConnection(PLAYSET_MAC);
        // Runs the callbacks that were posted, so the connection is set up by the time the gatt is
        // returned.
        idle();
        return gatt;
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, 0);
        // The string's bytes become the value that a read returns; the calibration test compares
        // against the UTF-8 bytes of the firmware revision.
        characteristic.setValue(value);
        return characteristic;
    }

    /**
     * The playset notifies its slots: 0 for an empty one, else the letter.
     */
    public static void playsetSends(BluetoothGatt gatt, byte... slots) {
        // Looks the characteristic up among the gatt's services, so connectPlayset must have run
        // first.
        BluetoothGattCharacteristic letters = gatt.getService(BluetoothUtil.PLAYSET_SERVICE_UUID)
                .getCharacteristic(BluetoothUtil.LETTERS_CHARACTERISTIC_UUID);
        letters.setValue(slots);
        // Calling the app's callback directly stands for a notification from the device; idle then
        // runs any main-thread work the callback posted.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, letters);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as a device's main thread would while the
     * network answers; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so a condition that already holds
        // returns without running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            // The short sleep lets background threads, such as HTTP calls, move on between polls.
            Thread.sleep(10);
        }
    }
}
