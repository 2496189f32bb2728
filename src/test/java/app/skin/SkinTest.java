/*
 * Loads the bundled skin through App and checks what MainActivity depends on: the scheme names and
 * colours, the views of main.xml by name and type, click and visibility bindings, repainting after
 * a scheme switch, falling back when a theme of an unsupported version is loaded, and the drag
 * threshold of the big player layer. inflateMain inflates main.xml into a SkinLayout under a Host
 * context and lays the frame out at 480 by 800 so every view has a size before it is touched.
 */
package app.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewInflater;

import com.google.android.material.appbar.AppBarLayout;
import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.skinner.controls.SwipeViewVertical;
import com.tordania.syxme.vkmp.skinner.controls.designText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled skin (R.raw.skin) as MainActivity uses it: loaded through App, main.xml inflated
 * into a SkinLayout, actions and links bound by name, a scheme switch repainted.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    /**
     * The Robolectric application cast to App, which owns the loaded SkinManager.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** What MainActivity is to the inflater: a context themed R.style.night that is a SkinSource. */
    private class Host extends ContextThemeWrapper implements SkinSource {
        Host() {
            super(app, R.style.night);
        }

        /**
         * Forwarded to app, so inflated views draw from the same SkinManager the tests query and
         * switch.
         */
        @Override
        public SkinManager getSkin() {
            return app.getSkin();
        }

        @Override
        public String getName() {
            return app.getName();
        }
    }

    private SkinLayout inflateMain(FrameLayout frame) {
        SkinLayout layout = new SkinLayout(app);
        ViewInflater.inflate(new Host(), app.getSkin().getXmlNode("main.xml"), frame, layout, Boolean.TRUE);
        // An exact 480 by 800 measure and layout give every view a size and position before tests
        // click or touch them.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        return layout;
    }

    @Test
    public void bundledSkinLoadsWithItsDayAndNightSchemes() {
        SkinManager skin = app.getSkin();
        // Two schemes in this order, white being the current one and dark the one used for night.
        assertEquals(Arrays.asList("white", "dark"), skin.schemeNames);
        assertEquals("white", skin.currentSchemeName);
        assertEquals("dark", skin.nightScheme);
        // getColor resolves by name in the current scheme; 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, skin.getColor("main_background"));
    }

    @Test
    public void mainLayoutHasTheViewsMainActivityBinds() {
        SkinLayout layout = inflateMain(new FrameLayout(app));
        assertTrue(layout.getFirstView("searchText") instanceof EditText);
        for (String list : new String[]{"playlists", "trackPlaylist", "currentPlaylist", "albumList"}) {
            // The list name is the message, so a failure says which list is missing or of the
            // wrong type.
            assertTrue(list, layout.getFirstView(list) instanceof RecyclerView);
        }
        assertTrue(layout.getFirstView("appBarLayout") instanceof AppBarLayout);
        assertTrue(layout.getFirstView("bigPlayerLayer") instanceof SwipeViewVertical);
        for (String name : new String[]{"smallPlayerLayer", "smallAlbumImage", "bigAlbumImage", "blurAlbumImage",
                "labelArtistTitle", "currentOpenPlaylist", "emptyView", "emptyViewTrackList", "tileTrackScroll",
                "btnShowBigPlayer", "btnHideBigPlayer", "btnShowSearchField", "btnShowLeftMenu"}) {
            assertNotNull(name, layout.getFirstView(name));
        }
    }

    @Test
    public void aBoundActionRunsItsHandlerAndALinkSwitchesTheBigPlayer() {
        SkinLayout layout = inflateMain(new FrameLayout(app));
        boolean[] clicked = {false};
        // setClickListener binds by view name; performClick then runs the lambda.
        layout.setClickListener("btnShowBigPlayer", v -> clicked[0] = true, null);
        layout.getFirstView("btnShowBigPlayer").performClick();
        assertTrue(clicked[0]);

        // "isShowBigPlayer" is a link name, not a view: setting it true shows bigPlayerLayer and
        // hides smallPlayerLayer.
        layout.setVisibility("isShowBigPlayer", Boolean.TRUE);
        assertEquals(View.VISIBLE, layout.getFirstView("bigPlayerLayer").getVisibility());
        assertEquals(View.GONE, layout.getFirstView("smallPlayerLayer").getVisibility());
    }

    @Test
    public void aSchemeSwitchRepaintsTheSkinnedViews() {
        SkinLayout layout = inflateMain(new FrameLayout(app));
        designText title = (designText) layout.getFirstView("currentOpenPlaylist");
        // The title's text colour under the white scheme, before switching.
        assertEquals(0xFF202020, title.getCurrentTextColor());

        app.getSkin().selectScheme("dark");
        // selectScheme changes the skin's colours, and remeasureAll repaints the views already
        // inflated.
        layout.remeasureAll();
        assertEquals(0xFFF0F0F0, title.getCurrentTextColor());
    }

    @Test
    public void aDeviceThemeOfAnUnsupportedVersionFallsBackToTheBundledSkin() throws Exception {
        SkinManager skin = app.getSkin();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entry is named with skin.prefix, like the skin's own files, so the archive holds
            // a theme.xml of version 1.
            out.putNextEntry(new ZipEntry(skin.prefix + "theme.xml"));
            out.write("<theme version=\"1\"><style name=\"old\"/></theme>".getBytes("UTF-8"));
        }
        skin.loadSkin(new ByteArrayInputStream(zip.toByteArray()), null);
        // After the load theme.xml still has version "70" and the background stays white, so the
        // version-1 theme was not taken.
        assertEquals("70", skin.getXmlNode("theme.xml").getAttributes().getNamedItem("version").getNodeValue());
        assertEquals(0xFFFFFFFF, skin.getColor("main_background"));
    }

    @Test
    public void aSlowDragDownStartsTheBigPlayerSwipe() {
        FrameLayout frame = new FrameLayout(app);
        SkinLayout layout = inflateMain(frame);
        // Showing the big player changes visibility, so the frame is measured and laid out again
        // before touches reach the now visible layer.
        layout.setVisibility("isShowBigPlayer", Boolean.TRUE);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        SwipeViewVertical swipe = (SwipeViewVertical) layout.getFirstView("bigPlayerLayer");
        swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // steps of half the slop, twice the slop in all
        boolean dragging = false;
        // With a slop of 16, moves land at y 100, 108, 116, 124 and 132, so the drag must start
        // within twice the slop even though each step is below it; the loop stops at the first
        // event that intercepts.
        for (int y = 100; y <= 100 + 2 * swipe.touchSlop && !dragging; y += swipe.touchSlop / 2) {
            dragging = swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(dragging);
    }
}
