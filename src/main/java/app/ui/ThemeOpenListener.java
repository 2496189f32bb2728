/*
 * Opens ThemeElement for one theme when a market item is clicked. It passes the theme id as the
 * "id" extra and uses request code 9, so ThemeMarket receives the result, such as the install flag
 * set by ThemeInstallTask.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.ThemeMarket;

public final class ThemeOpenListener implements View.OnClickListener {
    public final ThemeMarket market;
    public final String id;

    public ThemeOpenListener(ThemeMarket themeMarket, String id) {
        this.market = themeMarket;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.market.getApplicationContext(), ThemeElement.class);
        intent.putExtra("id", this.id);
        this.market.startActivityForResult(intent, 9);
    }
}
