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
