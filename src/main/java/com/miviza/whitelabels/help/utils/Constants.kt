/*
 * Gathers the app's fixed values in one object: hotel display and contact details, service
 * endpoints and ids, string keys for stored or passed data, and a few mutable process-wide flags.
 * The SDK environment is chosen from the build type when the object first loads. baseUrl lets a
 * system property redirect an endpoint to one local server and leaves it as it is otherwise.
 */
package com.miviza.whitelabels.help.utils

import com.miviza.sdk.enums.EnvironmentType
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.R

object Constants {

    const val UNLOCK_SIDE_MENU = 0
    const val LOCK_SIDE_MENU = 1

    // Pusher
    const val IS_PUSHER_SUBSCRIBED_ANNOUNCEMENT = "stanford_court_pusher_subscribed_announcement"

    /**
     * H_PHONE and HOTEL_TEXT_NUMBER hold the same formatted number, while HOTEL_CONTACT keeps the
     * digits with a leading plus and no punctuation.
     */
    const val H_NAME = "Harbor View Inn"
    const val HOTEL_TEXT_NUMBER = "+1(555) 010-0100"
    const val H_ADDRESS = "100 Example Street, Springfield, United States"
    const val H_PHONE = "+1(555) 010-0100"
    /**
     * A const val needs a compile-time constant, so this line compiles only while the generated
     * drawable id is one.
     */
    const val H_IMAGE = R.drawable.ic_hotel
    const val SUPPORT_CONTACT = "1-555-010-0300"
    const val WEBSITE_GET_TO_KNOW =""
    const val WEBSITE = ""
    const val COUNTRY_ID_PROMOTION = "Country_Promotion"
    const val COUNTRY_ID = 225
    const val HOTEL_CONTACT = "+15550100200"

    const val MY_CHECK_LAST_NAME = "myCheckLastName"
    const val MY_CHECK_ID = "myCheckId"
    const val MY_CHECK_UUID = "YOUR_MY_CHECK_UUID"
    const val MY_CHECK_EXTERNAL_NAME = "keyVendor"
    /**
     * This value and the others spelled "null" below are the four-letter text, not a Kotlin null,
     * so a null check on them never matches.
     */
    const val MY_CHECK_EXTERNAL_BUSINESS_ID = "null"
    const val SYNERGY_URL = "https://integration.keyvendor.example/integrations/synergy/"
    const val MY_CHECK_SECRET_KEY = "null"
    const val MY_CHECK_BASE_URL="https://the.mycheckapp.com"
    const val ALICE_CHAT_WSS="null"

    const val ALICE_BASE_URL="https://rest.aliceapp.com/"
    const val ALICE_API_KEY="null"
    const val ALICE_HOTEL_ID="null"
    const val ALICE_REQUESTS_FACILITY_ID="null"

    /**
     * Most keys below embed the stanford_court marker, but several, such as HOTEL_ID, WIFI_INFO
     * and URL, do not, so a new key's form can't be read off its neighbours.
     */
    const val RECOVERY_CODE = "recovery_code_stanford_court"
    const val RECOVERY_FROM = "recovery_from_stanford_court"
    const val JAVASCRIPT_INTERFACE = "Android"
    const val SMS_CONTACT = "SMS_CONTACT"
    const val PHONE_NUMBER = "stanford_court_phone_number"
    const val ANDROID = "Android"
    const val GUEST_NAME = "stanford_court_guest_name"
    const val GUEST_ID = "stanford_court_guest_id"
    const val GUEST_EMAIL = "stanford_court_guest_email"
    const val BOOKING = "stanford_court_booking"
    const val SESSION_ID = "stanford_court_session_id"
    const val PARENT_SESSION_ID = "stanford_court_parent_session_id"
    const val BOOKING_NOT_FOUND = "stanford_court_booking_not_found"
    const val LOGGED_IN_PHONE = "stanford_court_logged_in_phone"
    const val REVIEW_URL = "stanford_court_review_url"
    const val TEMP_TOKEN = "stanford_court_temp_token"
    const val IS_KEY_EXPIRE_DIALOG = "stanford_court_expire_dilog_visible"
    const val ERROR_TITLE = "stanford_court_error_title"
    const val ERROR_MSG = "stanford_court_error_msg"
    const val IS_FROM_FEEDBACK = "stanford_court_is_from_feedback"
    /**
     * A var in an object is one in-memory value for the whole process: it starts false on each
     * launch, and nothing here saves it.
     */
    var IS_SYNERGY_FLAGS_REQUESTED = false
    var IS_MANUAL_CHECK_OUT = false
    const val SDK_TOKEN = "stanford_court_sdk_token"
    const val AUTH_TOKEN = "stanford_court_auth_token"
    const val HOTEL_ID = "hotel_id"
    const val SYNERGY_ID = "synergy_id"
    const val ALICE_UUID ="alice_uuid"
    const val ALICE_CHAT_ID = "alice_chat_id"
    const val ALICE_CHAT_PUSH_NOTIFICATION = "alice_chat_push_notification"
    const val HAVE_KEY = "stanford_court_have_key"
    const val DEVICE_HAVE_KEY = "stanford_court_device_have_key"
    const val IS_ISO = "is_iso"
    const val BOOKED_HOTEL_ID = "stanford_court_BOOKED_hotel_id"
    const val BOOKED_HOTEL_COUNTRY_ID = "stanford_court_BOOKED_hotel_country_id"
    const val IS_NOTIFICATION = "stanford_court_is_notification"
    const val VIDEO_URL = "stanford_court_video_url"
    const val HOTEL_INFO = "stanford_court_hotel_info"
    const val WIFI_INFO = "wifi_info"
    const val OKC_ROOM_LIST = "okc_room_list"
    const val IS_FOR_CALL = "stanford_court_is_for_call"
    const val GUEST_LIMIT = "guest_limit"
    /**
     * NotificationHelper.createNotification writes the incoming type here, or "0" when that type
     * is null, so the most recent notification's type wins.
     */
    var NOTIFICATION_TYPE = "0"
    const val IS_BTN_VISIBLE = "stanford_court_is_btn_visible"
    const val INTENT_EXTRAS = "intent_extras"
    const val MESSENGER_TITLE = "messenger_title"
    const val URL = "url"

