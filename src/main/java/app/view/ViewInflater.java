/*
 * Inflation is recursive. inflate builds the root through createView, which creates the view,
 * applies its android: attributes, registers it with the SkinLayout and then does the same for
 * each element child. Each child gets LayoutParams built against the view just created, while the
 * root's LayoutParams are built against the given parent. Because a view is registered before its
 * children, orderedViews lists views in document pre-order, parent first.
 */
package app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.controls.designButton;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;
import com.tordania.syxme.vkmp.skinner.controls.designImageView;
import com.tordania.syxme.vkmp.skinner.controls.designSlider;
import com.tordania.syxme.vkmp.skinner.controls.designText;
import com.tordania.syxme.vkmp.skinner.controls.designView;
import com.tordania.syxme.vkmp.skinner.utils.DimensionConverter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Constructor;

import app.skin.ActionIdMap;
import app.skin.SkinLayout;
import app.skin.SkinSource;

/**
 * Builds views from a skin layout element. A simple element name is a skinned control of
 * skinner.controls (built from its app: attributes), else a framework widget of android.widget or
 * android.view; a dotted name is a class name. app:bind registers the view under a short name of
 * ActionIdMap, app:link under a visibility key ("!key" shows it for false). Skinned controls go to
 * the layout's orderedViews, so a scheme switch repaints them.
 */
public final class ViewInflater {
    private static final String CONTROLS = "com.tordania.syxme.vkmp.skinner.controls.";

    /**
     * attach is unboxed only when parent is non-null. Without a parent, or with attach false, the
     * view just carries its LayoutParams.
     */
    public static View inflate(Context context, Node node, ViewGroup parent, SkinLayout layout, Boolean attach) {
        View root = createView(context, node, layout);
        // Built even when parent is null; it then falls back to plain MarginLayoutParams.
        ViewGroup.LayoutParams params = layoutParams(context, node.getAttributes(), parent);
        if (parent != null && attach) {
            parent.addView(root, params);
        } else {
            root.setLayoutParams(params);
        }
        return root;
    }

