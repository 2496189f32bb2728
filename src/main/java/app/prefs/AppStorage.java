/*
 * Wraps on-device storage, media tag building and page scraping in one class whose untyped fields
 * mean different things depending on which constructor built the instance. The Context constructor
 * gives a preference store: its methods cast context to Context and read or write either the
 * private key-value file or the default preferences, replacing prefs with the file handle each
 * time. The two-string constructor starts a tag by writing two text frames into a byte stream held
 * in buffer. addPicture, addPublisher and addLink then append further frames, and toTagBytes,
 * called last, prepends the header. The int constructor holds a track pattern, request headers and
 * a list of category name and address pairs, which loadPlaylist uses to fetch and parse a page;
 * calling a method on an instance built by another constructor fails with a ClassCastException.
 */
package app.prefs;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.space.appConfig;

import app.auth.step.AuthData;
import app.collections.HttpSyncTask;
import app.player.HttpHeader;
import app.player.HttpHeaders;
import app.player.Request;
import app.player.TrackList;
import app.player.Track;
import app.ui.StringPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppStorage {
   /**
    * Set to 1 by the Context constructor and 3 by the two-string constructor, and taken from the
    * caller by the int constructor; no method here reads it.
    */
   public final int kind;
   /**
    * In the int constructor this is the track pattern that loadPlaylist compiles and matches;
    * elsewhere it holds a plain string that no method here reads.
    */
   public final Object url;
   public final Serializable method;
   /**
    * Not final: the int constructor stores the request user agent here, and every preference
    * method overwrites it with the private preferences file it just opened.
    */
   public Object prefs;
   /**
    * A Context for the preference store, an HttpHeaders for the scraper, or a string in the tag
    * builder; each method casts it to the type it needs.
    */
   public final Object context;
   public final Object tags;
   /**
    * In the tag builder, the stream that each add method appends frame bytes to, in call order,
    * until toTagBytes copies it out.
    */
   public Object buffer;

   /**
    * Picks the app's working folder, creating it with a single-level mkdir whose result is not
    * checked, so the returned File may not exist if creation failed.
    */
   public static File getStorageDir(Context context) {
      // From API 30 the shared folder is used only when all-files access has been granted,
      // regardless of the older write permission.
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
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         file = new File(context.getFilesDir(), "");
      }
      if (!file.exists()) {
         file.mkdir();
      }
      return file;
   }

   /**
    * Hex MD5 digest of the text, encoded with the platform default charset; a null text throws
    * before hashing, and an unavailable algorithm yields an empty string.
    */
   public static String hashHex(String text) {
      try {
         MessageDigest instance = MessageDigest.getInstance("MD5");
         instance.update(text.getBytes());
         byte[] digest = instance.digest();
         StringBuffer hex = new StringBuffer();
         for (int index = 0; index < digest.length; index++) {
            // Masking with 0xff turns negative bytes into 0 to 255, but no zero padding is added,
            // so a byte of 0x0a appends just "a" and digest bytes {0x0a, 0xff} give "aff". The
            // result can therefore be shorter than 32 characters, and loadPlaylist depends on this
            // exact format for its track ids.
            hex.append(Integer.toHexString(digest[index] & 0xff));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         return "";
      }
   }

   /**
    * Big-endian four-byte form used for frame sizes; for example 2013 becomes 00 00 07 DD, and -1
    * becomes FF FF FF FF because each shifted value is masked to 8 bits.
    */
   public static byte[] intToBytes(int value) {
      byte[] bytes = new byte[4];
      bytes[3] = (byte) (value & 0xff);
      bytes[2] = (byte) (value >> 8 & 0xff);
      bytes[1] = (byte) (value >> 16 & 0xff);
      bytes[0] = (byte) (value >> 24 & 0xff);
      return bytes;
   }

   /**
    * Reads the stored account id as a decimal long; a missing key falls back to "0", and a value
    * that does not parse is caught and also gives 0.
    */
   public final long getStoredLong() {
      prefs = ((Context) this.context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      SharedPreferences preferences = (SharedPreferences) prefs;
      try {
         return Long.parseLong(preferences.getString("au_ID", "0"), 10);
      } catch (Exception e) {
         return Long.parseLong("0", 10);
      }
   }

   /**
    * Builds the finished tag from a six-byte fixed prefix, a four-byte size and every frame
    * appended so far. The size counts only the frame bytes, not this ten-byte header.
    */
   public final byte[] toTagBytes() throws IOException {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write(new byte[]{0x49, 0x44, 0x33, 0x03, 0, 0});
      int size = ((ByteArrayOutputStream) buffer).size();
      // tag size is stored as a synchsafe integer (7 bits per byte)
      byte[] sizeBytes = new byte[4];
      // Example: a size of 300 is 2 × 128 + 44, giving bytes 00 00 02 2C; sizes of 2^28 or more
      // lose their high bits to the masks.
      sizeBytes[3] = (byte) (size & 0x7f);
      sizeBytes[2] = (byte) (size >> 7 & 0x7f);
      sizeBytes[1] = (byte) (size >> 14 & 0x7f);
      sizeBytes[0] = (byte) (size >> 21 & 0x7f);
      stream.write(sizeBytes);
      stream.write(((ByteArrayOutputStream) buffer).toByteArray());
      return stream.toByteArray();
   }

   /**
    * Reads from the default preferences rather than the private file; a null default is unboxed
    * and throws a NullPointerException.
    */
   public final Boolean getBoolean(String key, Boolean defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences((Context) context).getBoolean(key, defaultValue);
   }

   /**
    * Fetches a page through HttpSyncTask and turns each pattern match into a Track. Any exception
    * is printed and swallowed, so the caller gets the tracks added before the failure, possibly
    * none. Only an instance built by the int constructor has the header object and pattern this
    * method casts to.
    */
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
         // The list's monitor is held while its size is read and its entries are fetched, so other
         // code that synchronizes on the same list cannot change it between those steps.
         synchronized ((List) headers.entries) {
            int last = ((List) headers.entries).size() - 1;
            // Produces single-quoted name:value pairs joined by commas, for example
            // {'User-Agent':'x','accept':'y'}; with no headers, last is -1, the loop is skipped
            // and the result is {}.
            for (; index <= last; index++) {
               json = json + "'" + ((HttpHeader) ((List) headers.entries).get(index)).name + "':'" + ((HttpHeader) ((List) headers.entries).get(index)).value + "'";
               if (index < last) {
                  json = json + ",";
               }
            }
            headersJson = json + "}";
         }
         params[4] = headersJson;
         // The five parameters are passed by position: the address, the method, two empty strings
         // and the header text.
         Request response = task.sendHttpRequest(params);
         // DOTALL lets each lazy .*? span line breaks in the HTML. Groups are 1 for the data-url
         // value, 2 for the artist text, 3 for the track text and 4 for the duration text.
         Matcher matcher = Pattern.compile((String) url, Pattern.DOTALL | Pattern.MULTILINE).matcher(response.name);
         while (matcher.find()) {
            // The id is derived only from artist plus title, so the same pair found on different
            // pages gets the same id.
            String id = hashHex(matcher.group(2) + matcher.group(3));
            Track track = new Track(matcher.group(2), matcher.group(3).replaceAll("", ""), id,
                  matcher.group(1), Boolean.FALSE);
            // Every group in the pattern is required, so after a successful find group 4 is never
            // null and trim is always safe here.
            track.duration = matcher.group(4).trim();
            playList.items.add(track);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return playList;
   }

   /**
    * Returns null when the key is absent from the private file.
    */
   public final String getString(String key) {
      SharedPreferences sharedPreferences = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      prefs = sharedPreferences;
      return sharedPreferences.getString(key, null);
   }

   public final String getDefaultString(String key, String defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences((Context) context).getString(key, defaultValue);
   }

   /**
    * Reads the stored settings object, and on first run writes a default instance first. Stored
    * JSON that does not parse makes Gson throw a JsonSyntaxException, which is not caught here.
    */
   public final appConfig loadConfig() {
      Context appContext = (Context) this.context;
      this.prefs = appContext.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
      Gson gson = new Gson();
      SharedPreferences preferences = (SharedPreferences) this.prefs;
      String json = preferences.getString("appConfig", null);
      // This first-run path returns a fresh appConfig without copying the two flags from the
      // default preferences, unlike the normal path below.
      if (json == null) {
         saveConfig(new appConfig());
         return new appConfig();
      }
      appConfig config = gson.fromJson(json, appConfig.class);
      // On this path the two flags always come from the default preferences, with defaults false
      // and true, and override whatever the JSON held.
      config.fullScreen = defaultSharedPreferences.getBoolean("full_screen", false);
      config.phonePlaylist = defaultSharedPreferences.getBoolean("phone_playlist", true);
      return config;
   }

   // copies the login data from the old preferences file into the current one
   public final void migrateStorage() {
      Context appContext = (Context) this.context;
      // Reads from a second preferences file, whose name differs from the one every other method
      // uses, and writes into the usual one.
      SharedPreferences sharedPreferences = appContext
            .getSharedPreferences(" ccom.tordania.syxme.vkmp.STORAGE", Context.MODE_PRIVATE);
      SharedPreferences currentPrefs = appContext
            .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      System.out.println("NEW_RELOAD_VERSION");
      SharedPreferences.Editor editor = currentPrefs.edit();
      // A missing source value becomes putString(key, null), which on Android removes that key
      // from the target; the source file is left unchanged, so repeated calls copy again.
      editor.putString("au_email", sharedPreferences.getString("au_email", null));
      editor.putString("auth_cookie", sharedPreferences.getString("auth_cookie", null));
      editor.putString("au_pass", sharedPreferences.getString("au_pass", null));
      editor.putString("au_ID", sharedPreferences.getString("au_ID", "0"));
      // apply updates the in-memory preferences at once and writes to disk in the background.
      editor.apply();
   }

   /**
    * Writes the four auth values under short keys. au_ID is the same key getStoredLong parses, so
    * a userId that is not a decimal number reads back as 0.
    */
   public final void saveAuth(AuthData authData) {
      prefs = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = ((SharedPreferences) prefs).edit();
      editor.putString("ex", authData.exchangeToken);
      editor.putString("b", authData.accessToken);
      editor.putString("c", authData.secret);
      editor.putString("au_ID", authData.userId);
      editor.apply();
   }

   public final void saveConfig(appConfig config) {
      SharedPreferences sharedPreferences = ((Context) this.context)
            .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      prefs = sharedPreferences;
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // The whole object is serialized, replacing any earlier stored JSON; loadConfig later
      // overrides two of its flags from the default preferences.
      String json = new Gson().toJson(config);
      editor.putString("appConfig", json);
      editor.apply();
   }

   /**
    * A null value is unboxed and throws before anything is written.
    */
   public final void putBoolean(String key, Boolean value) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) context).edit();
      editor.putBoolean(key, value);
      editor.apply();
   }

   /**
    * Appends one picture frame to the tag under construction; it must be called before toTagBytes
    * to be included. For a 2000-byte image the size field is 2000 + 9 + 4 = 2013.
    */
   public final void addPicture(byte[] image) throws IOException {
      ((ByteArrayOutputStream) buffer).write("APIC".getBytes());
      // the size counts the encoding byte, the MIME type and its end, the picture type and the empty description's end
      ((ByteArrayOutputStream) buffer).write(intToBytes(image.length + "image/jpg".length() + 4));
      ((ByteArrayOutputStream) buffer).write(new byte[]{0, 0, 0});
      ((ByteArrayOutputStream) buffer).write("image/jpg".getBytes());
      ((ByteArrayOutputStream) buffer).write(new byte[]{0, 0, 0});
      ((ByteArrayOutputStream) buffer).write(image);
   }

   /**
    * Writes to the private file that getString and getStoredLong read; a null value removes the
    * key.
    */
   public final void putString(String key, String value) {
      SharedPreferences sharedPreferences = ((Context) context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
      prefs = sharedPreferences;
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(key, value);
      editor.apply();
   }

   // the settings screen's defaults, written on the first start
   public final void applyFirstStartDefaults() {
      // Passing true re-reads the XML defaults on every call, but setDefaultValues only fills keys
      // that have no value yet, so stored choices are kept.
      PreferenceManager.setDefaultValues((Context) context, R.xml.pref_general, true);
   }

   public final void putDefaultString(String key, String value) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) context).edit();
      editor.putString(key, value);
      editor.apply();
   }

   /**
    * Appends a text frame whose UTF-16LE text uses two bytes for each character in the Basic
    * Multilingual Plane, so five such characters would give 10 bytes and a size field of 13.
    */
   public final void addPublisher() throws IOException {
      byte[] bytes = "".getBytes(StandardCharsets.UTF_16LE);
      ((ByteArrayOutputStream) buffer).write("TPUB".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(bytes.length + 3));
      ((ByteArrayOutputStream) buffer).write(new byte[]{});
      ((ByteArrayOutputStream) buffer).write(bytes);
   }

   /**
    * Appends a link frame; its size counts the link bytes plus two of the four zero bytes written
    * after the size, and the link is encoded with the platform default charset.
    */
   public final void addLink() throws IOException {
      byte[] bytes = "https://app.example/".getBytes();
      ((ByteArrayOutputStream) buffer).write("WXXX".getBytes());
      ((ByteArrayOutputStream) buffer).write(intToBytes(bytes.length + 2));
      ((ByteArrayOutputStream) buffer).write(new byte[]{0, 0, 0, 0});
      ((ByteArrayOutputStream) buffer).write(bytes);
   }

   /**
    * Starts a tag with two text frames, written with otherText first and then text, each with a
    * size of its UTF-16LE length plus 3. Callers then add the other frames and finish with
    * toTagBytes.
    */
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

   /**
    * Preference-store form: the methods above open files by literal names, not through url or
    * method, and cast context back to Context on each call.
    */
   public AppStorage(Context context) {
      kind = 1;
      url = " ccom.tordania.syxme.vkmp.STORAGE";
      method = "com.tordania.syxme.vkmp.STORAGEX";
      tags = String.valueOf('\u001e');
      buffer = String.valueOf('\u001f');
      this.context = context;
   }

   /**
    * Scraper form: context holds the request headers that loadPlaylist serializes, url holds its
    * track pattern, and tags holds the category list built below.
    */
   public AppStorage(int kind) {
      this.kind = kind;
      url = "class=\"item.*?class=\"play\".*?data-url=\"(.*?)\".*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<.*?duration.*?>(.*?)<";
      // A second three-group pattern like url but without the duration group; nothing in this
      // class compiles or reads it.
      method = "itemsPaddingLeft\"[\\S\\s]*?class=\"play\".*?data-url=\"(.*?)\"[\\S\\s]*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<";
      prefs = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
      HttpHeaders headers = new HttpHeaders(1);
      context = headers;
      buffer = new ArrayList<>();
      List list = new ArrayList<>();
      tags = list;
      // Each entry pairs a display name, some of them empty, with an address passed through
      // Hosts.url.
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
      // The headers are set here, after the list is built, so they are in place before any
      // loadPlaylist call reads them; the user agent reuses the string stored in prefs.
      headers.setHeader("User-Agent", (String) prefs);
      headers.setHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
      headers.setHeader("accept-language", "");
   }
}
