package app.ebml;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.i0_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;
import com.tordania.syxme.vkmp.ActivityFriends;
import com.tordania.syxme.vkmp.ActivityGroups;
import com.tordania.syxme.vkmp.ActivitySectionViewer;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.SettingsActivity;
import com.tordania.syxme.vkmp.SleepTimer;
import com.tordania.syxme.vkmp.ThemeMarket;
import com.tordania.syxme.vkmp.VersionInformation;
import com.tordania.syxme.vkmp.equalizer;
import com.tordania.syxme.vkmp.equalizer5;
import com.tordania.syxme.vkmp.update;
import com.tordania.syxme.vkmp.vip_accaunt;

import app.download.AudioDownloader;
import app.download.ClickActionListener;
import app.download.PlaylistScreen;
import app.download.StreamSettingsDialog;
import app.download.TrackEntry;

import g0.s_2;
import g0.w1_2;
import g0.y1_2;

import streamproxy.j_2;
import streamproxy.l_2;

import h0.t_2;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.media2.MediaHelper;

import o4.o;

import app.audio2.PlaybackService;

import app.player.Player;
import app.player.Playlist;
import app.player.Track;
import player.TrackList;

import app.prefs.AppStorage;

import q2.q0_2;
import q2.r0_2;
import q2.u0_2;
import q2.v0_2;

import app.skin.SkinManager;

import t2.m_2;

import app.ui.MainActivityListener;
import app.ui.PlayerState;

import app.textlayout.r_2;
import app.textlayout.u_2;

/**
 * Multi-purpose callback whose behaviour is selected by {@link #kind}.
 */
public final class TypedAdapter implements r0_2, q0_2, s_2, t_2, p3.a_2, j_2, o, j5.e_2 {
    public int kind;
    public Object value;

    /**
     * Each kind is paired with the value type its methods cast to. A mismatched value fails with
     * ClassCastException at the first such call.
     */
    public TypedAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void b() {
        ((PlaylistScreen) this.value).adapter.c();
    }

    @Override
    public final void c(l_2 menu) {
    }

