/*
 * A TextView whose typeface and text color come from a SkinManager found through its context. Each
 * constructor records a state index and an optional color spec, from DOM attributes or from styled
 * attributes, then readAttributes stores the context and applies the skin typeface. Colors are
 * parsed on every size change, and the state index picks one of them, falling back to the first
 * when the index is past the end.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import app.skin.SkinManager;
import app.skin.SkinSource;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import org.w3c.dom.NamedNodeMap;

import app.ui.ResourceIds;

public class designText extends TextView {

	public SkinManager skin;

	public Context context;

	public String textColorSpec;
	public int[] colors;

	public int state = 0;

	//---------------------------------------------------------------------

	//XML Builder
	public designText(Context context, NamedNodeMap attrs) {
		super(context);

		if (attrs.getNamedItem("app:state") != null)
			state = Integer.valueOf(attrs.getNamedItem("app:state").getNodeValue());
		if (attrs.getNamedItem("app:text_colors") != null)
			textColorSpec = attrs.getNamedItem("app:text_colors").getNodeValue();

		// Passing null attributes keeps the state and color spec just read from the DOM map,
		// because readAttributes only overwrites them when styled attributes are given.
		readAttributes(context, null);
	}

	//Java Builder
	public designText(Context context) {
		super(context);
		readAttributes(context, null);
	}

	//XML Builder
	public designText(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	//XML Builder
	public designText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public final void readAttributes(Context context, AttributeSet attrs)
	{
		this.context = context;
		// Styled attributes replace both fields: an unset color spec becomes null and an unset
		// state becomes 0.
		if(attrs!=null&&context!=null) {
			TypedArray xa = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.skinAttrs, 0, 0);
			textColorSpec = xa.getString(29);
			state = xa.getInt(28, 0);
			xa.recycle();
		}

		applyTypeface();
	}

	public final void applyTypeface()
	{
		if(skin == null)
		{
			// The skin comes from the context if it is a SkinSource; on any failure, such as a
			// failed cast, the application context is used instead.
			try {
				skin = ((SkinSource) context).getSkin();
			}
			catch (Exception e){
				skin = ((SkinSource) context.getApplicationContext()).getSkin();
			}
		}

		try {
			if (skin.regularTypeface != null || skin.boldTypeface != null) {
				Typeface typeface = getTypeface();
				// Bold text keeps a bold face: it takes the skin's bold typeface, or the regular
				// one when no bold face exists; all other text gets the regular typeface.
				if (typeface != null && typeface.getStyle() == Typeface.BOLD) {
					if (skin.boldTypeface != null)
						setTypeface(skin.boldTypeface);
					else if (skin.regularTypeface != null)
						setTypeface(skin.regularTypeface, Typeface.NORMAL);
				} else if (skin.regularTypeface != null)
					setTypeface(skin.regularTypeface, Typeface.NORMAL);

				
			}
		}
		catch (Exception e)
		{
			setTypeface(skin.regularTypeface, Typeface.NORMAL);
			e.printStackTrace();
		}
	}

	public final void applyTextColors()
	{
		if(skin == null) {
			if (isInEditMode())
				skin = new SkinManager(context, Boolean.valueOf(true));
			else
				skin = ((SkinSource) context).getSkin();
		}
		// Without a spec, the only color is opaque black.
		if(textColorSpec != null)
			colors = StrUtils.parseColors(textColorSpec, skin);
		else
			colors = new int[]{0xff000000};

		// With two parsed colors and state 2, the check is 1 >= 2, so colors[0] is used.
		if(colors.length-1 >= state)
			setTextColor(colors[state]);
		else
			setTextColor(colors[0]);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Colors are recomputed on each size change, so the view is colored once it is laid out.
		applyTextColors();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public final void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}

	/**
	 * Uses colors filled by applyTextColors, calling it first if it has not run yet.
	 */
	public void setState(int _state)
	{
		state = _state;

		if(colors == null)
			applyTextColors();
		if(colors.length-1 >= state)
			setTextColor(colors[state]);
		else
			setTextColor(colors[0]);
	}
}
