/*
 * Runs one of two background jobs, chosen by the constructor and stored in taskType. The thumbnail
 * job picks an image URL, reads the image from the smthumbs cache folder or downloads it, then
 * builds a width by height picture and posts it to the ImageView through the Handler. That picture
 * is a blurred full-size copy, a colour gradient and the sharp square cover. The delete job
 * removes a track from the MAIN playlist, notifies the player session and sends an audio.delete
 * request.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import app.player.Playlist;
import app.player.Track;

import app.callback.ApiCallback;

import app.request.RequestParams;

import thumbs.ThumbnailTask;


import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BackgroundJob implements Runnable {
   public final Object extra;
   public final int height;
   /**
    * Either a ThumbnailTask or a PlaylistController, cast back in run according to taskType.
    */
   public final Object payload;
   /**
    * Either the ImageView that receives the thumbnail or the Track to delete.
    */
   public final Object subject;
   // 0: build a thumbnail, 1: delete a track
   public final int taskType;
   /**
    * With height, the target size in pixels of the composed thumbnail; only the thumbnail branch
    * reads them.
    */
   public final int width;

   public BackgroundJob(ThumbnailTask task, int width, int height, Handler handler, ImageView view) {
      this.taskType = 0;
      this.payload = task;
      this.width = width;
      this.height = height;
      this.extra = handler;
      this.subject = view;
   }

   public BackgroundJob(PlaylistController controller, Playlist playlist, Track track, int width, int height) {
      this.taskType = 1;
      this.payload = controller;
      this.extra = playlist;
      this.subject = track;
      this.width = width;
      this.height = height;
   }

   @Override
   public final void run() {
      int taskType = this.taskType;
      Object subject = this.subject;
      Object payload = this.payload;
      if (taskType != 0) {
         PlaylistController controller = (PlaylistController)payload;
         Track track = (Track)subject;
         // With no MAIN playlist, nothing is removed and no request is sent.
         if (controller.playlists.findPlaylist("MAIN") != null) {
            controller.playlists.findPlaylist("MAIN").tracks.items.remove(track);
            controller.playlists.findPlaylist("MAIN").shuffleOrder();
            app.player.PlayerSession session = controller.playlists.session;
            if (session != null) {
               session.onTracksChanged();
            }

            // The track's owner and mediaId identify it to the remote delete; the local removal
            // above has already happened whatever the response is.
            RequestParams params = new RequestParams(1);
            params.put("owner_id", track.owner);
            params.put("audio_id", track.mediaId);
            ApiCallback responseHandler = new ApiCallback(22);
            controller.api.callApiAsync("audio.delete", params, responseHandler);
         }
      } else {
         ThumbnailTask task = (ThumbnailTask)payload;
         Handler handler = (Handler)this.extra;
         ImageView view = (ImageView)subject;
         // When a playlist is set, the first track with a non-empty getVkId supplies url, and its
         // hash supplies fileName; if no track qualifies, the task's own values stay.
         if (task.playlist != null) {
            for(int i = 0; i < ((Playlist)task.playlist).tracks.getCount(); ++i) {
               Track track = ((Playlist)task.playlist).tracks.getItem(i);
               if (track.getVkId() != null && !track.getVkId().isEmpty()) {
                  task.url = track.getVkId();
                  task.fileName = track.hash;
                  break;
               }
            }
         }

         String url = (String)task.url;
         String fileName = (String)task.fileName;
         Context context = (Context)task.context;
         // A folder that cannot be created is only logged; the cache lookup then misses and the
         // download path runs.
         File dir = new File(context.getCacheDir(), "smthumbs");
         if (!dir.exists()) {
            Log.d("Создаём новую папку", "Создаём новую папку");
            dir.mkdirs();
            if (!dir.exists()) {
               Log.d("NIHUYAу", "Создаём новую папку");
            }
         }

         Bitmap bitmap;
         load: {
            // a cached file is used first, the network only when there is none
            if (!fileName.isEmpty()) {
               File cached = new File(dir, fileName);
               if (cached.exists()) {
                  BitmapFactory.Options options = new BitmapFactory.Options();
                  options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                  bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath(), options);
               } else {
                  bitmap = null;
               }

               if (bitmap != null) {
                  break load;
               }
            }

            // Any Throwable leaves bitmap null, as does a body that does not decode; with no
            // bitmap nothing is posted.
            try {
               HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
               connection.setConnectTimeout(10000);
               connection.setReadTimeout(10000);
               connection.setInstanceFollowRedirects(true);
               bitmap = BitmapFactory.decodeStream(connection.getInputStream());
               connection.disconnect();
            } catch (Throwable e) {
               e.printStackTrace();
               bitmap = null;
            }
         }

         if (bitmap != null) {
            // Images with width/height below 1.5 are composed; wider ones, e.g. 600x300 (ratio
            // 2.0), are posted unchanged with kind 1.
            if ((float)bitmap.getWidth() / (float)bitmap.getHeight() < 1.5F) {
               int bitmapWidth = bitmap.getWidth();
               int bitmapHeight = bitmap.getHeight();
               // Centre crop to the shorter side: a 400x300 image gives x offset 200 - 150 = 50
               // and a 300x300 square, and a 300x400 image gives y offset 50.
               if (bitmapWidth != bitmapHeight) {
                  Bitmap square;
                  if (bitmapWidth > bitmapHeight) {
                     square = Bitmap.createBitmap(bitmap, (int)((float)bitmapWidth / 2.0F - (float)bitmapHeight / 2.0F), 0, bitmapHeight, bitmapHeight);
                     bitmap.recycle();
                  } else {
                     square = Bitmap.createBitmap(bitmap, 0, (int)((float)bitmapHeight / 2.0F - (float)bitmapWidth / 2.0F), bitmapWidth, bitmapWidth);
                     bitmap.recycle();
                  }

                  bitmap = square;
               }

               int squareSize = bitmap.getWidth();
               Paint paint = new Paint();
               paint.setAntiAlias(true);
               paint.setFilterBitmap(true);
               paint.setDither(true);
               int width = this.width;
               int centerX = width >> 1;
               int height = this.height;
               int centerY = height >> 1;
               Math.min(width, height);
               float heightF = (float)height;
               // Radius is half the smaller of 80% of the height and the square size (at least
               // 100). Height 500 and a 300 px square give min(400, 300) = 300, so the radius is
               // 150.
               int radius = Math.round((float)Math.min(height - Math.round(0.2F * heightF), Math.max(squareSize, 100)) / 2.0F);
               // Null positions spread the five colours evenly: topColor at the top, transparent
               // through the middle, bottomColor at the bottom.
               LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, heightF, new int[]{task.topColor, 0, 0, 0, task.bottomColor}, (float[])null, Shader.TileMode.CLAMP);
               Paint gradientPaint = new Paint(1);
               gradientPaint.setShader(gradient);
               // With a non-positive target size no result bitmap is made and nothing is posted.
               if (width > 0 && height > 0) {
                  RectF coverRect = new RectF((float)(centerX - radius), (float)(centerY - radius), (float)(centerX + radius), (float)(centerY + radius));
                  // Layers in order: the blurred cover stretched over the whole area, the gradient,
                  // then the sharp cover centred. Both inputs are recycled once drawn into result.
                  Bitmap blurred = com.tordania.syxme.vkmp.visual.fastblur.fastblur(bitmap, 0.5F, 25);
                  Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                  Canvas canvas = new Canvas(result);
                  canvas.drawBitmap(blurred, null, new RectF(0.0F, 0.0F, (float)width, heightF), paint);
                  canvas.drawRect(new RectF(0.0F, 0.0F, (float)width, heightF), gradientPaint);
                  canvas.drawBitmap(bitmap, null, coverRect, paint);
                  blurred.recycle();
                  bitmap.recycle();
                  // Posting through the handler applies the result on the handler's thread, not on
                  // the one running this job.
                  handler.post(new BitmapSetRunnable(view, result, 0));
               }
            } else {
               handler.post(new BitmapSetRunnable(view, bitmap, 1));
            }
         }
      }

   }
}
