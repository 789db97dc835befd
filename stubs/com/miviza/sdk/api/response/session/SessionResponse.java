// Stand-in for the guest SDK's session model (the SDK is not in the tree and can't be had): the
// guest's booking as the guest backend's session endpoint sends it.
package com.miviza.sdk.api.response.session;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("data")
    private Data data;

    public Boolean getSuccess() { return success; }

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("id")
        private Integer id;
        @SerializedName("hotel_id")
        private Integer hotelId;
        @SerializedName("guest_id")
        private Integer guestId;
        @SerializedName("parent_session_id")
        private Integer parentSessionId;
        @SerializedName("mobile_key_status_id")
        private Integer mobileKeyStatusId;
        @SerializedName("check_in")
        private String checkIn;
        @SerializedName("check_out")
        private String checkOut;
        @SerializedName("guest")
        private Guest guest;
        @SerializedName("hotel")
        private Hotel hotel;
        @SerializedName("hotel_room")
        private HotelRoom hotelRoom;

        public Integer getId() { return id; }

        public Integer getHotelId() { return hotelId; }

        public Integer getGuestId() { return guestId; }

        public Integer getParentSessionId() { return parentSessionId; }

        public Integer getMobileKeyStatusId() { return mobileKeyStatusId; }

        public void setMobileKeyStatusId(Integer mobileKeyStatusId) { this.mobileKeyStatusId = mobileKeyStatusId; }

        public String getCheckIn() { return checkIn; }

        public String getCheckOut() { return checkOut; }

        public Guest getGuest() { return guest; }

        public Hotel getHotel() { return hotel; }

        public HotelRoom getHotelRoom() { return hotelRoom; }
    }

    public static class Guest {
        @SerializedName("phone")
        private String phone;
        @SerializedName("email")
        private String email;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;

        public String getPhone() { return phone; }

        public String getEmail() { return email; }

        public void setEmail(String email) { this.email = email; }

        public String getFirstName() { return firstName; }

        public String getLastName() { return lastName; }
    }

    public static class Hotel {
        @SerializedName("id")
        private Integer id;
        @SerializedName("country_id")
        private Integer countryId;
        @SerializedName("name")
        private String name;
        @SerializedName("phone")
        private String phone;
        @SerializedName("sms_phone")
        private String smsPhone;
        @SerializedName("timezone")
        private String timezone;
        @SerializedName("review_url")
        private String reviewUrl;
        @SerializedName("lock_vendor_model")
        private LockVendorModel lockVendorModel;

        public Integer getId() { return id; }

        public Integer getCountryId() { return countryId; }

        public String getName() { return name; }

        public String getPhone() { return phone; }

        public String getSmsPhone() { return smsPhone; }

        public String getTimezone() { return timezone; }

        public String getReviewUrl() { return reviewUrl; }

        public LockVendorModel getLockVendorModel() { return lockVendorModel; }
    }

    public static class LockVendorModel {
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("key_screen_phrase")
        private String keyScreenPhrase;
        @SerializedName("stay_screen_phrase")
        private String stayScreenPhrase;
        @SerializedName("lock_vendor")
        private LockVendor lockVendor;

        public String getVideoUrl() { return videoUrl; }

        public String getKeyScreenPhrase() { return keyScreenPhrase; }

        public String getStayScreenPhrase() { return stayScreenPhrase; }

        public LockVendor getLockVendor() { return lockVendor; }
    }

    public static class LockVendor {
        @SerializedName("title")
        private String title;

        public String getTitle() { return title; }
    }

    public static class HotelRoom {
        @SerializedName("title")
        private String title;
        @SerializedName("guests_limit")
        private Integer guestsLimit;

        public String getTitle() { return title; }

        public Integer getGuestsLimit() { return guestsLimit; }
    }
}
