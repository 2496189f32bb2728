package com.tordania.syxme.vkmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the MEDIA_BUTTON broadcasts the playback service registers for and hands each key press
 * to the service as ACTION_MEDIA_BUTTONS with type play, next or prev.
 */
public class MediaControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the press is handled, so one tap gives one command.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String type;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                type = "play";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                type = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                type = "prev";
                break;
            default:
                return;
        }
        Intent command = new Intent("com.tordania.syxme.vkmp.ACTION_MEDIA_BUTTONS");
        command.putExtra("type", type);
        command.setPackage(context.getPackageName());
        context.sendBroadcast(command);
    }
}
