/*
 * Shows a list of images full screen, one per page, in a horizontal RecyclerView. The fragment
 * arguments supply the start position and an adapter type, and the type chooses which list is
 * read: 1 reads hotel layouts and 2 reads hotel images. setAdapter fills the pager, hides the
 * arrows that have no image in their direction, and jumps to the start image. The arrows then move
 * one item back or forward from the fully visible item, and the back button leaves the screen.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.FullScreenMapImageAdapter
import com.miviza.whitelabels.data.modal.hotel_detail.HotelLayout
import com.miviza.whitelabels.data.modal.search_hotel.HotelImagesItem
import com.miviza.whitelabels.ui.fragments.BaseFragment

class FullScreenImageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Kept as a field so that onClick can ask it which items are fully visible.
     */
    var mLayoutManager: LinearLayoutManager? = null
    var firstVisibleItemIndex: Int? = null
    var lastVisibleItemIndex: Int? = null
    private var mFullScreenMapImageAdapter: FullScreenMapImageAdapter? = null
    private var mHotelLayoutList: ArrayList<HotelLayout>? = null
    private var mHotelImagesList: ArrayList<HotelImagesItem>? = null
    private var mImagePos: Int? = 0
    private var mAdapterType: Int? = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_map_img_full_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        // On the first creation both lists are still null, so these calls do nothing.
        mHotelLayoutList?.clear()
        mHotelImagesList?.clear()
        // Bundle.getInt returns 0 for a missing key, so mImagePos is null only when there are no
        // arguments.
        mImagePos = arguments?.getInt("stanford_court_is_map_img_pos")
        mAdapterType = arguments?.getInt("stanford_court_img_adapter_type")
        // Any other type, including 0 when the key is missing, loads no list, and the adapter then
        // gets whatever the fields already hold.
        when (mAdapterType) {
            1 -> {
                mHotelLayoutList = arguments?.getParcelableArrayList("stanford_court_is_map_img_list")
            }
            2 -> {
                mHotelImagesList = arguments?.getParcelableArrayList("stanford_court_is_map_img_list")
            }
        }

        // The snap helper makes each scroll or fling settle on a single item, so one image fills
        // the view at a time.
        PagerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recyclerFullImage))
        setAdapter()
    }

    private fun setListeners() {
        requireView().findViewById<ImageView>(R.id.imgBack)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgForward)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgBackward)?.setOnClickListener(this)
    }

    private fun setAdapter() {
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerFullImage)?.layoutManager = mLayoutManager
        mFullScreenMapImageAdapter = FullScreenMapImageAdapter(context, mAdapterType, mHotelLayoutList, mHotelImagesList)
        requireView().findViewById<RecyclerView>(R.id.recyclerFullImage)?.adapter = mFullScreenMapImageAdapter
        // No layout has run yet, so the image shown first is the one scrolled to below.
        firstVisibleItemIndex = mImagePos ?: 0
        lastVisibleItemIndex =  mImagePos ?: 0

        // Only the layout list is checked here; with adapter type 2, a single image still goes on
        // to the checks below.
        if (mHotelLayoutList?.size ?: 0 == 1) {
            requireView().findViewById<ImageView>(R.id.imgBackward)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgForward)?.visibility = View.GONE
        }
        // Example: a start position of 0 hides backward. A start position of 4 in a five-image
        // list of type 2 gives 4 == 5 - 1, which hides forward.
        when (firstVisibleItemIndex) {
            0 -> { requireView().findViewById<ImageView>(R.id.imgBackward)?.visibility = View.GONE }
            else -> {
                // Hides forward when the last visible index is the last index of the list for the
                // current adapter type; a null list compares against -1.
                if (lastVisibleItemIndex == mHotelLayoutList?.size?.minus(1) ?: -1 && mAdapterType == 1 || lastVisibleItemIndex == mHotelImagesList?.size?.minus(1) ?: -1 && mAdapterType == 2) {
                    requireView().findViewById<ImageView>(R.id.imgForward)?.visibility = View.GONE
                }
            }
        }
        // The jump has no animation and runs after the arrow visibility has been set.
        requireView().findViewById<RecyclerView>(R.id.recyclerFullImage)?.scrollToPosition(mImagePos ?: 0)
    }

    override fun onClick(v: View?) {
       when(v?.id) {
            com.miviza.sutton.R.id.imgBack -> { activity?.onBackPressed() }
            com.miviza.sutton.R.id.imgBackward -> {
                // No fully visible item gives -1, and a null manager gives 0, so neither scrolls.
                // From item 3, this scrolls to item 2.
                if (mLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0 > 0) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerFullImage)?.smoothScrollToPosition(mLayoutManager?.findFirstCompletelyVisibleItemPosition()?.minus(1) ?: 1)
                }
            }
            // From item 2, this scrolls to item 3. When no item is fully visible, -1 + 1 gives 0,
            // which scrolls to the first item.
            com.miviza.sutton.R.id.imgForward -> { requireView().findViewById<RecyclerView>(R.id.recyclerFullImage)?.smoothScrollToPosition(mLayoutManager?.findLastCompletelyVisibleItemPosition()?.plus(1) ?: 0) }
        }
    }
}
