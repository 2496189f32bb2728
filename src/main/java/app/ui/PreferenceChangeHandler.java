/*
 * Sets activity result 51 when the audio equalizer preference (kind 0) or the audio method
 * preference (any other kind) gets a value differing from its current one, and accepts the change
 * either way.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

// Обработчики событий на аудио-настройках
public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
	public final int kind;
	public final SkinPreferenceFragment prefFragment;

	public PreferenceChangeHandler(SkinPreferenceFragment prf, int k) {
		kind = k;
		prefFragment = prf;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		switch(kind){
			case 0:
				// Compares by reference with !=, so an equal string held in a different object
				// still counts as a change.
				if (prefFragment.audioEqPref.getValue() != newValue) {
					Intent intent = new Intent();
					prefFragment.getActivity().setResult(51, intent);
				}
				return true;
			default:
				if (prefFragment.audioMethodPref.getValue() != newValue) {
					Intent intent = new Intent();
					prefFragment.getActivity().setResult(51, intent);
				}
				return true;
		}
	}
}
