/*
 * On any broadcast it receives, stops the playback service and then ends the whole process with
 * exit code 0.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio2.PlaybackService;

public final class ExitReceiver extends BroadcastReceiver {
   public final void onReceive(Context context, Intent intent) {
      context.stopService(new Intent(context, PlaybackService.class));
      System.exit(0);
   }
}
