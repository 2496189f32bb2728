/*
 * Handles clicks on two settings entries by kind. Kind 0 opens the VIP account screen. Any other
 * kind asks for confirmation before clearing the cache, through two ClearCacheDialogListener
 * instances.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.tordania.syxme.vkmp.vip_accaunt;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
   public final int kind;
   public final SkinPreferenceFragment fragment;

   public PreferenceClickListener(SkinPreferenceFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   public final boolean onPreferenceClick(Preference preference) {
      boolean handled = false;
      int kind = this.kind;
      SkinPreferenceFragment fragment = this.fragment;
      switch(kind) {
      case 0:
         fragment.startActivity(new Intent(fragment.getActivity(), vip_accaunt.class));
         break;
      default:
         AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
         // The dialog is not cancelable, so only Delete (listener kind 1) or Cancel (kind 0)
         // closes it.
         builder.setTitle("Внимание").setMessage("Вы уверены что хотите удалить кэш?").setCancelable(false).setPositiveButton("Удалить", new ClearCacheDialogListener(fragment, 1)).setNegativeButton("Отмена", new ClearCacheDialogListener(fragment, 0));
         AlertDialog dialog = builder.create();
         dialog.show();
      }

      // Always false, so the preference's default click handling still runs.
      return handled;
   }
}
