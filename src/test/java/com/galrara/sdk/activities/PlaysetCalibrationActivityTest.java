/*
 * Tests the calibration screen against the connected playset. The screen opens on a still-letters
 * message, and a notification with every slot zero finishes it. On that path the firmware revision
 * is read, unless the screen was opened from player selection or a firmware update is running.
 * Tapping the message shows the calibration prompt; its button writes CALIBRATE_COMMAND and shows
 * a success dialog whose button finishes with 1001. A disconnection closes the gatt and the
 * screen.
 */
package com.galrara.sdk.activities;

import static com.galrara.sdk.TestSupport.connectPlayset;
import static com.galrara.sdk.TestSupport.idle;
import static com.galrara.sdk.TestSupport.playsetSends;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.galrara.sdk.R;
import com.galrara.sdk.activities.bluetooth.SPPlaysetCalibrationActivity;
import com.galrara.sdk.dfu.utils.BluetoothUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaysetCalibrationActivityTest {

    /**
     * The bytes of the revision that connectPlayset serves; a match with the latest read shows the
     * revision was read.
     */
    private static final byte[] FIRMWARE = "2.4.1".getBytes(StandardCharsets.UTF_8);

    @Before
    public void soundsPlay() {
        // Robolectric's media player plays what it is told the length of: a minute here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The firmware-update flag lives in static state in BluetoothUtil, so it is cleared after each
     * test to keep it from leaking into the next one.
     */
    @After
    public void noUpdateRunning() {
        BluetoothUtil.setFirmwareUpdateState(false);
    }

    private static SPPlaysetCalibrationActivity open(Intent intent) {
        return Robolectric.buildActivity(SPPlaysetCalibrationActivity.class, intent).setup().get();
    }

    private static boolean shown(SPPlaysetCalibrationActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void clearedPlaysetReadsTheRevisionAndCalibrateWritesTheCommand() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created; the first one comes from opening the screen, and the
        // test expects it to be playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BluetoothGatt gatt = connectPlayset();
        SPPlaysetCalibrationActivity activity = open(new Intent());
        assertTrue(players.get(0).isPlaying());
        assertTrue(shown(activity, R.id.tvCalibrationStillLettersMessage));

        // Any non-zero slot keeps the screen open.
        playsetSends(gatt, (byte) 'A', (byte) 0, (byte) 'M');
        assertFalse(activity.isFinishing());
        // Once all three slots are zero, the screen finishes and reads the revision.
        playsetSends(gatt, (byte) 0, (byte) 0, (byte) 0);
        assertTrue(activity.isFinishing());
        assertArrayEquals(FIRMWARE, shadowOf(gatt).getLatestReadBytes());

        // A second screen on the same connection, used to reach the prompt by tapping the message.
        SPPlaysetCalibrationActivity prompt = open(new Intent());
        prompt.findViewById(R.id.tvCalibrationStillLettersMessage).performClick();
        assertFalse(shown(prompt, R.id.tvCalibrationStillLettersMessage));
        assertTrue(shown(prompt, R.id.tvCalibrationMessage));
        prompt.findViewById(R.id.btnCalibration).performClick();
        idle();
        // The command is a single byte written to the playset.
        assertArrayEquals(new byte[]{BluetoothUtil.CALIBRATE_COMMAND}, shadowOf(gatt).getLatestWrittenBytes());
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Calibration_Success_Dialog),
                shadowOf(success).getMessage().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(success.isShowing());
        assertEquals(1001, shadowOf(prompt).getResultCode());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void fromPlayerSelectionAClearedPlaysetReturns1008WithoutReading() {
        BluetoothGatt gatt = connectPlayset();
        // Taken before the screen opens. An unchanged value afterwards is what the test accepts as
        // "no revision read".
        byte[] lastRead = shadowOf(gatt).getLatestReadBytes();
        // Opened from player selection, a cleared playset finishes with 1008 instead of reading
        // the revision.
        SPPlaysetCalibrationActivity activity = open(new Intent().putExtra("EXTRA_IS_FROM_SELECTION_PLAYER", true));
        playsetSends(gatt, (byte) 0, (byte) 0);
        assertEquals(1008, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertArrayEquals(lastRead, shadowOf(gatt).getLatestReadBytes());
    }

    @Test
    public void duringAFirmwareUpdateNoRevisionIsAsked() {
        BluetoothGatt gatt = connectPlayset();
        byte[] lastRead = shadowOf(gatt).getLatestReadBytes();
        BluetoothUtil.setFirmwareUpdateState(true);
        SPPlaysetCalibrationActivity activity = open(new Intent());
        // A notification with a single zero slot is enough to count as cleared.
        playsetSends(gatt, (byte) 0);
        assertTrue(activity.isFinishing());
        assertArrayEquals(lastRead, shadowOf(gatt).getLatestReadBytes());
    }

    @Test
    public void calibrationExtraOpensOnThePrompt() {
        connectPlayset();
        // EXTRA_IS_CALIBRATION skips the still-letters message and opens straight on the prompt.
        SPPlaysetCalibrationActivity activity = open(new Intent().putExtra("EXTRA_IS_CALIBRATION", true));
        assertTrue(shown(activity, R.id.btnCalibration));
        assertFalse(shown(activity, R.id.tvCalibrationStillLettersMessage));
    }

    @Test
    public void aDisconnectedPlaysetClosesTheScreen() {
        BluetoothGatt gatt = connectPlayset();
        SPPlaysetCalibrationActivity activity = open(new Intent());
        // The shadow delivers the disconnection to the app's callback; idle lets the screen react
        // before the checks.
        shadowOf(gatt).notifyDisconnection(com.galrara.sdk.TestSupport.PLAYSET_MAC);
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(gatt).isClosed());
    }
}
