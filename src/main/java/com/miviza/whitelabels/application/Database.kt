/*
 * Room database holding seven entity tables at schema version 1, with one abstract DAO accessor
 * per area whose code Room generates. MainApplication builds the single instance under the name
 * ok-white-labels-db.
 */
package com.miviza.whitelabels.application

import androidx.room.RoomDatabase

import com.miviza.whitelabels.dao.GuestDao
import com.miviza.whitelabels.dao.HotelDao
import com.miviza.whitelabels.dao.HotelRoomDao
import com.miviza.whitelabels.dao.LockVendorDao
import com.miviza.whitelabels.dao.LockVendorModelDao
import com.miviza.whitelabels.dao.MobileKeyStatusDao
import com.miviza.whitelabels.dao.SessionDao
import com.miviza.whitelabels.entities.*

@androidx.room.Database(
    entities = [Session::class, Hotel::class, HotelRoom::class,MobileKeyStatus::class,
        Guest::class, LockVendor::class, LockVendorModel::class], version = 1
)
/**
 * Changing any listed entity requires raising version and supplying a migration, or Room fails
 * when the database is opened.
 */
abstract class Database : RoomDatabase() {
    abstract fun sessionDao(): SessionDao
    abstract fun hotelDao(): HotelDao
    abstract fun hotelRoomDao (): HotelRoomDao
    abstract fun mobileKeyStatusDao() : MobileKeyStatusDao
    abstract fun guestDao() : GuestDao
    abstract fun lockVendorDao() : LockVendorDao
    abstract fun lockVendorModelDao() : LockVendorModelDao
}
