/*
 * Registry from keys to the views that display them, used to set clicks, text, state, backgrounds
 * and visibility on every view stored under a key at once. addView stores views under the exact id
 * given. Some setters first resolve their id through ActionIdMap and others use it raw, so a view
 * is reachable by both kinds only if it is added under the dotted key. Visibility changes also
 * notify the VisibilityListener registered under the id passed in. remeasureAll walks
 * orderedViews, a separate list that addView does not fill, to rebuild skin drawables.
 */
package app.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.syxme.vkmp.skinner.controls.designButton;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;
import com.tordania.syxme.vkmp.skinner.controls.designImageView;
import com.tordania.syxme.vkmp.skinner.controls.designSlider;
import com.tordania.syxme.vkmp.skinner.controls.designText;
import com.tordania.syxme.vkmp.skinner.controls.designView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class SkinLayout {
    /**
     * Each list holds at least one entry, because addView creates a list only together with its
     * first entry.
     */
    public final LinkedHashMap<String, ViewEntryList> views = new LinkedHashMap<>();
    public final ArrayList<View> orderedViews = new ArrayList<>();
    public int currentIndex = -1;
    /**
     * Keyed by the id exactly as passed to setVisibility or setVisibilityById.
     */
    public final HashMap<String, VisibilityListener> visibilityListeners = new HashMap<>();

    /**
     * Told when a visibility key it is registered under changes (app.ui.StatusBarStyler).
     */
    public interface VisibilityListener {
        void applyStatusBarColor(boolean visible);
    }

    public SkinLayout(Context context) {
    }

    /**
     * callback is stored as each view's tag before the listener is set; a null callback leaves
     * existing tags untouched. An id missing from ActionIdMap resolves to null and reaches no
     * views.
     */
    public final void setClickListener(String action, View.OnClickListener listener, String callback) {
        action = ActionIdMap.resolveAction(action);
        if (views.containsKey(action)) {
            ArrayList arrayList = views.get(action).items;
            for (int i = 0; i < arrayList.size(); i++) {
                if (callback != null) {
                    ((ViewEntry) arrayList.get(i)).view.setTag(callback);
                }
                ((ViewEntry) arrayList.get(i)).view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Returns the first view added under the resolved key, or null. get(0) always finds an entry,
     * because stored lists are never empty.
     */
    public final View getFirstView(String action) {
        action = ActionIdMap.resolveAction(action);
        if (views.containsKey(action)) {
            return views.get(action).items.get(0).view;
        } else return null;
    }

    /**
     * Views of any class other than designGroup, designButton or designView under the key are
     * passed over without error.
     */
    public final void setState2(int state, String id) {
        id = ActionIdMap.resolveAction(id);
        if (views.containsKey(id)) {
            ArrayList arrayList = views.get(id).items;
            for (int i = 0; i < arrayList.size(); i++) {
                View view = ((ViewEntry) arrayList.get(i)).view;
                if (view instanceof designGroup) {
                    ((designGroup) view).setState(state);
                } else if (view instanceof designButton) {
                    ((designButton) view).setState(state);
                } else if (view instanceof designView) {
                    ((designView) view).setState(state);
                }
            }
        }
    }

    /**
     * Entries that are not TextViews are skipped. setText runs even when the text is unchanged,
     * unlike setTextIfChanged.
     */
    public final void setText2(String id, String text) {
        id = ActionIdMap.resolveAction(id);
        if (views.containsKey(id)) {
            ArrayList arrayList = views.get(id).items;
            for (int i = 0; i < arrayList.size(); i++) {
                View view = ((ViewEntry) arrayList.get(i)).view;
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
            }
        }
    }

    /**
     * Unlike getFirstView, looks up the id as given, without resolving it through ActionIdMap.
     */
    public final View getView(String id) {
        if (views.containsKey(id)) {
            return views.get(id).items.get(0).view;
        }
        return null;
    }

    /**
     * ImageViews receive the drawable as their image content; all other views receive it as
     * background. The same Drawable instance is handed to every view under the key.
     */
    public final void setBackground(String action, Drawable drawable) {
        action = ActionIdMap.resolveAction(action);
        if (views.containsKey(action)) {
            ArrayList arrayList = views.get(action).items;
            for (int i = 0; i < arrayList.size(); i++) {
                View view = ((ViewEntry) arrayList.get(i)).view;
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Uses the id raw, unlike setClickListener, and never changes tags.
     */
    public final void setClickListenerById(String id, View.OnClickListener listener) {
        ViewEntryList entries = views.get(id);
        if (entries != null) {
            for (ViewEntry entry : entries.items) {
                entry.view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Null views are ignored. Adding the same view twice gives it two entries.
     */
    public final void addView(View view, String id) {
        addView(view, id, Boolean.FALSE);
    }

    /**
     * An inverted entry shows its view for false (a "!" visibility link of the skin).
     */
    public final void addView(View view, String id, Boolean inverted) {
        if (view == null) return;
        // Does not add the view to orderedViews, so remeasureAll does not visit views registered
        // only here.
        if (views.containsKey(id)) {
            views.get(id).items.add(new ViewEntry(view, inverted));
        } else {
            ViewEntryList entry = new ViewEntryList();
            entry.items.add(new ViewEntry(view, inverted));
            views.put(id, entry);
        }
    }

    /**
     * Stores skinLayout as each view's tag, where the listener can read it back through getTag on
     * the clicked view; a null value keeps existing tags.
     */
    public final void setClickListenerWithTag(String action, View.OnClickListener listener, SkinLayout skinLayout) {
        action = ActionIdMap.resolveAction(action);
        if (views.containsKey(action)) {
            ArrayList arrayList = views.get(action).items;
            for (int i = 0; i < arrayList.size(); i++) {
                if (skinLayout != null) {
                    ((ViewEntry) arrayList.get(i)).view.setTag(skinLayout);
                }
                ((ViewEntry) arrayList.get(i)).view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The listener fires once per entry, so three views under the key give three
     * applyStatusBarColor calls with the same value. An unresolvable id finds no views and calls
     * no listener.
     */
    public final void setVisibility(String id, Boolean visible) {
        String key = ActionIdMap.resolveAction(id);
        if (views.containsKey(key)) {
            ArrayList<ViewEntry> arrayList = views.get(key).items;
            for (ViewEntry view : arrayList) {
                view.applyVisibility(visible);
                // listeners are looked up by the id as passed in, not the resolved one
                if (visibilityListeners.containsKey(id)) {
                    visibilityListeners.get(id).applyStatusBarColor(visible);
                }
            }
        }
    }

    /**
     * Same as setVisibility, except the id is used raw for the view lookup too, so the listener
     * key and the view key are the same string here.
     */
    public final void setVisibilityById(String id, Boolean visible) {
        ViewEntryList entries = views.get(id);
        if (entries != null) {
            for (ViewEntry entry : entries.items) {
                entry.applyVisibility(visible);
                if (visibilityListeners.containsKey(id)) {
                    visibilityListeners.get(id).applyStatusBarColor(visible);
                }
            }
        }
    }

    /**
     * Views whose measured width or height is zero are skipped, while designImageView reloads its
     * image regardless of size. Each view takes only the first matching branch of the instanceof
     * chain.
     */
    public final void remeasureAll() {
        ArrayList<View> arrayList = orderedViews;
        for (View view : arrayList) {
            if (view instanceof designView) {
                designView designView = (designView) view;
                if (designView.getMeasuredWidth() > 0 && designView.getMeasuredHeight() > 0) {
                    designView.buildDrawables(designView.getWidth(), designView.getHeight(), Boolean.TRUE);
                }
            } else if (view instanceof designGroup) {
                designGroup designGroup = (designGroup) view;
                if (designGroup.getMeasuredWidth() > 0 && designGroup.getMeasuredHeight() > 0) {
                    designGroup.updateLayers(designGroup.getWidth(), designGroup.getHeight(), Boolean.TRUE);
                }
            } else if (view instanceof designText) {
                designText designText = (designText) view;
                if (designText.getMeasuredWidth() > 0 && designText.getMeasuredHeight() > 0) {
                    designText.applyTextColors();
                }
            } else if (view instanceof designSlider) {
                designSlider designSlider = (designSlider) view;
                if (designSlider.getMeasuredWidth() > 0 && designSlider.getMeasuredHeight() > 0) {
                    designSlider.buildDrawables();
                }
            } else if (view instanceof designImageView) {
                designImageView designImageView = (designImageView) view;
                designImageView.loadImage();
            }
        }
    }

    /**
     * Compares the current text with equals before setting, so setText is skipped when the current
     * text already equals the new string. The id is used raw.
     */
    public final void setTextIfChanged(String id, String text) {
        ViewEntryList entries = views.get(id);
        if (entries != null) {
            for (ViewEntry entry : entries.items) {
                if (entry.view instanceof TextView) {
                    CharSequence charSequence = ((TextView) entry.view).getText();
                    if (!charSequence.equals(text)) {
                        ((TextView) entry.view).setText(text);
                    }
                }
            }
        }
    }

    /**
     * Neither constructor sets any state; all fields are initialised where they are declared.
     */
    public SkinLayout() {
    }
}
