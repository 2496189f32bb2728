/*
 * Builds a StaticLayout from text, paint and width, plus optional settings held in public fields
 * that callers set between construction and build. On SDK 23 and above, build passes the settings
 * to BuilderCompat. Below that, it calls a thirteen-argument StaticLayout constructor through
 * reflection; the constructor is looked up once and cached in static fields shared by every
 * instance. Failures on the reflective path surface as LayoutException.
 */
package app.textlayout;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import p1.BuilderCompat;

/**
 * StaticLayoutBuilder
 *
 * This class is a wrapper class of StaticLayout and StaticLayout.Builder.
 * For SDK 23 and above, this class calls methods of StaticLayout.Builder.
 * For SDK 22 and lower, this class calls a constructor of StaticLayout by reflection.
 */
public final class StaticLayoutBuilder {

	/**
	 * Reflection cache shared across instances; the first pre-23 build sets it and later builds
	 * reuse it.
	 */
	public static Constructor staticLayoutConstructor;
	public static boolean constructorResolved;
	public static TextDirectionHeuristic textDirection;

	/**
	 * Holds 1 on SDK 23 and above, else 0, and serves as the default break strategy.
	 */
	public static final int isApi23Plus = Build.VERSION.SDK_INT >= 23 ? 1 : 0;

	public final TextPaint paint;
	public final int width;

	public Layout.Alignment alignment;
	public TextUtils.TruncateAt ellipsizeAt;
	public boolean includePad;
	public int end;
	public float spacingAdd;
	public float spacingMult;
	public int maxLines;
	public boolean rtl;
	public int breakStrategy;
	public CharSequence text;

	public StaticLayoutBuilder(CharSequence source, TextPaint paint, int width) {
		this.text = source;
		this.paint = paint;
		this.width = width;
		this.end = source.length();
		this.alignment = Layout.Alignment.ALIGN_NORMAL;
		this.maxLines = Integer.MAX_VALUE;
		this.spacingAdd = 0.0f;
		this.spacingMult = 1.0f;
		// The break strategy is only applied on SDK 23+ with more than one line, where this value
		// is 1.
		this.breakStrategy = isApi23Plus;
		this.includePad = true;
		this.ellipsizeAt = null;
	}

	public final StaticLayout build() throws LayoutException {
		if (this.text == null) {
			this.text = "";
		}

		// Negative widths are clamped to 0 before ellipsizing and layout.
		int ellipsizedWidth = Math.max(0, this.width);

		CharSequence result = this.text;
		// Single-line layouts are ellipsized to the width up front.
		if (this.maxLines == 1) {
			result = TextUtils.ellipsize(this.text, this.paint, ellipsizedWidth, this.ellipsizeAt);
		}
		// Keeps end inside the possibly shortened text: an 11-char string ellipsized to 6 chars
		// gives end = min(6, 11) = 6.
		this.end = Math.min(result.length(), this.end);

		int sdkInt = Build.VERSION.SDK_INT;

		if (sdkInt >= 23) {
			// A single right-to-left line is aligned to the opposite edge.
			if (this.rtl && this.maxLines == 1) {
				this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
			}

			StaticLayout.Builder builder = BuilderCompat.obtain(result, this.end, this.paint, ellipsizedWidth);
			BuilderCompat.setAlignment(builder, this.alignment);
			BuilderCompat.setIncludePad(builder, this.includePad);
			android.support.v4.media.d_2.s(builder, this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);

			if (this.ellipsizeAt != null) {
				BuilderCompat.setEllipsize(builder, this.ellipsizeAt);
			}

			BuilderCompat.setMaxLines(builder, this.maxLines);
			// Line spacing is only set when it differs from the defaults of 0 extra and a 1.0
			// multiplier.
			if ((this.spacingAdd != 0) || (this.spacingMult != 1)) {
				BuilderCompat.setLineSpacing(builder, this.spacingAdd, this.spacingMult);
			}
			if (this.maxLines > 1) {
				BuilderCompat.setBreakStrategy(builder, this.breakStrategy);
			}

			return builder.build();
		}

		if (!constructorResolved) {

			try {
				// This branch only runs below SDK 23, so the direction resolves to LTR, and it is
				// cached with the constructor for all later builds.
				textDirection = ((this.rtl) && (sdkInt >= 23)) ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;

				staticLayoutConstructor = StaticLayout.class.getDeclaredConstructor(CharSequence.class, int.class,
						int.class, TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class,
						float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class);
				staticLayoutConstructor.setAccessible(true);
				constructorResolved = true;
			} catch (Exception e) {
				throw new LayoutException(e);
			}
		}

		try {
			// Here spacing is passed as a fixed 1.0 and 0, ellipsizing as null, and the width
			// doubles as the ellipsized width.
			return (StaticLayout) staticLayoutConstructor.newInstance(result, 0, this.end, this.paint, ellipsizedWidth,
					this.alignment, textDirection, 1.0f, 0.0f, this.includePad, null, ellipsizedWidth, this.maxLines);
		} catch (Exception e) {
			throw new LayoutException(e);
		}
	}
}
