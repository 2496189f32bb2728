package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.space.appConfig;

import app.auth.step.AuthData;
import app.collections.HttpSyncTask;
import app.player.HttpHeader;
import app.player.HttpHeaders;
import app.player.HttpResponse;
import app.player.TrackList;
import app.player.Track;
import app.ui.StringPair;
import app.prefs.a1_2;
import app.prefs.d2_2;
import app.prefs.v_2;
import app.prefs.w2_2;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppStorage {
   public final int kind;
   public final Object url;
   public final Serializable method;
   public Object prefs;
   public final Object context;
   public final Object tags;
   public Object buffer;

   public AppStorage(f6.r_2 url, String method, f6.p_2 headers, f6.z_2 body, Map tags) {
      kind = 4;
      o5.a_2.u(method, "method");
      this.url = url;
      this.method = method;
      this.prefs = headers;
      this.context = body;
      this.tags = tags;
   }

   public static boolean contains(int[] values, int value) {
      for (int item : values) {
         if (item == value) {
            return true;
         }
      }
      return false;
   }

   public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
      int[][] states = new int[4][];
      int highlightColor = w2_2.c(context, R.attr.colorControlHighlight);
      int disabledColor = w2_2.b(context, R.attr.colorButtonNormal);
      states[0] = w2_2.b;
      states[1] = w2_2.d;
      int focusedColor = z.a_2.b(highlightColor, baseColor);
      states[2] = w2_2.c_3;
      int pressedColor = z.a_2.b(highlightColor, baseColor);
      states[3] = w2_2.f;
      int[] colors = {disabledColor, focusedColor, pressedColor, baseColor};
      return new ColorStateList(states, colors);
   }

   public static File getStorageDir(Context context) {
      if (Build.VERSION.SDK_INT >= 30) {
         if (Environment.isExternalStorageManager()) {
            File file = new File(Environment.getExternalStorageDirectory(), ".vkmp");
            if (!file.exists()) {
               file.mkdir();
            }
            return file;
         }
         File file = new File(context.getFilesDir(), "");
         if (!file.exists()) {
            file.mkdir();
         }
         return file;
      }
      File file = new File(Environment.getExternalStorageDirectory(), ".vkmp");
      // falls back to the app's own directory when the permission check fails
      if (androidx.lifecycle.i0_2.p(context) != 0) {
         file = new File(context.getFilesDir(), "");
      }
      if (!file.exists()) {
         file.mkdir();
      }
      return file;
   }

   public static LayerDrawable createRatingBarDrawable(d2_2 resourceManager, Context context, int dimenRes) {
      int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenRes);
      Drawable starDrawable = resourceManager.f(context, R.drawable.abc_star_black_48dp);
      Drawable halfStarDrawable = resourceManager.f(context, R.drawable.abc_star_half_black_48dp);
      BitmapDrawable backgroundDrawable;
      BitmapDrawable progressDrawable;
      if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize
            && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
         backgroundDrawable = (BitmapDrawable) starDrawable;
         progressDrawable = new BitmapDrawable(backgroundDrawable.getBitmap());
      } else {
         Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
         starDrawable.draw(canvas);
         backgroundDrawable = new BitmapDrawable(bitmap);
         progressDrawable = new BitmapDrawable(bitmap);
      }
      progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
      BitmapDrawable secondaryDrawable;
      if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize
            && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
         secondaryDrawable = (BitmapDrawable) halfStarDrawable;
      } else {
         Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
         halfStarDrawable.draw(canvas);
         secondaryDrawable = new BitmapDrawable(bitmap);
      }
      LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondaryDrawable, progressDrawable});
      layerDrawable.setId(0, android.R.id.background);
      layerDrawable.setId(1, android.R.id.secondaryProgress);
      layerDrawable.setId(2, android.R.id.progress);
      return layerDrawable;
   }

   public static String hashHex(String text) {
      try {
         MessageDigest instance = MessageDigest.getInstance("");
         instance.update(text.getBytes());
         byte[] digest = instance.digest();
         StringBuffer hex = new StringBuffer();
         for (int index = 0; index < digest.length; index++) {
            hex.append(Integer.toHexString(digest[index] & 0xff));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         return "";
      }
   }

   public static void setColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
      int[] checkedStates = a1_2.a;
      Drawable mutated = drawable.mutate();
      if (mode == null) {
         mode = v_2.b;
      }
      PorterDuff.Mode defaultMode = v_2.b;
      PorterDuffColorFilter filter;
      synchronized (v_2.class) {
         filter = d2_2.h(color, mode);
      }
      mutated.setColorFilter(filter);
   }

   public static byte[] intToBytes(int value) {
      byte[] bytes = new byte[4];
      bytes[3] = (byte) (value & 0xff);
      bytes[2] = (byte) (value >> 8 & 0xff);
      bytes[1] = (byte) (value >> 16 & 0xff);
      bytes[0] = (byte) (value >> 24 & 0xff);
      return bytes;
   }

   public final long getStoredLong() {
      prefs = ((Context) this.context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      SharedPreferences preferences = (SharedPreferences) prefs;
      try {
         return Long.parseLong(preferences.getString("au_ID", "0"), 10);
      } catch (Exception e) {
         return Long.parseLong("0", 10);
      }
   }

   public final byte[] toTagBytes() throws IOException {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write(new byte[]{});
      int size = ((ByteArrayOutputStream) buffer).size();
      // tag size is stored as a synchsafe integer (7 bits per byte)
      byte[] sizeBytes = new byte[4];
      sizeBytes[3] = (byte) (size & 0x7f);
      sizeBytes[2] = (byte) (size >> 7 & 0x7f);
      sizeBytes[1] = (byte) (size >> 14 & 0x7f);
      sizeBytes[0] = (byte) (size >> 21 & 0x7f);
      stream.write(sizeBytes);
      stream.write(((ByteArrayOutputStream) buffer).toByteArray());
      return stream.toByteArray();
   }

   public final Boolean getBoolean(String key, Boolean defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences((Context) context).getBoolean(key, defaultValue);
   }

   public final TrackList loadPlaylist(String pageUrl) {
      TrackList playList = new TrackList();
      try {
         HttpSyncTask task = new HttpSyncTask();
         String[] params = new String[5];
         int index = 0;
         params[0] = pageUrl;
         params[1] = "GET";
         params[2] = "";
         params[3] = "";
         HttpHeaders headers = (HttpHeaders) this.context;
         String json = "{";
         String headersJson;
         synchronized ((List) headers.entries) {
            int last = ((List) headers.entries).size() - 1;
            for (; index <= last; index++) {
               json = json + "'" + ((HttpHeader) ((List) headers.entries).get(index)).name + "':'" + ((HttpHeader) ((List) headers.entries).get(index)).value + "'";
               if (index < last) {
                  json = json + ",";
               }
            }
            headersJson = json + "}";
         }
         params[4] = headersJson;
         HttpResponse response = task.fetch(params);
         Matcher matcher = Pattern.compile((String) url, Pattern.DOTALL | Pattern.MULTILINE).matcher(response.body);
         while (matcher.find()) {
            String id = hashHex(matcher.group(2) + matcher.group(3));
            Track track = new Track(matcher.group(2), matcher.group(3).replaceAll("", ""), id,
                  matcher.group(1), Boolean.FALSE);
            track.duration = matcher.group(4).trim();
            playList.tracks.add(track);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return playList;
   }

   public final String getString(String key) {
      SharedPreferences sharedPreferences = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      prefs = sharedPreferences;
      return sharedPreferences.getString(key, null);
   }

   public final String getDefaultString(String key, String defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences((Context) context).getString(key, defaultValue);
   }

   public final ColorStateList getTintList(Context context, int drawableRes) {
      if (drawableRes == R.drawable.abc_edit_text_material) {
         return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_edittext);
      }
      if (drawableRes == R.drawable.abc_switch_track_mtrl_alpha) {
         return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_switch_track);
      }
      if (drawableRes == R.drawable.abc_switch_thumb_material) {
         int[][] states = new int[3][];
         int[] colors = new int[3];
         ColorStateList thumbColors = w2_2.d(context, R.attr.colorSwitchThumbNormal);
         if (thumbColors != null && thumbColors.isStateful()) {
            states[0] = w2_2.b;
            colors[0] = thumbColors.getColorForState(states[0], 0);
            states[1] = w2_2.e;
            colors[1] = w2_2.c(context, R.attr.colorControlActivated);
            states[2] = w2_2.f;
            colors[2] = thumbColors.getDefaultColor();
         } else {
            states[0] = w2_2.b;
            colors[0] = w2_2.b(context, R.attr.colorSwitchThumbNormal);
            states[1] = w2_2.e;
            colors[1] = w2_2.c(context, R.attr.colorControlActivated);
            states[2] = w2_2.f;
            colors[2] = w2_2.c(context, R.attr.colorSwitchThumbNormal);
         }
         return new ColorStateList(states, colors);
      }
      if (drawableRes == R.drawable.abc_btn_default_mtrl_shape) {
         return createButtonColorStateList(context, w2_2.c(context, R.attr.colorButtonNormal));
      }
      if (drawableRes == R.drawable.abc_btn_borderless_material) {
         return createButtonColorStateList(context, 0);
      }
      if (drawableRes == R.drawable.abc_btn_colored_material) {
         return createButtonColorStateList(context, w2_2.c(context, R.attr.colorAccent));
      }
      if (drawableRes != R.drawable.abc_spinner_mtrl_am_alpha && drawableRes != R.drawable.abc_spinner_textfield_background_material) {
         if (contains((int[]) method, drawableRes)) {
            return w2_2.d(context, R.attr.colorControlNormal);
         }
         if (contains((int[]) tags, drawableRes)) {
            return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_default);
         }
         if (contains((int[]) buffer, drawableRes)) {
            return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_btn_checkable);
         }
         if (drawableRes == R.drawable.abc_seekbar_thumb_material) {
            return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_seek_thumb);
         }
         return null;
      }
      return androidx.lifecycle.i0_2.S(context, R.color.abc_tint_spinner);
   }

   public final appConfig loadConfig() {
      Context appContext = (Context) this.context;
      this.prefs = appContext.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
      m4.n_2 gson = new m4.n_2();
      SharedPreferences preferences = (SharedPreferences) this.prefs;
      Object result = null;
      String string = preferences.getString("appConfig", null);
      if (string == null) {
         saveConfig(new appConfig());
         return new appConfig();
      }
      Class type = appConfig.class;
      t4.a_2 typeToken = new t4.a_2(appConfig.class);
      StringReader reader = new StringReader(string);
      u4.a_2 jsonReader = new u4.a_2(reader);
      jsonReader.m = true;
      boolean isEmpty = true;
      try {
         if (false) {
            throw (EOFException) null;
         }
         jsonReader.T();
         isEmpty = false;
         result = gson.b(typeToken).b(jsonReader);
      } catch (EOFException e) {
         // an empty document yields null instead of an error
         if (!isEmpty) {
            throw new m4.q_2(e);
         }
      } catch (IllegalStateException e) {
         throw new m4.q_2(e);
      } catch (IOException e) {
         throw new m4.q_2(e);
      } catch (AssertionError e) {
         String message = "AssertionError (GSON 2.10.1): " + e.getMessage();
         throw new AssertionError(message, e);
      } finally {
         jsonReader.m = false;
      }
      if (result != null) {
         try {
            if (false) {
               throw (u4.c_2) null;
            }
            if (jsonReader.T() != 10) {
               throw new m4.q_2("JSON document was not fully consumed.");
            }
         } catch (u4.c_2 e) {
            throw new m4.q_2(e);
         } catch (IOException e) {
            throw new m4.q_2(e);
         }
      }
      if (type == int.class) {
         type = Integer.class;
      } else if (type == float.class) {
         type = Float.class;
      } else if (type == byte.class) {
         type = Byte.class;
      } else if (type == double.class) {
         type = Double.class;
      } else if (type == long.class) {
         type = Long.class;
      } else if (type == char.class) {
         type = Character.class;
      } else if (type == boolean.class) {
         type = Boolean.class;
      } else if (type == short.class) {
         type = Short.class;
      } else if (type == void.class) {
         type = Void.class;
      }
      appConfig config = (appConfig) type.cast(result);
      config.fullScreen = defaultSharedPreferences.getBoolean("full_screen", false);
      config.phonePlaylist = defaultSharedPreferences.getBoolean("phone_playlist", true);
      return config;
   }

   // copies the login data from the old preferences file into the current one
   public final void migrateStorage() {
      Context appContext = (Context) this.context;
      SharedPreferences sharedPreferences = appContext
            .getSharedPreferences(" ccom.tordania.syxme.vkmp.STORAGE", 0);
      SharedPreferences sharedPreferences1 = appContext
            .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      System.out.println("NEW_RELOAD_VERSION");
      SharedPreferences.Editor editor = sharedPreferences1.edit();
      editor.putString("au_email", sharedPreferences.getString("au_email", null));
      editor.putString("auth_cookie", sharedPreferences.getString("auth_cookie", null));
      editor.putString("au_pass", sharedPreferences.getString("au_pass", null));
      editor.putString("au_ID", sharedPreferences.getString("au_ID", "0"));
      editor.apply();
   }

   public final void saveAuth(AuthData authData) {
      prefs = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      SharedPreferences.Editor editor = ((SharedPreferences) prefs).edit();
      editor.putString("ex", authData.exchangeToken);
      editor.putString("b", authData.accessToken);
      editor.putString("c", authData.secret);
      editor.putString("au_ID", authData.userId);
      editor.apply();
   }

   public final void saveConfig(appConfig config) {
      SharedPreferences sharedPreferences = ((Context) this.context)
            .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      prefs = sharedPreferences;
      SharedPreferences.Editor editor = sharedPreferences.edit();
      m4.n_2 gson = new m4.n_2();
      String json;
      if (config == null) {
         StringWriter writer = new StringWriter();
         try {
            if (false) {
               throw (IOException) null;
            }
            gson.e(gson.c(writer));
         } catch (IOException e) {
            throw new m4.q_2(e);
         }
         json = writer.toString();
      } else {
         Class type = config.getClass();
         StringWriter writer = new StringWriter();
         try {
            if (false) {
               throw (IOException) null;
            }
            gson.d(config, type, gson.c(writer));
         } catch (IOException e) {
            throw new m4.q_2(e);
         }
         json = writer.toString();
      }
      editor.putString("appConfig", json);
      editor.apply();
   }

   public final void putBoolean(String key, Boolean value) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) context).edit();
      editor.putBoolean(key, value);
      editor.apply();
   }

   public final void addPicture(byte[] image) throws IOException {
      ((ByteArrayOutputStream) buffer).write("APIC".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(image.length));
      ((ByteArrayOutputStream) buffer).write(new byte[]{});
      ((ByteArrayOutputStream) buffer).write("image/jpg".getBytes());
      ((ByteArrayOutputStream) buffer).write(new byte[]{});
      ((ByteArrayOutputStream) buffer).write(image);
   }

   public final void putString(String key, String value) {
      SharedPreferences sharedPreferences = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
      prefs = sharedPreferences;
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(key, value);
      editor.apply();
   }

   @Override
   public final String toString() {
      switch (kind) {
         case 4:
            {
               StringBuilder builder = new StringBuilder("Request{method=");
               builder.append((String) method);
               builder.append(", url=");
               builder.append((f6.r_2) url);
               if (((f6.p_2) prefs).l.length / 2 != 0) {
                  builder.append(", headers=[");
                  Iterator iterator = ((f6.p_2) prefs).iterator();
                  int index = 0;
                  while (true) {
                     g0.a1_2 headerIterator = (g0.a1_2) iterator;
                     if (headerIterator.hasNext()) {
                        Object next = headerIterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                           throw new ArithmeticException("Index overflow has happened.");
                        }
                        o5.b_2 header = (o5.b_2) next;
                        String name = (String) header.l;
                        String value = (String) header.m;
                        if (index > 0) {
                           builder.append(", ");
                        }
                        builder.append(name);
                        builder.append(':');
                        builder.append(value);
                        index = nextIndex;
                        continue;
                     }
                     builder.append(']');
                     break;
                  }
               }
               Map tagMap = (Map) this.tags;
               if (!tagMap.isEmpty()) {
                  builder.append(", tags=");
                  builder.append(tagMap);
               }
               String result = builder.append('}').toString();
               o5.a_2.t(result, "StringBuilder().apply(builderAction).toString()");
               return result;
            }
         default:
            return super.toString();
      }
   }

   public final void putDefaultString(String key, String value) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) context).edit();
      editor.putString(key, value);
      editor.apply();
   }

   public final void addPublisher() throws IOException {
      byte[] bytes = "".getBytes(StandardCharsets.UTF_16LE);
      ((ByteArrayOutputStream) buffer).write("TPUB".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(bytes.length + 3));
      ((ByteArrayOutputStream) buffer).write(new byte[]{});
      ((ByteArrayOutputStream) buffer).write(bytes);
   }

   public final void addLink() throws IOException {
      byte[] bytes = "https://app.example/".getBytes();
      ((ByteArrayOutputStream) buffer).write("".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(bytes.length + 2));
      ((ByteArrayOutputStream) buffer).write(new byte[]{});
      ((ByteArrayOutputStream) buffer).write(bytes);
   }

   public AppStorage(String text, String otherText) throws IOException {
      kind = 3;
      url = "";
      method = "";
      prefs = "APIC";
      context = "";
      tags = "image/jpg";
      buffer = new ByteArrayOutputStream();
      byte[] separator = {};
      byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
      byte[] otherBytes = otherText.getBytes(StandardCharsets.UTF_16LE);
      ((ByteArrayOutputStream) buffer).write("".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(otherBytes.length + 3));
      ((ByteArrayOutputStream) buffer).write(separator);
      ((ByteArrayOutputStream) buffer).write(otherBytes);
      ((ByteArrayOutputStream) buffer).write("".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(bytes.length + 3));
      ((ByteArrayOutputStream) buffer).write(separator);
      ((ByteArrayOutputStream) buffer).write(bytes);
   }

   public AppStorage(Context context) {
      kind = 1;
      url = " ccom.tordania.syxme.vkmp.STORAGE";
      method = "com.tordania.syxme.vkmp.STORAGEX";
      tags = String.valueOf('\u001e');
      buffer = String.valueOf('\u001f');
      this.context = context;
   }

   public AppStorage(int kind) {
      this.kind = kind;
      if (kind != 2) {
         url = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha,
               R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
         method = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
               R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
               R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
               R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
         prefs = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
               R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
               R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
               R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
         context = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
               R.drawable.abc_menu_hardkey_panel_mtrl_mult};
         tags = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
         buffer = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
               R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
         return;
      }
      url = "class=\"item.*?class=\"play\".*?data-url=\"(.*?)\".*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<.*?duration.*?>(.*?)<";
      method = "itemsPaddingLeft\"[\\S\\s]*?class=\"play\".*?data-url=\"(.*?)\"[\\S\\s]*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<";
      prefs = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
      HttpHeaders headers = new HttpHeaders(1);
      context = headers;
      buffer = new ArrayList<>();
      List list = new ArrayList<>();
      tags = list;
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/collections/new/%D0%BD%D0%BE%D0%B2%D0%B8%D0%BD%D0%BA%D0%B8")));
      list.add(new StringPair("Зарубежный рок", app.player.Hosts.url("https://muzofond.fm/popular/rock")));
      list.add(new StringPair("Drum & Bass", app.player.Hosts.url("https://muzofond.fm/popular/drum-bass")));
      list.add(new StringPair("Dubstep", app.player.Hosts.url("https://muzofond.fm/popular/dubstep")));
      list.add(new StringPair("Arabic Trap", app.player.Hosts.url("https://muzofond.fm/popular/arabic-trap")));
      list.add(new StringPair("Deep House", app.player.Hosts.url("https://muzofond.fm/popular/deep-house")));
      list.add(new StringPair("Reggae", app.player.Hosts.url("https://muzofond.fm/popular/reggae")));
      list.add(new StringPair("Chillout", app.player.Hosts.url("https://muzofond.fm/popular/chillout")));
      list.add(new StringPair("Indie Pop", app.player.Hosts.url("https://muzofond.fm/popular/indie-pop")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/hip-hop")));
      list.add(new StringPair("Trap", app.player.Hosts.url("https://muzofond.fm/popular/trap")));
      list.add(new StringPair("Музыка в машину", app.player.Hosts.url("https://muzofond.fm/popular/v-mashinu")));
      list.add(new StringPair("Русский рок", app.player.Hosts.url("https://muzofond.fm/popular/русский-рок")));
      list.add(new StringPair("Metal", app.player.Hosts.url("https://muzofond.fm/popular/metal")));
      list.add(new StringPair("Зарубежный рэп", app.player.Hosts.url("https://muzofond.fm/popular/rap")));
      list.add(new StringPair("Rock'n'roll", app.player.Hosts.url("https://muzofond.fm/popular/rock-n-roll")));
      list.add(new StringPair("Зарубежный поп", app.player.Hosts.url("https://muzofond.fm/popular/pop")));
      list.add(new StringPair("Minimal Techno", app.player.Hosts.url("https://muzofond.fm/popular/minimal-techno")));
      list.add(new StringPair("Dance & House", app.player.Hosts.url("https://muzofond.fm/popular/dance-house")));
      list.add(new StringPair("Trance", app.player.Hosts.url("https://muzofond.fm/popular/trance")));
      list.add(new StringPair("Клубная Музыка", app.player.Hosts.url("https://muzofond.fm/popular/klubnye")));
      list.add(new StringPair("Ambient", app.player.Hosts.url("https://muzofond.fm/popular/ambient")));
      list.add(new StringPair("Русский Deep House", app.player.Hosts.url("https://muzofond.fm/popular/русский-deep-house")));
      list.add(new StringPair("Русский рэп", app.player.Hosts.url("https://muzofond.fm/popular/russian-rap")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/dj-remix")));
      list.add(new StringPair("Танцевальная музыка", app.player.Hosts.url("https://muzofond.fm/popular/tancevalnaya")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/instrumental")));
      list.add(new StringPair("Музыка без слов", app.player.Hosts.url("https://muzofond.fm/popular/музыка-без-слов")));
      list.add(new StringPair("Классическая музыка", app.player.Hosts.url("https://muzofond.fm/popular/classical")));
      list.add(new StringPair("Классика в современной обработке", app.player.Hosts.url("https://muzofond.fm/popular/klassika-v-sovremennoj-obrabotke")));
      list.add(new StringPair("Acoustic & Vocal", app.player.Hosts.url("https://muzofond.fm/popular/acoustic-vocal")));
      list.add(new StringPair("Французские новинки", app.player.Hosts.url("https://muzofond.fm/popular/french")));
      list.add(new StringPair("Русский поп", app.player.Hosts.url("https://muzofond.fm/popular/русский-поп")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/премия-ru-tv")));
      list.add(new StringPair("Vocal Trance", app.player.Hosts.url("https://muzofond.fm/popular/vocal-trance")));
      list.add(new StringPair("Alternative", app.player.Hosts.url("https://muzofond.fm/popular/alternative")));
      list.add(new StringPair("Electropop & Disco", app.player.Hosts.url("https://muzofond.fm/popular/electropop-disco")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/диско")));
      list.add(new StringPair("Песни для детей", app.player.Hosts.url("https://muzofond.fm/popular/children")));
      list.add(new StringPair("Итало-диско", app.player.Hosts.url("https://muzofond.fm/popular/итало-диско")));
      list.add(new StringPair("Lounge", app.player.Hosts.url("https://muzofond.fm/popular/lounge")));
      list.add(new StringPair("Авторские песни", app.player.Hosts.url("https://muzofond.fm/popular/bards")));
      list.add(new StringPair("K-pop", app.player.Hosts.url("https://muzofond.fm/popular/k-pop")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/rnb")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/аниме")));
      list.add(new StringPair("Punk Rock", app.player.Hosts.url("https://muzofond.fm/popular/punk-rock")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/country")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/soul")));
      list.add(new StringPair("Indie Rock", app.player.Hosts.url("https://muzofond.fm/popular/indie-rock")));
      list.add(new StringPair("Hardcore", app.player.Hosts.url("https://muzofond.fm/popular/hardcore")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/джаз")));
      list.add(new StringPair("Techno", app.player.Hosts.url("https://muzofond.fm/popular/techno")));
      list.add(new StringPair("", app.player.Hosts.url("https://muzofond.fm/popular/шансон")));
      list.add(new StringPair("Советские песни", app.player.Hosts.url("https://muzofond.fm/popular/soviet-song")));
      headers.setHeaderPair("User-Agent", (String) prefs);
      headers.setHeaderPair("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
      headers.setHeaderPair("accept-language", "");
   }
}
