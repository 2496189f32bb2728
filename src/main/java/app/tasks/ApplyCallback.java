package app.tasks;

import app.audio2.ResultListener;
import app.audio2.StreamSettings;
import app.download.StreamSettingsDialog;

import java.util.LinkedHashMap;

/**
 * Kind 3: the answer to "Применить" / "Слушать" of the stream settings dialog (owner the dialog,
 * value whether the stream plays once the settings are applied). Results that arrive after the
 * dialog is no longer active are dropped.
 */
public final class ApplyCallback implements ResultListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public ApplyCallback(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResult(StreamSettings settings, String error) {
        StreamSettingsDialog dialog = (StreamSettingsDialog) owner;
        if (kind != 3 || !dialog.isDialogActive()) {
            return;
        }
        // Applied settings become the dialog's selections, as after a settings load.
        if (settings != null) {
            dialog.settings = settings;
            LinkedHashMap selections = dialog.selections;
            selections.clear();
            selections.putAll(settings.defaultSelections());
            dialog.rebuildList();
        }
        dialog.setLoading(error != null ? error : "Настройки применены", false);
        // "Слушать" goes on to play the refreshed mix; loadStream reuses its tracks.
        if (settings != null && (Boolean) value) {
            dialog.loadStream();
        }
    }
}
