/*
 * Handles clicks on the version screen: actions 0 and 1 open a donate or VIP payment page with the
 * user id as the i parameter, and any other value advances to the next slide. payload is a
 * VersionAnimationListener for 0 and 1 and the VersionInformation itself otherwise.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tordania.syxme.vkmp.VersionInformation;


public final class VersionInfoClickListener implements View.OnClickListener {
    public final Object payload;
    public final int actionType;

    public VersionInfoClickListener(int actionType, Object payload) {
        this.actionType = actionType;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0: {
                VersionAnimationListener l = (VersionAnimationListener) payload;
                VersionInformation v = l.viewer;
                Uri uri = Uri.parse(app.player.Hosts.url("https://player.example/app/donate") + "?" + "i=" + v.userId);
                v.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case 1: {
                VersionAnimationListener l = (VersionAnimationListener) payload;
                VersionInformation v = l.viewer;
                Uri uri = Uri.parse(app.player.Hosts.url("https://player.example/url/payvip") + "?" + "i=" + v.userId);
                v.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            default: {
                VersionInformation v = (VersionInformation) payload;
                // Past the last slide the screen finishes: with 3 slides, index 2 becomes 3 and
                // finish is called.
                v.slideIndex = v.slideIndex + 1;
                if (v.slideIndex < v.slideLayouts.length) {
                    v.showSlide(v.slideIndex);
                } else {
                    v.finish();
                }
                break;
            }
        }
    }
}
