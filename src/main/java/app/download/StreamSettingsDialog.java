/*
 * Builds a scrollable dialog holding a progress bar, a status line and one row per stream settings
 * category, and drives the stream controller's background loads from it. The loadStream,
 * loadSettings and applySettings methods check or set flags on the shared VkStreamController,
 * start worker threads, and report back through callback objects built around this dialog. The
 * loading flag, settings and selections fields are the state those callbacks and the row builder
 * share. setLoading switches the dialog between busy and idle, and because it reads the dialog's
 * buttons it can only run after the dialog is shown.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.audio2.MixCategory;
import app.audio2.MixOption;
import app.audio2.PlaybackController;
import app.audio2.SettingsLoadTask;
import app.audio2.ListLoadTask;
import app.audio2.StreamSettings;
import app.audio2.VkStreamController;
import app.auth.step.VkAuthClient;
import app.player.Playlist;
import app.ui.ClickHandler;
import app.tasks.ApplyCallback;
import app.task.HandlerTask;

import com.tordania.syxme.vkmp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StreamSettingsDialog {
   public final Activity activity;
   public final PlaybackController stream;
   public final AlertDialog dialog;
   public final TextView statusText;
   public final ProgressBar progressBar;
   public final LinearLayout itemContainer;
   /**
    * Stays null until settings arrive; while null, Apply remains disabled and applySettings does
    * nothing.
    */
   public StreamSettings settings;
   /**
    * Maps a category id to the chosen option id in insertion order; rebuildList reads it for row
    * summaries, and applySettings sends a copy of it.
    */
   public final LinkedHashMap selections = new LinkedHashMap();
   public AlertDialog pendingDialog;
   /**
    * Written only by setLoading; while true, loadStream and applySettings return without doing
    * anything.
    */
   public boolean loading;

   public StreamSettingsDialog(MainActivity mainActivity, PlaybackController controller) {
      this.activity = mainActivity;
      this.stream = controller;
      LinearLayout layout = new LinearLayout(mainActivity);
      // The progress bar, status text and items stack top to bottom.
      layout.setOrientation(LinearLayout.VERTICAL);
      // Sizes are given in dp and turned into pixels, so 24 becomes 48 px on a screen of density
      // 2.0.
      int sidePadding = this.toPixels(24);
      layout.setPadding(sidePadding, this.toPixels(8), sidePadding, this.toPixels(8));
      this.progressBar = new ProgressBar(mainActivity);
      LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(this.toPixels(32), this.toPixels(32));
      progressParams.gravity = Gravity.CENTER_HORIZONTAL;
      layout.addView(this.progressBar, progressParams);
      this.statusText = new TextView(mainActivity);
      this.statusText.setTextSize(14.0F);
      this.statusText.setPadding(0, this.toPixels(12), 0, this.toPixels(12));
      layout.addView(this.statusText);
      this.itemContainer = new LinearLayout(mainActivity);
      this.itemContainer.setOrientation(LinearLayout.VERTICAL);
      layout.addView(this.itemContainer);
      ScrollView scrollView = new ScrollView(mainActivity);
      scrollView.addView(layout);
      // The three buttons get null listeners, so pressing one only dismisses the dialog unless
      // listeners are attached to the buttons later.
      this.dialog = new AlertDialog.Builder(mainActivity).setTitle("Мой стрим").setView(scrollView).setPositiveButton("Слушать", null).setNeutralButton("Применить", null).setNegativeButton("Закрыть", null).create();
      this.dialog.setOnDismissListener(new DismissListener(this));
      this.statusText.setOnClickListener(new ClickActionListener(this, 2));
   }

   /**
    * True only while the dialog is showing and its activity is neither finishing nor destroyed.
    */
   public final boolean isDialogActive() {
      if(this.dialog.isShowing()) {
         Activity owner = this.activity;
         if(!owner.isFinishing() && !owner.isDestroyed()) {
            return true;
         }
      }
      return false;
   }

   public final void applySettings(boolean play) {
      if(!this.loading) {
         StreamSettings current = this.settings;
         if(current != null) {
            this.setLoading("Применение настроек…", true);
            LinkedHashMap chosen = new LinkedHashMap<>(this.selections);
            ApplyCallback callback = new ApplyCallback(3, this, play);
            VkStreamController controller = this.stream.streamController;
            // Applying goes ahead only when the controller is not released, has no pending stream
            // callback, still holds this exact settings instance (compared by reference), and its
            // pending account matches its cache key; otherwise the callback receives an error
            // asking the user to reopen the dialog.
            if(!controller.released && !controller.hasCallback && current == controller.cachedSettings && controller.matchesSource(controller.pendingStream, controller.cacheKey)) {
               // A playlist whose source is no longer valid is cleared before the new request is
               // built.
               if(controller.playlist != null && !controller.hasValidSource()) {
                  controller.reset();
               }
               StreamSettings loaded = controller.cachedSettings;
               // The resolved map gives, for each category id, the option id to mark as selected.
               Map resolved = loaded.resolveSelections(chosen);
               // Rebuild every category with the chosen option marked as selected.
               ArrayList categories = new ArrayList<>();
               for(MixCategory category : (List<MixCategory>)loaded.categories) {
                  String selectedId = (String)resolved.get(category.id);
                  ArrayList options = new ArrayList<>();
                  for(MixOption option : (List<MixOption>)category.options) {
                     String optionId = option.id;
                     // A category missing from the resolved map gives a null selectedId, so none
                     // of its options is marked selected.
                     boolean selected = optionId.equals(selectedId);
                     String optionTitle = option.title;
                     options.add(new MixOption(optionId, optionTitle, selected));
                  }
                  String categoryId = category.id;
                  String categoryTitle = category.title;
                  categories.add(new MixCategory(categoryId, categoryTitle, options));
               }
               StreamSettings updated = new StreamSettings(categories);
               VkAuthClient account = controller.pendingStream;
               String userId = controller.cacheKey;
               // The JSON payload is built from the rebuilt settings, so it carries the options
               // just marked selected.
               String payload = updated.toJson(updated.defaultSelections());
               // Both the generation and the counter advance before the new thread starts, and the
               // task receives this generation value.
               int generation = ++controller.generation;
               controller.counter++;
               Thread worker = controller.worker;
               // Any earlier worker is interrupted before its field is replaced, so the controller
               // only refers to the newest thread.
               if(worker != null) {
                  worker.interrupt();
               }
               // From here on, loadStream, loadSettings and any further applySettings call take
               // their failure branch until released is cleared.
               controller.released = true;
               controller.running = true;
               ListLoadTask task = new ListLoadTask(controller, account, payload, userId, callback, updated, generation);
               (controller.worker = new Thread(task, "VKStreamApply")).start();
            } else {
               callback.onResult(null, "Настройки изменились или стрим загружается. Откройте окно снова");
            }
         }
      }
   }

   public final int toPixels(int value) {
      return Math.round((float)value * this.activity.getResources().getDisplayMetrics().density);
   }

   /**
    * If the controller already has a valid source with a non-empty playlist, success is reported
    * at once; otherwise the controller is reset, given a new playlist for the current account, and
    * started. It fails straight away if the controller is cancelled, released or already waiting
    * on a callback.
    */
   public final void loadStream() {
      if(this.loading) {
         return;
      }
      this.setLoading("Загрузка стрима…", true);
      PlaylistCallback callback = new PlaylistCallback(this);
      PlaybackController owner = this.stream;
      HandlerTask task = new HandlerTask(17, owner, callback);
      VkStreamController controller = owner.streamController;
      if(!controller.cancelled && !controller.released && !controller.hasCallback) {
         if(controller.hasValidSource()) {
            Playlist current = controller.playlist;
            if(current != null && current.tracks.getCount() > 0) {
               task.onResult(true);
               return;
            }
         }
         controller.reset();
         // A client of any other type makes this cast throw ClassCastException.
         VkAuthClient account = (VkAuthClient)controller.host.client;
         controller.stream = account;
         if(account == null) {
            // Without a signed-in account the controller stays reset and failure is reported.
            task.onResult(false);
         } else {
            controller.streamId = account.authStore.userId;
            Playlist playlist = new Playlist("VK_STREAM", "Мой стрим", "");
            controller.playlist = playlist;
            playlist.pinned = Boolean.FALSE;
            playlist.visible = Boolean.TRUE;
            // Set before startStream, so calls that overlap it take the failure branch instead of
            // starting a second stream.
            controller.hasCallback = true;
            controller.startStream(new HandlerTask(18, controller, task));
         }
      } else {
         task.onResult(false);
      }
   }

   /**
    * Unlike loadStream, this does not check loading. Each call raises the controller's counter, so
    * results from earlier loads become stale.
    */
   public final void loadSettings() {
      this.setLoading("Загрузка настроек…", true);
      PlaylistCallback callback = new PlaylistCallback(this);
      VkStreamController controller = this.stream.streamController;
      VkAuthClient account = (VkAuthClient)controller.host.client;
      if(!controller.cancelled && account != null && !controller.released) {
         String userId = account.authStore.userId;
         int generation = ++controller.counter;
         new Thread(new SettingsLoadTask(controller, account, generation, userId, callback), "VKStreamSettings").start();
      } else {
         // On this path the callback runs on the calling thread, before the method returns.
         callback.onResult(null, "Настройки сейчас недоступны");
      }
   }

   /**
    * Every row is discarded and rebuilt, and settings must be non-null here or the loop throws
    * NullPointerException.
    */
   public final void rebuildList() {
      this.itemContainer.removeAllViews();
      for(MixCategory category : (List<MixCategory>)this.settings.categories) {
         // The last option matching the current selection wins.
         String summary = "Без ограничений";
         for(MixOption option : (List<MixOption>)category.options) {
            if(option.id.equals(this.selections.get(category.id))) {
               summary = option.title;
            }
         }

         TextView item = new TextView(this.activity);
         item.setText(category.title + "\n" + summary);
         item.setTextSize(16.0F);
         item.setMinHeight(this.toPixels(64));
         item.setGravity(Gravity.CENTER_VERTICAL);
         item.setPadding(0, this.toPixels(10), 0, this.toPixels(10));
         TypedValue value = new TypedValue();
         // The ripple background is applied only when the theme resolves the attribute.
         if(this.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            item.setBackgroundResource(value.resourceId);
         }
         item.setOnClickListener(new ClickHandler(5, this, category));
         this.itemContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
   }

   /**
    * Must run after the dialog is shown, because getButton returns null before that. The positive
    * button is Listen, and the neutral one is Apply, which stays off until settings exist.
    */
   public final void setLoading(String message, boolean busy) {
      this.loading = busy;
      this.progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
      this.statusText.setText(message);
      AlertDialog current = this.dialog;
      current.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!busy);
      // Apply needs both an idle state and loaded settings, so it stays disabled after a stream
      // load that left settings null.
      current.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(!busy && this.settings != null);

      // Category rows are disabled while busy, so selections cannot be opened in the middle of a
      // request.
      for(int index = 0; index < this.itemContainer.getChildCount(); ++index) {
         this.itemContainer.getChildAt(index).setEnabled(!busy);
      }
   }
}
