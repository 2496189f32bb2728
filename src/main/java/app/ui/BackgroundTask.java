package app.ui;

import android.os.Handler;
import android.view.View;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;
import com.tordania.syxme.vkmp.update;

import app.prefs.AppStorage;
import app.tasks.HandlerTask;
import app.collections.HttpSyncTask;
import app.player.Playlist;
import app.player.Request;
import app.task.TaskRunnable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class BackgroundTask implements Runnable {
   public final int kind;
   public final Object payload;
   public final Object owner;

   public BackgroundTask(int kind, Object owner, Object payload) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   public final void run() {
      int kind = this.kind;
      Object payload = this.payload;
      Object owner = this.owner;
      switch(kind) {
      case 0:
         try {
            AppStorage storage = (AppStorage)owner;
            for(StringPair pair : (List<StringPair>)storage.tags) {
               String primary = pair.primary;
               Playlist playlist = new Playlist(primary, primary, pair.secondary, 0);
               playlist.position = 58;
               playlist.pinned = Boolean.FALSE;
               ((List)storage.buffer).add(playlist);
            }

            if(((List)storage.buffer).size() != 0) {
               HandlerTask task = (HandlerTask)payload;
               List playlists = (List)storage.buffer;
               MainActivity activity = (MainActivity)task.owner;
               Handler handler = (Handler)task.value;
               handler.post(new TaskRunnable(14, activity, playlists));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      case 1:
         try {
            ((MainActivity)owner).tileDrawable = ((designGroup)((View)payload)).getTileDrawable();
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      case 2:
         try {
            ((ThemeElement)owner).handler.post(new ThemeInstallTask(this, 0));
            Request request = new HttpSyncTask(((ThemeElement)owner).appContext)
                  .sendHttpRequest(app.player.Hosts.url("https://service.example/app/themes/make_file=") + (String)payload, "GET", "", "", "{}");
            ((ThemeElement)owner).handler.post(new ThemeInstallTask(this, 1));
            URLConnection connection = (new URL(((ThemeElement)owner).baseUrl + request.name)).openConnection();
            byte[] buffer = new byte[32768];
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            long total = (long)connection.getContentLength();
            System.out.println("length : " + total);
            File storageDir = AppStorage.getStorageDir(((ThemeElement)owner).appContext);
            File file = new File(storageDir, ((ThemeElement)owner).extraText);
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
            int chunks = 0;
            long loaded = 0L;

            while(true) {
               int read = input.read(buffer, 0, 32768);
               if(read == -1) {
                  System.out.println("close:" + file.length());
                  output.flush();
                  output.close();
                  ((ThemeElement)owner).handler.post(new ThemeInstallTask(this, 2));
                  return;
               }

               ++chunks;
               output.write(buffer, 0, read);
               loaded += (long)read;
               // report progress every 50 chunks
               if(chunks % 50 == 0) {
                  double progress = (double)loaded / (double)total * 100.0D;
                  int percent = (int)Math.round(progress);
                  System.out.println(percent);
                  ((ThemeElement)owner).handler.post(new ProgressTask(percent, 1, this));
               }
            }
         } catch (Exception e) {
            ((ThemeElement)owner).handler.post(new ThemeInstallTask(this, 3));
            e.printStackTrace();
         }
         return;
      default:
         try {
            URLConnection connection = (new URL((String)payload)).openConnection();
            byte[] buffer = new byte[32768];
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            long total = (long)connection.getContentLength();
            System.out.println("length : " + total);
            File cacheDir = ((update)owner).getCacheDir();
            File file = new File(cacheDir, "apk_install.apk");
            System.out.println(file.getAbsolutePath());
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
            int chunks = 0;
            long loaded = 0L;

            while(true) {
               int read = input.read(buffer, 0, 32768);
               if(read == -1) {
                  file.setExecutable(true, false);
                  file.setReadable(true, false);
                  System.out.println("close:" + file.length());
                  output.flush();
                  output.close();
                  ((update)owner).handler.post(new DeferredUiTask(4, this));
                  return;
               }

               ++chunks;
               output.write(buffer, 0, read);
               loaded += (long)read;
               // report progress every 50 chunks
               if(chunks % 50 == 0) {
                  double progress = (double)loaded / (double)total * 100.0D;
                  int percent = (int)Math.round(progress);
                  System.out.println(percent);
                  ((update)owner).handler.post(new ProgressTask(percent, 2, this));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
   }
}
