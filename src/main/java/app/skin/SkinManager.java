/*
 * Loads a zipped skin from app storage or from the bundled raw resource. It keeps the entries'
 * bytes, parses the XML entries, and turns the root element of theme.xml into named colour schemes
 * (SkinNode) holding colours, drawables and colour filters, plus per-device layout settings for
 * lists. The constructor works out the device prefix (phone_/tablet_ followed by
 * portrait_/landscape_), calls loadSkin and then, for non-default skins, selectSavedSchemes. The
 * getters then read the maps that loadSkin filled: resources, xmlNodes, schemes, layouts and the
 * shared bitmap cache drawables. getXmlNode and getLayoutManager try the prefixed key before the
 * plain key.
 */
package app.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.adapters.SQGridLayout;
import com.tordania.syxme.vkmp.skinner.XLinearLayoutManager;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;
import com.tordania.syxme.vkmp.skinner.utils.TileTexture;

import app.prefs.AppStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class SkinManager {
    public final Context context;
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public SkinNode currentScheme;
    public final HashMap drawables;
    /**
     * Style name to SkinNode. It is filled in document order, so a style can only extend a style
     * that was stored before it.
     */
    public final HashMap schemes;
    /**
     * Built in the constructor, e.g. "phone_portrait_" or "tablet_landscape_", and put in front of
     * keys for the lookups in layouts and xmlNodes.
     */
    public String prefix;
    public Boolean tablet;
    public Boolean landscape;
    /**
     * Key to NameIndexPair(type, cells). The three plain keys are defaults, and theme.xml config
     * entries add prefixed keys that getLayoutManager prefers.
     */
    public final HashMap layouts = new HashMap();
    /**
     * Counts theme.xml read failures in a row during loadSkin. A successful read sets it back to
     * zero, and once it passes 10 the retries stop.
     */
    public int errorCount;
    public final ArrayList<String> schemeNames;
    /**
     * The theme.xml version attribute must equal one of these values, or the bundled skin is
     * loaded instead.
     */
    public final int[] supportedVersions;
    public DocumentBuilder documentBuilder;
    public float density;
    public String currentSchemeName;
    /**
     * Lowercase entry name (any name containing ".xml") to its parsed root element. loadArchive
     * never clears it, so entries from an earlier archive stay until an entry with the same name
     * replaces them.
     */
    public final HashMap xmlNodes;
    public final SharedPreferences preferences;
    /**
     * Non-XML entries with a positive size, keyed by lowercase entry name. A user skin's bytes are
     * stored here after the key is applied. loadArchive or skipArchive replaces the whole map on
     * each load.
     */
    public HashMap resources;
    public final Paint paint = new Paint();
    public final AppStorage settings;
    public Boolean defaultSkin;
    public Boolean skipArchive;
    public final HashMap colors;
    /**
     * Set only by selectSavedSchemes, always to a name that is in schemeNames.
     */
    public String dayScheme;
    public String nightScheme;

    public SkinManager(Context context) {
        this(context, Boolean.FALSE);
    }

    public SkinManager(Context context, Boolean defaultSkin) {
        this.density = 2.0F;
        Boolean no = Boolean.FALSE;
        this.skipArchive = no;
        this.tablet = no;
        this.landscape = no;
        this.defaultSkin = no;
        this.prefix = "";
        // Only theme version 70 is accepted.
        this.supportedVersions = new int[]{70};
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        this.errorCount = 0;
        // Defaults without a device prefix. getLayoutManager falls back to them when theme.xml has
        // no recyclertypes item for the current prefix.
        this.layouts.put("player.io.playlists", new NameIndexPair("horizontal", 0));
        this.layouts.put("player.io.trackplaylist", new NameIndexPair("vertical", 0));
        this.layouts.put("player.io.currentPlaylist", new NameIndexPair("vertical", 0));
        factory.setNamespaceAware(true);
        try {
            this.documentBuilder = factory.newDocumentBuilder();
            // External entities are never resolved
            this.documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        this.context = context;
        this.settings = new AppStorage(context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.skipArchive = Boolean.FALSE;
        this.defaultSkin = defaultSkin;
        this.schemes = new HashMap();
        this.xmlNodes = new HashMap();
        this.colors = new HashMap();
        this.schemeNames = new ArrayList<>();
        this.drawables = new HashMap();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        // Replaces the 2.0 default. scaleSize turns dp sizes into pixels with this value.
        this.density = context.getResources().getDisplayMetrics().density;
        String selectTheme = this.preferences.getString("current_select_theme", null);
        this.currentSchemeName = this.preferences.getString("current_select_scheme", null);
        // The value 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (context.getResources().getConfiguration().orientation == 2) {
            this.landscape = Boolean.TRUE;
        }
        // Masking with 15 keeps the screen size bits, and 3 or more means a large or xlarge
        // screen.
        if ((context.getResources().getConfiguration().screenLayout & 15) >= 3) {
            this.tablet = Boolean.TRUE;
        }
        // The user setting forces the tablet layout even on a small screen.
        if (this.settings.getBoolean("using_car_tablet", Boolean.FALSE)) {
            this.tablet = Boolean.TRUE;
        }
        // Both steps append to the empty prefix, so a phone held upright gets "phone_portrait_".
        if (this.tablet) {
            this.prefix += "tablet_";
        } else {
            this.prefix += "phone_";
        }
        if (this.landscape) {
            this.prefix += "landscape_";
        } else {
            this.prefix += "portrait_";
        }
        byte[] key;
        // A user skin is read with a key built from the context. Every call that loads the bundled
        // raw skin passes null, so its entries are used as stored.
        if (!defaultSkin) {
            key = StrUtils.mdhj(context).getBytes();
            App.copyBufferx(key);
        } else {
            key = null;
        }
        // Any saved theme file name other than "skin.zip" is opened from the storage dir. If that
        // file is missing, the bundled skin is loaded without a key.
        if (selectTheme != null && !selectTheme.equals("skin.zip")) {
            File storageDir = AppStorage.getStorageDir(context);
            try {
                loadSkin(new FileInputStream(new File(storageDir, selectTheme)), key);
            } catch (FileNotFoundException e2) {
                loadSkin(this.context.getResources().openRawResource(R.raw.skin), null);
                e2.printStackTrace();
            }
        } else {
            // "white" is only a first guess for the bundled skin. loadSkin swaps it for the first
            // style if no style has that name.
            if (this.currentSchemeName == null) {
                this.currentSchemeName = "white";
            }
            loadSkin(context.getResources().openRawResource(R.raw.skin), null);
        }
        // Day and night schemes are only resolved for a non-default skin, because
        // selectSavedSchemes reads schemeNames that loadSkin has just filled.
        if (!defaultSkin) {
            selectSavedSchemes();
        }
    }

    /**
     * Returns "" rather than null for a missing attribute, so callers test with isEmpty or
     * equals("").
     */
    public static String getAttribute(Node xpp, String name) {
        NamedNodeMap attrs = xpp.getAttributes();
        if (attrs.getNamedItem(name) != null) {
            return attrs.getNamedItem(name).getNodeValue();
        }
        return "";
    }

    /**
     * Multiplies density by factor by size and truncates toward zero. At density 2.0, factor 1 and
     * size 24 the result is 48. At density 1.5 and size 25 it is 37, because 37.5 is truncated.
     */
    public final int scaleSize(float size, float factor) {
        double d = this.density * factor;
        double d2 = size;
        return (int) (d * d2 + 0.0d);
    }

    /**
     * "color" elements are stored as Integer in the current scheme's drawables map. A missing key
     * (null unboxing) or a null currentScheme is caught, logged, and gives black. Parent schemes
     * are not searched.
     */
    public final int getColor(String key) {
        try {
            return ((Integer) this.currentScheme.drawables.get(key)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return Color.BLACK;
        }
    }

    /**
     * values holds the fillIcon, gradient and tileTexture drawables of the current scheme only. A
     * missing key gives a new black ColorDrawable each time.
     */
    public final Drawable getDrawable(String key) {
        if (this.currentScheme.values.containsKey(key)) {
            return (Drawable) this.currentScheme.values.get(key);
        }
        return new ColorDrawable(Color.BLACK);
    }

    /**
     * Unscaled lookup: a size of 0 leaves the cache key without a size suffix and renders an SVG
     * at its own size.
     */
    public final Bitmap getBitmap(String key) {
        return loadBitmap(key, this.currentScheme, 0, 0);
    }

    /**
     * Builds "<scheme>/<path>". Names ending in .png or .jpg are decoded as rasters and names
     * ending in .svg are rendered. With no extension, ".svg" wins if it is in resources, then
     * ".png", and otherwise the bare name is tried as a raster. For scheme "white" and path
     * "play", an existing "white/play.svg" is used.
     */
    public final Bitmap loadBitmap(String path, SkinNode node, int scaleW, int scaleH) {
        boolean isBitmap;
        String imageName = node.name + "/" + path;
        if (!imageName.endsWith(".png") && !imageName.endsWith(".jpg")) {
            if (!imageName.endsWith(".svg")) {
                if (!this.resources.containsKey(imageName.concat(".svg"))) {
                    if (this.resources.containsKey(imageName.concat(".png"))) {
                        imageName = imageName.concat(".png");
                    }
                    isBitmap = true;
                } else {
                    imageName = imageName.concat(".svg");
                    isBitmap = false;
                }
            } else {
                isBitmap = false;
            }
        } else {
            isBitmap = true;
        }
        // imagex stays the resource key, and imageName becomes the cache key. At 48x48 the cache
        // key is "white/play.svg_48_48", so each size is cached separately.
        String imagex = imageName + "";
        if (scaleW != 0) {
            imageName = imageName + "_" + scaleW + "_" + scaleH;
        }
        if (!this.drawables.containsKey(imageName)) {
            // An image missing from this scheme is looked up again in the parent chain named by
            // "extend", with the same path and size. The parent's result is cached under the
            // parent's name.
            if (this.resources.containsKey(imagex)) {
                if (!isBitmap) {
                    try {
                        SVG svgDocument = SVG.getFromString(new String((byte[]) this.resources.get(imagex)));
                        // The render DPI comes from the display, so SVG units that depend on DPI
                        // follow the screen.
                        svgDocument.setRenderDPI(this.context.getResources().getDisplayMetrics().densityDpi);
                        // A zero scaleW or scaleH renders the SVG at its own document size,
                        // because Bitmap.createBitmap rejects a zero size.
                        if (scaleW <= 0 || scaleH <= 0) {
                            Picture picture = svgDocument.renderToPicture();
                            Bitmap natural = Bitmap.createBitmap(Math.max(1, picture.getWidth()), Math.max(1, picture.getHeight()), Bitmap.Config.ARGB_8888);
                            new Canvas(natural).drawPicture(picture);
                            this.drawables.put(imageName, natural);
                            return natural;
                        }
                        float height = scaleH;
                        // Setting the document size to the pixel target stretches the SVG to fill
                        // the whole bitmap.
                        svgDocument.setDocumentHeight(height);
                        svgDocument.setDocumentWidth(scaleW);
                        Bitmap bitmap = Bitmap.createBitmap(scaleW, scaleH, Bitmap.Config.ARGB_8888);
                        svgDocument.renderToCanvas(new Canvas(bitmap));
                        this.drawables.put(imageName, bitmap);
                        return bitmap;
                    } catch (SVGParseException e) {
                        e.printStackTrace();
                        Bitmap bitmap2 = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        this.drawables.put(imageName, bitmap2);
                        return bitmap2;
                    }
                }
                // Raster images are decoded at their own size even when scaleW and scaleH are
                // given. They are cached under the sized key, and BitmapFactory returns null for
                // bytes it cannot decode.
                byte[] bitmap_data = (byte[]) this.resources.get(imagex);
                this.drawables.put(imageName, BitmapFactory.decodeByteArray(bitmap_data, 0, bitmap_data.length));
            } else if (node.parent != null) {
                return loadBitmap(path, node.parent, scaleW, scaleH);
            } else {
                new Throwable("IMAGE NOT FOND");
            }
        }
        // If no scheme in the chain has the image, nothing is cached under this key and null is
        // returned.
        return (Bitmap) this.drawables.get(imageName);
    }

    /**
     * Tries the prefixed key, then the plain key, then falls back to vertical. The name picks the
     * class, and for "grid" the index is the span count with a minimum of 2. Cells "0" or "1" give
     * 2 spans and "4" gives 4. Any other type name gives a vertical manager.
     */
    public final LinearLayoutManager getLayoutManager(String name) {
        NameIndexPair layoutInfo;
        if (this.layouts.containsKey(this.prefix + name)) {
            layoutInfo = (NameIndexPair) this.layouts.get(this.prefix + name);
        } else if (this.layouts.containsKey(name)) {
            layoutInfo = (NameIndexPair) this.layouts.get(name);
        } else {
            layoutInfo = new NameIndexPair("vertical", 0);
        }
        if (layoutInfo.name.equals("horizontal")) {
            return new XLinearLayoutManager(0);
        }
        if (layoutInfo.name.equals("vertical")) {
            return new XLinearLayoutManager();
        }
        if (layoutInfo.name.equals("grid")) {
            int spanCount = Math.max(2, layoutInfo.index);
            return new SQGridLayout(spanCount);
        }
        return new XLinearLayoutManager();
    }

    /**
     * For "theme.xml" on a portrait phone it looks for "phone_portrait_theme.xml" first. Keys are
     * lowercase entry names, and null comes back when neither key was loaded.
     */
    public final Node getXmlNode(String path) {
        String newPath = this.prefix + path;
        String realPath = this.xmlNodes.containsKey(newPath) ? this.prefix + path : path;
        return (Node) this.xmlNodes.get(realPath);
    }

    /**
     * Reads every entry fully into memory in 16 KB chunks. XML entries go to xmlNodes and
     * everything else goes to resources.
     */
    public final void loadArchive(InputStream stream, byte[] key) throws IOException {
        this.resources = new HashMap();
        ZipInputStream zipStream = new ZipInputStream(stream);
        byte[] buffer = new byte[16384];
        while (true) {
            ZipEntry entry = zipStream.getNextEntry();
            if (entry == null) {
                break;
            }
            // Names are lowercased here, so every lookup key must be lowercase too.
            String fileName = entry.getName().toLowerCase();
            if (fileName.equals("")) {
                continue;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = zipStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // Entries reporting a size of zero or less, such as directories, are read and then
            // dropped.
            if (entry.getSize() > 0L) {
                byte[] data = byteArrayOutputStream.toByteArray();
                // Entries are XOR-decoded with the key when one is given
                if (key != null) {
                    for (int i = 0; i < data.length; i++) {
                        // The key repeats by index. With a 16-byte key, data byte 17 is combined
                        // with key[1].
                        data[i] ^= key[i % key.length];
                    }
                }
                // ".xml" anywhere in the name counts. An entry that fails to parse is logged and
                // stored in neither map.
                if (fileName.contains(".xml")) {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                    try {
                        Document document = this.documentBuilder.parse(byteArrayInputStream);
                        this.xmlNodes.put(fileName, document.getDocumentElement());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SAXException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    this.resources.put(fileName, data);
                }
            }
        }
        zipStream.close();
    }

    /**
     * Must finish before any getter runs, since it sets resources, currentScheme and the
     * typefaces. On a bad or unsupported theme it calls itself with the bundled skin, and
     * errorCount caps the failures in a row.
     */
    public final void loadSkin(InputStream stream, byte[] key) {
        // With skipArchive set, nothing is read. Theme parsing then uses whatever theme.xml
        // earlier loads left in xmlNodes.
        if (this.skipArchive) {
            this.resources = new HashMap();
        } else {
            try {
                loadArchive(stream, key);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Font bytes are written to a cache file because Typeface.createFromFile needs a file. Any
        // failure leaves that typeface null, and a skin without the entry keeps the previous
        // typeface.
        if (!this.settings.getBoolean("using_system_fonts", Boolean.FALSE)) {
            if (this.resources.containsKey("bold.ttf")) {
                byte[] fontBytes = (byte[]) this.resources.get("bold.ttf");
                Typeface boldFont;
                try {
                    File fontFile = BinaryCache.writeBinaryToCache(fontBytes, this.context);
                    boldFont = fontFile == null ? null : Typeface.createFromFile(fontFile);
                } catch (Exception e3) {
                    Log.e("<tag>", e3.toString());
                    boldFont = null;
                }
                this.boldTypeface = boldFont;
            }
            if (this.resources.containsKey("regular.ttf")) {
                byte[] fontBytes2 = (byte[]) this.resources.get("regular.ttf");
                Typeface regularFont;
                try {
                    File fontFile2 = BinaryCache.writeBinaryToCache(fontBytes2, this.context);
                    regularFont = fontFile2 == null ? null : Typeface.createFromFile(fontFile2);
                } catch (Exception e4) {
                    Log.e("<tag>", e4.toString());
                    regularFont = null;
                }
                this.regularTypeface = regularFont;
            }
        }
        // A missing theme.xml makes getChildNodes throw on null, which leads to the toast path.
        Node xmlNode = getXmlNode("theme.xml");
        NodeList schemeNodes;
        try {
            schemeNodes = xmlNode.getChildNodes();
        } catch (Exception e5) {
            Toast.makeText(this.context, "Ошибка подписи цветовой схемы, скачайте заново", Toast.LENGTH_LONG).show();
            this.errorCount++;
            // The eleventh failure in a row returns without reloading, so currentScheme keeps its
            // previous value (null on the first load).
            if (this.errorCount > 10) {
                Toast.makeText(this.context, "Что-то пошло не так с SkinEngine, ггвп, качайте обнову", Toast.LENGTH_LONG).show();
                return;
            }
            loadSkin(this.context.getResources().openRawResource(R.raw.skin), (byte[]) null);
            return;
        }
        // Reached only when theme.xml was read, so the failure count starts again.
        this.errorCount = 0;
        boolean supported = false;
        // A missing version attribute counts as unsupported. A non-numeric one throws
        // NumberFormatException out of loadSkin.
        if (xmlNode.getAttributes().getNamedItem("version") != null) {
            int themeVersion = Integer.valueOf(xmlNode.getAttributes().getNamedItem("version").getNodeValue()).intValue();
            for (int theme_version : this.supportedVersions) {
                if (theme_version == themeVersion) {
                    supported = true;
                    break;
                }
            }
        }
        if (!supported) {
            Toast.makeText(this.context, "Версия темы неподдерживается. Обновите тему (скачайте заново)", Toast.LENGTH_LONG).show();
            // The bundled archive is loaded next, and its theme.xml replaces any entry stored
            // under the same name.
            this.xmlNodes.remove(this.prefix + "theme.xml");
            loadSkin(this.context.getResources().openRawResource(R.raw.skin), (byte[]) null);
            return;
        }
        // Only top-level "style" and "config" elements are handled. Text nodes and other names are
        // skipped by name.
        for (int schemeI = 0; schemeI < schemeNodes.getLength(); schemeI++) {
            String nodeName = schemeNodes.item(schemeI).getNodeName();
            if (nodeName.equals("style")) {
                String styleName = getAttribute(schemeNodes.item(schemeI), "name");
                // schemeNames keeps document order and is never cleared, so a fallback reload
                // appends the bundled names after those already added.
                this.schemeNames.add(styleName);
                Node styleNode = schemeNodes.item(schemeI);
                SkinNode skinNode = new SkinNode();
                skinNode.name = getAttribute(styleNode, "name");
                // extend is resolved only against schemes already stored. A style that is later in
                // the file or unknown leaves parent unset.
                String extendedStyle = getAttribute(styleNode, "extend");
                if (!extendedStyle.isEmpty()) {
                    skinNode.parent = this.schemes.containsKey(extendedStyle) ? (SkinNode) this.schemes.get(extendedStyle) : null;
                }
                skinNode.drawables = new HashMap();
                skinNode.values = new HashMap();
                NodeList childNodes = styleNode.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    String childNodeName = childNodes.item(i).getNodeName();
                    switch (childNodeName) {
                        // name, background_color, image and size are all required. A missing one
                        // throws NullPointerException from getNamedItem.
                        case "fillIcon": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            int backgroundColor = StrUtils.parseColor(attributes.getNamedItem("background_color").getNodeValue(), this);
                            String image = attributes.getNamedItem("image").getNodeValue();
                            // size is "W;H" in dp and needs both parts. At density 2, "24;24"
                            // gives a 48x48 px bitmap, while the unscaled dp values go to
                            // ThumbnailDrawable.
                            String[] sizeParts = attributes.getNamedItem("size").getNodeValue().split(";");
                            int[] size = new int[sizeParts.length];
                            for (int p = 0; p < sizeParts.length; p++) {
                                size[p] = Integer.valueOf(sizeParts[p]);
                            }
                            // The bitmap is rendered at the pixel size, and ThumbnailDrawable gets
                            // the dp values together with the pixel bitmap.
                            Bitmap bitmap = loadBitmap(image, skinNode, scaleSize(size[0], 1.0F), scaleSize(size[1], 1.0F));
                            skinNode.values.put(name, new ThumbnailDrawable(this, bitmap, size[0], size[1], backgroundColor));
                            break;
                        }
                        case "hue": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            // degree must be an integer. It is clamped to [-180, 180] and turned
                            // into radians, so 90 gives about 1.5708.
                            float angle = Integer.parseInt(attributes.getNamedItem("degree").getNodeValue());
                            ColorMatrix matrix = new ColorMatrix();
                            float h = Math.min(180.0F, Math.max(-180.0F, angle)) / 180.0F * 3.1415927F;
                            // With 0 degrees the identity matrix is kept, and the filter leaves
                            // colours as they are.
                            if (h != 0.0F) {
                                // Hue rotation matrix around the luminance axis
                                double radians = h;
                                float cosVal = (float) Math.cos(radians);
                                float sinVal = (float) Math.sin(radians);
                                // Row-major 5x5 layout: rows 0-2 mix R, G and B, index 18 keeps
                                // alpha as it is, and every offset column (4, 9, 14, 19) is zero.
                                float[] hueMatrix = new float[25];
                                hueMatrix[0] = sinVal * -0.213F + (0.787F * cosVal + 0.213F);
                                float lumG = cosVal * -0.715F + 0.715F;
                                hueMatrix[1] = -0.715F * sinVal + lumG;
                                float lumB = -0.072F * cosVal + 0.072F;
                                hueMatrix[2] = sinVal * 0.928F + lumB;
                                hueMatrix[3] = 0.0F;
                                hueMatrix[4] = 0.0F;
                                float lumR = -0.213F * cosVal + 0.213F;
                                hueMatrix[5] = 0.143F * sinVal + lumR;
                                hueMatrix[6] = 0.14F * sinVal + (0.28500003F * cosVal + 0.715F);
                                hueMatrix[7] = -0.283F * sinVal + lumB;
                                hueMatrix[8] = 0.0F;
                                hueMatrix[9] = 0.0F;
                                hueMatrix[10] = -0.787F * sinVal + lumR;
                                hueMatrix[11] = 0.715F * sinVal + lumG;
                                hueMatrix[12] = sinVal * 0.072F + (cosVal * 0.928F + 0.072F);
                                hueMatrix[13] = 0.0F;
                                hueMatrix[14] = 0.0F;
                                hueMatrix[15] = 0.0F;
                                hueMatrix[16] = 0.0F;
                                hueMatrix[17] = 0.0F;
                                hueMatrix[18] = 1.0F;
                                hueMatrix[19] = 0.0F;
                                hueMatrix[20] = 0.0F;
                                hueMatrix[21] = 0.0F;
                                hueMatrix[22] = 0.0F;
                                hueMatrix[23] = 0.0F;
                                hueMatrix[24] = 1.0F;
                                // Concatenating onto the identity matrix leaves exactly the hue
                                // matrix.
                                matrix.postConcat(new ColorMatrix(hueMatrix));
                            }
                            skinNode.colorFilters.put(name, new ColorMatrixColorFilter(matrix));
                            break;
                        }
                        case "tint": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            // mode is optional. A non-empty value must match a PorterDuff.Mode
                            // constant exactly, e.g. "MULTIPLY", or valueOf throws
                            // IllegalArgumentException. A missing or empty value means SRC_IN.
                            String modeString = getAttribute(childNodes.item(i), "mode");
                            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                            if (modeString != null && !modeString.isEmpty()) {
                                mode = PorterDuff.Mode.valueOf(modeString);
                            }
                            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", and a bad value
                            // throws IllegalArgumentException.
                            int color = Color.parseColor(attributes.getNamedItem("color").getNodeValue());
                            skinNode.colorFilters.put(name, new PorterDuffColorFilter(color, mode));
                            break;
                        }
                        case "gradient": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            int[] gradientColors = StrUtils.parseColors(attributes.getNamedItem("colors").getNodeValue(), this);
                            String orientationName = attributes.getNamedItem("orientation").getNodeValue();
                            GradientDrawable.Orientation orientation;
                            // Only the five listed names are mapped. TOP_BOTTOM, RIGHT_LEFT,
                            // BOTTOM_TOP and any unknown value all give TOP_BOTTOM.
                            switch (orientationName) {
                                case "LEFT_RIGHT":
                                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                    break;
                                case "BL_TR":
                                    orientation = GradientDrawable.Orientation.BL_TR;
                                    break;
                                case "BR_TL":
                                    orientation = GradientDrawable.Orientation.BR_TL;
                                    break;
                                case "TL_BR":
                                    orientation = GradientDrawable.Orientation.TL_BR;
                                    break;
                                case "TR_BL":
                                    orientation = GradientDrawable.Orientation.TR_BL;
                                    break;
                                default:
                                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                    break;
                            }
                            GradientDrawable gradient = new GradientDrawable(orientation, gradientColors);
                            skinNode.values.put(name, gradient);
                            break;
                        }
                        case "color": {
                            int color = Color.parseColor(childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue());
                            // Colours go into the scheme's drawables map as Integer, which is
                            // where getColor reads them.
                            skinNode.drawables.put(childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue(), Integer.valueOf(color));
                            break;
                        }
                        // Unlike the other elements, the result goes into the manager-wide
                        // drawables map under the bare name. A later style with the same name
                        // replaces it, and path is looked up in resources as given, with no scheme
                        // folder.
                        case "image": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            String imagePath = attributes.getNamedItem("path").getNodeValue();
                            Boolean alpha = Boolean.FALSE;
                            // Only the presence of alpha matters: any value, even "false", gives
                            // an alpha-only bitmap.
                            if (attributes.getNamedItem("alpha") != null) {
                                alpha = Boolean.TRUE;
                            }
                            // Default-skin mode skips these images entirely.
                            if (!this.defaultSkin) {
                                byte[] imageData = (byte[]) this.resources.get(imagePath);
                                if (alpha) {
                                    this.drawables.put(name, BitmapFactory.decodeByteArray(imageData, 0, imageData.length).extractAlpha());
                                } else {
                                    this.drawables.put(name, BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                                }
                            }
                            break;
                        }
                        case "tileTexture": {
                            NamedNodeMap attributes = childNodes.item(i).getAttributes();
                            String name = attributes.getNamedItem("name").getNodeValue();
                            // Boolean.valueOf treats only "true" (any case) as true, and a missing
                            // attribute throws NullPointerException.
                            boolean tileY = Boolean.valueOf(attributes.getNamedItem("tileY").getNodeValue());
                            boolean tileX = Boolean.valueOf(attributes.getNamedItem("tileX").getNodeValue());
                            boolean fillWidth = Boolean.valueOf(attributes.getNamedItem("fillWidth").getNodeValue());
                            boolean fillHeight = Boolean.valueOf(attributes.getNamedItem("fillHeight").getNodeValue());
                            String rect = attributes.getNamedItem("rect").getNodeValue();
                            // The rect attribute is used as the image path, loaded unscaled
                            // through the scheme chain.
                            Bitmap bitmap = loadBitmap(rect, skinNode, 0, 0);
                            skinNode.values.put(name, new TileTexture(this, bitmap, 1.0F, tileY, tileX, fillWidth, fillHeight));
                            break;
                        }
                        default:
                            break;
                    }
                }
                this.schemes.put(styleName, skinNode);
            } else if (nodeName.equals("config")) {
                NodeList configNodes = schemeNodes.item(schemeI).getChildNodes();
                for (int ii = 0; ii < configNodes.getLength(); ii++) {
                    if (configNodes.item(ii).getNodeName().equals("recyclertypes")) {
                        // tablet is true only for "true" (any case), and any orientation other
                        // than "portrait" counts as landscape.
                        Boolean isTablet = Boolean.valueOf(getAttribute(configNodes.item(ii), "tablet"));
                        String orientation = getAttribute(configNodes.item(ii), "orientation");
                        NodeList listNodes = configNodes.item(ii).getChildNodes();
                        for (int ri = 0; ri < listNodes.getLength(); ri++) {
                            if (listNodes.item(ri).getNodeName().equals("item")) {
                                String binder = getAttribute(listNodes.item(ri), "binder");
                                String type = getAttribute(listNodes.item(ri), "type");
                                String cells = getAttribute(listNodes.item(ri), "cells");
                                if (cells.equals("")) {
                                    cells = "0";
                                }
                                String devicePrefix = isTablet ? "tablet_" : "phone_";
                                // tablet="true", orientation="landscape",
                                // binder="player.io.playlists", type="grid", cells="3" stores
                                // NameIndexPair("grid", 3) under
                                // "tablet_landscape_player.io.playlists".
                                String layoutKey = (orientation.equals("portrait") ? devicePrefix.concat("portrait_") : devicePrefix.concat("landscape_")) + binder;
                                // Empty cells become 0 above, and a non-numeric value throws
                                // NumberFormatException.
                                this.layouts.put(layoutKey, new NameIndexPair(type, Integer.parseInt(cells)));
                            }
                        }
                    }
                }
            }
        }
        // theme.xml must define at least one style, since an empty schemeNames makes get(0) throw
        // here.
        if (this.currentSchemeName == null) {
            this.currentSchemeName = this.schemeNames.get(0);
            this.settings.putDefaultString("current_select_scheme", this.currentSchemeName);
        }
        // A saved name with no matching style falls back to the first style, and the new choice is
        // saved.
        if (this.schemes.get(this.currentSchemeName) == null) {
            this.currentSchemeName = this.schemeNames.get(0);
            this.settings.putDefaultString("current_select_scheme", this.currentSchemeName);
        }
        this.currentScheme = (SkinNode) this.schemes.get(this.currentSchemeName);
        // Default-skin mode always uses the style named "default" whatever was saved, and
        // currentScheme is null if no such style exists.
        if (this.defaultSkin) {
            this.currentScheme = (SkinNode) this.schemes.get("default");
        }
    }

    /**
     * A day scheme that is missing or no longer listed falls back to the first style. The night
     * scheme falls back to the second, or to the first when only one exists. With styles [white,
     * black] and nothing saved, day is white and night is black, and both choices are written
     * back.
     */
    public final void selectSavedSchemes() {
        this.dayScheme = this.preferences.getString("current_select_scheme_day", null);
        this.nightScheme = this.preferences.getString("current_select_scheme_night", null);
        if (this.dayScheme == null) {
            this.dayScheme = this.schemeNames.get(0);
        } else if (!this.schemeNames.contains(this.dayScheme)) {
            this.dayScheme = this.schemeNames.get(0);
        }
        if (this.nightScheme == null) {
            if (this.schemeNames.size() > 1) {
                this.nightScheme = this.schemeNames.get(1);
            } else {
                this.nightScheme = this.schemeNames.get(0);
            }
        } else if (!this.schemeNames.contains(this.nightScheme)) {
            if (this.schemeNames.size() > 1) {
                this.nightScheme = this.schemeNames.get(1);
            } else {
                this.nightScheme = this.schemeNames.get(0);
            }
        }
        this.settings.putDefaultString("current_select_scheme_day", this.dayScheme);
        this.settings.putDefaultString("current_select_scheme_night", this.nightScheme);
    }

    /**
     * The name is not checked against schemes. An unknown name makes currentScheme null but is
     * still saved, and the next constructor run then falls back to the first style.
     */
    public final void selectScheme(String schemeName) {
        this.currentScheme = (SkinNode) this.schemes.get(schemeName);
        this.settings.putDefaultString("current_select_scheme", schemeName);
    }
}
