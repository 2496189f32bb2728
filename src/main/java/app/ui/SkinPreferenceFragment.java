/*
 * Settings screen that lists the available skins and fills the colour-scheme pickers from the
 * chosen skin. onCreate collects the bundled skin plus every .vkmpt file in app storage, looks up
 * the preferences, and applies the currently selected skin before filling the skin list. applySkin
 * opens either the stored file, unmasked with a key from StrUtils.mdhj, or the bundled raw skin.
 * parseSkinZip then reads theme.xml from the archive to fill the scheme, day-scheme and
 * night-scheme lists and set their default values. deleteVkFiles is a static helper used when the
 * cache is cleared.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.R;

import app.prefs.AppStorage;
import app.skin.SkinManager;
import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import dalvik.system.ZipPathValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SkinPreferenceFragment extends PreferenceFragment {
   /**
    * Set from the stored config's isVip flag. When true, the ad-disable entry is disabled instead
    * of clickable.
    */
   public boolean adsDisabled = false;
   public ArrayList skins;
   public ListPreference themePref;
   public ListPreference schemePref;
   public ListPreference schemeDayPref;
   public ListPreference schemeNightPref;
   public boolean skinLoaded = false;
   public ListPreference audioMethodPref;
   public ListPreference audioEqPref;
   public Context context;
   /**
    * Maps each style name to its title and is rebuilt on every theme.xml parse.
    */
   public HashMap titleByName;

   /**
    * Depth-first: children are visited before the directory's own name is checked, so a _vk
    * directory emptied of its contents can then go. File.delete fails on a directory that is not
    * empty.
    */
   public static void deleteVkFiles(File file) {
      if(file.isDirectory()) {
         File[] children = file.listFiles();
         int count = children.length;

         for(int i = 0; i < count; ++i) {
            deleteVkFiles(children[i]);
         }
      }

      if(file.getName().startsWith("_vk")) {
         file.delete();
      }

   }

   public final void parseSkinZip(InputStream input, byte[] key) {
      try {
         if(Build.VERSION.SDK_INT >= 34) {
            ZipPathValidator.clearCallback();
         }

         ZipInputStream zip = new ZipInputStream(input);
         while(true) {
            ZipEntry entry = zip.getNextEntry();
            if(entry == null) {
               zip.close();
               return;
            }

            String entryName = entry.getName().toLowerCase();
            // The entry name is compared in lower case, and the loop stops at the first theme.xml.
            // An archive without one leaves every list untouched.
            if(entryName.equals("theme.xml")) {
               // The whole entry is read into memory before parsing because the mask must be
               // removed first.
               byte[] buffer = new byte[1024];
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               int read;
               while((read = zip.read(buffer)) != -1) {
                  output.write(buffer, 0, read);
               }

               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
               factory.setNamespaceAware(true);
               // refuse DTDs where the parser supports it, otherwise keep entities unexpanded
               try {
                  factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
               } catch (ParserConfigurationException e) {
                  factory.setExpandEntityReferences(false);
               }

               try {
                  DocumentBuilder builder = factory.newDocumentBuilder();
                  byte[] data = output.toByteArray();
                  // the theme file is XOR-masked with the given key
                  if(key != null) {
                     int length = data.length;
                     for(int i = 0; i < length; ++i) {
                        // The key repeats over the data. With a 4-byte key, index 4 is XORed with
                        // key[0].
                        data[i] ^= key[i % key.length];
                     }
                  }

                  // Only direct children of the root are scanned, so style elements nested deeper
                  // are ignored.
                  NodeList children = builder.parse(new ByteArrayInputStream(data)).getDocumentElement().getChildNodes();
                  this.titleByName = new HashMap<>();
                  // Two passes over the same children: the first sizes the arrays, the second
                  // fills titles and names in document order so that index i pairs them.
                  int styleCount = 0;
                  for(int i = 0; i < children.getLength(); ++i) {
                     if(children.item(i).getNodeName().equals("style")) {
                        ++styleCount;
                     }
                  }

                  CharSequence[] titles = new CharSequence[styleCount];
                  CharSequence[] names = new CharSequence[styleCount];
                  int index = 0;
                  for(int i = 0; i < children.getLength(); ++i) {
                     if(children.item(i).getNodeName().equals("style")) {
                        String title = SkinManager.getAttribute(children.item(i), "title");
                        String name = SkinManager.getAttribute(children.item(i), "name");
                        titles[index] = title;
                        names[index] = name;
                        // A duplicate name overwrites the earlier title in the map but still
                        // appears twice in the arrays.
                        this.titleByName.put(name, title);
                        ++index;
                     }
                  }

                  this.schemePref.setEntries(titles);
                  this.schemePref.setEntryValues(names);
                  this.schemeDayPref.setEntries(titles);
                  this.schemeDayPref.setEntryValues(names);
                  ListPreference dayPref = this.schemeDayPref;
                  // getEntry is null when the stored value is not among the new names, which
                  // leaves the summary empty.
                  dayPref.setSummary(dayPref.getEntry());
                  this.schemeNightPref.setEntries(titles);
                  this.schemeNightPref.setEntryValues(names);
                  ListPreference nightPref = this.schemeNightPref;
                  nightPref.setSummary(nightPref.getEntry());
                  // A missing value falls back to the first style. With no style elements,
                  // names[0] throws an index error, which the outer catch swallows.
                  if(this.schemePref.getValue() == null) {
                     this.schemePref.setValue(String.valueOf(names[0]));
                  }

                  if(this.schemeDayPref.getValue() == null) {
                     this.schemeDayPref.setValue(String.valueOf(names[0]));
                     this.schemeDayPref.setSummary(String.valueOf(titles[0]));
                  }

                  if(this.schemeNightPref.getValue() == null) {
                     // Night defaults to the second style when there is one. For example, styles
                     // light and dark give light for day and dark for night.
                     int nightIndex = 0;
                     if(styleCount > 1) {
                        nightIndex = 1;
                     }

                     this.schemeNightPref.setValue(String.valueOf(names[nightIndex]));
                     this.schemeNightPref.setSummary(String.valueOf(titles[nightIndex]));
                  }

                  ListPreference schemePref = this.schemePref;
                  // String.valueOf turns a null entry into the text null.
                  schemePref.setSummary(String.valueOf(schemePref.getEntry()));
                  return;
               } catch (IOException e) {
                  e.printStackTrace();
                  return;
               } catch (SAXException e) {
                  e.printStackTrace();
                  return;
               } catch (ParserConfigurationException e) {
                  e.printStackTrace();
                  return;
               }
            }
         }
      } catch (Exception e) {
         // unreadable skin archives are ignored
      }
   }

   /**
    * A null or empty name, or skin.zip, means the bundled skin. Any other name is a file in app
    * storage.
    */
   public final void applySkin(String fileName) {
      if(fileName != null && !fileName.equals("skin.zip") && !fileName.equals("")) {
         File storageDir = AppStorage.getStorageDir(this.context);
         File file = new File(storageDir, fileName);
         ListPreference themePref = this.themePref;
         // The last six characters, the length of .vkmpt, are dropped for display, so dark.vkmpt
         // shows as dark.
         themePref.setSummary(fileName.substring(0, fileName.length() - 6));

         try {
            // The mask key is the UTF-8 bytes of StrUtils.mdhj for this context.
            byte[] key = StrUtils.mdhj(this.context).getBytes("UTF-8");
            App.copyBufferx(key);
            this.parseSkinZip(new FileInputStream(file), key);
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else {
         this.themePref.setSummary("VKMP - Default");
         // The bundled skin is parsed with no key, so its theme.xml is read as it is.
         this.parseSkinZip(this.getActivity().getApplicationContext().getResources().openRawResource(R.raw.skin), (byte[])null);
      }

   }

   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      ArrayList skins = new ArrayList();
      this.skins = skins;
      // The bundled skin is always first, so it is index 0 of the entry lists.
      skins.add(new SkinEntry("VKMP", "skin.zip"));
      this.addPreferencesFromResource(R.xml.pref_general);
      this.context = this.getActivity().getApplicationContext();
      // VIP status is read from the stored config once, here.
      this.adsDisabled = (new AppStorage(this.context)).loadConfig().isVip;
      File storageDir = AppStorage.getStorageDir(this.context);
      if(storageDir.exists()) {
         File[] files = storageDir.listFiles();
         int count = files.length;

         for(int i = 0; i < count; ++i) {
            File file = files[i];
            if(file.getName().contains(".vkmpt")) {
               String name = file.getName();
               String title = name.substring(0, name.length() - 6);
               this.skins.add(new SkinEntry(title, name));
            }
         }
      }

      this.findPreference("default_night_theme");
      this.themePref = (ListPreference)this.findPreference("current_select_theme");
      this.schemePref = (ListPreference)this.findPreference("current_select_scheme");
      this.audioMethodPref = (ListPreference)this.findPreference("audio_method");
      this.audioEqPref = (ListPreference)this.findPreference("audio_eq");
      // Handler kind 0 serves the equalizer list and kind 1 the audio method list.
      this.audioEqPref.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 0));
      this.audioMethodPref.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 1));
      this.schemeDayPref = (ListPreference)this.findPreference("current_select_scheme_day");
      this.schemeNightPref = (ListPreference)this.findPreference("current_select_scheme_night");
      System.out.println("current_select_theme:" + this.themePref.getValue());
      // applySkin runs before the skin entries are set and uses only the stored value string.
      this.applySkin(this.themePref.getValue());
      CharSequence[] titles = new CharSequence[this.skins.size()];
      CharSequence[] names = new CharSequence[this.skins.size()];

      for(int i = 0; i < this.skins.size(); ++i) {
         titles[i] = ((SkinEntry)this.skins.get(i)).title;
         names[i] = ((SkinEntry)this.skins.get(i)).name;
      }

      this.themePref.setEntries(titles);
      this.themePref.setEntryValues(names);
      this.themePref.setOnPreferenceChangeListener(new ListPreferenceChangeHandler(this, 0));
      this.schemePref.setOnPreferenceChangeListener(new ListPreferenceChangeHandler(this, 1));
      Preference adDisablePref = this.findPreference("ad_disable");
      Preference removeCachePref = this.findPreference("remove_cache");
      if(this.adsDisabled) {
         adDisablePref.setEnabled(false);
      } else {
         adDisablePref.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
      }

      // Cache clearing is offered whatever the VIP status.
      removeCachePref.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
   }
}
