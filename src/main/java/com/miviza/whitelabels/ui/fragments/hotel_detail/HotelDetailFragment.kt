/*
 * Shows one hotel's detail screen: name, address, a one-to-four image grid, and a single scrolling
 * list that mixes layouts, social links, announcements, amenities and restaurants. onCreate builds
 * the view model and attaches its observers once per fragment instance. onViewCreated resolves the
 * hotel id and first renders whatever response is cached in the GetHotelDetail singleton. onResume
 * then adjusts the toolbar and, only when both constructor ids were given, asks the server again;
 * the response observer stores the result in the singleton and local storage and renders it again
 * through setDataToViews. All view clicks go through the single onClick, and adapter item clicks
 * arrive through clickAmentiesDining.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.HotelFeatureAdapter
import com.miviza.whitelabels.callbacks.DiningAmentyClickListener
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.data.modal.search_hotel.HotelImagesItem
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.RoundCornersImageView
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.WebView
import kotlinx.android.synthetic.main.fragment_hotel_detail.*

class HotelDetailFragment(private val hotelId: Int? = null, private val countryCode: Int? = null) :
    BaseFragment(), View.OnClickListener, DiningAmentyClickListener {


    private var isLoader: Boolean? = false
    // Captured in onCreate and used by onResume's checkout call and by phoneCall to start the
    // dialer.
    private var mActivity: FragmentActivity? = null
    private var isDataLoad: Boolean? = false
    private lateinit var viewModel: HotelDetailModel

    // Resolved id passed to the top view, the chat button and the saved search_hotel_id_global
    // value; it is 0 when neither the constructor id nor a stored hotel_id exists.
    private var mHotelId: Int? = 0

    private var mHotelFeatureAdapter: HotelFeatureAdapter? = null
    // Heterogeneous adapter data: a section header string followed by that section's items,
    // rebuilt from scratch on every setDataToViews call.
    private var itemList: ArrayList<Any>? = null
    // Map query built as "name, address", for example "Grand, 1 Main St", and opened by the
    // address and map icon clicks.
    private var mHotelAddressForMap: String? = null
    // Response currently shown, taken either from the observer or from the singleton cache.
    private var mHotelInfo: HotelDetailResponse? = null
    // Read from the "from_keyactives" argument in init; it stays false when there are no arguments
    // or the key is missing.
    private var fromKeyActive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        // The model is scoped to this fragment, and its LiveData is observed with the fragment as
        // lifecycle owner, so observers are registered once and not again for each new view.
        viewModel = ViewModelProviders.of(this).get(HotelDetailModel::class.java)
        attachObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotel_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run first because it shows viewEmpty and reads the cache; setDataToViews(null)
        // then falls back to the singleton data and hides viewEmpty again.
        init()
        setDataToViews(null)
        setListeners()
    }

    private fun init() {
        viewEmpty.visibility = View.VISIBLE
        mHotelInfo = GetHotelDetail.getInstance().hotelInfo

        if (mHotelInfo == null) {
            isLoader = true
        }
        // A constructor id wins; otherwise the stored "hotel_id" string is parsed, so "42" gives
        // 42 and null or "" gives 0, while a non-numeric value would throw NumberFormatException
        // from toInt.
        if(hotelId==null){
            val hotelId= Preferences.getPrefs()?.getString("hotel_id",null)
            Log.d("inside_details","hot: -$hotelId")
            mHotelId =
                if (hotelId != null && hotelId != "") hotelId.toInt()
                else 0
        }else
            mHotelId=hotelId
        arguments?.let {
            fromKeyActive = it.getBoolean("from_keyactives")

        }
        Log.e("inside_hoteldetail","inside_init:- $mHotelId, $hotelId")
        viewTopOrange.setHotelId(mHotelId.toString())
        txtBtnTextChatHotel.setHotelId(mHotelId.toString())

    }

    override fun onResume() {
        super.onResume()
        // Resets the global notification type each time the screen comes to the front.
        Constants.NOTIFICATION_TYPE = "0"
        // A pending check-out dials the hotel's phone once and clears the flag; with no phone on
        // file the flag stays set, so the next resume tries again.
        if (Constants.IS_CHECKED_OUT) {
            if (!mHotelInfo?.hotelDetailData?.phone.isNullOrEmpty()) {
                Utilities.callToNumber(mActivity, mHotelInfo?.hotelDetailData?.phone)
                Constants.IS_CHECKED_OUT = false
            }
        }


        val deviceKey =
            Preferences.getPrefs()?.getBoolean("stanford_court_device_have_key", false)
        val sdkToken =
            Preferences.getPrefs()?.getString("stanford_court_sdk_token", "")
        // Back arrow unless a stored token is empty, or the device holds a key and the screen was not opened from active keys
        if (sdkToken?.isEmpty() != true &&
            (sdkToken.isNullOrEmpty() || deviceKey != true || fromKeyActive)
        ) {
            // When Preferences.getPrefs() returns null, sdkToken is null, so this branch runs and
            // the back arrow shows with the side menu locked closed.
            imgBackIcon?.visibility = View.VISIBLE
            imgDrawerIcon?.visibility = View.GONE
            parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else if ("samplebrand" != "samplebrand") {
            showToggle()
        }
        // Runs on every resume: two stored values are cleared and the current id is saved as the
        // global search hotel id.
        Preferences.getPrefs()?.clearValue("stanford_court_hotel_name")
        Preferences.getPrefs()?.clearValue("stanford_court_review_url")
        Preferences.getPrefs()?.saveValue("search_hotel_id_global", mHotelId)
        // The request is sent on every resume, but only for a fragment built with both ids;
        // otherwise the screen shows only cached data. The result comes back through the
        // hotelDetailresponse observer.
        if (hotelId != null && countryCode != null) {
            getHotelDetailFromServer(countryCode, hotelId, true)
        }

    }


    // INVISIBLE keeps the back icon's layout space while the drawer icon replaces it and the side
    // menu is unlocked.
    private fun showToggle() {
        imgBackIcon?.visibility = View.INVISIBLE
        imgDrawerIcon?.visibility = View.VISIBLE
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }


    override fun onDestroy() {
        isDataLoad = false
        super.onDestroy()
    }

    // Every listener is this fragment, so onClick tells the sources apart by view id; a view
    // absent from the layout gets no listener because of the safe calls.
    private fun setListeners() {
        imgBackIcon?.setOnClickListener(this)
        txtBtnTextChatHotel?.setOnClickListener(this)
        txtHotelAddress?.setOnClickListener(this)
        imgMapIcon?.setOnClickListener(this)
        imgDrawerIcon?.setOnClickListener(this)
        imageFacebook?.setOnClickListener(this)
        imageInstagram?.setOnClickListener(this)
        imageTwitter?.setOnClickListener(this)
        imageLinkedIn?.setOnClickListener(this)
        imgFirst?.setOnClickListener(this)
        imgSecond?.setOnClickListener(this)
        imgThird?.setOnClickListener(this)
        imgFourth?.setOnClickListener(this)
    }


    // The list is built in this order: layouts (device key only), the social entry, an
    // announcements header with up to five items (device key only), a highlights header with the
    // amenities, and a dining header with the restaurants sorted by title.
    private fun setDataToViews(hotelDetails: HotelDetailResponse?) {
        mHotelInfo = hotelDetails ?: GetHotelDetail.getInstance().hotelInfo
        viewEmpty?.visibility = View.GONE
        // Missing name or address values fall back to fixed text, so the grid and the map query
        // always have a string.
        val hotelName = mHotelInfo?.hotelDetailData?.name ?:"Sample Hotel"
        val hotelAddress = mHotelInfo?.hotelDetailData?.address ?: "1 Example Street, Sample City, 00000"
        val state = mHotelInfo?.hotelDetailData?.state
        val city = mHotelInfo?.hotelDetailData?.city
        val deviceKey =
            Preferences.getPrefs()?.getBoolean("stanford_court_device_have_key", false)

        // The label reads "text" only when an SMS number is present, which matches the choice
        // onClick makes for devices without a key.
        if (mHotelInfo?.hotelDetailData?.smsPhone.isNullOrBlank()) {
            txtBtnTextChatHotel.setText(resources.getString(R.string.call_hotel))

        } else {
            txtBtnTextChatHotel.setText(resources.getString(R.string.text_to_hotel))

        }
        txtHotelName?.setText(hotelName)
        // hotelAddress is never null here, so the city and state branches run only when the server
        // sends an empty address; for example, city "Austin" and state "TX" show "Austin, TX".
        if (hotelAddress.isNotEmpty()) {
            txtHotelAddress?.setText(hotelAddress)

        } else if (!state.isNullOrEmpty()) {
            txtHotelAddress?.setText(city + ", " + state)

        } else {
            txtHotelAddress?.setText(city)

        }
        mHotelAddressForMap =
            hotelName + ", " + hotelAddress

        gridWithLinearImage(mHotelInfo?.hotelDetailData?.hotelImages)
        // A fresh list on each call means a second render replaces the entries instead of
        // appending to them.
        itemList = ArrayList()
        if (deviceKey == true){
            val hotelLayoutImages = mHotelInfo?.hotelDetailData?.hotelLayouts
            hotelLayoutImages?.forEach { layout ->
                layout?.let { itemList?.add(it) }

            }
        }

        // The social data goes in as one entry, not one entry per network.
        mHotelInfo?.hotelDetailData?.hotelSocial?.let { itemList?.add(it) }
        val annouceListSize = mHotelInfo?.hotelDetailData?.hotelAnnouncements?.size
        if (deviceKey == true) {

            // The header is added only when at least one announcement exists; if the activity is
            // gone, an empty string is added in its place.
            if ((annouceListSize ?: 0) > 0)
                itemList?.add(activity?.resources?.getString(R.string.announcements) ?: "")

            // With 7 announcements only indices 0 to 4 are added; null entries among those five
            // are skipped, so fewer than five can appear.
            if ((annouceListSize ?: 0) >= 5) {
                for (i in 0..4) {
                    mHotelInfo?.hotelDetailData?.hotelAnnouncements?.get(i)?.let { itemList?.add(it) }

                }
            } else {
                mHotelInfo?.hotelDetailData?.hotelAnnouncements?.forEach { item ->
                    item?.let { itemList?.add(it) } }
            }
        }

        val amentiesSize = mHotelInfo?.hotelDetailData?.amenities?.size ?: 0

        if (amentiesSize > 0)
            itemList?.add(activity?.resources?.getString(R.string.highlights) ?: "")
        Log.e("Amenties Size", "" + mHotelInfo?.hotelDetailData?.amenities?.size)
        // Null amenity entries are skipped, although they still count toward the size that decided
        // the header.
        mHotelInfo?.hotelDetailData?.amenities?.forEach { amenity -> amenity?.let { itemList?.add(it) } }
        val diningSize = mHotelInfo?.hotelDetailData?.hotelRestaurants?.size ?: 0

        if (diningSize > 0)
            itemList?.add(activity?.resources?.getString(R.string.dining) ?: "")
        // This sorts the restaurant list in place, so the shared GetHotelDetail data is reordered
        // too. A null title on either side compares as an empty string.
        mHotelInfo?.hotelDetailData?.hotelRestaurants?.sortWith(Comparator { item1, item2 ->
            (item1?.title ?: "").compareTo(
                item2?.title ?: ""
            )
        })
        mHotelInfo?.hotelDetailData?.hotelRestaurants?.forEach { item ->


            item?.let { itemList?.add(it) } }
        // A new adapter is built on each render, with this fragment as the listener that receives
        // dining and amenity clicks.
        mHotelFeatureAdapter = HotelFeatureAdapter(activity, itemList, this)
        recyclerHotelFeatures.adapter = mHotelFeatureAdapter
        val llm = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerHotelFeatures?.layoutManager = llm

    }

    private fun getHotelDetailFromServer(countryId: Int?, hotelId: Int?, isLoader: Boolean) {
        // Fire-and-forget: the result and the loading state reach the screen only through the
        // observers attached in attachObservers.
        viewModel.getHotelDetail(countryId, hotelId,  isLoader)
    }

    private fun getCountryIdFromServer() {
        if (Utilities.isOnline(activity)) {
            viewModel.getHotelList(
                activity,
                225,
                "",
                "",
                1,
                true
            )
        }

    }


    // Adapter callback: the clicked item's URL opens inside the in-app WebView fragment.
    override fun clickAmentiesDining(url: String) {
        Log.e("dining click url", url + "")
        gotoWebViewForUrl(url)
    }


    private fun gotoWebViewForUrl(url: String) {
       val webViewFragment = WebView()
        val data = Bundle()
        // The WebView fragment receives the address under the "url" argument key.
        data.putString("url", url)
        webViewFragment.arguments = data
        addFragment(webViewFragment, true)

    }


    private fun attachObservers() {
        viewModel.hotelDetailresponse.observe(this, Observer {
            if (it != null) {
                Log.d("--------------------->", "${it.hotelDetailData}")
                // The singleton and local copies are updated before rendering, so a later
                // setDataToViews(null) or another screen sees the fresh response.
                GetHotelDetail.getInstance().hotelInfo = it
                Utilities.saveHotelInfoToLocal(it)
                viewEmpty.visibility = View.GONE
                isDataLoad = true
                Log.e("Auth SUccess::", "" + it.success)
                setDataToViews(it)
            }
        })

        // The list response is only logged, taking the id and country of its first hotel when the
        // list is non-empty.
        viewModel.response.observe(this, Observer {
            if (it != null) {
                if (it.data != null && it.data.size > 0) {
                    val hotelData = it.data[0]
                    Log.e("hotel_id_hotel_detail", "" + hotelData.id)
                    Log.e("country_id_hotel_detail", "" + hotelData.countryId)
                }

            }

        })
        // Errors are only logged, and the screen keeps showing the previous or cached data.
        viewModel.apiError.observe(this, Observer {
            if (it != null) {
                Log.e("Auth Error::", "" + it)
            }

        })
        viewModel.isLoading().observe(this, Observer {
            // Only an explicit true shows the loader; false or null hides it.
            if (it == true) {
                Utilities.showLoader(activity)
            } else
                Utilities.hideLoader()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBackIcon -> {
                goBack()
            }
            R.id.txtHotelAddress, R.id.imgMapIcon -> {
                Utilities.openAddressOnMap(context, mHotelAddressForMap?.trim())
            }

            R.id.txtBtnTextChatHotel -> {
                // With a device key the hotel phone is always dialed; otherwise a non-blank SMS
                // number opens messaging, else the phone is dialed.
                if (Preferences.getPrefs()?.getBoolean(
                        "stanford_court_device_have_key",
                        false
                    ) == true
                ) {
                    Log.d("inside_detail","number:- ${mHotelInfo?.hotelDetailData?.phone}")
                    phoneCall(mHotelInfo?.hotelDetailData?.phone)

                } else {

                    if (mHotelInfo?.hotelDetailData?.smsPhone.isNullOrBlank()) {
                        phoneCall(mHotelInfo?.hotelDetailData?.phone)
                    } else {
                        // An ACTION_SENDTO intent with a "smsto:" URI opens a messaging app with
                        // the recipient already filled in.
                        val uri = Uri.parse("smsto:" + mHotelInfo?.hotelDetailData?.smsPhone)
                        val smsIntent = Intent(Intent.ACTION_SENDTO, uri)
                        startActivity(smsIntent)
                    }

                }
            }
            R.id.imgDrawerIcon->{
                (activity as DashboardActivity).openCloseSideMenu()
            }
            R.id.imgFirst->{
                // Each grid slot opens the full-screen viewer at the matching index in
                // hotelImages, from 0 to 3.
                zoomImage(0)
            }
            R.id.imgSecond->{
                zoomImage(1)
            }
            R.id.imgThird->{
                zoomImage(2)
            }
            R.id.imgFourth->{
                zoomImage(3)
            }

        }

    }

    private fun phoneCall(mobile_number: String?) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // a null or empty number shows a toast instead.
        if (mobile_number == null || mobile_number.equals("")) {
            Toast.makeText(activity, "Mobile number is empty", Toast.LENGTH_LONG).show()
        } else {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$mobile_number")
            mActivity!!.startActivity(intent)
        }
    }


    private fun zoomImage(imgPos: Int?) {
        // The viewer receives adapter type 2, the start position (0 when null) and the full image
        // list, which is null when the hotel has no images.
        val fullScreenFragment = FullScreenImageFragment()
        val data = Bundle()
        data.putInt("stanford_court_img_adapter_type", 2)
        data.putInt("stanford_court_is_map_img_pos", imgPos ?: 0)
        data.putParcelableArrayList("stanford_court_is_map_img_list", mHotelInfo?.hotelDetailData?.hotelImages)
        fullScreenFragment.arguments = data
        attachFragment(fullScreenFragment,true)
    }

    // The slots are filled from the first four images. A null or empty list shows the default
    // drawable in the first slot. Lists longer than four fill all four slots.
    private fun gridWithLinearImage(
        imgList: ArrayList<HotelImagesItem?>?
    ) {
        // Two images hide layoutThreeImages; three show it but hide imgFourth; four or more show
        // every slot.
        when {
            imgList == null -> {
                layoutTwoImages?.visibility = View.GONE
                // requireView throws if the fragment has no view, so this must run only while the
                // view exists.
                setImageToView(R.drawable.ic_hotel, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))

            }
            imgList.size == 0 -> {
                layoutTwoImages?.visibility = View.GONE
                setImageToView(R.drawable.ic_hotel, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))
            }
            imgList.size == 1 -> {
                layoutTwoImages?.visibility = View.GONE
                setImageToView(imgList[0]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))
            }

            imgList.size == 2 -> {
                layoutTwoImages?.visibility = View.VISIBLE
                layoutThreeImages?.visibility = View.GONE
                setImageToView(imgList[0]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))
                setImageToView(imgList[1]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgSecond))
            }
            imgList.size == 3 -> {
                layoutTwoImages?.visibility = View.VISIBLE
                layoutThreeImages?.visibility = View.VISIBLE
                imgFourth?.visibility = View.GONE
                setImageToView(imgList[0]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))
                setImageToView(imgList[1]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgSecond))
                setImageToView(imgList[2]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgThird))
            }
            imgList.size >= 4 -> {
                layoutTwoImages?.visibility = View.VISIBLE
                layoutThreeImages?.visibility = View.VISIBLE
                imgFourth?.visibility = View.VISIBLE
                setImageToView(imgList[0]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgFirst))
                setImageToView(imgList[1]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgSecond))
                setImageToView(imgList[2]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgThird))
                setImageToView(imgList[3]?.fullImageUrl, requireView().findViewById<RoundCornersImageView>(R.id.imgFourth))
            }

        }
    }
    // A null URL falls back to the default hotel drawable; any other value is loaded with Glide
    // through Utilities.
    private fun setImageToView(img: String?, imageView: ImageView?) {
        if (img != null)
            Utilities.setImageByGlide(activity, img, imageView)
        else
            imageView?.setImageResource(R.drawable.ic_hotel)
    }

    // Overload for drawable resource ids, used for the empty-list placeholder.
    private fun setImageToView(img: Int, imageView: ImageView?) {
        imageView?.setImageResource(img)
    }

}
