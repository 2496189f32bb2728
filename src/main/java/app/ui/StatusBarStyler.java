package app.ui;

import android.os.Build;
import android.view.View;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Applies the skin's status bar color and matching icon contrast.
 *
 * <p>Uses separate skin colors for the big player ({@code withWindowColor = true})
 * and the normal mode ({@code false}).
 */
public final class StatusBarStyler implements app.skin.SkinLayout.VisibilityListener {
	public final MainActivity activity;

	public StatusBarStyler(MainActivity act) {
		activity = act;
	}

	public final void applyStatusBarColor(boolean withWindowColor) {
		MainActivity ac = activity;
		// Nothing changes below API 21, and the bar is only restyled on API 26 and later.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				int color1;
				if (withWindowColor) {
					color1 = ac.skinManager.getColor("StatusBarColorBigPlayer");
				} else {
					color1 = ac.skinManager.getColor("StatusBarColor");
				}
				// A light bar color asks for dark status icons.
				boolean darkStatusBar = MainActivity.isLightColor(color1);
				if (Build.VERSION.SDK_INT >= 26) {
					View decor = ac.getWindow().getDecorView();
					int flags = decor.getSystemUiVisibility();
					if (darkStatusBar) {
						// 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and -8193 clears just that
						// bit.
						if ((flags & 8192) != 8192) {
							flags |= 8192;
						}
					} else {
						flags &= -8193;
					}
					if (withWindowColor) {
						decor.setSystemUiVisibility(1);
						decor.setSystemUiVisibility(1);
					}
					// This call with the computed flags is the one that decides the final
					// visibility.
					decor.setSystemUiVisibility(flags);
					ac.getWindow().setStatusBarColor(color1);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
