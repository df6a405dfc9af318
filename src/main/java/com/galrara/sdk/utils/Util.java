package com.galrara.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers shared by the screens and the account store.
 */
public class Util {

    public static final String PLAYERS_FILE = "players_list.json";

    /**
     * Plays a sound from the assets, for example "sounds/dia_letters_off.wav".
     */
    public static void playSound(Context context, String assetPath) {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with one button. The button carries the Dialog as its tag; a null listener
     * makes the button dismiss the dialog.
     */
    public static void showAlert(Context context, String title, String message, String button, View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, null)
                .show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTag(dialog);
        positive.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showAlertWarning(Context context, String title, String message, String button, View.OnClickListener listener) {
        showAlert(context, title, message, button, listener);
    }

    /**
     * Writes the players list JSON to the app-private file {@link #PLAYERS_FILE}.
     */
    public static void savePlayersListToFile(Context context, String json) {
        try (FileOutputStream out = context.openFileOutput(PLAYERS_FILE, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
