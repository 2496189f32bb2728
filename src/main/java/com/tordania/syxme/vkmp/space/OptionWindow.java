/*
 * Shows an option menu that slides up from below as an overlay inside the current activity's view
 * tree. asyncInit finds a host FrameLayout under the root view. It then either reuses an overlay
 * already tagged there or inflates a new one off the main thread, after which initViews binds the
 * background, item list and sliding block. setupItems builds the rows and records in offset how
 * far the block must slide to be hidden, and show and close animate that slide and fade the
 * background. Calls to setupItems made before inflation finishes are held in postInitAsync and
 * replayed by initViews, while show and close need initViews to have already run.
 */
package com.tordania.syxme.vkmp.space;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.tordania.syxme.vkmp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OptionWindow {
	/**
	 * Exponential ease-out for the menu slide: x=0 gives 0, x=0.5 gives 1-2^-5 = 0.96875 and x=1
	 * gives 1-1/1024, so most of the movement happens early in the 370 ms.
	 */
	private static class AnimInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float x) {
			return (float) (1.0 - Math.pow(2.0, x * -10.0F));
		}
	}
	private View backgroundView = null;
	private ViewGroup menuItemsView = null;
	private View menuBlock = null;
	private int densityDpi = 1;
	private Context ctx;
	private final String TAG = "widget_option_window";
	/**
	 * The background fades between fully transparent black and black with alpha 153 of 255.
	 */
	public int backgroundColorStart = Color.argb(0, 0, 0, 0);
	public int backgroundColorEnd = Color.argb(153, 0, 0, 0);
	private ValueAnimator backgroundAnimation = null;
	/**
	 * Holds a single deferred setupItems call, run and cleared by initViews.
	 */
	Runnable postInitAsync = null;
	/**
	 * Becomes true in initViews, once the overlay's child views are bound.
	 */
	boolean initAsyncLayout = false;
	private final AnimInterpolator menuAnimationInterpolator = new AnimInterpolator();
	public IOptionWindowClick events;
	int defaultButtonCancelColor = 0xfffefefe;
	int defaultButtonColor = 0xffeae9e8;
	int defaultButtonBorder = 0xffb0b1b4;

	/**
	 * Colors actually applied by setupItems; they start equal to the defaults above and are
	 * replaced by overrideColors.
	 */
	int ButtonCancelColor = 0xfffefefe;
	int ButtonColor = 0xffeae9e8;
	int ButtonBorder = 0xffb0b1b4;
	int TextColor = 0xff183fd4;

	/**
	 * Pixel height computed by setupItems, used as the translationY that puts menuBlock out of
	 * view.
	 */
	int offset = 0;
	boolean isShow = false;
	/**
	 * Only stores the values, so rows already built keep their colors until setupItems runs again.
	 */
	public void overrideColors(int buttonsColor, int buttonsBorder, int cancelColor, int textColor)
	{
		ButtonColor = buttonsColor;
		ButtonBorder = buttonsBorder;
		ButtonCancelColor = cancelColor;
		TextColor = textColor;
	}

	public OptionWindow(Context _ctx, ViewGroup cont) {
		ctx = _ctx;
		container = cont;
		// Read once here and used by dpToPixel for every row height.
		densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
	}
	public void asyncInit()
	{
		mParentRootView = new WeakReference<View>(container);
		// The container's root view is held weakly and used by detectContainer to find the host.
		mParentRootView = new WeakReference<View>(mParentRootView.get().getRootView());
		detectContainer();
		// An overlay already tagged in the host is reused, so windows on the same screen share one
		// popup view instead of inflating a second.
		if (!detectPopupView()) {
			AsyncLayoutInflater inflater = new AsyncLayoutInflater(ctx);
			// The callback runs after background inflation; the overlay is added as the host's
			// last child so it draws above its siblings, and it stays GONE until show.
			inflater.inflate(R.layout.widget_option_window_main, null, (view, resid, parent) -> {
				popupView = (ViewGroup) view;
				popupView.setTag(TAG);
				popupView.findViewById(R.id.option_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				
				popupView.setVisibility(View.GONE);
				frameContainer.addView(popupView, frameContainer.getChildCount());
				initViews();
			});
		}
		else initViews();
	}
	/**
	 * Must finish before setupItems, show or close touch the views; it replays any setupItems call
	 * queued while inflation was pending.
	 */
	private void initViews() {
        initAsyncLayout = true;
		backgroundView = popupView.findViewById(R.id.widget_option_window_background);
		menuItemsView = popupView.findViewById(R.id.menuItems);
		menuBlock = popupView.findViewById(R.id.menuBlock);
		backgroundView.setOnClickListener(view -> { close(); });
		if(postInitAsync != null) { postInitAsync.run(); postInitAsync = null; }
	}
	private WeakReference<View> mParentRootView;
	private ViewGroup frameContainer, container, popupView;
	/**
	 * Returns true and sets popupView when a host child carries TAG; returns false if no host was
	 * found.
	 */
	private boolean detectPopupView() {

		if( frameContainer != null )
			for (int a = 0; a < frameContainer.getChildCount(); a++) {
				if (frameContainer.getChildAt(a).getTag() == TAG) {
					popupView = (ViewGroup) frameContainer.getChildAt(a);
					return true;
				}
			}
		return false;
	}
	// Uses the first FrameLayout of the root content view as host, else its first child
	private void detectContainer() {
		ViewGroup rootView = (ViewGroup) mParentRootView.get();
		ViewGroup contentView = (ViewGroup) rootView.getChildAt(0); 
		for(int a=0; a<contentView.getChildCount(); a++) {
			if(contentView.getChildAt(a) instanceof FrameLayout) {
				frameContainer = (ViewGroup)contentView.getChildAt(a);
				break;
			}
		}
		// Fallback when no FrameLayout child exists: the content view's first child becomes the
		// host.
		if(frameContainer == null) frameContainer = (ViewGroup)contentView.getChildAt(0);
	}

	public void setupItems(ArrayList<OptionWindowItem> items, IOptionWindowClick callBack) {
		// While inflation is pending only the first call is queued; later calls return without
		// being stored.
		if(!initAsyncLayout) {
			if(postInitAsync == null) {
				postInitAsync = () -> setupItems(items, callBack);
			}
			return;
		}

		menuItemsView.removeAllViews();
		SControl closeButton = popupView.findViewById(R.id.option_close);
		closeButton.setBackgroundColor(OptionWindow.this.ButtonCancelColor);
		((TextView)(closeButton.getChildAt(0))).setTextColor(OptionWindow.this.TextColor);

		// Worked example at 160 dpi with two 52 dp rows: offset goes 52, then 104, and the
		// last-row branch adds 52+30, giving 186 px.
		offset = 0;
		for(int a=0; a<items.size(); a++)
		{
			OptionWindowItem item = items.get(a);
			LayoutInflater inflater = LayoutInflater.from(ctx);
			SControl view = (SControl)inflater.inflate(R.layout.widget_option_window_element, null, false);
			// 52 dp at 480 dpi gives 52*3 = 156 px.
			int itemHeight = dpToPixel(item.itemHeightDP);
			view.setTag(a);
			FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
			// Rows sit in a FrameLayout, so each one is placed by a top margin equal to the height
			// of the rows before it.
			p1.setMargins(0, offset, 0, 0);
			view.setLayoutParams(p1);
			offset += itemHeight;
			view.setBackgroundColor(ButtonColor);
			view.setBorderBottom(ButtonBorder,1,0,0);
			TextView t = view.findViewById(R.id.item_text);
			t.setText(item.itemText);
			// The item's own color wins unless it equals the item's DEFAULT_TEXT_COLOR, in which
			// case the window's TextColor is used.
			t.setTextColor(item.textColor != item.DEFAULT_TEXT_COLOR ? item.textColor : TextColor);

			// The last row drops its bottom border, and offset grows by a further row height plus
			// 30 px.
			if(a == items.size()-1) {
				view.setBorderBottom(0,0,0,0);
				itemHeight += 30;
				offset += itemHeight;
			}
			// The window starts closing before the item's handler runs.
			view.setOnClickListener(v -> {
				OptionWindow.this.close();
				int selId = (int)v.getTag();
				if(item.events != null) item.events.onClick();
			});
			menuItemsView.addView(view);
			
		}
	}
	public boolean isWindowShow()
	{
		return isShow;
	}
	/**
	 * Fades the background back to the start color over 200 ms and slides menuBlock down by
	 * offset; the popup is hidden only when the fade ends.
	 */
	public void close() {
		isShow = false;
		popupView.setClickable(false);
		popupView.setFocusable(false);
		// ofArgb blends each color channel separately; on older APIs ofInt steps through the raw
		// packed integer instead.
		if (Build.VERSION.SDK_INT >= 21) backgroundAnimation = ValueAnimator.ofArgb(backgroundColorEnd, backgroundColorStart);
		else backgroundAnimation = ValueAnimator.ofInt(backgroundColorEnd, backgroundColorStart);
		backgroundAnimation.addUpdateListener(a1 -> backgroundView.setBackgroundColor((int) a1.getAnimatedValue()));
		backgroundAnimation.setDuration(200);
		backgroundAnimation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// The overlay is set to GONE so that, once hidden, it no longer takes touches.
				popupView.setVisibility(View.GONE);
				backgroundAnimation = null;
				super.onAnimationEnd(animation);
			}
			
		});
		menuBlock.animate().setDuration(370);
		backgroundAnimation.start();
		menuBlock.animate().translationY(offset);
	}
	public void show() {
		isShow = true;

		menuBlock.animate().cancel();

		// ValueAnimator.cancel fires onAnimationEnd, so cancelling a running close sets the popup
		// GONE; it is made VISIBLE again further down.
		if(backgroundAnimation != null) backgroundAnimation.cancel();
		popupView.setClickable(true);
		popupView.setFocusable(true);
		popupView.requestLayout();
		popupView.invalidate();
		if (Build.VERSION.SDK_INT >= 21) backgroundAnimation = ValueAnimator.ofArgb(backgroundColorStart, backgroundColorEnd);
		else backgroundAnimation = ValueAnimator.ofInt(backgroundColorStart, backgroundColorEnd);
		backgroundAnimation.addUpdateListener(a1 -> backgroundView.setBackgroundColor((int) a1.getAnimatedValue()));
		backgroundAnimation.setDuration(200);
		backgroundAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				backgroundAnimation = null;
			}
		});

		// The block always starts from the hidden position and slides up to 0 with the ease-out
		// interpolator.
		menuBlock.setTranslationY(offset);
		popupView.setVisibility(View.VISIBLE);
		menuBlock.animate().setDuration(370);
		menuBlock.animate().setInterpolator(menuAnimationInterpolator);
		menuBlock.animate().translationY(0);
		backgroundAnimation.start();
	}
	private  int dpToPixel(float dp) {
		// Converts dp to px with 160 dpi as the baseline, truncating: 52 dp at 420 dpi gives
		// 136.5, stored as 136.
		return (int)(dp * ( densityDpi / 160.0f ));
	}
	public interface IOptionWindowClick
	{
		public void onItemSelect(int itemId);
		public void onWindowClose();
	}
}
