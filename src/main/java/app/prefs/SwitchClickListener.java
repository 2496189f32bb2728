package app.prefs;

import android.view.View;

import com.tordania.syxme.vkmp.skinner.controls.designGroup;

/**
 * Click listener shared by several owners; kind selects what a click does. Kind 7: a designGroup
 * forwards the click to the listener its user set.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public SwitchClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 7: {
                designGroup group = (designGroup) this.owner;
                if (group.userClickListener != null) {
                    group.userClickListener.onClick(view);
                }
                return;
            }
            default:
                return;
        }
    }
}
