/*
 * Unpacks a zipped skin package into memory and serves colours, drawables, tints, bitmaps and
 * RecyclerView layout managers from the active colour scheme. The constructor builds a device
 * prefix such as "phone_portrait_", reads the chosen package name from default shared preferences
 * and passes the stream to loadTheme. loadTheme calls load, which keeps XML entries as parsed root
 * nodes in layouts and all other entries as bytes in skinFiles. theme.xml then yields style nodes,
 * which become Theme objects, and a config node, which adds recycler types. The day/night methods
 * pick a scheme name and set currentTheme, which every later lookup reads.
 */
package com.tordania.syxme.vkmp.skinner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.StorageUtil;
import com.tordania.syxme.vkmp.Utils;
import com.tordania.syxme.vkmp.adapters.SQGridLayout;
import com.tordania.syxme.vkmp.skinner.utils.StrUtils;
import com.tordania.syxme.vkmp.skinner.utils.TileTexture;
import com.tordania.syxme.vkmp.space.EncoderText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one loaded skin package at a time; the maps below are filled during construction and read
 * by the getters afterwards.
 */
public class Skin {

    /**
     * Keys are either plain binder names, seeded below, or device-prefixed binder names added by
     * parseConfig; getRecyclerLayoutManager tries the prefixed key first.
     */
    public HashMap<String, RecyclerType> default_recycler_types = new HashMap<>();
    /**
     * Delegates with isEditable false, so this path computes hesh and reloads the day/night scheme
     * names.
     */
    public Skin(Context ctx){
        this(ctx, false);
    }
    /**
     * Keyed by each style's name attribute; theme_names keeps the same names in document order,
     * and index 0 and 1 act as the fallback day and night schemes.
     */
    public HashMap<String, Theme> themes;
    /**
     * Shared by two kinds of keys: image element names from parseStyle, and theme-qualified paths,
     * with an "_x_z" suffix for sized renders, from getImageBitmap.
     */
    public HashMap<String, Bitmap> images;
    /**
     * Root elements of every zip entry whose name contains ".xml", keyed by the lowercased entry
     * name.
     */
    public HashMap<String, Node>   layouts;
    public HashMap<String, Bitmap> cached_bitmaps;
    public Typeface typefaceBold, typefaceRegular;
    /**
     * The default of 2 is replaced in the constructor by the display density, which dpToPixels
     * multiplies by.
     */
    public float fDensity = 2;
    private String CurrentTheme;
    private String CurrentScheme;
    private String current_select_scheme_day;
    private String current_select_scheme_night;
    /**
     * Non-XML zip entries keyed by lowercased name; when hesh is given, the bytes are the result
     * of EncoderText.encode rather than the raw entry.
     */
    private Map<String, byte[]> skinFiles;
    /**
     * This name selects the bundled R.raw.skin resource instead of a file in storage.
     */
    private final String DEFAUIL_THEME = "skin.zip";
    public Theme currentTheme;
    private Boolean isRaw                = false;
    private Boolean isTablet             = false;
    private Boolean isLandScape          = false;
    private Boolean isEditable           = false;
    private StorageUtil storageUtil;
    /**
     * Built once by makePrefix from the device class and orientation, for example
     * "tablet_landscape_".
     */
    private String pathPrefix        = "";
    private SharedPreferences storage;
    private List<String> theme_names;
    /**
     * The version attribute of theme.xml must equal one of these values; with {70}, version 70
     * loads and 69 or 71 fall back to the bundled skin.
     */
    int[] supportVersion = {70};
    /**
     * Made namespace-aware in the constructor; db stays null if builder creation fails, and
     * preloadXml parses with it.
     */
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder                                 db;
    public Paint paint;
    public Context ctx;
    /**
     * Counts consecutive failed attempts to read theme.xml children; it bounds the fallback
     * recursion in loadTheme and is reset after a successful read.
     */
    int max_skip = 0;

    public interface ISkin{
        Skin getSkin();

        String getVKID();
    }

