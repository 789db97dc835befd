package com.miviza.whitelabels.ui.fragments.promotions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.PromotionAdapter
import com.miviza.whitelabels.data.modal.promotion.DataItem
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment

import kotlinx.android.synthetic.main.fragment_promotion.*

import java.util.ArrayList

/*
 * this fragment used for show all promotions to user
 */
class PromotionsFragment:BaseFragment() {
    //view model
    private var mViewModel: PromotionsModel? = null

    //promotion adapter for promotions list
    internal var mPromotionAdapter: PromotionAdapter? = null

    //list where we add promotions
    private var mPromotionDataList: ArrayList<DataItem?>? = null

    //current login user auth token
    private var mAuthToken: String? = null
    /**
     * Page to request next. It starts at 1, a new view or a refresh resets it to 1, and the
     * scroll listener raises it by one per request. A response that arrives while it is 1
     * replaces the list instead of appending.
     */
    internal var mPage:Int? = 1
    /**
     * Lets the scroll listener ask for another page. It is cleared when a request goes out and set
     * again from each response.
     */
    internal var mIsMoreLoading = true
    var isLastPage = false

    //selected country and hotel id from previous screen for get promotions
    private var mCountryID: Int? = null
    private var mHotelId: Int? = null

    /*
    * init viewModel
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached here with the fragment as owner, so they are added once per
        // fragment instance rather than each time the view is created.
        mViewModel = ViewModelProviders.of(this).get(PromotionsModel::class.java)
        onAttachObserver()
    }

    /*
    * set layout for this fragment
    */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_promotion, container, false)
    }

    /*
    * get all values from bundle, bundle contain selected country and hotel ids
    * for load promotions
    * from prefs get current user auth token for load user promotions
    */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key gives 0, and missing arguments give null.
        mHotelId = arguments?.getInt("hotel_id")
        mCountryID = arguments?.getInt("Country_Promotion")
        // No saved token gives an empty string.
        mAuthToken = Preferences.getPrefs()?.getString("stanford_court_auth_token", "")
        Log.i("ids","Country=>$mCountryID :: Hotel $mHotelId")
        // The list and adapter must exist before the first request, so its response has somewhere
        // to go.
        init()
        getPromotions(true)
        setListeners()
    }

    /*
    * init promotions array and call this method for set data to promotion adapter
    */
    private fun init() {
        mPromotionDataList = ArrayList()
        mPage = 1
        setPromotionData()
    }

    /*
    * get all promotions from API, promotion repository call for load API and get promotions
    * params showLoader if is true then we show loader to user
    */
    internal fun getPromotions(showLoader:Boolean) {
        mViewModel?.getPromotion(showLoader, activity, mAuthToken, mCountryID, mHotelId, mPage)
    }

    /*
    * set listeners to views, if toolbar icon pressed then user redirect to the previous screen
    * and if user swipe refresh then reset the promotions and get promotions again from API
    */
    private fun setListeners() {
        promotionsAppBar?.onIconClick {
            activity?.onBackPressed()
        }
        swipeRefresh.setOnRefreshListener {
            // Going back to page 1 makes the observer drop the old items. The full-screen loader
            // is skipped because the swipe spinner already shows progress.
            mPage=1
            getPromotions(false)
        }
    }

    /*
    * on Observer Actions
    * if success response from server, then we set promotions to adapter, if we have error in the response then
    * we show error to user as snackbar and update the promotions
    */
    private fun onAttachObserver() {
        mViewModel?.promotionResponse?.observe(this, Observer { response ->
            mPromotionAdapter?.removeLoadMore()

            // Page 1 means a first load or a refresh, so earlier items are discarded.
            if (mPage ==1)
            {
                mPromotionDataList?.clear()
            }

            if (mPromotionDataList == null) {
                mPromotionDataList = ArrayList()
            }

            // Only an explicit false ends paging. Missing pagination or a missing flag keeps
            // loading enabled.
            mIsMoreLoading = response.pagination?.hasNextPage != false
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
            }
            Log.i("ResponseDta",response.toString())
            response.data?.let { mPromotionDataList?.addAll(it) }
            // With nothing loaded, the empty message replaces the list; else the list shows.
            if ((mPromotionDataList?.size ?: 0) < 1) {
                txt_noPromotion.visibility = View.VISIBLE
                recyclerView_promotion.visibility = View.GONE
            } else {
                txt_noPromotion.visibility = View.GONE
                recyclerView_promotion.visibility = View.VISIBLE
            }
            mPromotionAdapter?.notifyDataSetChanged()
        })

        mViewModel?.apiError?.observe(this, Observer {
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
            }
            // A failed next page takes its loading row away; a refresh starts paging again.
            mPromotionAdapter?.removeLoadMore()
            Utilities.showSnackBar(recyclerView_promotion, it, activity)
        })

        mViewModel?.isLoading?.observe(this, Observer {
            if (it) Utilities.showLoader(activity) else Utilities.hideLoader()
        })
    }

    /*
    * set available promotions to adapter
    */
    private fun setPromotionData() {
        // The observer clears and fills this same list object, so notifyDataSetChanged is what
        // shows the changes.
        mPromotionAdapter = activity?.let { PromotionAdapter(it, mPromotionDataList) }
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView_promotion.layoutManager = linearLayoutManager
        recyclerView_promotion.adapter = mPromotionAdapter
        // Requests the next page when the user scrolls to the end.
        recyclerView_promotion.addOnScrollListener(PromotionScrollListener(linearLayoutManager,this))
    }

}
