/*
 * Runs the SDK's screens one after another in a single Robolectric test and prints what each one
 * shows, what is tapped and what it returns, asserting nothing. A login user parsed from JSON is
 * stored in the account and the shadow playset is connected before any screen is built. The lost
 * letters, remember playset and calibration screens are then built, driven and waited on in that
 * order. The GATT handle from the connection is kept so the bytes the calibration screen writes
 * can be read back.
 */
package com.galrara.sdk.example;

import static com.galrara.sdk.TestSupport.connectPlayset;
import static com.galrara.sdk.TestSupport.idle;
import static com.galrara.sdk.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.activities.bluetooth.SPPlaysetCalibrationActivity;
import com.galrara.sdk.activities.bluetooth.SPRememberPlaysetActivity;
import com.galrara.sdk.activities.players.SPLostLettersActivity;
import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.sso.SSOUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The SDK run as a game runs it, under Robolectric, against the stubs/ API server (start it
 * first: java stubs/ApiServer.java). The playset is Robolectric's Bluetooth shadows.
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Each screen is waited on until it finishes before the next is built, so each printed result
     * code belongs to the screen just driven.
     */
    @Test
    public void run() throws Exception {
        // Robolectric's media player plays what it is told the length of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        // The game's login answered this user; its old token makes the SDK re-authenticate.
        LoginUserDO user = new Gson().fromJson("{\"id\":\"parent-42\",\"username\":\"ana@example.com\","
                + "\"tokenId\":\"old-token\",\"playerLimit\":2,\"bucketUrl\":\"bucket/parent-42\","
                + "\"role\":\"parent\",\"settings\":{\"qrCodeStatus\":\"false\"}}", LoginUserDO.class);
        SSOUtil.get().addAccount(user);
        SSOUtil.get().downloadAccount();
        // The returned handle is the shadowed connection whose latest written bytes are printed
        // after calibration.
        BluetoothGatt gatt = connectPlayset();

        final SPLostLettersActivity lost = Robolectric.buildActivity(SPLostLettersActivity.class).setup().get();
        final GridLayout grid = lost.findViewById(R.id.glLostLetters);
        // Tiles appear only after setup returns, so without this wait the loop below would see an
        // empty grid.
        waitFor(() -> grid.getChildCount() > 0);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            LostCharacterDO tile = (LostCharacterDO) grid.getChildAt(i).getTag();
            tiles.append(tile.getId()).append(tile.isMissingCharacter() ? "(lost) " : " ");
            // Only tiles that are not already lost and whose id is B1 or K1 are tapped; a lost B1
            // is printed with "(lost)" and left alone.
            if (!tile.isMissingCharacter() && Arrays.asList("B1", "K1").contains(tile.getId())) {
                grid.getChildAt(i).performClick();
            }
        }
        // trim drops the space appended after the last tile.
        System.out.println("Lost letters screen showed: " + tiles.toString().trim());
        System.out.println("  after tapping B1 and K1: " + text(lost, R.id.tvLostLettersCount));
        lost.findViewById(R.id.btnSubmit).performClick();
        waitFor(lost::isFinishing);
        System.out.println("  Submit returned " + shadowOf(lost).getResultCode());

        final SPRememberPlaysetActivity remember = Robolectric.buildActivity(SPRememberPlaysetActivity.class).setup().get();
        System.out.println("Remember playset screen showed: " + text(remember, R.id.tvDeviceName));
        // Nothing is tapped here; the test waits for the screen to close on its own.
        waitFor(remember::isFinishing);
        System.out.println("  the countdown ran out and returned " + shadowOf(remember).getResultCode()
                + " with EXTRA_DATA=" + shadowOf(remember).getResultIntent().getBooleanExtra("EXTRA_DATA", false));

        Activity calibration = Robolectric.buildActivity(SPPlaysetCalibrationActivity.class).setup().get();
        System.out.println("Calibration screen showed: " + text(calibration, R.id.tvCalibrationStillLettersMessage));
        calibration.findViewById(R.id.tvCalibrationStillLettersMessage).performClick();
        System.out.println("  after a tap: " + text(calibration, R.id.tvCalibrationMessage));
        calibration.findViewById(R.id.btnCalibration).performClick();
        // Lets posted main-thread work run, so the write and the dialog exist before they are read
        // below.
        idle();
        System.out.println("  Calibrate wrote " + Arrays.toString(shadowOf(gatt).getLatestWrittenBytes()) + " to the playset");
        // The latest alert dialog is taken to be the one that the calibrate tap opened.
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  and showed: " + shadowOf(success).getMessage());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("  OK returned " + shadowOf(calibration).getResultCode());

        System.out.println("The account holds: " + new Gson().toJson(SSOUtil.get().getAccountInfo()));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
