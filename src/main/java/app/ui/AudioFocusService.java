/*
 * Abstract audio-focus-listening service base that only defines a stopped-state constant of zero.
 */
package app.ui;

import android.app.Service;
import android.media.AudioManager;

public abstract class AudioFocusService extends Service implements AudioManager.OnAudioFocusChangeListener {
   public static final int STATE_STOPPED;

   static {
      STATE_STOPPED = 0;
   }
}