    const val IS_REQUESTS_VISIBLE ="showRequests"
    // Map Image
    const val MAP_IMAGE_LIST = "stanford_court_is_map_img_list"
    const val MAP_IMAGE_POS = "stanford_court_is_map_img_pos"
    const val FULL_IMG_ADAPTER_TYPE = "stanford_court_img_adapter_type"

    // patter view
    const val PATTERN_SHA = "pattern_sha_stanford_court"
    const val IS_PATTERN_ENABLED = "is_pattern_enabled_stanford_court"

    const val IS_REVIEW_URL = "stanford_court_is_REVIEW_URL"


    const val HOTEL_NAME = "stanford_court_hotel_name"
    const val HOTEL_PHONE = "stanford_court_hotel_phone"
    const val HOTEL_IMG_URL = "stanford_court_hotel_img_url"
    const val PHONE_CALL_CONTACT = "PhoneCallContact"

    /**
     * Like the flags above, these go back to false only when the process restarts; nothing in this
     * object clears them.
     */
    var IS_CREATE_SESSION_ALREADY_HIT = false
    var IS_DASHBOARD_ONCREATE_CALLED = false

    const val CITY = "stanford_court_city"
    const val STATE = "stanford_court_state"


    const val IS_BACK_WEBVIEW ="is_back_webview"
    const val IS_HEADER_WEBVIEW ="is_header_webview"
    const val WEBVIEW_HEADER_TXT ="header_webview_txt"
    const val RESERVED_DEVICE_KEY = "reserved_device_key"
    const val RESERVED_HOTEL_ID = "reserved_hotel_id"

    //Global Global Hotel Booking
    const val SEARCH_HOTEL_ID_GLOBAL = "search_hotel_id_global"

    var IS_ZINGLE_INITIALIZED = false

    const val FROM_KEYACTIVE = "from_keyactives"

    const val URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"
    const val SHADOW = 20f
    var PATTERN_COUNT = 5
    var PATTERN_SET = 0

    //Terms n Conditions
    const val URL_POLICY = "file:///android_asset/policy.html"
    const val URL_TERMS = "file:///android_asset/terms.html"

    // Environment for the SDK, picked from the build type
    val ENV = when (BuildConfig.BUILD_TYPE) {
        "debug" -> com.miviza.sdk.enums.EnvironmentType.DEV
        "staging" -> com.miviza.sdk.enums.EnvironmentType.STAGE
        "release" -> com.miviza.sdk.enums.EnvironmentType.LIVE
        else -> {
            // Any build type other than the three named, such as a custom one, falls back to DEV.
            com.miviza.sdk.enums.EnvironmentType.DEV
        }
    }

    const val BASE_URL = "https://connector.keyvendor.example/"

    /**
     * Every server address goes through here. With the system property "whitelabels.server" set
     * (for example http://127.0.0.1:18089), the named URL is served under it, with its host as the
     * first path segment; without it, the named URL stays as it is.
     */
    fun baseUrl(named: String): String {
        // With the property unset, the elvis returns the named URL untouched, so a normal run
        // rewrites nothing.
        val server = System.getProperty("whitelabels.server") ?: return named
        val uri = java.net.URI(named)
        return server.trimEnd('/') + "/" + uri.host + uri.rawPath.ifEmpty { "/" }
    }

    var IS_CHECKED_OUT = false
}
