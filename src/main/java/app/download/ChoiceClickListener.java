/*
 * Handles a pick in a single-choice list for one MixCategory. It records the chosen option id in
 * the owner's selections under the category id, refreshes the owner's list and status text, then
 * closes the picker.
 */
package app.download;

import android.content.DialogInterface;

import app.audio2.MixCategory;
import app.audio2.MixOption;

import java.util.Map;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
   public final StreamSettingsDialog owner;
   public final MixCategory choices;

   public ChoiceClickListener(StreamSettingsDialog owner, MixCategory choices) {
      this.owner = owner;
      this.choices = choices;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      Map selections = this.owner.selections;
      MixCategory choices = this.choices;
      String value;
      // the first item clears the choice
      if (which == 0) {
         value = "";
      } else {
         value = ((MixOption)choices.options.get(which - 1)).id;
      }

      selections.put(choices.id, value);
      this.owner.rebuildList();
      this.owner.statusText.setText("Нажмите «Применить» или «Слушать»");
      dialogInterface.dismiss();
   }
}
