/*
 * Builds the settings screen from R.xml.pref_general and wires its list and click items to theme,
 * colour-scheme, audio, cache and ad actions. onCreate collects the bundled theme plus any .vkmpt
 * files in the default storage folder and fills the theme list. It then calls select_theme, which
 * opens the chosen theme archive and hands it to loadMetaInfo to fill the three scheme lists from
 * the styles in its theme.xml. Change listeners pass result codes to the host activity through
 * setResult, and the shared isChangeTheme flag keeps a later scheme pick from replacing the
 * theme's code. Cache removal goes through a confirmation dialog before any files or database rows
 * are deleted.
 */
package com.tordania.syxme.vkmp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.StrUtils;
import com.tordania.syxme.vkmp.space.EncoderText;
import com.tordania.syxme.vkmp.space.db.DatabaseHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AllSettings extends PreferenceFragment {
    ListPreference current_select_theme,audio_method,audio_eq;
    ListPreference current_select_scheme,current_select_scheme_day,current_select_scheme_night;
    /**
     * Loaded from MusicConfig in onCreate; when true, the ad-disable item is greyed out instead of
     * opening vip_accaunt.
     */
    boolean VIP=false;

    /**
     * Pairs the label shown in the theme list with the file name stored as the preference value.
     */
    private class Theme
    {
        public String name;
        public String file;
        public Theme(String name,String file)
        {
            this.name=name;
            this.file=file;
        }
    }
    /**
     * Always starts with the bundled VKMP entry, followed by storage themes in listFiles order;
     * this order becomes the order of the theme list entries.
     */
    private List<Theme> theme_list;
    private Context ctx;
    /**
     * Set once a theme is picked in this fragment; the scheme listener checks it so that result 49
     * never overwrites the 50 set by a theme change.
     */
    private boolean isChangeTheme=false;
    private boolean isChangeScheme=false;

    /**
     * Must run after audio_method and audio_eq are looked up. Both listeners set result 51 when
     * the picked value differs from the stored one, and they return true so the value is saved.
     */
    private void onChangeAudioMethods(){
        audio_eq.setOnPreferenceChangeListener((preference, newValue) -> {
            if (audio_eq.getValue() != newValue) {
                Intent writeIntent = new Intent();
                getActivity().setResult(51, writeIntent);
            }
            return true;
        });

        audio_method.setOnPreferenceChangeListener((preference, newValue) -> {
            if (audio_method.getValue() != newValue) {
                Intent writeIntent = new Intent();
                getActivity().setResult(51, writeIntent);
            }
            return true;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme_list=new ArrayList<>();
        // The bundled theme always comes first; its value skin.zip is what select_theme treats as
        // the built-in archive.
        theme_list.add(new Theme("VKMP","skin.zip"));

        addPreferencesFromResource(R.xml.pref_general);
        ctx=this.getActivity().getApplicationContext();

        // The config is read before the VIP branch below, and the folder scan must finish before
        // the theme entries are built.
        MusicConfig c=new StorageUtil(ctx).loadConfig();
        this.VIP=c.vip;
        scan_theme_folder();

        final Preference default_night_theme = (Preference) findPreference("default_night_theme");
        current_select_theme= (ListPreference) findPreference("current_select_theme");
        current_select_scheme= (ListPreference) findPreference("current_select_scheme");
        audio_method= (ListPreference) findPreference("audio_method");
        audio_eq= (ListPreference) findPreference("audio_eq");

        // Called only after both audio lists are found, since the listeners dereference them.
        onChangeAudioMethods();
        current_select_scheme_day= (ListPreference) findPreference("current_select_scheme_day");
        current_select_scheme_night= (ListPreference) findPreference("current_select_scheme_night");

        System.out.println("current_select_theme:"+current_select_theme.getValue());
        // Runs after all three scheme lists are found, because loadMetaInfo fills their entries.
        // The stored value may be null on first start, and select_theme maps null to the bundled
        // theme.
        select_theme(current_select_theme.getValue());

        // Parallel arrays: index i of the labels and of the file names both come from theme_list
        // entry i, matching how ListPreference pairs entries with values.
        CharSequence[] theme_lst=new CharSequence[theme_list.size()];
        CharSequence[] theme_file=new CharSequence[theme_list.size()];
        for(int i=0;i<theme_list.size();i++) {
            theme_lst[i]=theme_list.get(i).name;
            theme_file[i]=theme_list.get(i).file;
        }
        current_select_theme.setEntries(theme_lst);
        current_select_theme.setEntryValues(theme_file);

        current_select_theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Clearing the scheme before loading the new theme makes loadMetaInfo fall back to
                // the new theme's first style, since it only sets a default when the value is
                // null.
                current_select_scheme.setValue(null);
                select_theme(String.valueOf(newValue));
                isChangeTheme=true;
                Intent writeIntent = new Intent();
                getActivity().setResult(50, writeIntent);
                return true;
            }
        });

        current_select_scheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                isChangeScheme=true;
                // scheme_map is the name-to-title map built by the last loadMetaInfo call, so the
                // summary shows the title for the picked key.
                current_select_scheme.setSummary(scheme_map.get(newValue));
                if(!isChangeTheme) {
                    Intent writeIntent = new Intent();
                    getActivity().setResult(49, writeIntent);
                }
                return true;
            }
        });
        final Preference disable_ad = (Preference) findPreference("ad_disable");
        final Preference remove_chahe = (Preference) findPreference("remove_cache");

        if(VIP==true) {
            disable_ad.setEnabled(false);
        }else{
            // Returning false lets the click continue to default handling after vip_accaunt is
            // started.
            disable_ad.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    disable_ad();
                    return false;
                }
            });
        }

        // The cache is only cleared from the dialog's positive button, never directly from this
        // click.
        remove_chahe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                message("Внимание","Вы уверены что хотите удалить кэш?");
                return false;
            }
        });
    }

    /**
     * A null, empty or skin.zip name loads the bundled R.raw.skin archive with no passcode. Any
     * other name is opened from the default storage folder with a passcode built from
     * StrUtils.mdhj. An IOException is only printed, which leaves the scheme lists as they were.
     */
    private void select_theme(String _file){
        if(_file==null || _file.equals("skin.zip") || _file.equals("")) {
            try {
                current_select_theme.setSummary("VKMP - Default");
                loadMetaInfo(getActivity().getApplicationContext().getResources().openRawResource(R.raw.skin), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{

            File externalStorage = StorageUtil.getDefaultFilePath(ctx);
            File themeFile = new File(externalStorage.getPath(), _file);
            // Drops the six-character .vkmpt suffix for the summary; for example, Night.vkmpt (11
            // chars) becomes Night.
            current_select_theme.setSummary(_file.substring(0,_file.length()-6));
            byte[] passcode = null;
            try {
                // The passcode is the UTF-8 bytes of the StrUtils.mdhj string; loadMetaInfo runs
                // theme.xml through EncoderText.encode with it before parsing.
                passcode = StrUtils.mdhj(ctx).getBytes("UTF-8");
                App.copyBufferx(passcode);
                InputStream out = new FileInputStream(themeFile);
                loadMetaInfo(out, passcode);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Maps each style name (the list value) to its title (the list label). It is replaced on every
     * successful theme.xml parse and read by the scheme change listener.
     */
    public HashMap<String,String> scheme_map;
    /**
     * Walks the zip entries until it finds theme.xml (the name is compared in lower case) and
     * buffers that entry fully. It optionally transforms the bytes with the passcode, parses them
     * as DOM and fills the three scheme lists from the root's direct style children. It stops at
     * the first theme.xml, parsed or not, and skips other entries unread. Any exception outside
     * the inner parse catches is swallowed without a message.
     */
    public void loadMetaInfo(InputStream fis, byte[] passcode) throws IOException {
            int unsorted_styles_int = 0;
            try{
                ZipInputStream zis = new ZipInputStream(fis);
                ZipEntry entry;


                while((entry = zis.getNextEntry())!=null)
                {
                    String fname=entry.getName().toLowerCase();
                    if(fname.equals("theme.xml")){


                        // The entry is read to its end in 1 KB chunks because the parser needs the
                        // whole document and the passcode step works on the full byte array.
                        byte[] buffer = new byte[1024];
                        int count;
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        while ((count = zis.read(buffer)) != -1)
                            baos.write(buffer, 0, count);
                        if(fname.equals("theme.xml")){
                            DocumentBuilder dBuilder = null;
                            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                            dbFactory.setNamespaceAware(true);
                            try {
                                dBuilder = dbFactory.newDocumentBuilder();

                                Document doc = null;
                                byte[] bte=baos.toByteArray();
                                if(passcode!=null)
                                {
                                    bte=EncoderText.encode(bte,passcode);
                                }
                                doc = dBuilder.parse(new ByteArrayInputStream(bte));
                                Element rootElement = doc.getDocumentElement();
                                Node activeStyleNode=rootElement;
                                NodeList stylesNodes=activeStyleNode.getChildNodes();

                                scheme_map=new HashMap<>();

                                // The first pass only counts style children so the arrays can be
                                // sized; other child nodes, such as whitespace text, are ignored.
                                for (int i2 = 0; i2 < stylesNodes.getLength(); i2++) {
                                    Node node = stylesNodes.item(i2);
                                    if (node.getNodeName().equals("style")) {
                                        unsorted_styles_int++;
                                    }
                                }

                                CharSequence[] scheme_values = new CharSequence[unsorted_styles_int];
                                CharSequence[] scheme_keys = new CharSequence[unsorted_styles_int];
                                int read_style_int=0;
                                // The second pass writes each style's title and name at the same
                                // index, so label k and value k belong to one style; for example,
                                // styles light then dark give keys [light, dark].
                                for (int i2 = 0; i2 < stylesNodes.getLength(); i2++) {
                                    Node node = stylesNodes.item(i2);
                                    if (node.getNodeName().equals("style")) {
                                        String title = Skin.getAttribute(node, "title");
                                        String name = Skin.getAttribute(node, "name");
                                        scheme_values[read_style_int]=title;
                                        scheme_keys[read_style_int]=name;
                                        scheme_map.put(name,title);
                                        read_style_int++;
                                    }
                                }
                                current_select_scheme.setEntries(scheme_values);
                                current_select_scheme.setEntryValues(scheme_keys);

                                current_select_scheme_day.setEntries(scheme_values);
                                current_select_scheme_day.setEntryValues(scheme_keys);
                                // getEntry looks up the label for the value already stored, so the
                                // summary shows the saved day or night choice when that key exists
                                // in this theme.
                                current_select_scheme_day.setSummary(current_select_scheme_day.getEntry());

                                current_select_scheme_night.setEntries(scheme_values);
                                current_select_scheme_night.setEntryValues(scheme_keys);
                                current_select_scheme_night.setSummary(current_select_scheme_night.getEntry());

                                // Defaults apply only when nothing is stored; a stored key that
                                // this theme lacks is kept as it is.
                                if(current_select_scheme.getValue()==null){
                                    current_select_scheme.setValue(String.valueOf(scheme_keys[0]));
                                }

                                if(current_select_scheme_day.getValue()==null){
                                    current_select_scheme_day.setValue(String.valueOf(scheme_keys[0]));
                                    current_select_scheme_day.setSummary(String.valueOf(scheme_values[0]));
                                }

                                // night scheme defaults to the second style when there is one
                                if(current_select_scheme_night.getValue()==null){
                                    int night_val=0;
                                    if(unsorted_styles_int>1)night_val=1;
                                    current_select_scheme_night.setValue(String.valueOf(scheme_keys[night_val]));
                                    current_select_scheme_night.setSummary(String.valueOf(scheme_values[night_val]));
                                }


                                // Set after the default is applied, so the summary shows the title
                                // of either the saved key or the first style.
                                current_select_scheme.setSummary(String.valueOf(current_select_scheme.getEntry()));


                                // Leaves the entry loop after the first theme.xml. Each parser
                                // error also breaks before setEntries runs, so a bad theme.xml
                                // ends the scan with the lists unchanged.
                                break;

                            } catch (IOException e) {
                                e.printStackTrace();
                                break;
                            } catch (SAXException e) {
                                e.printStackTrace();
                                break;
                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }//endif xml
                }
                // Closing the zip stream also closes the stream that was passed in.
                zis.close();
            }catch(Exception e){

            }// catch all
    }

    /**
     * Not cancelable, so the dialog closes only through one of its two buttons; the positive
     * button runs remove_all_chahe.
     */
    private void message(String title,String body){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton("Удалить",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                remove_all_chahe();
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                dialog.cancel();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adds every file in the default storage folder whose name contains .vkmpt, labelled by the
     * name minus its last six characters. Nothing is added when the folder is absent.
     */
    private void scan_theme_folder(){
        File file = StorageUtil.getDefaultFilePath(ctx);
        if(file.exists()){
            for (File f : file.listFiles()) {
                if(f.getName().contains(".vkmpt")) {
                    String nm=f.getName();
                    String tm=nm.substring(0,nm.length()-6);
                    theme_list.add(new Theme(tm,nm));
                }
            }
        }
    }

    /**
     * Deletes the _vk-prefixed files and folders under the default storage path, clears the
     * DatabaseHandler opened on that path, then sets result 37 for the host activity. The database
     * step runs even when the folder does not exist.
     */
    private void remove_all_chahe()
    {
        File file = StorageUtil.getDefaultFilePath(ctx);
        if(file.exists()){
                deleteRecursive(file);
        }

        DatabaseHandler _db=new DatabaseHandler(ctx,file.getAbsolutePath(),false);
        _db.deleteAll();

        Intent writeIntent = new Intent();
        getActivity().setResult(37, writeIntent);
    }
    private void disable_ad(){
        startActivity(new Intent(getActivity(), vip_accaunt.class));
    }

    /**
     * logcat -d dumps the current log buffer and exits, so the read loop ends. The whole dump is
     * joined with newlines and written by appendLog; an IOException skips the write.
     */
    public void print_log()
    {
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            appendLog(log.toString());

        } catch (IOException e) {
        }
    }

    /**
     * An existing vkmp.log is deleted and recreated first, so despite the append flag below, the
     * file ends up holding only this text plus a line break.
     */
    public void appendLog(String text)
    {
        File logFile = new File(Environment.getExternalStorageDirectory(),"vkmp.log");
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            logFile.delete();
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Any failure to create the file above is only printed; opening the writer then creates
        // the file or fails into this catch.
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Visits every child first but deletes only items whose own name starts with _vk, so other
     * files stay. File.delete does not remove a non-empty directory, so a _vk folder that still
     * holds other files survives.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        if(fileOrDirectory.getName().startsWith("_vk"))fileOrDirectory.delete();
    }
}
