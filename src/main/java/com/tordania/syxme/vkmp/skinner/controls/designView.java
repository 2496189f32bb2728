/*
 * A View that paints skin-driven backgrounds, a per-state rounded stroke, lines along single
 * sides, and bitmap masks and overlays. Each constructor stores string specs, taken from a DOM
 * attribute map or from styled attributes. onSizeChanged then runs buildDrawables, which resolves
 * the skin and parses the specs through StrUtils into radii, border pairs, colors, mask bitmaps
 * and a background drawable before applyBackground. The integer state selects an entry from each
 * per-state array, and setState reselects the stroke, radius and background for a new state
 * without rebuilding anything. dispatchDraw paints on top of the content in a fixed order: lines,
 * stroke, mask, then overlay.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import app.skin.SkinManager;
import app.skin.SkinSource;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import java.util.ArrayList;

import app.listeners.ColorUpdateListener;

import org.w3c.dom.NamedNodeMap;

import app.ui.ResourceIds;

public class designView extends View {


	/**
	 * Draws the image_over bitmap stretched across the whole view.
	 */
	public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Its DST_IN transfer mode, set in buildDrawables, keeps earlier pixels only where the mask is
	 * opaque.
	 */
	public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public final Paint leftBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint topBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint rightBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint bottomBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SkinManager skin;

	public String skinName;
	public String scaleSpec;
	public String marginsSpec;
	public String borderSpec;
	public String borderLeftSpec;
	public String borderTopSpec;
	public String borderRightSpec;
	public String borderBottomSpec;
	public String radiusSpec;
	public String backgroundColorSpec;
	public String backgroundDrawsSpec;
	public String skinPaddingSpec;
	public String imageOverSpec;
	public String imageMaskSpec;
	public int[] backgroundColors;
	public RectF topBorderRect;
	public RectF leftBorderRect;
	public RectF bottomBorderRect;
	public RectF rightBorderRect;
	/**
	 * Corner radii, one per state, parsed from radiusSpec.
	 */
	public float radii[];
	public float strokeWidth;
	/**
	 * One {width, color} pair per state, read by updateStroke.
	 */
	public int[][] borderColors;
	public RectF viewRect;
	public RectF bounds;
	public Context context;

	public int state = 0;
	public float radius = 0;

	public Boolean cacheMask = false;
	/**
	 * This view's own mask, used when masks are not shared through the skin.
	 */
	public Bitmap cachedBitmap;

	public ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Key under which the shared mask is stored in skin.colors.
	 */
	public String cacheKey = "";

	//---------------------------------------------------------------------

	//XML Builder
	public designView(Context context, NamedNodeMap attrs) {
		super(context);

		if (attrs.getNamedItem("app:skin") != null)
			skinName = attrs.getNamedItem("app:skin").getNodeValue();

		if (attrs.getNamedItem("app:state") != null)
			state = Integer.valueOf(attrs.getNamedItem("app:state").getNodeValue());

		if (attrs.getNamedItem("app:scale") != null)
			scaleSpec = attrs.getNamedItem("app:scale").getNodeValue();

		if (attrs.getNamedItem("app:margins") != null)
			marginsSpec = attrs.getNamedItem("app:margins").getNodeValue();

		if (attrs.getNamedItem("app:border") != null)
			borderSpec = attrs.getNamedItem("app:border").getNodeValue();

		if (attrs.getNamedItem("app:border_left") != null)
			borderLeftSpec = attrs.getNamedItem("app:border_left").getNodeValue();

		if (attrs.getNamedItem("app:border_top") != null)
			borderTopSpec = attrs.getNamedItem("app:border_top").getNodeValue();

		if (attrs.getNamedItem("app:border_right") != null)
			borderRightSpec = attrs.getNamedItem("app:border_right").getNodeValue();

		if (attrs.getNamedItem("app:border_bottom") != null)
			borderBottomSpec = attrs.getNamedItem("app:border_bottom").getNodeValue();

		if (attrs.getNamedItem("app:radius") != null)
			radiusSpec = attrs.getNamedItem("app:radius").getNodeValue();

		if (attrs.getNamedItem("app:background_color") != null)
			backgroundColorSpec = attrs.getNamedItem("app:background_color").getNodeValue();

		if (attrs.getNamedItem("app:background_draws") != null)
			backgroundDrawsSpec = attrs.getNamedItem("app:background_draws").getNodeValue();

		if (attrs.getNamedItem("app:skin_padding") != null)
			skinPaddingSpec = attrs.getNamedItem("app:skin_padding").getNodeValue();

		if (attrs.getNamedItem("app:cache_mask") != null)
			cacheMask = Boolean.valueOf(attrs.getNamedItem("app:cache_mask").getNodeValue());

		if (attrs.getNamedItem("app:image_over") != null)
			imageOverSpec = attrs.getNamedItem("app:image_over").getNodeValue();

		if (attrs.getNamedItem("app:image_mask") != null)
			imageMaskSpec = attrs.getNamedItem("app:image_mask").getNodeValue();

		// Passing null attributes keeps the values just read from the DOM map.
		readAttributes(context, null);
	}

	//Java Builder
	public designView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	//XML Builder
	public designView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	//XML Builder
	public designView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public final void readAttributes(Context context, AttributeSet attrs)
	{
		// Filtering smooths the overlay bitmap, which is scaled to the view size.
		overlayPaint.setAntiAlias(true);
		overlayPaint.setFilterBitmap(true);
		overlayPaint.setDither(true);

		this.context = context;
		// Every field is overwritten here, and specs that are not set become null.
		if (attrs != null&&context!=null) {
			TypedArray xa = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.skinAttrs, 0, 0);

			skinName = xa.getString(20);
			marginsSpec = xa.getString(16);
			state = xa.getInt(28, 0);
			scaleSpec = xa.getString(18);
			radiusSpec = xa.getString(17);
			skinPaddingSpec = xa.getString(21);
			borderSpec = xa.getString(5);
			backgroundColorSpec = xa.getString(2);
			backgroundDrawsSpec = xa.getString(3);
			borderLeftSpec = xa.getString(7);
			borderTopSpec = xa.getString(9);
			borderRightSpec = xa.getString(8);
			borderBottomSpec = xa.getString(6);

			cacheMask = xa.getBoolean(10, false);

			imageMaskSpec = xa.getString(12);
			imageOverSpec = xa.getString(13);
		}
	}

	public final Bitmap createAlphaMask()
{
	// An unmeasured view gets no mask. bounds, radius and fillPaint must already be set, so
	// buildDrawables calls this only after choosing the radius.
	if(getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
	{
		Bitmap mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(mask);

		canvas.drawRoundRect(bounds, radius, radius, fillPaint);

		// The mask is an opaque rounded rectangle on a transparent ground, which DST_IN uses to
		// clip the corners.
		return mask.extractAlpha();
	}
	else
		return null;
}

	public final void buildDrawables(int w, int h, Boolean animate)
	{
		if(skin == null)
		{
			if(isInEditMode())
				skin = new SkinManager(context, Boolean.valueOf(true));
			else
				skin = ((SkinSource) context).getSkin();
		}

		drawables = new ArrayList<Drawable>();

		if(skinPaddingSpec != null)
			StrUtils.parseInts(skinPaddingSpec, skin);

		//Build image masks
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		if(radiusSpec != null)
		{
			if(bounds == null)
				bounds = new RectF();
			radii = StrUtils.parseFloats(radiusSpec, skin);

			bounds.set(0, 0, w, h);

			// Any earlier mask is recycled before it is replaced, so resizing does not keep old
			// bitmaps.
			if(cachedBitmap!=null && !(cachedBitmap.isRecycled()))
				cachedBitmap.recycle();
			cachedBitmap = null;

			// DST_IN only clips the view's own pixels when it draws into an offscreen layer.
			setLayerType(LAYER_TYPE_HARDWARE, null);

			fillPaint.setColor(0xff000000);
			fillPaint.setStyle(Paint.Style.FILL);


			if(radii != null && radii.length > 0)
			{
				// With radii {8, 0}, state 0 gives 8 and state 1 gives 0. A state past the end
				// also gives 0, not the first radius.
				if (radii.length - 1 >= state)
					radius = radii[state];
				else
					radius = 0;
			}
			else
				radius = 0;

			if(cacheMask)
			{
				// The key holds only the size, so a 200x100 view uses "200-100pcl". Views of the
				// same size share whichever mask was stored first.
				cacheKey = w + "-" + h + "pcl";
				if(!Boolean.valueOf(skin.colors.containsKey(cacheKey)))
				{
					Bitmap mask = createAlphaMask();
					// A copy of the mask is stored in the skin's shared map.
					if(mask != null)
						skin.colors.put(cacheKey, mask.copy(mask.getConfig(), true));
				}
			}
			else
				cachedBitmap = createAlphaMask();
		}
		else if(imageMaskSpec != null)
			setLayerType(LAYER_TYPE_HARDWARE, null);

		if(skinName != null) {

			Rect paddings[] = StrUtils.stringToRects(skinName);
			Rect margins[];
			float scales[];

			if(marginsSpec != null)
				margins = StrUtils.stringToRects(marginsSpec);
			else
				margins = new Rect[]{new Rect()};

			if(scaleSpec != null)
				scales = StrUtils.parseFloats(scaleSpec);
			else
				scales = new float[]{1f};
			for (int i = 0; i < paddings.length; i++) {

				Rect margin;
				float scale;

				if (i <= margins.length - 1)
					margin = margins[i];
				else
					margin = new Rect();

				if (i <= scales.length - 1)
					scale = scales[i];
				else
					scale = scales[0];


			}

		}

		//Build border colors
		if(borderSpec != null)
		{
			// Each border entry is a {width, color} pair. updateStroke applies the one for the
			// current state right away.
			borderColors = StrUtils.parseBorders(borderSpec, skin);

			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStyle(Paint.Style.STROKE);
			updateStroke();
		}

		//Build left border color
		if(borderLeftSpec != null)
		{
			leftBorderRect = new RectF();
			int[] _borderColors = StrUtils.parseBorder(borderLeftSpec, skin);
			leftBorderPaint.setStrokeWidth(_borderColors[0]);
			leftBorderPaint.setColor(_borderColors[1]);

			// The line is drawn half a stroke in from the edge, so it lies fully inside the view.
			// Width 4 gives x = 2, and the line covers x 0 to 4.
			int margin = _borderColors[0] >> 1;
			leftBorderRect.left = margin;
			leftBorderRect.top = 0;
			leftBorderRect.right = margin;
			leftBorderRect.bottom = h;
		}

		//Build top border color
		if(borderTopSpec != null)
		{
			topBorderRect = new RectF();
			int[] _borderColors = StrUtils.parseBorder(borderTopSpec, skin);
			topBorderPaint.setStrokeWidth(_borderColors[0]);
			topBorderPaint.setColor(_borderColors[1]);

			int margin = _borderColors[0] >> 1;
			topBorderRect.left = 0;
			topBorderRect.top = margin;
			topBorderRect.right = w;
			topBorderRect.bottom = margin;
		}

		//Build right border color
		if(borderRightSpec != null)
		{
			rightBorderRect = new RectF();
			int[] _borderColors = StrUtils.parseBorder(borderRightSpec, skin);
			rightBorderPaint.setStrokeWidth(_borderColors[0]);
			rightBorderPaint.setColor(_borderColors[1]);

			// Width 4 on a 300-wide view gives x = 298, and the line covers x 296 to 300.
			int margin = w - (_borderColors[0] >> 1);
			rightBorderRect.left = margin;
			rightBorderRect.top = 0;
			rightBorderRect.right = margin;
			rightBorderRect.bottom = h;
		}

		//Build bottom border color
		if(borderBottomSpec != null)
		{
			bottomBorderRect = new RectF();
			int[] _borderColors = StrUtils.parseBorder(borderBottomSpec, skin);
			bottomBorderPaint.setStrokeWidth(_borderColors[0]);
			bottomBorderPaint.setColor(_borderColors[1]);

			int margin = h - (_borderColors[0] >> 1);
			bottomBorderRect.left = 0;
			bottomBorderRect.top = margin;
			bottomBorderRect.right = w;
			bottomBorderRect.bottom = margin;
		}

		//Build draws
		if(backgroundColorSpec != null)
			backgroundColors = StrUtils.parseColors(backgroundColorSpec, skin);


		// This is the only place a drawable is added, so the list holds at most one and only state
		// 0 can select it.
		if(backgroundDrawsSpec != null) {
			Drawable draw = StrUtils.parseDrawable(backgroundDrawsSpec, skin);
			drawables.add(draw);
		}

		applyBackground(animate);
	}

	public final void applyBackground(Boolean animate)
	{
		// Colors win when the state has an entry. Otherwise the state's drawable is used, and
		// failing that any existing background is cleared.
		if(backgroundColors == null || backgroundColors.length <= 0 || backgroundColors.length - 1 < state) {
			if (drawables.size() > 0 && drawables.size() - 1 >= state)
				setBackground(drawables.get(state));
			else {
				if (getBackground() == null) {

					if (animate && borderBottomSpec != null)
						borderBottomSpec.contains("img_sound_item_broder");

					// With no background to change, an animated update still redraws so the border
					// lines are repainted.
					if ((borderColors != null || borderLeftSpec != null || borderTopSpec != null || borderRightSpec != null || borderBottomSpec != null) && animate)
						invalidate();

				} else
					setBackground(null);

			}
		}
		else
		{
			if(animate)
			{
				int startColor;

				// The animation starts from the current solid color, or from transparent when the
				// background is not a ColorDrawable.
				if (getBackground() instanceof ColorDrawable) {
					ColorDrawable cd = (ColorDrawable) getBackground();
					startColor = cd.getColor();
				} else {
					startColor = Color.TRANSPARENT;
				}

				// ValueAnimator.ofArgb needs API 21; older versions jump straight to the target
				// color.
				if(Build.VERSION.SDK_INT >=21) {
					ValueAnimator colorAnimation = ValueAnimator.ofArgb(startColor, backgroundColors[state]);
					colorAnimation.setDuration(250); // milliseconds
					colorAnimation.addUpdateListener(new ColorUpdateListener(3, this));
					colorAnimation.start();
				}
				else
					setBackgroundColor(backgroundColors[state]);
			}
			else
				setBackgroundColor(backgroundColors[state]);
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Drawables are rebuilt on each resize without animation. viewRect is set afterwards and
		// is used only for the stroke in dispatchDraw.
		buildDrawables(w, h, false);

		viewRect = new RectF(0, 0, w, h);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public final void dispatchDraw(Canvas canvas)
	{
		// Everything below is drawn after the content, so lines and masks cover it.
		super.dispatchDraw(canvas);

		if(leftBorderRect != null)
			canvas.drawLine(leftBorderRect.left, leftBorderRect.top, leftBorderRect.right, leftBorderRect.bottom, leftBorderPaint);
		if(topBorderRect != null)
			canvas.drawLine(topBorderRect.left, topBorderRect.top, topBorderRect.right, topBorderRect.bottom, topBorderPaint);
		if(rightBorderRect != null)
			canvas.drawLine(rightBorderRect.left, rightBorderRect.top, rightBorderRect.right, rightBorderRect.bottom, rightBorderPaint);
		if(bottomBorderRect != null)
			canvas.drawLine(bottomBorderRect.left, bottomBorderRect.top, bottomBorderRect.right, bottomBorderRect.bottom, bottomBorderPaint);

		// The stroke is skipped when updateStroke found no entry for the current state.
		if(strokeWidth != 0)
			canvas.drawRoundRect(viewRect, radius, radius, strokePaint);

		if(imageMaskSpec != null)
			canvas.drawBitmap(skin.getBitmap(imageMaskSpec), null, new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), maskPaint);
		// A per-view mask takes priority over the shared one stored in the skin.
		if(cachedBitmap != null)
			canvas.drawBitmap(cachedBitmap, 0, 0, maskPaint);
		else if(cacheMask && skin.colors.get(cacheKey) != null)
			canvas.drawBitmap((Bitmap) skin.colors.get(cacheKey), 0, 0, maskPaint);
		// The overlay comes after the masks, so its corners are not clipped.
		if(imageOverSpec != null)
			canvas.drawBitmap(skin.getBitmap(imageOverSpec), null, new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), overlayPaint);
	}

	public void setState(int _state)
	{
		state = _state;
		// Only the stroke uses the new radius; the mask bitmap keeps the radius from the last
		// buildDrawables.
		updateStroke();
		if(radii != null && radii.length > 0)
		{
			if(radii.length - 1 >= state)
				radius = radii[state];
			else
				radius = 0;
		}
		else
			radius = 0;

		// State changes never animate the background.
		applyBackground(Boolean.valueOf(false));
		invalidate();
	}

	public final void updateStroke()
	{
		// With borderColors {{2, red}, {4, blue}} and state 1, the stroke is 4 wide and blue; with
		// state 2 the width becomes 0 and no stroke is drawn.
		if(borderColors != null && borderColors.length > 0 && borderColors.length - 1 >= state)
		{
			int[] _borderColors =  borderColors[state];

			strokeWidth = _borderColors[0];
			int strokeColor = _borderColors[1];

			strokePaint.setColor(strokeColor);
			strokePaint.setStrokeWidth(strokeWidth);
		}
		else
			strokeWidth = 0;
	}

	public void setCacheMask(Boolean _cacheMask)
	{
		// The new setting takes effect at the next buildDrawables, which runs on a size change.
		cacheMask = _cacheMask;
	}

	// Activation is ignored: the activated state is never stored or drawn
	@Override
	public void setActivated(boolean activated) {}

}
