/*
 * Reacts to changes of two list preferences on SkinPreferenceFragment, chosen by mode. Mode 0
 * clears the scheme choice, applies the new skin, marks it loaded and sets activity result 50. Any
 * other mode shows the new scheme's title as summary and sets result 49 only when no skin was
 * loaded, so an earlier 50 is kept. Both accept the change.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

public final class ListPreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
	public final int mode;
	public final SkinPreferenceFragment prefFragment;
	
	public ListPreferenceChangeHandler(SkinPreferenceFragment prf, int mode){
	   this.mode = mode;
	   prefFragment = prf;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    switch(mode){
			case 0:
                prefFragment.schemePref.setValue(null);
                prefFragment.applySkin(String.valueOf(newValue));
                prefFragment.skinLoaded = true;
                Intent intent = new Intent();
                prefFragment.getActivity().setResult(50, intent);
			    return true;
			default:
				prefFragment.schemePref.setSummary((CharSequence) prefFragment.titleByName.get(newValue));
                if (!prefFragment.skinLoaded) {
                    Intent intent1 = new Intent();
                    prefFragment.getActivity().setResult(49, intent1);
                }
            return true;
		}
	}
} // end class
