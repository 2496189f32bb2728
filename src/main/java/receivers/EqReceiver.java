package receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordania.syxme.vkmp.equalizer;
import com.tordania.syxme.vkmp.equalizer5;

/**
 * Reply of the playback service to SETUP_EQ action 5 (SETUP_EQ_RESPONSE, float[] "list" with the
 * bands in effect). Kind 4 fills the 19 bars of equalizer, kind 5 the five bars of equalizer5.
 */
public final class EqReceiver extends BroadcastReceiver {
    public final int kind;
    public final Activity activity;

    public EqReceiver(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("action", 0) != 5) {
            return;
        }
        float[] list = intent.getFloatArrayExtra("list");
        if (list == null) {
            return;
        }
        switch (this.kind) {
            case 4: {
                equalizer eq = (equalizer) this.activity;
                for (int i = 0; i < eq.bandSeeks.size() && i < list.length; i++) {
                    eq.bandSeeks.get(i).setProgressValue(list[i]);
                }
                return;
            }
            default: {
                // bandLevels keeps the stored global bands (preset "Глобальный" restores them),
                // so only the bars show the reply.
                equalizer5 eq = (equalizer5) this.activity;
                for (int i = 0; i < eq.seekBars.size() && i < list.length; i++) {
                    eq.seekBars.get(i).setProgressValue(list[i]);
                }
                return;
            }
        }
    }
}
