package com.galrara.sdk.dfu.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrara.sdk.activities.bluetooth.BluetoothBaseActivity;
import com.galrara.sdk.beans.PlaysetInfoDO;
import com.galrara.sdk.utils.SharedPrefUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.UUID;

/**
 * The one BLE (GATT) connection to the playset. Its events reach the BluetoothBaseActivity now
 * shown, on the main thread. The int that the playset calls take is a delay in milliseconds before
 * the call is made.
 */
public class BluetoothUtil {

    /**
     * The playset's own service: letters notifications and the command characteristic.
     */
    public static final UUID PLAYSET_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Notifies one byte per slot: 0 for an empty slot, else the letter's character code.
     */
    public static final UUID LETTERS_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final byte CALIBRATE_COMMAND = 0x01;

    public static final UUID DEVICE_INFORMATION_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothGatt bluetoothGatt;
    private static BluetoothBaseActivity currentScreen;
    private static PlaysetInfoDO playsetInfoDO;
    private static boolean firmwareUpdateState;
    private static boolean bootModeEnabled;
    private static final Queue<UUID> pendingReads = new ArrayDeque<>();

    private interface ScreenCall {
        void on(BluetoothBaseActivity screen);
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                toScreen(BluetoothBaseActivity::connectedPlayset);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                toScreen(BluetoothBaseActivity::bleDisconnectedPlayset);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            toScreen(BluetoothBaseActivity::availableServices);
            BluetoothGattCharacteristic letters = characteristic(PLAYSET_SERVICE_UUID, LETTERS_CHARACTERISTIC_UUID);
            gatt.setCharacteristicNotification(letters, true);
            BluetoothGattDescriptor descriptor = letters.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Notifications are on: the device information is read next, one characteristic at a time.
            pendingReads.addAll(Arrays.asList(MODEL_NUMBER_UUID, FIRMWARE_REVISION_UUID, HARDWARE_REVISION_UUID,
                    MANUFACTURER_NAME_UUID));
            readNext();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final String value = characteristic.getStringValue(0);
            UUID uuid = characteristic.getUuid();
            if (MODEL_NUMBER_UUID.equals(uuid)) {
                playsetInfoDO.setModelNumber(value);
                toScreen(screen -> screen.playsetModelNumber(value));
            } else if (FIRMWARE_REVISION_UUID.equals(uuid)) {
                playsetInfoDO.setFirmwareRivision(value);
                toScreen(screen -> screen.playsetFirmwareRevision(value));
            } else if (HARDWARE_REVISION_UUID.equals(uuid)) {
                playsetInfoDO.setHardwareRivision(value);
                toScreen(screen -> screen.playsetHardwareRevision(value));
            } else if (MANUFACTURER_NAME_UUID.equals(uuid)) {
                playsetInfoDO.setManufactureName(value);
                toScreen(screen -> screen.playsetManufacturerName(value));
            }
            readNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (LETTERS_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                final byte[] bytes = characteristic.getValue();
                StringBuilder letters = new StringBuilder();
                for (byte slot : bytes) {
                    if (slot != 0) {
                        letters.append((char) slot);
                    }
                }
                final String filled = letters.toString();
                toScreen(screen -> screen.bleLettersFromPlayset(filled, bytes));
            }
        }
    };

    /**
     * Connects to the playset that the game found in its scan, and stores its address and name as
     * PLAYSET_ADDRESS and PLAYSET_NAME.
     */
    public static void connectPlayset(Context context, BluetoothDevice device) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context);
        sharedPrefUtil.setString("PLAYSET_ADDRESS", device.getAddress());
        sharedPrefUtil.setString("PLAYSET_NAME", device.getName());
        playsetInfoDO = new PlaysetInfoDO();
        playsetInfoDO.setMacAddress(device.getAddress());
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * The screen that gets the playset's events; BluetoothBaseActivity sets itself while shown.
     */
    public static void setCurrentScreen(BluetoothBaseActivity screen) {
        currentScreen = screen;
    }

    /**
     * The connected playset's MAC address and device information, or null before a connection.
     */
    public static PlaysetInfoDO getPlaysetInformation() {
        return playsetInfoDO;
    }

    /**
     * Writes the calibrate command to the playset's command characteristic.
     */
    public static void calibratePlayset(int delay) {
        later(delay, () -> {
            BluetoothGattCharacteristic command = characteristic(PLAYSET_SERVICE_UUID, COMMAND_CHARACTERISTIC_UUID);
            command.setValue(new byte[]{CALIBRATE_COMMAND});
            bluetoothGatt.writeCharacteristic(command);
        });
    }

    /**
     * Reads the playset's firmware revision; it arrives through playsetFirmwareRevision.
     */
    public static void getPlaysetRivision(int delay) {
        later(delay, () -> bluetoothGatt.readCharacteristic(
                characteristic(DEVICE_INFORMATION_SERVICE_UUID, FIRMWARE_REVISION_UUID)));
    }

    public static void disconnectPlayset(int delay) {
        later(delay, () -> bluetoothGatt.disconnect());
    }

    /**
     * True while the playset's firmware is being updated.
     */
    public static boolean getFirmwareUpdateState() {
        return firmwareUpdateState;
    }

    public static void setFirmwareUpdateState(boolean isUpdating) {
        firmwareUpdateState = isUpdating;
    }

    /**
     * True while the playset is in its boot (firmware update) mode.
     */
    public static boolean isBootModeEnabled() {
        return bootModeEnabled;
    }

    public static void setBootModeEnabled(boolean isEnabled) {
        bootModeEnabled = isEnabled;
    }

    /**
     * The address as the playset advertises it: the six bytes in reverse order, upper-case hex
     * without separators, e.g. "00:11:22:AA:BB:cc" gives "CCBBAA221100".
     */
    public static String getPlaysetMacAddressIniOSFormat(String macAddress) {
        String[] bytes = macAddress.toUpperCase().split(":");
        StringBuilder advertised = new StringBuilder();
        for (int i = bytes.length - 1; i >= 0; i--) {
            advertised.append(bytes[i]);
        }
        return advertised.toString();
    }

    private static BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        BluetoothGattService gattService = bluetoothGatt.getService(service);
        return gattService.getCharacteristic(characteristic);
    }

    private static void readNext() {
        UUID next = pendingReads.poll();
        if (next != null) {
            bluetoothGatt.readCharacteristic(characteristic(DEVICE_INFORMATION_SERVICE_UUID, next));
        }
    }

    private static void later(int delay, Runnable call) {
        new Handler(Looper.getMainLooper()).postDelayed(call, delay);
    }

    private static void toScreen(final ScreenCall call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (currentScreen != null) {
                call.on(currentScreen);
            }
        });
    }
}
