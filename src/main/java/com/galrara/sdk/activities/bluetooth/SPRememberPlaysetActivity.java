package com.galrara.sdk.activities.bluetooth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.appconfig.Constants;
import com.galrara.sdk.beans.PlaysetInfoApiDO;
import com.galrara.sdk.beans.PlaysetInfoDO;
import com.galrara.sdk.dfu.utils.BluetoothUtil;
import com.galrara.sdk.networklayer.ApiClient;
import com.galrara.sdk.networklayer.NetworkUtil;
import com.galrara.sdk.sso.SSOUtil;
import com.galrara.sdk.utils.SharedPrefUtil;

import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SPRememberPlaysetActivity is Remember Playset Activity. This screen shows the name of the connected device,
 * lets the user remember the playset, and continues automatically after a countdown unless a button is pressed.
 */

public class SPRememberPlaysetActivity extends BluetoothBaseActivity implements View.OnClickListener {
    private TextView tvDeviceName, tvCount, tvRememberPlayset;
    private Switch switchOnOff;
    private LinearLayout rememberplaysetLayout;
    private Button btnChoosePlayset;
    private SharedPrefUtil sharedPrefUtil;
    private boolean isLoopBreak = false;
    /**
     * An empty default lets the isEmpty check below choose between the advertised address and the
     * converted one.
     */
    private String mAdvDataMACAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_palyset);
        sharedPrefUtil = new SharedPrefUtil(SPRememberPlaysetActivity.this);
        if (getIntent() != null) {
            // Keeps the empty default unless the caller passed an advertised address.
            if (getIntent().hasExtra("DEVICE_ADV_DATA_ADDRESS"))
                mAdvDataMACAddress = getIntent().getStringExtra("DEVICE_ADV_DATA_ADDRESS");
        }
        initUI();

        String deviceBrand = Build.BRAND;

        PlaysetInfoApiDO playsetInfoApiDO = new PlaysetInfoApiDO();
        playsetInfoApiDO.setVersion("2.0");
        playsetInfoApiDO.setDeviceBrand(deviceBrand);
        playsetInfoApiDO.setSystemBuildNumber(Build.ID);
        playsetInfoApiDO.setSystemVersion(Build.VERSION.RELEASE);
        playsetInfoApiDO.setDevicemodel(Build.MODEL);
        playsetInfoApiDO.setDevicename(deviceBrand);
        // Seconds since the epoch, sent as text. For example, 1700000000123 ms becomes
        // "1700000000".
        long connectedTime = System.currentTimeMillis() / 1000;
        playsetInfoApiDO.setConnectedTime(connectedTime + "");
        PlaysetInfoDO playsetInfoDO = BluetoothUtil.getPlaysetInformation();
        playsetInfoApiDO.setBoardName(sharedPrefUtil.getString("PLAYSET_NAME"));
        // Without playset information, the board details and MAC address are left out of the
        // request.
        if (playsetInfoDO != null) {
            playsetInfoApiDO.setBoardModelNumber(playsetInfoDO.getModelNumber());
            playsetInfoApiDO.setBoardFirmwareVersion(playsetInfoDO.getFirmwareRivision());
            playsetInfoApiDO.setBoardHardwareRevision(playsetInfoDO.getHardwareRivision());
            playsetInfoApiDO.setBoardManufacturerName(playsetInfoDO.getManufactureName());
            // The advertised address is preferred. Otherwise the stored address is converted
            // before sending.
            if (!mAdvDataMACAddress.isEmpty())
                playsetInfoApiDO.setMacAddress(mAdvDataMACAddress);
            else
                playsetInfoApiDO.setMacAddress(BluetoothUtil.getPlaysetMacAddressIniOSFormat(playsetInfoDO.getMacAddress()));
            playsetInfoApiDO.setIdentifier("");//for Android it will blank
        }
        // Fire-and-forget. Nothing here waits for or reacts to the result.
        callCreatePlaysetApi(playsetInfoApiDO);
        // Posting defers the countdown until tvCount is laid out. CountTask reads its width, its
        // height and its parent's height when it is constructed, and before layout these read as
        // 0.
        tvCount.post(new Runnable() {
            @Override
            public void run() {
                new CountTask().start();
            }
        });
    }

    /**
     * SPRememberPlaysetActivity Activity Ui initilization.
     */
    private void initUI() {
        btnChoosePlayset = findViewById(R.id.btnChoosePlayset);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvCount = findViewById(R.id.tvCount);
        switchOnOff = findViewById(R.id.onOffSwitch);
        tvRememberPlayset = findViewById(R.id.tvRememberPlayset);
        rememberplaysetLayout = findViewById(R.id.rememberplayset_layout);
        // Users logged in by QR are never shown the remember option.
        if (sharedPrefUtil.getBoolean("LOGIN_USER_QR_STATUS")) {
            tvRememberPlayset.setVisibility(View.GONE);
            rememberplaysetLayout.setVisibility(View.GONE);
        }
        btnChoosePlayset.setOnClickListener(this);
        btnChoosePlayset.setMinimumWidth((int) (Constants.getDeviceWidth() * 0.4));
        tvDeviceName.setText(sharedPrefUtil.getString("PLAYSET_NAME"));
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The stored set is changed and then written back both locally and to SSOUtil, so
                // the two stay in step.
                Set<String> playsets = sharedPrefUtil.getStringSet("REMEMBER_PLAYSET");
                if (isChecked)
                    playsets.add(sharedPrefUtil.getString("PLAYSET_ADDRESS"));
                else
                    playsets.remove(sharedPrefUtil.getString("PLAYSET_ADDRESS"));
                sharedPrefUtil.setStringSet("REMEMBER_PLAYSET", playsets);
                SSOUtil.get().setRememberedPlaysets(playsets);

            }
        });
        // The listener is already registered, so checking the switch here runs it and saves the
        // set again with the address still in it.
        if (sharedPrefUtil.getStringSet("REMEMBER_PLAYSET").contains(sharedPrefUtil.getString("PLAYSET_ADDRESS"))) {
            switchOnOff.setChecked(true);
        }
        tvCount.setOnClickListener(this);
    }

    /**
     * onClick listeners are implemented here for the buttons in the screen
     *
     * @param view current View object is passed to this method
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnChoosePlayset) {
            // Stops the countdown from also finishing with result 1008.
            isLoopBreak = true;
            // The playset is disconnected before the caller is asked to show the chooser.
            BluetoothUtil.disconnectPlayset(0);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CHOOSE_PLAYSET", true);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (view.getId() == R.id.tvCount) {
            // Skips the wait with the same result the countdown gives when it runs out.
            isLoopBreak = true;
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", true);
            setResult(1008, intent);
            finish();
        }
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
     * Byte callback of Alphanumeric characters
     * @param letter type
     * @param bytes of letters
     */
    @Override
    public void lettersFromPlayset(String letter, byte[] bytes) {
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
     * Method gets called when the Bluetooth state changes from CONNECTED to DISCONNECTED
     */
    @Override
    public void bleDisconnectedPlayset() {
        super.bleDisconnectedPlayset();
        // After a disconnect the countdown ends without setting a result.
        isLoopBreak = true;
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
     * Countdown thread that navigates away from the screen automatically if the user doesn't press a button.
     */
    class CountTask extends Thread {
        /**
         * Starting at 3, the screen shows 3, 2, 1 and 0, one second apart. It finishes about four
         * seconds after the start.
         */
        int count = 3;
        /**
         * The pivot is the centre of tvCount. It is fixed when the task is built, so tvCount must
         * already be laid out.
         */
        Animation animation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, tvCount.getWidth() / 2, tvCount.getHeight() / 2);

        public CountTask() {
            ((ViewGroup) tvCount.getParent()).setMinimumHeight((int) (((ViewGroup) tvCount.getParent()).getHeight() + (tvCount.getWidth() * 0.1)));
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Does nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Does nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Does nothing
                }
            });
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onProgressUpdate(count);
                    }
                });
                try {
                    // An interrupt is only logged and the loop carries on. A tap is noticed only
                    // after the current one-second sleep ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // At zero the loop ends without checking isLoopBreak. The check after the loop
                // covers that case.
                if (count > 0) {
                    if (isLoopBreak)
                        break;
                    --count;
                } else {
                    break;
                }
            }
            // The screen finishes here only if no tap or disconnect has already ended it.
            if (!isLoopBreak) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", true);
                setResult(1008, intent);
                finish();
            }
        }

        protected void onProgressUpdate(int finalCount) {
            tvCount.setText("" + finalCount);
            tvCount.startAnimation(animation);
        }
    }

    /* sends the connected playset's details to the create-playset api when online */
    private void callCreatePlaysetApi(PlaysetInfoApiDO playsetInfoApiDO) {
        // When offline the request is skipped, with no retry.
        if (NetworkUtil.checkInternetConnection(this)) {
            try {
                String authorizationToken = "Bearer " + sharedPrefUtil.getString("LOGIN_USER_TOKEN");
                String userID = sharedPrefUtil.getString("LOGIN_USER_ID");
                Call<ResponseBody> createPlaysetCall = ApiClient.getApiInterface(this).createPlayset(authorizationToken, userID, playsetInfoApiDO);
                // Both the response and any failure are ignored. Only exceptions thrown while
                // building the call are logged.
                createPlaysetCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Does nothing
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Does nothing
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
