package com.galrara.sdk.activities.bluetooth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.appconfig.Constants;
import com.galrara.sdk.dfu.utils.BluetoothUtil;
import com.galrara.sdk.utils.Util;

/**
 * SPPlaysetCalibrationActivity is Playset calibration initial screen
 */
public class SPPlaysetCalibrationActivity extends BluetoothBaseActivity implements View.OnClickListener {

    private Button btnCalibration;
    private LinearLayout llCalibration;
    private TextView tvCalibrationMessage, tvCalibrationStillLettersMessage;
    private boolean isCalibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playset_calibration);
        initUI();
        // Only the presence of this extra matters, not its value. It switches straight to the
        // calibrate prompt and hides the still-letters message, which also stops the letter
        // callback from acting.
        if (getIntent().hasExtra("EXTRA_IS_CALIBRATION")) {
            isCalibrate = true;
            tvCalibrationMessage.setVisibility(View.VISIBLE);
            btnCalibration.setVisibility(View.VISIBLE);
            tvCalibrationStillLettersMessage.setVisibility(View.GONE);
        }
        // Plays on every creation, including when the activity is recreated.
        Util.playSound(SPPlaysetCalibrationActivity.this, "sounds/dia_letters_off.wav");
    }

    /**
     * this method is used to initialise the UI
     */
    private void initUI() {
        llCalibration = findViewById(R.id.llCalibration);
        btnCalibration = findViewById(R.id.btnCalibration);
        tvCalibrationMessage = findViewById(R.id.tvCalibrationMessage);
        tvCalibrationStillLettersMessage = findViewById(R.id.tvCalibrationStillLettersMessage);
        // Minimum sizes are fractions of the device size. For example, a width of 1080 gives a
        // button of 324 and a panel of 864.
        btnCalibration.setMinimumWidth((int) (Constants.getDeviceWidth() * 0.3));
        llCalibration.setMinimumWidth((int) (Constants.getDeviceWidth() * 0.8));
        llCalibration.setMinimumHeight((int) (Constants.getDeviceHeight() * 0.8));
        btnCalibration.setOnClickListener(this);
        tvCalibrationStillLettersMessage.setOnClickListener(this);
    }

    @Override
    protected void didNavigatesToMainMenu() {
        // Does nothing
    }

    /**
     * callback of LCDS state
     * @param bytes of LCDS
     */
    @Override
    public void lcdsStates(byte[] bytes) {
        // Does nothing
    }

    /**
     * callback of battery level from Playset.
     *
     * @param level battery level value.
     */
    @Override
    public void batteryLevel(String level) {
        // Does nothing
    }

    /**
     * callback of playset name
     * @param name of the playset
     */
    @Override
    public void playsetName(String name) {
        // Does nothing
    }

    /**
     * callback of playset firmware version
     * @param version of the playset
     */
    @Override
    public void playsetFirmwareRevision(String version) {
        // Does nothing
    }

    /**
     * callback of playset modal number
     * @param number of the playset
     */
    @Override
    public void playsetModelNumber(String number) {
        // Does nothing
    }

    /**
     * callback of playset hardware version
     * @param version of the playset
     */
    @Override
    public void playsetHardwareRevision(String version) {
        // Does nothing
    }

    /**
     * callback of playset manufacture name
     * @param name of the manufacture
     */
    @Override
    public void playsetManufacturerName(String name) {
        // Does nothing
    }

    /**
     * Back navigation is disabled on this screen.
     */
    @Override
    public void onBackPressed() {
        // Does nothing
    }

    /**
     * Byte callback of Alphanumeric characters
     * @param letter type
     * @param bytes of letters
     */
    @Override
    public void lettersFromPlayset(String letter, byte[] bytes) {
        // Does nothing
    }

    /**
     * Byte callback of Alphanumeric characters
     *
     * @param letters Alphanumeric characters.
     * @param bytes   playset byte array.
     */
    @Override
    public void bleLettersFromPlayset(String letters, byte[] bytes) {
        // The base class handles the letter data before this screen decides whether to leave.
        super.bleLettersFromPlayset(letters, bytes);
        boolean isLetters = false;
        // Any non-zero byte means letters are still on the playset. An empty array counts as
        // cleared.
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != 0) {
                isLetters = true;
            }
        }
        // Acts only while the still-letters message is showing. Once it has been tapped away,
        // later letter updates are ignored.
        if (!isLetters && tvCalibrationStillLettersMessage.getVisibility() == View.VISIBLE) {
            // getBoolean gives false when the key is absent, so only an explicit true takes this
            // path.
            if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty() && getIntent().getExtras().getBoolean("EXTRA_IS_FROM_SELECTION_PLAYER")) {
                // Result 1008 tells the caller the playset was cleared.
                setResult(1008);
                finish();
            } else {
                if (!isCalibrate) {
                    finish();
                    // No revision request is sent while a firmware update is running or the
                    // playset is in boot mode.
                    if (!BluetoothUtil.getFirmwareUpdateState() && !BluetoothUtil.isBootModeEnabled()) {
                        BluetoothUtil.getPlaysetRivision(0);
                    }
                } else {
                    finish();
                    BluetoothUtil.calibratePlayset(0);
                }
            }
        }
    }

    /**
     * Method gets called when the Bluetooth state changes from CONNECTED to DISCONNECTED
     */
    @Override
    public void bleDisconnectedPlayset() {
        super.bleDisconnectedPlayset();
    }

    /**
     * Method gets called when the Bluetooth state changes from DISCONNECTED to CONNECTED
     */
    @Override
    public void connectedPlayset() {
        // Does nothing
    }

    /**
     * Method gets called when the Bluetooth state changes from DISCONNECTED or CONNECTED to CONNECTED.
     */
    @Override
    public void availableServices() {
        // Does nothing
    }

    /**
     * Method gets called when the status of the game pad changes.
     *
     * @param b game pad screen lock state.
     */
    @Override
    public void gamePaused(boolean b) {
        // Does nothing
    }

    /**
     * Method gets called when the firmware status of the playset is changed.
     *
     * @param status of firmware state.
     */
    @Override
    public void firmwareUpdateStatus(int status) {
        // Does nothing
    }

    /**
     * Method gets called when the Bluetooth state changes from DISCONNECTED or DFU to DISCONNECTED
     * FROM Game page on back pressed event
     */
    @Override
    public void disconnectedPlayset() {
        // Does nothing
    }

    /**
     * Handles taps on the calibrate button and on the still-letters message.
     *
     * @param v the clicked view.
     */
    @Override
    public void onClick(View v) {
        // The calibrate command is sent before the panel is hidden and the confirmation is shown.
        if (v.getId() == R.id.btnCalibration) {
            BluetoothUtil.calibratePlayset(0);
            llCalibration.setVisibility(View.GONE);
            Util.showAlertWarning(SPPlaysetCalibrationActivity.this, getString(R.string.Calibration_Success_Dialog_Title), getString(R.string.Calibration_Success_Dialog), getString(R.string.Ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Dialog) v.getTag()).dismiss();
                    // Result 1001 is set only after the user confirms, after the dialog is
                    // dismissed.
                    setResult(1001);
                    finish();
                }
            });
        } else if (v.getId() == R.id.tvCalibrationStillLettersMessage) {
            // Tapping the message switches to the calibrate prompt.
            tvCalibrationMessage.setVisibility(View.VISIBLE);
            btnCalibration.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        }
    }
}