    private static View createView(Context context, Node node, SkinLayout layout) {
        String name = node.getNodeName();
        NamedNodeMap attrs = node.getAttributes();
        View view;
        // Every failure to create the view, whether a missing class, a missing constructor or an
        // exception thrown inside one, is rethrown with the element name and keeps the original as
        // its cause.
        try {
            view = instantiate(context, name, attrs);
        } catch (Exception e) {
            throw new IllegalArgumentException("Skin layout: cannot create <" + name + ">", e);
        }
        // Attributes are set before children are added, so a LinearLayout already has its
        // orientation when its children go in.
        applyAttributes(context, view, attrs);
        register(view, attrs, layout);
        // Element children are read only for ViewGroups; children under any other view are
        // ignored.
        if (view instanceof ViewGroup) {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Skips text, comment and other non-element nodes, such as the whitespace between
                // tags.
                if (child.getNodeType() != Node.ELEMENT_NODE) continue;
                View childView = createView(context, child, layout);
                ((ViewGroup) view).addView(childView, layoutParams(context, child.getAttributes(), (ViewGroup) view));
            }
        }
        return view;
    }

    private static View instantiate(Context context, String name, NamedNodeMap attrs) throws Exception {
        // Simple names are looked up in order: skinned controls, then android.widget, then
        // android.view. A control class named like a widget therefore wins, and "View" resolves to
        // android.view.View because android.widget has no View.
        if (name.indexOf('.') < 0) {
            Class<?> control = find(CONTROLS + name);
            if (control != null) {
                // Skinned controls read their app: attributes from the element
                Constructor<?> c = control.getConstructor(Context.class, NamedNodeMap.class);
                return (View) c.newInstance(context, attrs);
            }
            Class<?> widget = find("android.widget." + name);
            if (widget == null) widget = find("android.view." + name);
            if (widget == null) throw new ClassNotFoundException(name);
            // Framework widgets receive only a Context; all their styling comes from
            // applyAttributes afterwards.
            return (View) widget.getConstructor(Context.class).newInstance(context);
        }
        // A dotted name must be a class with a public constructor taking a single Context.
        return (View) Class.forName(name).getConstructor(Context.class).newInstance(context);
    }

    /**
     * Returns null instead of throwing, so instantiate can try the next package.
     */
    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void register(View view, NamedNodeMap attrs, SkinLayout layout) {
        // With no layout, nothing is recorded: not orderedViews, not bind and not link.
        if (layout == null) return;
        if (view instanceof designView || view instanceof designGroup || view instanceof designText
                || view instanceof designSlider || view instanceof designImageView) {
            layout.orderedViews.add(view);
        }
        String bind = value(attrs, "app:bind");
        if (bind != null) {
            // Names missing from ActionIdMap are not registered: a null key would answer every
            // unknown look-up
            String key = ActionIdMap.resolveAction(bind);
            if (key != null) layout.addView(view, key);
        }
        String link = value(attrs, "app:link");
        if (link != null) {
            // For "!playing", inverted is true and "playing" is the name resolved.
            boolean inverted = link.startsWith("!");
            String key = ActionIdMap.resolveAction(inverted ? link.substring(1) : link);
            if (key != null) layout.addView(view, key, inverted);
        }
    }

    private static String value(NamedNodeMap attrs, String name) {
        Node item = attrs.getNamedItem(name);
        return item == null ? null : item.getNodeValue();
    }

    /**
     * Anything other than the three keywords is handed to DimensionConverter, with the display
     * metrics, as a pixel size.
     */
    private static int dimension(Context context, String value) {
        switch (value) {
            case "match_parent":
            case "fill_parent":
                return ViewGroup.LayoutParams.MATCH_PARENT;
            case "wrap_content":
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            default:
                return DimensionConverter.stringToDimensionPixelSize(value, context.getResources().getDisplayMetrics());
        }
    }

    private static int color(Context context, String value) {
        if (value.startsWith("@colors/") && context instanceof SkinSource) {
            return ((SkinSource) context).getSkin().getColor(value.substring(8));
        }
        return Color.parseColor(value);
    }

    /**
     * Parts are OR-ed together, so "center_vertical|end" yields CENTER_VERTICAL | END. Unknown
     * parts add nothing, and a value with only unknown parts gives 0.
     */
    private static int gravity(String value) {
        int g = 0;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "center": g |= Gravity.CENTER; break;
                case "center_vertical": g |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": g |= Gravity.CENTER_HORIZONTAL; break;
                case "left": case "start": g |= Gravity.START; break;
                case "right": case "end": g |= Gravity.END; break;
                case "top": g |= Gravity.TOP; break;
                case "bottom": g |= Gravity.BOTTOM; break;
                default: break;
            }
        }
        return g;
    }

    /** LayoutParams of the parent's kind from the android:layout_* attributes. */
    private static ViewGroup.LayoutParams layoutParams(Context context, NamedNodeMap attrs, ViewGroup parent) {
        String w = value(attrs, "android:layout_width");
        String h = value(attrs, "android:layout_height");
        // A missing width or height falls back to WRAP_CONTENT.
        int width = w == null ? ViewGroup.LayoutParams.WRAP_CONTENT : dimension(context, w);
        int height = h == null ? ViewGroup.LayoutParams.WRAP_CONTENT : dimension(context, h);
        String gravity = value(attrs, "android:layout_gravity");
        ViewGroup.MarginLayoutParams params;
        // The parent's class picks the params class. Weight applies only under a LinearLayout, and
        // gravity under a LinearLayout or FrameLayout; under any other parent those attributes are
        // ignored.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            String weight = value(attrs, "android:layout_weight");
            // A weight that is not a number throws NumberFormatException.
            if (weight != null) lp.weight = Float.parseFloat(weight);
            if (gravity != null) lp.gravity = gravity(gravity);
            params = lp;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            if (gravity != null) lp.gravity = gravity(gravity);
            params = lp;
        } else if (parent instanceof RecyclerView) {
            params = new RecyclerView.LayoutParams(width, height);
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        // The shared margin is applied first so that the per-side attributes below can override
        // it. For example, margin 8dp with marginTop 0dp gives a top of 0 and 8dp on the other
        // sides.
        String margin = value(attrs, "android:layout_margin");
        if (margin != null) {
            int m = dimension(context, margin);
            params.setMargins(m, m, m, m);
        }
        String v;
        if ((v = value(attrs, "android:layout_marginLeft")) != null) params.leftMargin = dimension(context, v);
        if ((v = value(attrs, "android:layout_marginTop")) != null) params.topMargin = dimension(context, v);
        if ((v = value(attrs, "android:layout_marginRight")) != null) params.rightMargin = dimension(context, v);
        if ((v = value(attrs, "android:layout_marginBottom")) != null) params.bottomMargin = dimension(context, v);
        return params;
    }

    private static void applyAttributes(Context context, View view, NamedNodeMap attrs) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String v;
        // Any value other than "gone" or "invisible" makes the view VISIBLE.
        if ((v = value(attrs, "android:visibility")) != null) {
            view.setVisibility(v.equals("gone") ? View.GONE : v.equals("invisible") ? View.INVISIBLE : View.VISIBLE);
        }
        if ((v = value(attrs, "android:padding")) != null) {
            int p = dimension(context, v);
            view.setPadding(p, p, p, p);
        }
        if ((v = value(attrs, "android:tag")) != null) view.setTag(v);
        // A background can only be a colour here, either a literal or a skin "@colors/" reference.
        if ((v = value(attrs, "android:background")) != null) view.setBackgroundColor(color(context, v));
        if (view instanceof LinearLayout && (v = value(attrs, "android:orientation")) != null) {
            ((LinearLayout) view).setOrientation(v.equals("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
        // Under this key, LinearLayouts get their gravity here and TextViews get theirs below; a
        // view is never both, so each is set at most once.
        if (view instanceof LinearLayout && (v = value(attrs, "android:gravity")) != null) {
            ((LinearLayout) view).setGravity(gravity(v));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if ((v = value(attrs, "android:text")) != null) text.setText(v);
            if ((v = value(attrs, "android:hint")) != null) text.setHint(v);
            if ((v = value(attrs, "android:textSize")) != null) {
                // The converter yields pixels, so the size is set in COMPLEX_UNIT_PX to keep it
                // from being scaled a second time.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionConverter.stringToDimension(v, metrics));
            }
            if ((v = value(attrs, "android:textColor")) != null) text.setTextColor(color(context, v));
            if ((v = value(attrs, "android:gravity")) != null) text.setGravity(gravity(v));
            if ((v = value(attrs, "android:singleLine")) != null) text.setSingleLine(Boolean.parseBoolean(v));
            if ((v = value(attrs, "android:textStyle")) != null) {
                // Any value containing "bold", "bold|italic" included, gives BOLD; everything
                // else, italic included, gives NORMAL.
                text.setTypeface(text.getTypeface(), v.contains("bold") ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (view instanceof designText) {
                // The skin's bold or regular face, chosen by the style just set
                ((designText) view).applyTypeface();
            }
        }
        // Buttons become clickable even when the element sets no click attribute.
        if (view instanceof designButton) {
            view.setClickable(true);
        }
    }
}
