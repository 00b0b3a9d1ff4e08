/*
 * Builds a horizontal GIF picker inside the given root view and relays GIF results between an
 * Interactor and a RecyclerView adapter. The init block inflates the layout, wires the search
 * button, the keyboard search action and an endless-scroll listener that asks the interactor for
 * more trending or search results, and then registers this object as the interactor's ApiCallback.
 * Results come back through onGifsLoaded, which keeps mGifList and the adapter's list in step and
 * shows the panel when a first page arrives. hide resets the list, the search term and Glide's
 * memory cache, and notifies the Callback.
 */
package com.mad.giphy

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.mad.giphy.interfaces.ApiCallback
import com.mad.giphy.interfaces.Callback
import com.mad.giphy.interfaces.Interactor
import com.mad.giphy.model.Gif
import java.util.ArrayList

class Giphy(
    val mRootView: ViewGroup,
    val mCallback: Callback?,
    val mInteractor: Interactor
): ApiCallback {

    var isShow = false
    var mContext: Context = mRootView.context
    /**
     * A null or empty term means trending mode, for both the first page and later pages.
     */
    var searchTerm:String? = null
    /**
     * Mirrors the adapter's list; an empty list means the next result is treated as a first page.
     */
    val mGifList: MutableList<Gif> = ArrayList()
    lateinit var mAdapter: GifRecyclerAdapter
    lateinit var mProgressBar: ProgressBar
    lateinit var mPlaceHolder: TextView
    lateinit var btnSearch: ImageButton
    lateinit var mInputView: FocusChangableEditText
    lateinit var mRecyclerView: RecyclerView
    lateinit var mScrollListener: EndlessRecyclerOnScrollListener

    init {
        // Inflated without a parent and attached to mRootView only at the end of init.
        val view = View.inflate(mContext, R.layout.view_giphy, null)
        val gridLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView = view.findViewById(R.id.recyclerView)

        view.findViewById<View>(R.id.clearBtn).setOnClickListener { hide() }
        btnSearch = view.findViewById(R.id.btnSearch)
        // The click lambda reads mInputView only when clicked, and mInputView is assigned just
        // below, before any click can occur.
        btnSearch.setOnClickListener {
            searchGifs(mInputView.text.toString())
        }
        mInputView = view.findViewById(R.id.inputView)
        mInputView.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGifs(mInputView.text.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        mInputView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            mCallback?.onInputFocus(hasFocus)
        }


        mRecyclerView.layoutManager = gridLayoutManager
        mScrollListener = object : EndlessRecyclerOnScrollListener(
            mContext,
            gridLayoutManager
        ) {
            override fun onLoadMore(page: Int) {
                // TextUtils.isEmpty is true for both null and "", so a cleared term falls back to
                // trending pages.
                if (TextUtils.isEmpty(searchTerm))
                    mInteractor.loadMoreTrendGifs()
                else
                    mInteractor.searchMoreGifsByName(searchTerm)
            }

        }
        mRecyclerView.addOnScrollListener(mScrollListener)

        mAdapter = GifRecyclerAdapter(mRootView.context)
        mAdapter.mCallback = mCallback
        mRecyclerView.adapter = mAdapter
        mPlaceHolder = view.findViewById(R.id.textView)
        mProgressBar = view.findViewById(R.id.progressBar)

        // Routes load results back to onGifsLoaded and onGifsLoadFailed on this object.
        mInteractor.setApiCallbackListener(this)

        // Hidden until show() runs, which happens either directly or when the first page of GIFs
        // arrives.
        mRootView.visibility = GONE
        mRootView.addView(view)
    }

    fun clearMemory() {
        mGifList.clear()
        // Reset to "" rather than null; onLoadMore treats both as trending.
        searchTerm = ""
        val glide = Glide.get(mAdapter.mContext)
        glide.clearMemory()
        mPlaceHolder.visibility = GONE

    }

    fun hide() {
        isShow = false
        clearMemory()
        mRootView.visibility = GONE
        mCallback?.onClose()
    }

    //--------ApiCallback Implementation--------//

    override fun onGifsLoadFailed() {
        mProgressBar.visibility = GONE
        // A failed next page lets the next scroll ask for it again; an empty list waits for its
        // first page, as the listener does.
        mScrollListener.loading = mGifList.isEmpty()
        mPlaceHolder.visibility = VISIBLE
    }

    override fun onGifsLoaded(gifs: List<Gif>) {
        mProgressBar.visibility = GONE
        // With an empty list and 20 new GIFs, the adapter is refilled and scrolled to the start.
        // With 20 already held, 20 more give an adapter size of 40, and the insert is reported
        // starting at position 20. An empty first result takes the append branch and inserts
        // nothing.
        if (mGifList.size == 0 && gifs.isNotEmpty()) {
            mGifList.addAll(gifs)
            mAdapter.mGifList.clear()
            mAdapter.mGifList.addAll(mGifList)
            mAdapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(0)
            show()
        } else {
            mGifList.addAll(gifs)
            mAdapter.mGifList.addAll(gifs)
            mAdapter.notifyItemRangeInserted(mAdapter.mGifList.size - gifs.size, gifs.size)
        }
    }

    fun searchGifs(searchTerm: String) {
        if (!TextUtils.isEmpty(searchTerm)) {
            // clearMemory empties mGifList, so copying it into the adapter empties the adapter as
            // well.
            clearMemory()
            mAdapter.mGifList.clear()
            mAdapter.mGifList.addAll(mGifList)
            mAdapter.notifyDataSetChanged()
            mProgressBar.visibility = VISIBLE
            // This must come after clearMemory, which resets the term to "".
            this.searchTerm = searchTerm
            mInteractor.searchGifsByName(searchTerm)
        }
    }

    fun show() {
        isShow = true
        mRootView.visibility = VISIBLE
        // When the list is empty, trending GIFs are requested; their arrival calls show() again,
        // and because the list is then non-empty, no second request is made.
        if (mGifList.size > 0) {
            mRootView.visibility = VISIBLE
        } else {
            mInteractor.loadTrendGifs()
        }
        mCallback?.onOpen()
    }

}
