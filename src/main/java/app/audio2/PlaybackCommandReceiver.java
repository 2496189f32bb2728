/*
 * Applies broadcast commands to the playback service. commandType is fixed at construction and
 * selects the group of commands this instance handles: 0 sets or reports the sleep timer, 1 stops
 * playback, and 2 and 3 steer the player controller using different extra keys. Every other value
 * edits, saves or restores equalizer bands through service.equalizerDb. onReceive writes the
 * service's fields directly.
 */
package app.audio2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.CountdownTimerTask;

public final class PlaybackCommandReceiver extends BroadcastReceiver {

    public final int commandType;
    public final PlaybackService service;

    public PlaybackCommandReceiver(PlaybackService service, int commandType) {
        this.commandType = commandType;
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, Intent intentRequest) {
        final PlaybackService service = this.service;
        switch (commandType) {
            case 0: {
                // The requestType extra is read as RefreshMode and switched on by ordinal: 1 sets
                // the timer, 0 reports it, and other ordinals do nothing.
                final int ordinal = ((RefreshMode) intentRequest.getSerializableExtra("requestType")).ordinal();
                switch (ordinal) {
                    case 1: {
                        // The time extra is in seconds and becomes milliseconds for the countdown,
                        // so 90 gives 90000 ms. A missing or non-positive value takes the else
                        // branch and clears the timer.
                        int currentSleep = intentRequest.getIntExtra("time", 0);

                        if (currentSleep > 0) {
                            service.retryCount = currentSleep;
                            // Cancelling the previous timer before the reference is replaced keeps
                            // a single countdown running.
                            if (service.sleepTimer != null) service.sleepTimer.cancel();
                            final int tickInterval = 2;
                            service.sleepTimer = new CountdownTimerTask(service, currentSleep * 1000, tickInterval).start();
                        } else {
                            service.retryCount = 0;
                            if (service.sleepTimer != null) service.sleepTimer.cancel();
                        }
                        break;
                    }
                    case 0: {
                        System.out.println("SEND_TIME_STATUS");
                        // Answers with retryCount, the value the timer branch stores, as the
                        // current_time extra over the local broadcast manager.
                        Intent timeIntent = new Intent("com.tordania.syxme.vkmp.CURRENT_SLEEP_TIME_PROGRESS");
                        timeIntent.putExtra("current_time", service.retryCount);
                        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(timeIntent);
                        break;
                    }
                }

                break;
            }
            case 1: {
                service.stopPlayback();
                break;
            }
            case 2: {
                // A status string that matches no case is ignored. Track changes also emit
                // onScrollToPosition on the event bus.
                String action = intentRequest.getStringExtra("status");
                System.out.println("SEND_STATUS_SERVICE:"+action);

                switch(action) {
                    case "playPause":
                        service.playerController.togglePlayback();
                        break;
                    case "nextAudio":
                        service.playerController.playNext();
                        service.eventBus.emit("onScrollToPosition");
                        break;
                    case "prevAudio":
                        service.playerController.playPrevious();
                        service.eventBus.emit("onScrollToPosition");
                        break;
                }
                break;
            }
            case 3: {
                // Offers the same controls as case 2, read from the type extra with shorter names.
                // The checks are separate ifs, but a string equals at most one of them.
                String action = intentRequest.getStringExtra("type");

                if(action.equals("play")) {
                    service.playerController.togglePlayback();
                }

                if(action.equals("next")) {
                    service.playerController.playNext();
                    service.eventBus.emit("onScrollToPosition");
                }

                if(action.equals("prev")) {
                    service.playerController.playPrevious();
                    service.eventBus.emit("onScrollToPosition");
                }

                break;
            }
            default: {
                // The action extra picks the equalizer operation; 0, a missing extra, or any value
                // outside 1 to 6 does nothing.
                final int type = intentRequest.getIntExtra("action", 0);
                if(type == 1) {
                    // Changes one band, then reapplies the whole set. A missing band extra edits
                    // band 0.
                    final int index = intentRequest.getIntExtra("band", 0);
                    final float value = intentRequest.getFloatExtra("value", 0);

                    service.equalizerBands.set(index, value);
                    service.applyEqualizer();
                } else if(type == 2) {
                    // Replaces bands 0 through 18 from the extras band0 to band18, each defaulting
                    // to 0 when absent, and then reapplies once.
                    for(int i = 0; i < 19; i++) {
                        service.equalizerBands.set(i, intentRequest.getFloatExtra("band"+i, 0));
                    }

                    service.applyEqualizer();
                } else if(type == 5) {
                    service.sendEqualizerBands();
                } else if(type == 4) {
                    // Saves under the current track's key, while type 3 saves the same bands under
                    // GLOBAL_EQ.
                    service.equalizerDb.saveBands(service.getTrackKey(), service.equalizerBands, service.eqMode);
                } else if(type == 3) {
                    service.equalizerDb.saveBands("GLOBAL_EQ", service.equalizerBands, service.eqMode);
                } else if(type == 6) {
                    // Restores and applies the global bands, then deletes rows whose aid equals
                    // the current track key from the table named by eqMode.
                    service.equalizerDb.loadBands("GLOBAL_EQ", service.equalizerBands, service.eqMode);
                    service.applyEqualizer();

                    SQLiteOpenHelper helper = service.equalizerDb;
                    String aid = service.getTrackKey();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.delete(service.eqMode, "aid = ?", new String[]{String.valueOf(aid)});
                    db.close();

                }

                break;
            }
        }

    }




}