    @Override
    public final boolean d() {
        // This stops at the first child returning true, so later children are not called.
        r0_2[] listeners = (r0_2[]) this.value;
        for (r0_2 childSource : listeners) {
            if (childSource.d()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final y1_2 f(View view, y1_2 insets) {
        w1_2 impl = insets.a;
        // Kind 6 backs an app bar, kind 7 a collapsing toolbar, and any other kind a navigation
        // view host.
        switch (kind) {
            case 6: {
                AppBarLayout appBarLayout = (AppBarLayout) value;
                Field field = g0.v0_2.a;
                y1_2 appliedInsets;
                // Insets are kept only while the bar fits system windows. Otherwise the stored
                // value becomes null.
                if (appBarLayout.getFitsSystemWindows()) {
                    appliedInsets = insets;
                } else {
                    appliedInsets = null;
                }
                // Relayout happens only when the stored insets actually change.
                if (!Objects.equals(appBarLayout.r, appliedInsets)) {
                    appBarLayout.r = appliedInsets;
                    // Drawing stays enabled only when G is set and the top inset is positive.
                    appBarLayout.setWillNotDraw(!(appBarLayout.G != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                // The insets are returned as received.
                return insets;
            }
            case 7: {
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) value;
                Field field = g0.v0_2.a;
                // The same rule applies to the toolbar: without fitsSystemWindows it stores null.
                if (!toolbarLayout.getFitsSystemWindows()) {
                    insets = null;
                }
                if (!Objects.equals(toolbarLayout.L, insets)) {
                    toolbarLayout.L = insets;
                    toolbarLayout.requestLayout();
                }
                return impl.c();
            }
            default: {
                u_2 host = (u_2) value;
                if (host.m == null) {
                    host.m = new Rect();
                }
                host.m.set(insets.c(), insets.e(), insets.d(), insets.b());
                r_2 presenter = ((NavigationView) host).t;
                presenter.getClass();
                int top = insets.e();
                // The presenter is refreshed only when the top value changes.
                if (presenter.K != top) {
                    presenter.K = top;
                    presenter.d();
                }
                View header = presenter.l;
                // The header keeps its top padding, its side padding is cleared, and its bottom
                // padding takes insets.b().
                header.setPadding(0, header.getPaddingTop(), 0, insets.b());
                g0.v0_2.a(presenter.m, insets);
                boolean skipDraw = impl.j().equals(z.c_2.e) || host.l == null;
                host.setWillNotDraw(skipDraw);
                host.postInvalidateOnAnimation();
                return impl.c();
            }
        }
    }

    @Override
    public final boolean g(View view) {
        SwipeDismissBehavior behavior = ((SwipeDismissBehavior) value);
        // Only views the behaviour accepts are handled. Others return false.
        if (behavior.w(view)) {
            Field field = g0.v0_2.a;
            int layoutDirection = view.getLayoutDirection();
            boolean toLeft = false;
            boolean rtl = layoutDirection == 1;
            int direction = behavior.o;
            // Direction 0 moves left in right-to-left layouts and direction 1 in left-to-right
            // ones. Every other combination moves right.
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                toLeft = true;
            }
            // The width, negated for a leftward move (320 becomes -320), is the offset passed on.
            int width = view.getWidth();
            if (toLeft) {
                width = -width;
            }
            g0.v0_2.k(view, width);
            view.setAlpha(0.0F);
            behavior.getClass();
            return true;
        }
        return false;
    }

    @Override
    public final long j() {
        r0_2[] listeners = (r0_2[]) this.value;
        // Long.MIN_VALUE from a child is skipped. Example: children at 5, MIN_VALUE and 3 give 3.
        long min = Long.MAX_VALUE;
        for (r0_2 childSource : listeners) {
            long position = childSource.j();
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position);
            }
        }
        // With no children, or only MIN_VALUE ones, the result is Long.MIN_VALUE. A lone
        // Long.MAX_VALUE is folded into Long.MIN_VALUE too.
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final void l() {
    }

    @Override
    public final void n() {
        ((PlaylistScreen) this.value).adapter.c();
    }

    @Override
    public final Object q() {
        Object obj = this.value;
        try {
            return ((Constructor) obj).newInstance();
        } catch (InstantiationException e) {
            // Only no-argument constructors are invoked here.
            throw new RuntimeException("Failed to invoke constructor '" + r4.c_2.b((Constructor) obj) + "' with no args", e);
        } catch (InvocationTargetException e) {
            // The constructor's own exception is unwrapped, so the caller sees the real cause.
            throw new RuntimeException("Failed to invoke constructor '" + r4.c_2.b((Constructor) obj) + "' with no args", e.getCause());
        } catch (IllegalAccessException e) {
            b.b_2 logger = r4.c_2.a;
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
        }
    }

    @Override
    public final long r() {
        // This applies the same minimum rule as j(), using r().
        r0_2[] listeners = (r0_2[]) value;
        long min = Long.MAX_VALUE;
        for (r0_2 childSource : listeners) {
            long position = childSource.r();
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final boolean t(long positionUs) {
        boolean madeProgress = false;
        boolean progressThisPass;
        // Passes repeat until one makes no progress, since advancing one child can change which
        // child holds the minimum.
        do {
            long nextPosition = r();
            // This stops once every child reports Long.MIN_VALUE.
            if (nextPosition == Long.MIN_VALUE) {
                break;
            }
            r0_2[] listeners = (r0_2[]) value;
            progressThisPass = false;
            for (r0_2 childSource : listeners) {
                long childPosition = childSource.r();
                // A child advances if it sits at the current minimum, or if it reports a position
                // at or before positionUs.
                if (childPosition == nextPosition || (childPosition != Long.MIN_VALUE && childPosition <= positionUs)) {
                    progressThisPass |= childSource.t(positionUs);
                }
            }
            madeProgress |= progressThisPass;
        } while (progressThisPass);
        // True if any pass made progress.
        return madeProgress;
    }

    @Override
    public final String toString() {
        switch (kind) {
            // Kind 16 holds a Field and prints it.
            case 16:
                return ((Field) value).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void u(MenuItem item) {
        // Menu clicks are handled only when a drawer listener is set, and that listener must be a
        // MainActivityListener.
        x3.d_2 drawerListener = ((NavigationView) value).u;
        if (drawerListener != null) {
            MainActivityListener helper = (MainActivityListener) drawerListener;
            helper.getClass();
            int id = item.getItemId();
            MainActivity main = helper.activity;
            // The ids are tested one after another without else-if. Because ids differ, each item
            // runs only its own block.
            if (id == R.id.reloadApp) {
                Player manager = main.player;
                ArrayList<Playlist> list = manager.playlists;
                // Reload drops every playlist, rebuilds a single main playlist and resets both
                // indices to 0, then restarts.
                list.clear();
                manager.selectedIndex = 0;
                manager.currentIndex = 0;
                Playlist playlist = new Playlist("MAIN", "\u0413\u043b\u0430\u0432\u043d\u044b\u0439");
                list.add(playlist);

                Player playerManager = main.player;
                android.support.v4.media.session.s_2 mediaSession = playerManager.session;
                if (mediaSession != null) {
                    mediaSession.F();
                }
                android.support.v4.media.session.s_2 mediaSession2 = playerManager.session;
                if (mediaSession2 != null) {
                    mediaSession2.F();
                }
                main.restart();
            }

            if (id == R.id.stopLoadPlaylist) {
                AudioDownloader downloader = main.downloader;
                downloader.playlistLoading = false;
                downloader.events.emit("onDownloadPlaylist", new Object[]{false});
                LinkedList<TrackEntry> queue = downloader.queue;
                // The head entry at index 0 is kept. Only the entries behind it are reset and
                // removed.
                if (queue.size() > 1) {
                    for (int i = 1; i < queue.size(); i++) {
                        Track track = queue.get(i).track;
                        // Each dropped track loses its saved flag and play count.
                        track.saved = false;
                        track.playCount = 0;
                    }
                    while (queue.size() > 1) {
                        queue.removeLast();
                    }
                }
            }

            if (id == R.id.logout) {
                AppStorage storageHelper = main.storage;
                // Preferences are reopened here before editing instead of relying on the stored
                // instance.
                storageHelper.prefs =
                        ((Context) storageHelper.context)
                                .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
                SharedPreferences.Editor editor = storageHelper.prefs.edit();
                editor.remove("ex");
                editor.remove("b");
                editor.remove("c");
                // apply() writes asynchronously, so the restart below does not wait for the disk
                // write.
                editor.apply();

                PlaybackService service = main.playbackService;
                if (service != null) {
                    service.stop();
                }
                main.restart();
            }

            if (id == R.id.swithTheme) {
                SkinManager skin = main.skin;
                skin.selectSavedSchemes();
                // This toggles between the day and night schemes. If the target scheme is missing,
                // the first scheme name is used.
                if (skin.dayScheme.equals(skin.currentSchemeName)) {
                    if (skin.schemes.get(skin.nightScheme) != null) {
                        skin.currentSchemeName = skin.nightScheme;
                    } else {
                        skin.currentSchemeName = (String) skin.schemeNames.get(0);
                    }
                } else if (skin.schemes.get(skin.dayScheme) != null) {
                    skin.currentSchemeName = skin.dayScheme;
                } else {
                    skin.currentSchemeName = (String) skin.schemeNames.get(0);
                }

                // The scheme must be selected before drawables and colours are read, or the
                // previous theme's resources would be applied.
                skin.selectScheme(skin.currentSchemeName);
                main.bigAlbumCover = main.skin.getDrawable("big_album_cover");
                main.smallAlbumCover = main.skin.getDrawable("main_small_album_cover");

                main.playerView.applyTheme();
                main.controlPanel.updateTheme();
                main.tracksAdapter.refreshTheme();
                main.restyleViews();
                main.getWindow()
                        .getDecorView()
                        .setBackgroundColor(main.skin.getColor("main_background"));

                main.playlistsAdapter.refreshTheme();
                main.themedViews.applyTheme();
                main.restyleToolbar();
                main.restyleDrawer();

                ((EditText) main.themedViews.findView("searchText"))
                        .setTextColor(main.skin.getColor("text_title"));
            }

            if (id == R.id.setup_timer) {
                main.getClass();
                main.startActivity(new Intent(main, SleepTimer.class));
            }

            if (id == R.id.donate) {
                // The user id is sent as the i parameter.
                Uri uri =
                        Uri.parse(
                                e2.e_2.I0(
                                        app.player.Hosts.url("https://app.example/donate"),
                                        "i=" + main.auth.user.id));
                main.startActivity(new Intent("android.intent.action.VIEW", uri));
            }

            if (id == R.id.frendMusic) {
                // Friends, stream, recommendations and groups are skipped in offline mode.
                if (!main.offlineMode) {
                    // Request code 3 is shared with the VIP screen.
                    main.startActivityForResult(
                            new Intent(main, ActivityFriends.class), 3);
                }
            }

            if (id == R.id.update) {
                main.getClass();
                main.startActivity(new Intent(main, update.class));
            }

            if (id == R.id.eq) {
                // Only the exact value bands5 opens the five-band equalizer. Any other value opens
                // the default one.
                if (main.equalizerType.equals("bands5")) {
                    main.startActivityForResult(new Intent(main, equalizer5.class), 8);
                } else {
                    main.startActivityForResult(new Intent(main, equalizer.class), 8);
                }
            }

            if (id == R.id.theme_catalog) {
                main.getClass();
                main.startActivityForResult(new Intent(main, ThemeMarket.class), 9);
            }

            if (id == R.id.quest) {
                main.startActivity(new Intent(main, VersionInformation.class));
            }

            if (id == R.id.my_stream) {
                if (!main.offlineMode && main.playbackService != null) {
                    StreamSettingsDialog streamSettingsDialog = main.streamDialog;
                    // Any earlier stream dialog is dismissed first, so only one stays open.
                    if (streamSettingsDialog != null) {
                        streamSettingsDialog.dialog.dismiss();
                    }
                    StreamSettingsDialog streamSettingsDialog2 =
                            new StreamSettingsDialog(
                                    main, main.playbackService.streamInfo);
                    main.streamDialog = streamSettingsDialog2;
                    AlertDialog create = streamSettingsDialog2.dialog;
                    create.show();
                    // Buttons are fetched after show(), because AlertDialog creates them only once
                    // shown. -1 is the positive button and -3 the neutral one.
                    create.getButton(-1).setOnClickListener(new ClickActionListener(streamSettingsDialog2, 0));
                    create.getButton(-3).setOnClickListener(new ClickActionListener(streamSettingsDialog2, 1));
                    streamSettingsDialog2.loadSettings();
                }
            }

            if (id == R.id.recoms) {
                if (!main.offlineMode) {
                    main.startActivityForResult(
                            new Intent(main, ActivitySectionViewer.class), 7);
                }
            }

            if (id == R.id.action_vip) {
                main.getClass();
                main.startActivityForResult(new Intent(main, vip_accaunt.class), 3);
            }

            if (id == R.id.groupMusic) {
                if (!main.offlineMode) {
                    main.startActivityForResult(new Intent(main, ActivityGroups.class), 4);
                }
            }

            if (id == R.id.settings) {
                main.getClass();
                main.startActivityForResult(new Intent(main, SettingsActivity.class), 5);
            }

            // The drawer is closed for every item, whether or not it was handled.
            main.drawerLayout.c(false);
        }
    }

    @Override
    public final void w(long positionUs) {
        r0_2[] listeners = (r0_2[]) this.value;
        for (r0_2 childSource : listeners) {
            // Every child gets the same position, with no early exit.
            childSource.w(positionUs);
        }
    }

    @Override
    public final void a(r0_2 source) {
        m_2 group = (m_2) this.value;
        // The group, not the reporting child, is passed on.
        group.D.a(group);
    }

    public final void removeListener(o1.a_2 listener) {
        CopyOnWriteArrayList<g3.d_2> entries = (CopyOnWriteArrayList<g3.d_2>) value;
        // Iterating a CopyOnWriteArrayList walks a snapshot. Removing inside the loop is therefore
        // allowed, and every entry matching by identity is removed.
        for (g3.d_2 entry : entries) {
            if (entry.b == listener) {
                entry.c = true;
                entries.remove(entry);
            }
        }
    }

    public final synchronized void removeRoute(f6.e0_2 route) {
        o5.a_2.u(route, "route");
        ((Set) this.value).remove(route);
    }

    // Once the last pending child is prepared, collects the track groups of all children.
    public final void mergeTracks() {
        m_2 group = (m_2) this.value;
        // E counts children still pending. Every call but the last only decrements it.
        if (--group.E > 0) {
            return;
        }

        // Counts are summed first so the merged array has the exact size. Example: children with 2
        // and 3 groups give 5 slots.
        int total = 0;
        for (t2.s_2 item : group.G) {
            item.q();
            total += item.T.l;
        }

        u0_2[] merged = new u0_2[total];
        int idx = 0;
        // Groups follow child order, then each child's own order.
        for (t2.s_2 item : group.G) {
            item.q();
            int count = item.T.l;
            for (int i = 0; i < count; i++) {
                item.q();
                merged[idx++] = item.T.a(i);
            }
        }
        group.F = new v0_2(merged);
        // The merged result is stored before D is notified.
        group.D.m(group);
    }

    public final void loadLocalMusic() {
        MainActivity activity = (MainActivity) value;
        try {
            // Only rows flagged as music are read, sorted by title.
            Cursor cursor =
                    activity
                            .getContentResolver()
                            .query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    null,
                                    "is_music != 0",
                                    null,
                                    "title ASC");

            ArrayList phoneTracks = new ArrayList(0);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String urlTrack = i0_2.l(cursor, "_data");
                    String titleTrack = i0_2.l(cursor, "title");
                    String artistTrack = i0_2.l(cursor, "artist");
                    String albumId = i0_2.l(cursor, "album_id");
                    int durationColumn = cursor.getColumnIndex("duration");
                    // If the duration column is missing, column 0 is read instead.
                    if (durationColumn < 0) {
                        durationColumn = 0;
                    }
                    int durationMillis = cursor.getInt(durationColumn);
                    // A null or non-numeric album id throws here and abandons the whole phone
                    // scan.
                    Uri albumArtUri =
                            ContentUris.withAppendedId(
                                    Uri.parse("content://media/external/audio/albumart"),
                                    Long.parseLong(albumId));
                    o5.a_2.t(albumArtUri, "withAppendedId(...)");

                    // Integer division truncates. Example: 30999 ms becomes 30 s, which the check
                    // below skips.
                    int durationSeconds = durationMillis / 1000;
                    // Very short files are not treated as music tracks.
                    if (durationSeconds > 30) {
                        // Names shorter than two characters, empty ones included, get a
                        // placeholder.
                        if (artistTrack.length() <= 0 || artistTrack.length() < 2) {
                            artistTrack = "Неизв";
                        }
                        if (titleTrack.length() <= 0 || titleTrack.length() < 2) {
                            titleTrack = "Неизв";
                        }
                        Player playerManager = activity.player;
                        // The id hashes artist and title joined with no separator, so artist AB
                        // with title C matches artist A with title BC.
                        playerManager.trackHashes.add(Player.md5(artistTrack + titleTrack));
                        String trackId = Player.md5(artistTrack + titleTrack);
                        Track track =
                                new Track(
                                        artistTrack,
                                        titleTrack,
                                        trackId,
                                        urlTrack,
                                        true,
                                        null,
                                        MediaHelper.formatDuration(durationSeconds));
                        phoneTracks.add(track);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            Boolean phonePlaylistLoadingBoolean = activity.settings.phonePlaylist;
            o5.a_2.t(phonePlaylistLoadingBoolean, "phone_playlist");
            boolean phonePlaylistLoading = phonePlaylistLoadingBoolean;
            // The phone playlist is built only when enabled and non-empty. Its contents are
            // replaced, not appended.
            if (phonePlaylistLoading && phoneTracks.size() > 0) {
                activity.player.addNamedPlaylist("PHONE", "Телефон", "phone");
                // Position 2 and the unpinned flag are reapplied on every load.
                activity.player.findPlaylist("PHONE").position = 2;
                activity.player.findPlaylist("PHONE").pinned = false;
                activity.player.findPlaylist("PHONE").tracks.items.clear();
                activity.player.findPlaylist("PHONE").tracks.items.addAll(phoneTracks);
                // The count is kept as a string.
                activity.player.findPlaylist("PHONE").count =
                        String.valueOf(phoneTracks.size());
            }
        } catch (Exception e) {
            // Any failure in the scan skips the phone playlist, but radio loading below still
            // runs.
            e.printStackTrace();
        }

        // Radio loading sits outside the try, so an exception here reaches the caller.
        Boolean radioLoadingBoolean = activity.loadingRadio;
        o5.a_2.t(radioLoadingBoolean, "loading_radio");
        if (radioLoadingBoolean) {
            activity.player.addNamedPlaylist("RADIO", "Радио", "cache");
            activity.player.findPlaylist("RADIO").pinned = false;
            activity.player.findPlaylist("RADIO").tracks.items.clear();
            TrackList playLists = activity.player.findPlaylist("RADIO").tracks;
            TrackList other = i0_2.d0();
            playLists.items.addAll(other.items);
            activity.player.findPlaylist("RADIO").count =
                    String.valueOf(
                            activity.player.findPlaylist("RADIO").tracks.items.size());
        }
    }

    /**
     * Kind 0 wraps an EbmlHandler.
     */
    public TypedAdapter(EbmlHandler handler) {
        this(0, handler);
    }

    /**
     * The argument is ignored, and this always builds kind 2.
     */
    public TypedAdapter(int i) {
        this.kind = 2;
        this.value = new t2.d_2(5);
    }

    // The kind selects which collection backs this adapter.
    public TypedAdapter(int i, int i2) {
        // The second argument is ignored.
        this.kind = i;
        Object instance;
        switch (i) {
            case 5:
                instance = new CopyOnWriteArrayList();
                break;
            case 23:
                instance = new HashSet();
                break;
            case 24:
                // Kind 24 wraps a nested kind-23 adapter, so its set sits one level down.
                instance = new TypedAdapter(23, 0);
                break;
            case 26:
                this.kind = 26;
                instance = new j6.l_2(i6.f_2.i_3, TimeUnit.MINUTES);
                break;
            case 27:
                instance = new LinkedHashSet();
                break;
            default:
                // Any unlisted kind gets a SparseArray.
                instance = new SparseArray();
                break;
        }

        this.value = instance;
    }

    public TypedAdapter(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(9, materialButtonToggleGroup);
    }

    public TypedAdapter(MainActivity mainActivity) {
        this.kind = 21;
        o5.a_2.u(mainActivity, "ctx");
        this.value = mainActivity;
    }

    public TypedAdapter(m_2 mergingPeriod) {
        this(3, mergingPeriod);
    }

    public TypedAdapter(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 14;
        swipeDismissBehavior.getClass();
        // Both fractions are clamped into 0..1, so 0.1 and 0.6 pass through unchanged.
        float min = Math.min(Math.max(0.0F, 0.1F), 1.0F);
        swipeDismissBehavior.q = min;
        float min2 = Math.min(Math.max(0.0F, 0.6F), 1.0F);
        swipeDismissBehavior.r = min2;
        // With direction 0, g() moves left only in right-to-left layouts.
        swipeDismissBehavior.o = 0;
    }

    public TypedAdapter(TimeUnit timeUnit) {
        // Java requires this(...) first, so the pool is built before the timeUnit check runs.
        this(new j6.l_2(i6.f_2.i_3, timeUnit));
        this.kind = 26;
        o5.a_2.u(timeUnit, "timeUnit");
    }

    public TypedAdapter(j6.l_2 connectionPool) {
        this.kind = 26;
        this.value = connectionPool;
    }
}
