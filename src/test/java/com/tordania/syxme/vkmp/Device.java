package com.tordania.syxme.vkmp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;

import app.audio2.PlaybackBinder;

import com.tordania.syxme.vkmp.services.ExoAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone the tests and Launch start the app on: its shared storage, the stand-in's user signed in
 * (as AuthActivity stores the sign-in), the playback service answering MainActivity's bind.
 */
public final class Device {
    private Device() {
    }

    /** the device's shared storage, as a phone has one (AppStorage.getStorageDir asks for it) */
    public static void sharedStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** the stand-in's user 101 signed in */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0).edit()
                .putString("ex", "ex-anna").putString("b", "tok-anna").putString("c", "sec-anna")
                .putString("au_ID", "101").commit();
    }

    /** a created ExoAudioService that answers MainActivity's bind */
    public static ExoAudioService bindPlayback() {
        Context context = RuntimeEnvironment.getApplication();
        ExoAudioService service = Robolectric.buildService(ExoAudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ExoAudioService.class), new PlaybackBinder(service));
        return service;
    }

    /**
     * MainActivity started as Android starts it. Android 11+ without all-files access shows the
     * storage dialog; the user picks the app's own storage ("1) Исползовать врутренний кэш").
     */
    public static MainActivity startMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return a;
    }
}
