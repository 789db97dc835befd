/*
 * Asks for the next promotions page once the list is scrolled to its end, using the fragment's
 * paging state. mIsMoreLoading gates each request and is cleared first, so later scroll events
 * don't send it again until a reply sets it. Then mPage goes up, the page is fetched without the
 * loader and a loading row is added.
 */
package com.miviza.whitelabels.ui.fragments.promotions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PromotionScrollListener(private val linearLayoutManager: LinearLayoutManager,private val fragment:PromotionsFragment):RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = linearLayoutManager.childCount
        val totalItemCount = linearLayoutManager.itemCount
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

        // With 5 rows visible from position 15 and 20 items in all, 5 + 15 >= 20, so the next page
        // is requested.
        if (fragment.mIsMoreLoading && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
            fragment.mIsMoreLoading = false
            fragment.mPage = fragment.mPage?.plus(1)
            fragment.getPromotions(false)
            fragment.mPromotionAdapter?.addLoadMore()
        }
    }

}
