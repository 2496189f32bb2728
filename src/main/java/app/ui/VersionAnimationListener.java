/*
 * When its animation ends, replaces the version screen's content with slide pageIndex, slides the
 * new page in from the right, then wires its donate or VIP button.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.VersionInformation;

public final class VersionAnimationListener extends AnimatorListenerAdapter {
    public final VersionInformation viewer;
    public final int pageIndex;

    public VersionAnimationListener(VersionInformation viewer, int pageIndex) {
        this.viewer = viewer;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        VersionInformation v = viewer;
        v.content.removeAllViews();
        v.getLayoutInflater().inflate(v.slideLayouts[pageIndex], v.content, true);
        View page = v.content.getChildAt(0);
        // The new page starts one content width to the right and animates to 0 over 100 ms; the
        // scroll is reset so the page starts at the top.
        page.setTranslationX(v.content.getWidth());
        v.content.scrollTo(0, 0);
        page.animate().translationX(0.0f);
        page.animate().setDuration(100L);
        page.animate().start();
        // Only the first button found gets a listener; passing this listener as payload lets the
        // click handler reach the viewer.
        if (page.findViewById(R.id.donate) != null) {
            page.findViewById(R.id.donate).setOnClickListener(new VersionInfoClickListener(0, this));
        } else if (page.findViewById(R.id.buttonVip) != null) {
            page.findViewById(R.id.buttonVip).setOnClickListener(new VersionInfoClickListener(1, this));
        }
    }
}