    /**
     * The constructor reads this key, so the new package only takes effect when a new Skin is
     * built; apply writes to disk asynchronously.
     */
    public static void setThemeFileName(String theme, Context ctx) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString("current_select_theme", theme);
        edit.apply();
    }

    /**
     * Field setup runs before makePrefix, and makePrefix must run before loadTheme, because
     * theme.xml is looked up through pathPrefix.
     */
    public Skin(Context ctx, Boolean isEditable){
        paint = new Paint();
        default_recycler_types.put("player.io.playlists",     new RecyclerType("horizontal", 0));
        default_recycler_types.put("player.io.trackplaylist",     new RecyclerType("vertical", 0));
        default_recycler_types.put("player.io.currentPlaylist",     new RecyclerType("vertical", 0));

        dbf.setNamespaceAware(true);
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        this.ctx = ctx;
        storageUtil = new StorageUtil(this.ctx);
        storage     = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        isRaw = false;
        this.isEditable = isEditable;
        themes = new HashMap<>();
        layouts = new HashMap <>();
        cached_bitmaps = new HashMap<>();

        theme_names = new ArrayList<>();
        images = new HashMap<>();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // For example 2.0 on an xhdpi screen, so 24 dp later becomes 48 px.
        fDensity = this.ctx.getResources().getDisplayMetrics().density;

        // With a null default, a missing preference yields null, and null takes the bundled-skin
        // branch below.
        String file_flag = null;
        CurrentTheme  = storage.getString("current_select_theme", file_flag);
        CurrentScheme = storage.getString("current_select_scheme", file_flag);

        makePrefix();
        byte[] hesh = null;
        // Only non-editable instances compute hesh and hand it to App.copyBufferx; an editable
        // instance keeps hesh null, so load uses the entry bytes unchanged.
        if(!this.isEditable) {
            hesh = StrUtils.mdhj(this.ctx).getBytes();
            App.copyBufferx(hesh);
        }

        // The bundled skin is always loaded with a null hesh. The scheme defaults to "white", and
        // loadTheme replaces it with the first style if no style of that name exists.
        if(CurrentTheme == null || CurrentTheme.equals(DEFAUIL_THEME)) {
            CurrentTheme = DEFAUIL_THEME;
            if(CurrentScheme == null)
                CurrentScheme = "white";

            loadTheme(this.ctx.getResources().openRawResource(R.raw.skin), null);
        }else {
            // Any other package name is resolved inside the default storage directory; if the file
            // is missing, the bundled skin is loaded instead, also with a null hesh.
            File path = StorageUtil.getDefaultFilePath(this.ctx);
            try {
                loadTheme(new FileInputStream(new File(path, CurrentTheme)), hesh);
            } catch (FileNotFoundException e) {
                loadTheme(this.ctx.getResources().openRawResource(R.raw.skin), null);
                e.printStackTrace();
            }
        }

        // Editable instances skip this call, so the day/night names stay null until a switch
        // method reloads them; isCurrentThemeDay reads them without reloading.
        if(!isEditable)
            reloadSchemesNames();
    }

    /**
     * Resolution order is the device-prefixed key, then the plain key, then vertical. On a phone
     * in portrait, "player.io.playlists" first checks "phone_portrait_player.io.playlists"; if the
     * theme config did not define that key, the seeded horizontal default applies. Unknown type
     * strings also end up vertical.
     */
    public RecyclerView.LayoutManager getRecyclerLayoutManager(String binder){
        RecyclerType type = new RecyclerType("vertical", 0);
        if(default_recycler_types.containsKey(pathPrefix+binder))
            type = default_recycler_types.get(pathPrefix+binder);
        else
            if(default_recycler_types.containsKey(binder))
                type = default_recycler_types.get(binder);

        if(type.type.equals("horizontal"))
            return new XLinearLayoutManager(ctx,RecyclerView.HORIZONTAL,false);

        if(type.type.equals("vertical"))
            return new XLinearLayoutManager(ctx);

        if(type.type.equals("grid")) {
            // A grid always has at least two columns: cells 0 gives 2, and cells 4 gives 4.
            int grid_size = Math.max(2, type.cells);
            return new SQGridLayout(ctx, grid_size);
        }
        return new XLinearLayoutManager(ctx);
    }

    /**
     * Appends to pathPrefix, so it relies on being called once; orientation is read only here, and
     * nothing in this class updates the prefix after construction.
     */
    private void makePrefix(){
        Configuration configuration = ctx.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }

        if(Utils.isTablet(ctx))
            isTablet = true;

        //планшет в режиме авто
        if(storageUtil.getBooleanSettings("using_car_tablet", false))
            isTablet = true;

        // The prefix parts are ordered device first, then orientation, matching the keys that
        // parseConfig builds.
        if(isTablet)
            pathPrefix += "tablet_";
        else
            pathPrefix += "phone_";

        if(isLandScape)
            pathPrefix += "landscape_";
        else
            pathPrefix += "portrait_";
    }

    /**
     * A linear scan of supportVersion for an exact match.
     */
    private boolean checkSupport(int ver){
        for(int i = 0;i<supportVersion.length;i++)
            if(supportVersion[i] == ver)
                return true;

        return false;
    }

    /**
     * Re-reads the scheme saved in settings. reloadSchemesNames validates only the day and night
     * names, so this name is passed to switchTheme as stored.
     */
    public void switchThemeFromSettings(){
        CurrentScheme = storage.getString("current_select_scheme", null);
        reloadSchemesNames();
        switchTheme(CurrentScheme);
    }

    /**
     * True only when the active scheme is exactly the cached day name.
     */
    public boolean isCurrentThemeDay(){
        if(current_select_scheme_day.equals(CurrentScheme))
            return true;
        return false;
    }

    /**
     * Falls back to the first style when the day name has no Theme. Returns false when the scheme
     * did not change, so callers can tell nothing was switched.
     */
    public boolean setThemeDay(){
        reloadSchemesNames();
        String lastScheme = CurrentScheme;
        if(themes.get(current_select_scheme_day) != null )
            CurrentScheme = current_select_scheme_day;
        else
            CurrentScheme = theme_names.get(0);

        if(lastScheme.equals(CurrentScheme))
            return false;

        switchTheme(CurrentScheme);
        return true;
    }

    /**
     * Mirrors setThemeDay using the night name, with the same fallback to the first style and the
     * same false result when nothing changes.
     */
    public boolean setThemeNight(){
        reloadSchemesNames();
        String lastScheme = CurrentScheme;
        if(themes.get(current_select_scheme_night) != null )
            CurrentScheme = current_select_scheme_night;
        else
            CurrentScheme = theme_names.get(0);

        if(lastScheme.equals(CurrentScheme))
            return false;

        switchTheme(CurrentScheme);
        return true;
    }

    /**
     * Toggles the scheme: anything other than the day scheme switches to day, and the day scheme
     * switches to night. With day "white" and night "black", "black" becomes "white" and "white"
     * becomes "black".
     */
    public void switchTheme(){
        reloadSchemesNames();
        if(!current_select_scheme_day.equals(CurrentScheme)) {
            if(themes.get(current_select_scheme_day) != null ) {
                CurrentScheme = current_select_scheme_day;
            }else
                CurrentScheme = theme_names.get(0);
        }
        else{
            if(themes.get(current_select_scheme_night) != null) {
                CurrentScheme = current_select_scheme_night;
            }else
                CurrentScheme = theme_names.get(0);
        }
        switchTheme(CurrentScheme);
    }

    /**
     * Needs theme_names to be non-empty, because get(0) is the fallback for both names. With
     * styles [white, black] and nothing stored, day becomes white and night becomes black; with a
     * single style, both become that style.
     */
    private void reloadSchemesNames(){
        current_select_scheme_day = storage.getString("current_select_scheme_day", null);
        current_select_scheme_night = storage.getString("current_select_scheme_night", null);
        if(current_select_scheme_day == null)
            current_select_scheme_day = theme_names.get(0);
        else
            if (!theme_names.contains(current_select_scheme_day))
                current_select_scheme_day = theme_names.get(0);

        if(current_select_scheme_night == null) {
            if(theme_names.size()>1)
                current_select_scheme_night = theme_names.get(1);
            else
                current_select_scheme_night = theme_names.get(0);
        }else
            if (!theme_names.contains(current_select_scheme_night)){
                if(theme_names.size()>1)
                    current_select_scheme_night = theme_names.get(1);
                else
                    current_select_scheme_night = theme_names.get(0);
            }


        // Writes the corrected names back, so names stored for styles that no longer exist are
        // replaced for later reads.
        storageUtil.setStringSettings("current_select_scheme_day", current_select_scheme_day);
        storageUtil.setStringSettings("current_select_scheme_night", current_select_scheme_night);

    }


    /**
     * Sets currentTheme directly from the map and persists the name. Cached images are keyed by
     * theme name, so bitmaps from different schemes never collide.
     */
    public void switchTheme(String name){
        currentTheme = themes.get(name);
        storageUtil.setStringSettings("current_select_scheme", name);
    }

    private void loadTheme(InputStream is, byte[] hesh){
        if(this.isRaw){
            skinFiles = new HashMap <>();
        }else{
            try {
                load(is, hesh);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fonts come from the package only when the system-font setting is off. load lowercases
        // entry names, so only these exact lowercase keys match; typefaces from an earlier load
        // are kept if the new package lacks them.
        if(!storageUtil.getBooleanSettings("using_system_fonts", false)) {
            if (skinFiles.containsKey("bold.ttf"))
                typefaceBold = FontCompiler.getTypeFaceFromByteArray(skinFiles.get("bold.ttf"), ctx);

            if (skinFiles.containsKey("regular.ttf"))
                typefaceRegular = FontCompiler.getTypeFaceFromByteArray(skinFiles.get("regular.ttf"), ctx);
        }

        Node config;

        // Resolved through the device prefix, so an entry such as "tablet_landscape_theme.xml"
        // takes precedence over the generic theme.xml.
        config = getXmlIps("theme.xml");
        NodeList xmlNodes;

        // A missing theme.xml gives a null config, and getChildNodes then throws. The catch shows
        // a toast and retries with the bundled skin; max_skip stops the retries after more than
        // ten consecutive failures.
        try {
            xmlNodes = config.getChildNodes();
        }catch (Exception e){
            Toast.makeText(ctx, "Ошибка подписи цветовой схемы, скачайте заново", Toast.LENGTH_LONG).show();
            max_skip++;
            if(max_skip>10) {
                Toast.makeText(ctx, "Что-то пошло не так с SkinEngine, ггвп, качайте обнову", Toast.LENGTH_LONG).show();
                return;
            }

            loadTheme(this.ctx.getResources().openRawResource(R.raw.skin), null);
            return;
        }

        max_skip = 0;
        // A missing version attribute counts as unsupported. A non-numeric value makes
        // Integer.valueOf throw, and nothing here catches it.
        boolean smallVer = true;
        if(config.getAttributes().getNamedItem("version")!=null)
            smallVer = !checkSupport(Integer.valueOf(config.getAttributes().getNamedItem("version").getNodeValue()));
        if(!smallVer){
            // Styles are parsed in document order, and getExtendStyle only sees styles already in
            // themes, so a style can extend only one that appears earlier.
            for (int i = 0; i < xmlNodes.getLength(); i++) {
                String nodeName = xmlNodes.item(i).getNodeName();

                if (nodeName.equals("style")) {
                    String style_name = getAttribute(xmlNodes.item(i), "name");
                    theme_names.add(style_name);
                    themes.put(style_name, parseStyle(xmlNodes.item(i)));
                }else
                    if (nodeName.equals("config")) {
                        parseConfig(xmlNodes.item(i));
                    }
            }

            // Both a null scheme and an unknown scheme fall back to the first style, and the
            // choice is persisted.
            if (CurrentScheme == null) {
                CurrentScheme = theme_names.get(0);
                storageUtil.setStringSettings("current_select_scheme", CurrentScheme);
            }

            if (themes.get(CurrentScheme) == null) {
                CurrentScheme = theme_names.get(0);
                storageUtil.setStringSettings("current_select_scheme", CurrentScheme);
            }

            currentTheme = themes.get(CurrentScheme);
            // Editable instances always show the style named "default", whatever scheme is stored.
            if (this.isEditable)
                currentTheme = themes.get("default");
        }else {
            // An unsupported version also falls back to the bundled package after a long toast.
            Toast.makeText(ctx, "Версия темы неподдерживается. Обновите тему (скачайте заново)", Toast.LENGTH_LONG).show();
            loadTheme(this.ctx.getResources().openRawResource(R.raw.skin), null);
        }
    }

    /**
     * Returns "" rather than null for a missing attribute, so callers test isEmpty; parseConfig,
     * for example, treats an empty cells value as 0.
     */
    public static String getAttribute(Node node, String attributeName){

        NamedNodeMap attributes = node.getAttributes();
        if(attributes.getNamedItem(attributeName) != null)
            return attributes.getNamedItem(attributeName).getNodeValue();
        else
            return "";
    }

    /**
     * A parse error is logged and the entry is skipped, so that name is absent from layouts and
     * getXmlIps returns null for it.
     */
    private void preloadXml(String name, InputStream is) {
        Document doc;
        try {
            doc = db.parse(is);
            layouts.put(name, doc.getDocumentElement());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole archive into memory. load replaces skinFiles, whereas layouts, themes and
     * images are only added to across loads.
     */
    public void load(InputStream is, byte[] hesh) throws IOException {
        skinFiles = new HashMap<>();
        //Loading...
        ZipInputStream zis = new ZipInputStream(is);
        byte[] buffer = new byte[16384];
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            //Get the entry name
            String filename = ze.getName().toLowerCase();
            // Entries with an empty name are skipped before their data is read.
            if (filename.equals(""))
                continue;

            //Read to memory
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int so;
            while ((so = zis.read(buffer)) != -1) {
                baos.write(buffer, 0, so);
            }
            // Entries reported with size 0 are dropped after reading, so empty files never reach
            // skinFiles or layouts.
            if(ze.getSize()>0) {
                // With a hesh, every entry passes through EncoderText.encode before it is parsed
                // or stored; bundled loads pass null and use the bytes unchanged.
                byte[] skinFnd = hesh != null ? EncoderText.encode(baos.toByteArray(), hesh) : baos.toByteArray();
                // Matches ".xml" anywhere in the name, not only as a suffix, so "a.xml.bak" is
                // also parsed as XML.
                if (filename.contains(".xml")) {
                    preloadXml(filename, new ByteArrayInputStream(skinFnd));
                } else {
                    skinFiles.put(filename, skinFnd);
                }
            }
        }
        // Closing the zip stream also closes the underlying input stream.
        zis.close();
    }

    /**
     * Prefers the device-prefixed key: on a phone in portrait, "theme.xml" becomes
     * "phone_portrait_theme.xml" if that entry exists.
     */
    private String getXmlDefautPath(String name){
        if(layouts.containsKey(pathPrefix + name))
            return pathPrefix + name;
        else
            return name;
    }

    /**
     * Returns null when neither the prefixed name nor the plain name was loaded.
     */
    public Node getXmlIps(String name){
        name = getXmlDefautPath(name);
        return layouts.get(name);
    }

    /**
     * IO errors are swallowed, and whatever was read before the failure is returned; on success
     * the input stream is closed.
     */
    public byte[] readByteStream(InputStream is){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int so;
        try {
            while ((so = is.read(buffer)) != -1) {
                baos.write(buffer, 0, so);
            }
            baos.close();
            is.close();
        } catch (IOException ex) {
        }
        return baos.toByteArray();
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode.
     */
    private Bitmap decodeBitmap(byte[] is){
             return BitmapFactory.decodeByteArray(is, 0, is.length);
    }

    /**
     * Builds its own parser on each call, independent of the shared db, and always closes the
     * stream; returns null on any parse or configuration failure.
     */
    private Node parseXml(InputStream is){
        Node layout = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc =  null;
            try {
                doc = db.parse(is);
                layout = doc.getDocumentElement();
            }finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return layout;
    }

    /**
     * Only styles parsed so far are visible, which is what enforces the earlier-style rule for
     * extend.
     */
    private Theme getExtendStyle(String name){
        if(this.themes.containsKey(name)) {
            return this.themes.get(name);
        }
        return null;
    }

    /**
     * The parent style is resolved once, at parse time. Child elements with unlisted names,
     * including text nodes, match no case and are ignored.
     */
    private Theme parseStyle(Node ips){

        Theme ret = new Theme();
        ret.name = getAttribute(ips, "name");
        String extend_name = getAttribute(ips, "extend");

        if(!extend_name.isEmpty())
            ret.extend = getExtendStyle(extend_name);

        ret.colors   = new HashMap <>();
        ret.textures = new HashMap <>();

        NodeList nl = ips.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            String nodeName = nl.item(i).getNodeName();

            switch (nodeName) {
                // Image elements are decoded eagerly into images under the element name, not a
                // theme path, and are skipped in editable mode; the name and path attributes are
                // required.
                case "image":
                    NamedNodeMap atrs = nl.item(i).getAttributes();
                    String name = atrs.getNamedItem("name").getNodeValue();
                    String path = atrs.getNamedItem("path").getNodeValue();
                    Bitmap bp;
                    // The alpha attribute only has to be present, whatever its value, to keep just
                    // the alpha channel through extractAlpha.
                    Boolean isAlpha = false;
                    if(atrs.getNamedItem("alpha") != null)
                        isAlpha = true;

                    if(!isEditable) {
                        if (isAlpha) {
                            bp = decodeBitmap(skinFiles.get(path));
                            images.put(name, bp.extractAlpha());
                        } else {
                            images.put(name, decodeBitmap(skinFiles.get(path)));
                        }
                    }
                    break;
                // A tint's mode must name a PorterDuff.Mode constant such as "MULTIPLY"; a missing
                // or empty mode keeps SRC_IN, and an unknown name makes valueOf throw.
                case "tint":

                    atrs = nl.item(i).getAttributes();
                    name = atrs.getNamedItem("name").getNodeValue();
                    String gettedMode = atrs.getNamedItem("mode") != null ? atrs.getNamedItem("mode").getNodeValue() : null;
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

                    if(gettedMode!=null) {
                        if (!gettedMode.isEmpty())
                            mode = PorterDuff.Mode.valueOf(gettedMode);
                    }
                    int color = Color.parseColor(atrs.getNamedItem("color").getNodeValue());
                    ret.tints.put(name, new PorterDuffColorFilter(color, mode));
                    break;
                // Gradient colours are parsed by StrUtils with this skin, and the orientation by
                // StrUtils.parseDrawableOrientation.
                case "gradient":
                    atrs = nl.item(i).getAttributes();
                    name = atrs.getNamedItem("name").getNodeValue();
                    int[] colorsGrad     = StrUtils.parseColors(atrs.getNamedItem("colors").getNodeValue(), this);

                    GradientDrawable.Orientation orientation   = StrUtils.parseDrawableOrientation(atrs.getNamedItem("orientation").getNodeValue());

                    GradientDrawable gradient2 = new GradientDrawable(
                            orientation,
                            colorsGrad);

                    ret.textures.put(name, gradient2);
                    break;
                // Boolean.valueOf yields true only for "true", ignoring case. The rect attribute
                // names an image resolved through getImageBitmap with this style and its extend
                // chain.
                case "tileTexture":
                    atrs = nl.item(i).getAttributes();
                    name = atrs.getNamedItem("name").getNodeValue();

                    boolean tileY = Boolean.valueOf(atrs.getNamedItem("tileY").getNodeValue());
                    boolean tileX = Boolean.valueOf(atrs.getNamedItem("tileX").getNodeValue());
                    boolean tileWidth = Boolean.valueOf(atrs.getNamedItem("fillWidth").getNodeValue());
                    boolean tileHeight = Boolean.valueOf(atrs.getNamedItem("fillHeight").getNodeValue());
                    String path_t = atrs.getNamedItem("rect").getNodeValue();

                    ret.textures.put(name,
                            new TileTexture(
                                    this,
                                    getImageBitmap(path_t, ret),
                                    1.0f,
                                    tileY,
                                    tileX,
                                    tileWidth,
                                    tileHeight
                            )
                    );
                    break;
                // The bitmap is rendered in pixels while fillIcon receives the raw size values:
                // with density 2 and size 24 by 24, the bitmap is 48 by 48.
                case "fillIcon":
                    atrs = nl.item(i).getAttributes();
                    name = atrs.getNamedItem("name").getNodeValue();
                    int icb_color  = StrUtils.parseColor(atrs.getNamedItem("background_color").getNodeValue(), this);
                    String icon_path = atrs.getNamedItem("image").getNodeValue();

                    int icon_width  = StrUtils.parseInts(atrs.getNamedItem("size").getNodeValue())[0];
                    int icon_height = StrUtils.parseInts(atrs.getNamedItem("size").getNodeValue())[1];

                    ret.textures.put(name,
                            new fillIcon(this,
                                    getImageBitmap(icon_path, ret, dpToPixels(icon_width, 1), dpToPixels(icon_height, 1)),
                                    icon_width,
                                    icon_height,
                                    1.0f, icb_color)
                    );
                    break;
                // Builds a hue-rotation filter from an integer degree and stores it alongside the
                // tints.
                case "hue":
                    atrs = nl.item(i).getAttributes();
                    name = atrs.getNamedItem("name").getNodeValue();
                    int degree = Integer.parseInt(atrs.getNamedItem("degree").getNodeValue());

                    ret.tints.put(name,
                            ColorFilterGenerator.adjustHue(degree)
                    );
                    break;
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException for anything it cannot parse.
                case "color":
                    NamedNodeMap atr = nl.item(i).getAttributes();
                    int colorInt = Color.parseColor(atr.getNamedItem("value").getNodeValue());
                    ret.colors.put(nl.item(i).getAttributes().getNamedItem("name").getNodeValue(), colorInt);
                    break;
            }
        }
        return ret;
    }

    /**
     * Each recyclertypes element targets one device class: tablet="true" gives "tablet_", anything
     * else "phone_"; orientation "portrait" gives "portrait_", anything else "landscape_". For
     * example, tablet true, landscape, binder "player.io.playlists", grid, cells 3 becomes
     * "tablet_landscape_player.io.playlists" mapped to grid with 3 cells. Later items overwrite
     * earlier ones with the same key.
     */
    private void parseConfig(Node node){
        NodeList nl = node.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            if(nl.item(i).getNodeName().equals("recyclertypes")){
                Boolean tablet = Boolean.valueOf(getAttribute(nl.item(i), "tablet"));
                String orientation = getAttribute(nl.item(i), "orientation");

                NodeList itm_nl = nl.item(i).getChildNodes();
                for(int idx = 0; idx < itm_nl.getLength(); idx++){
                    if(itm_nl.item(idx).getNodeName().equals("item")) {
                        String binder = getAttribute(itm_nl.item(idx), "binder");
                        String type = getAttribute(itm_nl.item(idx), "type");
                        String cells = getAttribute(itm_nl.item(idx), "cells");

                        if(cells.equals(""))
                            cells = "0";

                        String binder_prefix = tablet ? "tablet_" : "phone_";
                        if(orientation.equals("portrait"))
                            binder_prefix += "portrait_";
                        else
                            binder_prefix += "landscape_";
                        binder = binder_prefix + binder;
                        default_recycler_types.put(binder, new RecyclerType(type, Integer.parseInt(cells)));

                    }
                }
            }
        }
    }

    /**
     * A missing name unboxes null and throws; the catch returns opaque black 0xFF000000, as it
     * does when currentTheme is null.
     */
    public int getColor(String name) {
        int color_int = 0xFF000000;
        try {
            color_int = currentTheme.colors.get(name);
        } catch (Exception e) {
            e.printStackTrace();
            return color_int;
        }

        return color_int;
    }

    /**
     * Returns the shared drawable instance held by the theme. Only currentTheme is checked, not
     * its extend parent; a missing name gets a new opaque black ColorDrawable.
     */
    public Drawable getDrawable(String name) {
        if(currentTheme.textures.containsKey(name))
            return  currentTheme.textures.get(name);

        return new ColorDrawable(0xFF000000);
    }

    /**
     * Converts the rectangle in place, edge by edge.
     */
    public void dpToPixels(Rect bounds, float factor) {
        bounds.left = dpToPixels(bounds.left, factor);
        bounds.top = dpToPixels(bounds.top, factor);
        bounds.right = dpToPixels(bounds.right, factor);
        bounds.bottom = dpToPixels(bounds.bottom, factor);
    }

    /**
     * The cast truncates toward zero: density 2.75 with 10 dp and factor 1 gives 27.5, which
     * becomes 27.
     */
    public int dpToPixels(float dp, float resolutionFactor) {
        return  (int)((double)(this.fDensity * resolutionFactor) * (double) dp + 0.0);
    }

    /**
     * Returns null when the current theme defines no tint of that name; the extend parent is not
     * consulted.
     */
    public ColorFilter getImageTint(String name) {
        if (currentTheme.tints.containsKey(name))
            return currentTheme.tints.get(name);
        return null;
    }

    public Bitmap  getCachedBitmap(String key){
        return cached_bitmaps.get(key);
    }

    /**
     * Uses currentTheme; an x of 0 requests the image's natural size.
     */
    public Bitmap getImageBitmap(String name, int x, int y){
        return getImageBitmap(name, currentTheme, x, y);
    }

    public Bitmap getImageBitmap(String name){
        return getImageBitmap(name, currentTheme);
    }

    public Bitmap getImageBitmap(String name,Theme theme){
        return getImageBitmap(name, theme, 0,0);
    }

    /**
     * A name without an extension prefers .svg, then .png. With theme "white" and name "play",
     * "white/play.svg" is tried, then "white/play.png". PNG and JPG files go to BitmapFactory; SVG
     * files are rendered. A sized request such as 48 by 48 is cached as "white/play.svg_48_48".
     * Images this theme lacks are looked up through the extend chain with the same size.
     */
    public Bitmap getImageBitmap(String name,Theme theme, int x, int z){
        String img_path = theme.name+"/"+name;
        Boolean optionalPath = false;
        if( img_path.endsWith(".png") || img_path.endsWith(".jpg")){
            optionalPath = true;
        }else
        if(!img_path.endsWith(".svg")){
                if(skinFiles.containsKey(img_path+".svg"))
                    img_path += ".svg";
                else {
                    if (skinFiles.containsKey(img_path + ".png"))
                        img_path += ".png";
                    optionalPath = true;
                }
        }


        String realPath = "" + img_path;
        // Only x is checked, so a request with x 0 and a non-zero z shares the natural-size cache
        // key.
        if(x != 0)
            img_path += "_"+x+"_"+z;

        if( !images.containsKey(img_path)) {
            Bitmap bp;
            if(skinFiles.containsKey(realPath)) {
                if (!optionalPath){
                    SVG svg;
                    try {
                        svg = SVG.getFromString(new String(skinFiles.get(realPath)));
                        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                        svg.setRenderDPI(dm.densityDpi);
                        // If either dimension is zero, both are replaced by the picture size
                        // rendered at the device DPI.
                        if (x == 0 || z == 0) {
                            Picture pic = svg.renderToPicture();
                            x = pic.getWidth();
                            z = pic.getHeight();
                        }
                        svg.setDocumentHeight(z);
                        svg.setDocumentWidth(x);
                        bp = Bitmap.createBitmap(x, z, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bp);
                        svg.renderToCanvas(canvas);
                        images.put(img_path, bp);
                        return bp;
                    } catch (SVGParseException e) {
                        e.printStackTrace();
                        bp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        images.put(img_path, bp);
                        return bp;
                    }
                }else
                    images.put(img_path, decodeBitmap(skinFiles.get(realPath)));
            } else {
                // With no extend parent, the method falls through and returns whatever images
                // holds under this key, normally null.
                if (theme.extend != null)
                    return getImageBitmap(name, theme.extend, x, z);
                else
                {
                    Throwable e = new Throwable("IMAGE NOT FOND");
                }
            }
        }

        return images.get(img_path);
    }


    public Boolean isCachedBitmap(String key){
        return cached_bitmaps.containsKey(key);
    }

    /**
     * Stores a mutable copy, so the caller keeps its own bitmap; the result is the bitmap
     * previously stored under that key, or null.
     */
    public Bitmap putCachedBitmap(String key, Bitmap bp){
        return cached_bitmaps.put(key, bp.copy(bp.getConfig(), true));
    }

    /**
     * getRecyclerLayoutManager recognises the type strings "horizontal", "vertical" and "grid";
     * cells matters only for grid.
     */
    class RecyclerType{
        public String type;
        public int cells;
        public RecyclerType(String t, int c){
            type = t;
            cells = c;
        }
    }
}
