/*
 * Builds a full-screen popup that lists all playlists from the skin's popup_all_playlist.xml
 * layout. It wires a RecyclerView to a PlaylistAdapter, a hidden search field and a
 * create-playlist button. The constructor does all setup inside one try block, so a skin or cast
 * failure before the PopupWindow exists leaves isShown false and later fields null. refresh()
 * reapplies the skin to a popup that is already built, by reloading the adapter's default cover
 * and remeasuring every adapter holder and the popup layout.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.MainActivity;

import app.adapters.PlaylistAdapter;
import app.player.Player;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.view.ViewInflater;

import java.util.ArrayList;

import org.w3c.dom.Node;

public final class PlaylistPopup {
   public final PlaylistAdapter playlistAdapter;
   public final SkinManager themeSource;
   public final MainActivity activity;
   public final Context context;
   public final Player searchAdapterOwner;
   public boolean isShown = false;
   public SkinLayout searchLayout;
   public EditText searchField;
   public PopupWindow popupWindow;
   public RecyclerView playlistView;

   public PlaylistPopup(Context context, Player searchAdapterOwner, SkinManager themeSource, MainActivity activity) {
      // The listeners keep only this reference. Kind 0 reveals the search field and kind 1 opens
      // the create-playlist dialog.
      SearchClickListener searchListener = new SearchClickListener(this, 0);
      SearchClickListener createListener = new SearchClickListener(this, 1);
      this.context = context;
      this.activity = activity;
      this.searchAdapterOwner = searchAdapterOwner;
      this.themeSource = themeSource;
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.playlistAdapter = new PlaylistAdapter(searchAdapterOwner, themeSource, null);
      int orientation = context.getResources().getConfiguration().orientation;
      this.searchLayout = new SkinLayout();

      try {
         Node node = themeSource.getXmlNode("popup_all_playlist.xml");
         View view = ViewInflater.inflate(context, node, null, this.searchLayout, Boolean.FALSE);
         this.playlistView = (RecyclerView)this.searchLayout.getFirstView("playlists");
         this.playlistView.setLayoutManager(new LinearLayoutManager(context));
         this.playlistView.setAdapter(this.playlistAdapter);
         this.playlistView.getRecycledViewPool().setMaxRecycledViews(0, 10);
         // The popup is focusable (last argument true) so the search EditText inside it can get
         // keyboard input, and the FROM_FOCUSABLE input-method mode below depends on that.
         this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
         this.isShown = true;
         this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
         this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
         this.searchLayout.setClickListener("showSearchAllPlaylist", searchListener, null);
         this.searchLayout.setClickListener("btnCreatePlaylist", createListener, null);
         // The search row starts hidden until the showSearchAllPlaylist button is tapped.
         this.searchLayout.setVisibility("isShowSearchFieldPlaylistAll", Boolean.FALSE);
         this.searchField = (EditText)this.searchLayout.getFirstView("searchAllPlaylist");
         EditText searchField = this.searchField;
         // A skin without searchAllPlaylist passes this check but throws on the next lookup, which
         // the catch absorbs after the popup is already built.
         if(searchField != null) {
            searchField.setOnEditorActionListener(new EditorActionHandler(1, this));
         }

         ((EditText)this.searchLayout.getFirstView("searchAllPlaylist")).addTextChangedListener(new SearchTextWatcher(3, this));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void refresh() {
      // Does nothing if construction failed before the popup window was created.
      if(this.isShown) {
         PlaylistAdapter adapter = this.playlistAdapter;
         adapter.defaultCover = adapter.resourceProvider.getDrawable("big_album_cover_playlist_all");
         for(SkinLayout holder : (ArrayList<SkinLayout>)adapter.holders) {
            holder.remeasureAll();
         }

         this.searchLayout.remeasureAll();
      }

   }
}
