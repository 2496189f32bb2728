package com.tordania.syxme.vkmp

import app.skin.SkinManager
import app.skin.SkinSource
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tordania.syxme.vkmp.skinner.XLinearLayoutManager
import app.player.Player
import app.ui.ScrollActivator
import app.source.CatalogSource
import app.auth.step.VkAuthClient
import app.catalog.Block
import app.catalog.Section
import app.tasks.HandlerTask
import app.ui.ClickHandler
import app.ui.SectionLoadCallback
import app.ui.SectionLoadTask
import app.ui.SectionViewerRunnable
import app.ui.BackgroundTask2
import app.adapters.PlaylistElementAdapter
import app.audio.ApiFetchTask

class ActivitySectionViewer : Activity(), SkinSource {
    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }


    private lateinit var mSelfSkin: SkinManager
    private val api = VkAuthClient(this)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    private val self = this
    private lateinit var content: ViewGroup
    @JvmField var scrollActivator: ScrollActivator? = null
    @JvmField var audioCatalog: CatalogSource? = null

    override fun getName(): String {
        return ""
    }

    override fun getSkin(): SkinManager {
        return mSelfSkin
    }

    fun inflateLayout(layoutId: Int): View {
        val inflater = layoutInflater
        val root: View? = null
        val attachToRoot = false
        return inflater.inflate(layoutId, root, attachToRoot)
    }

    fun loadSection(sectionId: String, next: String?) {
        // The request runs on its own thread, and its result comes back on the main looper. next
        // may be null.
        val callback = HandlerTask(13, this, sectionId)
        Thread(BackgroundTask2(api, sectionId, next, Handler(Looper.getMainLooper()), callback, 3)).start()
    }

    /**
     * items[index] must be a Block or the cast throws. A layout name not listed below adds no view
     * but still moves the chain on to the next index.
     */
    fun addSectionItem(index: Int, items: ArrayList<*>, task: Section?) {
        val block = items[index] as Block
        val layout = block.layout.name
        val title = block.blockTitle
        val dataType = block.dataType
        when (layout) {
            "triple_stacked_slider",
            "music_chart_triple_stacked_slider" -> {
                addAudiosBlock(dataType, title, block)
            }

            "recomms_slider",
            "music_chart_large_slider",
            "large_slider" -> {
                addPlaylistsBlock(dataType, block)
            }
            "header",
            "header_extended" -> {
                addHeaderBlock(title)
            }
        }
        // Blocks are added one per main-loop message instead of in a loop, so the UI thread gets a
        // turn between blocks. After the last index, SectionViewerRunnable with 1 is posted
        // instead of another SectionLoadTask.
        if (index + 1 < items.size) {
            Handler(Looper.getMainLooper()).post(SectionLoadTask(self, index, items, task))
        } else {
            mainHandler.post(SectionViewerRunnable(self, 1))
        }
    }

    private fun addAudiosBlock(dataType: String?, title: String?, block: Block) {
        // Only "music_audios" blocks with non-null audioIds get a row. Any other block in these
        // sliders is skipped without a trace.
        if (dataType == "music_audios" && block.audioIds != null) {
            val view = inflateLayout(R.layout.recoms_item_playlist)
            view.findViewById<TextView>(R.id.title).text = title
            view.setOnClickListener(ClickHandler(0, block, self))
            content.addView(view)
        }
    }

    private fun addHeaderBlock(title: String?) {
        val view = inflateLayout(R.layout.zip_page_block_header_extended)
        view.findViewById<TextView>(R.id.title).text = title
        content.addView(view)
    }

    private fun addPlaylistsBlock(dataType: String?, block: Block) {
        val playlistIdsList = block.playlistIds
        if (dataType == "music_playlists") {
            if (playlistIdsList != null) {
                val view = inflateLayout(R.layout.zip_page_block_large_slider)
                val ret = Player()
                ret.playlists.clear()
                // A fresh Player holds the playlists resolved from this block's ids. The adapter
                // and the select handler share this one instance.
                ret.playlists.addAll(audioCatalog!!.getPlaylistsByIds(playlistIdsList))
                val adapter = PlaylistElementAdapter(ret, self, self.getSkin())
                val mRecyclerView = view.findViewById<RecyclerView>(R.id.playlists)
                mRecyclerView.layoutManager = XLinearLayoutManager(0)
                mRecyclerView.itemAnimator = null
                mRecyclerView.adapter = adapter
                adapter.selectListener = HandlerTask(12, ret, this)
                content.addView(view)
            }
        } else if (dataType == "music_recommended_playlists") {
            // One row per recommended playlist, each tinted with that playlist's own color.
            audioCatalog!!.getRecommended().forEach {
                val view = inflateLayout(R.layout.recoms_item_playlist_friend)
                view.findViewById<TextView>(R.id.title).text = it.fullPlaylist.title
                view.findViewById<TextView>(R.id.author).text = it.profile.name
                view.findViewById<TextView>(R.id.percent).text =
                    it.percentage.toString() + "% - " + it.title
                view.setBackgroundColor(it.color)
                view.setOnClickListener(ClickHandler(1, it, self))
                content.addView(view)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.loadAuth2()
        mSelfSkin = SkinManager(applicationContext)
        // requestWindowFeature and setTheme must come before setContentView. Android rejects
        // window features requested afterwards, and the theme only reaches views inflated after
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setTheme(R.style.night)
        setContentView(R.layout.page_section_viewer)
        content = findViewById<ViewGroup>(R.id.content)
        val scroll = findViewById<NestedScrollView>(R.id.nestedScroll)
        scrollActivator = ScrollActivator(scroll)
        // content must be assigned before this thread starts, because its results are posted to
        // the main looper and add views to content.
        Thread(ApiFetchTask(api, Handler(Looper.getMainLooper()), SectionLoadCallback(self), 2)).start()
    }
}
