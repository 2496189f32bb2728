/*
 * Runnable that promotes the playback service to the foreground: run casts holder.output to
 * ImageEvent, takes the PlaybackService held there, and calls startForeground with id 101 and the
 * stored notification.
 */
package app.audio2;

import android.app.Notification;
import android.app.Service;

import app.callbacks.ImageEvent;

import streamproxy.AudioStreamTask;

public final class ForegroundStarter implements Runnable {

    public final AudioStreamTask holder;
    public final Notification notification;

    public ForegroundStarter(AudioStreamTask holder, Notification notification) {
        this.holder = holder;
        this.notification = notification;
    }

    @Override
    public void run() {
        final Service service = (PlaybackService) ((ImageEvent) holder.output).m;
        service.startForeground(101, notification);
    }
}
