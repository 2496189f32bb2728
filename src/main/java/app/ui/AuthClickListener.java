/*
 * Routes clicks on the auth screen by a kind code fixed at construction. Kind 0 retries
 * authentication, kind 1 opens the update screen with auto set, and any other kind marks the login
 * as absent, blanks two stored values and closes the activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.tordania.syxme.vkmp.AuthActivity;
import com.tordania.syxme.vkmp.update;

import app.auth.step.VkAuthClient;
import app.prefs.AppStorage;

public final class AuthClickListener implements View.OnClickListener {
   public final int kind;
   public final AuthActivity activity;

   public AuthClickListener(AuthActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   public final void onClick(View view) {
      int kind = this.kind;
      AuthActivity activity = this.activity;
      switch(kind) {
      case 0:
         activity.retryAuth();
         break;
      case 1:
         Intent updateIntent = new Intent(activity, update.class);
         updateIntent.putExtra("auto", true);
         activity.startActivity(updateIntent);
         break;
      default:
         VkAuthClient client = activity.authApi;
         AppStorage storage = client.storage;
         // The preferences file is reopened and stored back on the storage object before editing,
         // so later reads through storage see this same instance.
         SharedPreferences prefs = ((Context)storage.context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
         storage.prefs = prefs;
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString("ex", "NO_LOGIN");
         editor.putString("b", "");
         editor.putString("c", "");
         editor.apply();
         // -1 is Activity.RESULT_OK, returned with an empty intent.
         activity.setResult(-1, new Intent());
         activity.finish();
      }

   }
}
