package com.galrara.sdk.activities.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galrara.sdk.dfu.utils.BluetoothUtil;

/**
 * Base of the screens that the playset talks to. While shown, the screen is BluetoothUtil's
 * current screen and gets the playset's events through these callbacks, on the main thread.
 */
public abstract class BluetoothBaseActivity extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothUtil.setCurrentScreen(this);
    }

    @Override
    protected void onPause() {
        BluetoothUtil.setCurrentScreen(null);
        super.onPause();
    }

    /**
     * Called after the playset was lost and the screen closed.
     */
    protected abstract void didNavigatesToMainMenu();

    public abstract void lcdsStates(byte[] bytes);

    public abstract void batteryLevel(String level);

    public abstract void playsetName(String name);

    public abstract void playsetFirmwareRevision(String version);

    public abstract void playsetModelNumber(String number);

    public abstract void playsetHardwareRevision(String version);

    public abstract void playsetManufacturerName(String name);

    public abstract void lettersFromPlayset(String letters, byte[] bytes);

    public abstract void connectedPlayset();

    public abstract void availableServices();

    public abstract void gamePaused(boolean isScreenLocked);

    public abstract void firmwareUpdateStatus(int status);

    public abstract void disconnectedPlayset();

    /**
     * The playset's letters notification: one byte per slot, 0 for an empty slot.
     *
     * @param letters the letters of the filled slots.
     */
    public void bleLettersFromPlayset(String letters, byte[] bytes) {
        lettersFromPlayset(letters, bytes);
    }

    /**
     * The playset disconnected: the screen closes and the caller goes back to the main menu.
     */
    public void bleDisconnectedPlayset() {
        finish();
        didNavigatesToMainMenu();
    }

    public void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
