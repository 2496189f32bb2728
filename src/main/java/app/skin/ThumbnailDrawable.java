/*
 * Drawable that fills its bounds with a substrate color, then draws a bitmap stretched into a
 * fixed-size box centered in those bounds. The SkinManager scales the box size once, at
 * construction. Alpha and color filters are ignored.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class ThumbnailDrawable extends Drawable {
	public final SkinManager scaler;
	public final Paint paint;
	public final Rect srcRect;
	public final Rect dstRect;
	public final int borderWidth;
	public final int borderHeight;
	public Bitmap bitmap;

	public ThumbnailDrawable(SkinManager objectScaler, Bitmap bitmapa, int borWidth, int borHeight, int substrateColor) {
		this.scaler = objectScaler;
		this.bitmap = bitmapa;
		// A null bitmap becomes a 1x1 transparent one, so srcRect and draw always have a bitmap.
		if (bitmap == null) {
			this.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		this.dstRect = new Rect();
		this.borderWidth = objectScaler.scaleSize(borWidth, 1.0F);
		this.borderHeight = objectScaler.scaleSize(borHeight, 1.0F);
		this.paint = new Paint();
		this.paint.setColor(substrateColor);
		this.paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public final void onBoundsChange(Rect rect) {
		// Centers using the bounds' size, not their left and top. Bounds of 200x100 with a 64x48
		// box give dstRect (68, 26, 132, 74). An odd size loses one pixel in the halving.
		int halfWidth = borderWidth / 2;
		int halfHeight = borderHeight / 2;
		dstRect.left = (rect.width() / 2 - halfWidth);
		dstRect.top = (rect.height() / 2 - halfHeight);
		dstRect.right = (rect.width() / 2 + halfWidth);
		dstRect.bottom = (rect.height() / 2 + halfHeight);
		super.onBoundsChange(rect);
	}

	@Override
	public final void draw(Canvas canvas) {
		if (paint != null) {
			canvas.drawRect(getBounds(), paint);
		}

		canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, scaler.paint);
	}

	@Override
	public final void setAlpha(int alpha) {
		
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
}
