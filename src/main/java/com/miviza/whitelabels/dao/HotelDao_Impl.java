/*
 * Saves and loads Hotel records in a SQLite table through Room, implementing HotelDao. The
 * constructor builds one insertion adapter whose SQL text and bind method map the 34 Hotel fields
 * to numbered placeholders, and saveHotel runs that adapter inside a transaction. getHotel runs a
 * fixed one-row query, finds each column by name and rebuilds a Hotel through its 34-argument
 * constructor, or returns null when no row exists. Both methods check that no suspending
 * transaction is open before touching the database. Nullable Boolean fields are stored as 1, 0 or
 * NULL and read back the same way.
 */
package com.miviza.whitelabels.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miviza.whitelabels.entities.Hotel;

import java.util.Collections;
import java.util.List;

/**
 * Holds only the database and one insertion adapter, both set once in the constructor, so every
 * call depends only on its arguments and on what the table contains.
 */
public final class HotelDao_Impl implements HotelDao {
  /**
   * Every transaction and query in this class goes through this database, and the same instance is
   * handed to the insertion adapter, so saves and reads act on the same database.
   */
  private final RoomDatabase db;

  /**
   * Created once and reused by every saveHotel call: the adapter compiles the createQuery text
   * into a statement, fills it through bind, runs the insert and releases it again.
   */
  private final EntityInsertionAdapter<Hotel> __insertionAdapterOfHotel;

  public HotelDao_Impl(RoomDatabase db) {
    this.db = db;
    // The anonymous subclass supplies the two pieces the adapter needs, the SQL text with its
    // placeholders and a bind method that fills those placeholders from one Hotel.
    this.__insertionAdapterOfHotel = new EntityInsertionAdapter<Hotel>(db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions 1 to 34, and every bindX index below follows
        // this order. Adding, removing or reordering a column means renumbering every bind call
        // after it, or values land in the wrong columns. OR REPLACE makes a hotel whose key is
        // already stored replace that row, as saveHotel's REPLACE strategy asks.
        return "INSERT OR REPLACE INTO `Hotel` (`address`,`app_id`,`booking_url`,`check_in`,`check_out`,`city`,`country_id`,`created`,`deleted`,`email`,`hotel_code`,`id`,`is_rxt`,`is_searchable`,`late_check_out`,`lock_vendor_id`,`lock_vendor_model_id`,`logo_url`,`manager`,`manager_email`,`manager_phone`,`manager_title`,`messenger_id`,`modified`,`name`,`nearby_cities`,`phone`,`pms_type_id`,`review_url`,`sms_phone`,`state`,`status`,`timezone`,`wifi`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 34 placeholders from one Hotel, using the column order in createQuery. Every
      // field is a nullable wrapper, so each one is checked and bound with bindNull instead of
      // being unboxed, which would throw NullPointerException on null. Integer fields go through
      // bindLong, which widens them to long without loss, and text fields go through bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Hotel value) {
        if (value.getAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAddress());
        }
        if (value.getApp_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApp_id());
        }
        if (value.getBooking_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBooking_url());
        }
        if (value.getCheck_in() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCheck_in());
        }
        if (value.getCheck_out() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCheck_out());
        }
        if (value.getCity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCity());
        }
        if (value.getCountry_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCountry_id());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreated());
        }
        // deleted is a nullable Boolean and is stored as one of three values: true becomes 1,
        // false becomes 0 and null stays NULL. For example, Boolean.FALSE binds 0 at position 9,
        // and getHotel reads that 0 back as false, so the three states survive a save and load.
        final Integer _tmp;
        if (value.getDeleted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDeleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getHotel_code() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHotel_code());
        }
        // The column positions follow the column names in alphabetical order, which puts id at
        // position 12 between hotel_code and is_rxt. A null id is bound as NULL like every other
        // field.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getId());
        }
        // is_rxt uses the same three-state mapping as deleted and binds at position 13.
        final Integer _tmp_1;
        if (value.is_rxt() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.is_rxt() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        // is_searchable uses the same three-state mapping and binds at position 14.
        final Integer _tmp_2;
        if (value.is_searchable() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.is_searchable() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_2);
        }
        if (value.getLate_check_out() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLate_check_out());
        }
        if (value.getLock_vendor_id() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLock_vendor_id());
        }
        if (value.getLock_vendor_model_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getLock_vendor_model_id());
        }
        if (value.getLogo_url() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLogo_url());
        }
        if (value.getManager() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getManager());
        }
        if (value.getManager_email() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getManager_email());
        }
        if (value.getManager_phone() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getManager_phone());
        }
        if (value.getManager_title() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getManager_title());
        }
        if (value.getMessenger_id() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getMessenger_id());
        }
        if (value.getModified() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getModified());
        }
        if (value.getName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getName());
        }
        if (value.getNearby_cities() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNearby_cities());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPhone());
        }
        if (value.getPms_type_id() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getPms_type_id());
        }
        if (value.getReview_url() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getReview_url());
        }
        if (value.getSms_phone() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getSms_phone());
        }
        if (value.getState() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getState());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getStatus());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTimezone());
        }
        if (value.getWifi() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getWifi());
        }
      }
    };
  }

  /**
   * Saves one hotel in its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back.
   * The exception still reaches the caller.
   */
  @Override
  public void saveHotel(final Hotel hotel) {
    // Room throws here if a coroutine-based transaction is active, because this blocking call is
    // not allowed inside one. The check comes before beginTransaction, so no transaction is opened
    // when it fails.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter gets its shared statement, calls bind with this hotel, runs the insert and
      // releases the statement, all inside the transaction opened above.
      __insertionAdapterOfHotel.insert(hotel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns at most one hotel, or null when the table holds no rows. Every field comes back null
   * where its column is NULL.
   */
  @Override
  public Hotel getHotel() {
    // There is no ORDER BY, so if several rows are stored, SQLite decides which one comes first.
    // The statement has no placeholders, which is why it is acquired with zero arguments.
    final String _sql = "SELECT * FROM hotel LIMIT 1";
    // RoomSQLiteQuery instances come from a shared pool, so this one must be released after use.
    // The finally block below does that, even when reading the row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied into memory first, and passing null means the
    // query has no cancellation signal. The cursor must be closed by this method.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are found by name, not by position, so the order of columns in the table does not
      // matter. A missing column throws IllegalArgumentException. Because all the lookups happen
      // before moveToFirst, a schema that lacks any column, for example wifi, fails even when the
      // table is empty.
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
      final int _cursorIndexOfBookingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "booking_url");
      final int _cursorIndexOfCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "check_in");
      final int _cursorIndexOfCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "check_out");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfHotelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hotel_code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsRxt = CursorUtil.getColumnIndexOrThrow(_cursor, "is_rxt");
      final int _cursorIndexOfIsSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_searchable");
      final int _cursorIndexOfLateCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "late_check_out");
      final int _cursorIndexOfLockVendorId = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_vendor_id");
      final int _cursorIndexOfLockVendorModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_vendor_model_id");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfManager = CursorUtil.getColumnIndexOrThrow(_cursor, "manager");
      final int _cursorIndexOfManagerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "manager_email");
      final int _cursorIndexOfManagerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "manager_phone");
      final int _cursorIndexOfManagerTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "manager_title");
      final int _cursorIndexOfMessengerId = CursorUtil.getColumnIndexOrThrow(_cursor, "messenger_id");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNearbyCities = CursorUtil.getColumnIndexOrThrow(_cursor, "nearby_cities");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfPmsTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "pms_type_id");
      final int _cursorIndexOfReviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "review_url");
      final int _cursorIndexOfSmsPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_phone");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final Hotel _result;
      // moveToFirst returns false on an empty result, which leads to the null return below. Only
      // the first row is read, which matches the LIMIT 1 in the query.
      if(_cursor.moveToFirst()) {
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        // Integer fields are read with getInt. This matches bind, which stores Integer values
        // through bindLong, so stored values stay within int range. An isNull check comes first
        // because getInt on NULL would give 0 instead of null.
        final Integer _tmpApp_id;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpApp_id = null;
        } else {
          _tmpApp_id = _cursor.getInt(_cursorIndexOfAppId);
        }
        final String _tmpBooking_url;
        if (_cursor.isNull(_cursorIndexOfBookingUrl)) {
          _tmpBooking_url = null;
        } else {
          _tmpBooking_url = _cursor.getString(_cursorIndexOfBookingUrl);
        }
        final String _tmpCheck_in;
        if (_cursor.isNull(_cursorIndexOfCheckIn)) {
          _tmpCheck_in = null;
        } else {
          _tmpCheck_in = _cursor.getString(_cursorIndexOfCheckIn);
        }
        final String _tmpCheck_out;
        if (_cursor.isNull(_cursorIndexOfCheckOut)) {
          _tmpCheck_out = null;
        } else {
          _tmpCheck_out = _cursor.getString(_cursorIndexOfCheckOut);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final Integer _tmpCountry_id;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountry_id = null;
        } else {
          _tmpCountry_id = _cursor.getInt(_cursorIndexOfCountryId);
        }
        final String _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        }
        // The Boolean is read back through an Integer so that NULL can stay null. Any stored value
        // other than 0 becomes true, so 1, and also 2 if it were ever written, give true.
        final Boolean _tmpDeleted;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        }
        _tmpDeleted = _tmp == null ? null : _tmp != 0;
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpHotel_code;
        if (_cursor.isNull(_cursorIndexOfHotelCode)) {
          _tmpHotel_code = null;
        } else {
          _tmpHotel_code = _cursor.getString(_cursorIndexOfHotelCode);
        }
        // A NULL id comes back as a null Integer, not 0, so callers can tell a missing id from the
        // value zero.
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Boolean _tmpIs_rxt;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsRxt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRxt);
        }
        // is_rxt is rebuilt with the same null-or-nonzero rule as deleted.
        _tmpIs_rxt = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpIs_searchable;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsSearchable)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSearchable);
        }
        // is_searchable is rebuilt with the same rule.
        _tmpIs_searchable = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpLate_check_out;
        if (_cursor.isNull(_cursorIndexOfLateCheckOut)) {
          _tmpLate_check_out = null;
        } else {
          _tmpLate_check_out = _cursor.getString(_cursorIndexOfLateCheckOut);
        }
        final Integer _tmpLock_vendor_id;
        if (_cursor.isNull(_cursorIndexOfLockVendorId)) {
          _tmpLock_vendor_id = null;
        } else {
          _tmpLock_vendor_id = _cursor.getInt(_cursorIndexOfLockVendorId);
        }
        final Integer _tmpLock_vendor_model_id;
        if (_cursor.isNull(_cursorIndexOfLockVendorModelId)) {
          _tmpLock_vendor_model_id = null;
        } else {
          _tmpLock_vendor_model_id = _cursor.getInt(_cursorIndexOfLockVendorModelId);
        }
        final String _tmpLogo_url;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogo_url = null;
        } else {
          _tmpLogo_url = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpManager;
        if (_cursor.isNull(_cursorIndexOfManager)) {
          _tmpManager = null;
        } else {
          _tmpManager = _cursor.getString(_cursorIndexOfManager);
        }
        final String _tmpManager_email;
        if (_cursor.isNull(_cursorIndexOfManagerEmail)) {
          _tmpManager_email = null;
        } else {
          _tmpManager_email = _cursor.getString(_cursorIndexOfManagerEmail);
        }
        final String _tmpManager_phone;
        if (_cursor.isNull(_cursorIndexOfManagerPhone)) {
          _tmpManager_phone = null;
        } else {
          _tmpManager_phone = _cursor.getString(_cursorIndexOfManagerPhone);
        }
        final String _tmpManager_title;
        if (_cursor.isNull(_cursorIndexOfManagerTitle)) {
          _tmpManager_title = null;
        } else {
          _tmpManager_title = _cursor.getString(_cursorIndexOfManagerTitle);
        }
        final Integer _tmpMessenger_id;
        if (_cursor.isNull(_cursorIndexOfMessengerId)) {
          _tmpMessenger_id = null;
        } else {
          _tmpMessenger_id = _cursor.getInt(_cursorIndexOfMessengerId);
        }
        final String _tmpModified;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmpModified = null;
        } else {
          _tmpModified = _cursor.getString(_cursorIndexOfModified);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNearby_cities;
        if (_cursor.isNull(_cursorIndexOfNearbyCities)) {
          _tmpNearby_cities = null;
        } else {
          _tmpNearby_cities = _cursor.getString(_cursorIndexOfNearbyCities);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final Integer _tmpPms_type_id;
        if (_cursor.isNull(_cursorIndexOfPmsTypeId)) {
          _tmpPms_type_id = null;
        } else {
          _tmpPms_type_id = _cursor.getInt(_cursorIndexOfPmsTypeId);
        }
        final String _tmpReview_url;
        if (_cursor.isNull(_cursorIndexOfReviewUrl)) {
          _tmpReview_url = null;
        } else {
          _tmpReview_url = _cursor.getString(_cursorIndexOfReviewUrl);
        }
        final String _tmpSms_phone;
        if (_cursor.isNull(_cursorIndexOfSmsPhone)) {
          _tmpSms_phone = null;
        } else {
          _tmpSms_phone = _cursor.getString(_cursorIndexOfSmsPhone);
        }
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final String _tmpWifi;
        if (_cursor.isNull(_cursorIndexOfWifi)) {
          _tmpWifi = null;
        } else {
          _tmpWifi = _cursor.getString(_cursorIndexOfWifi);
        }
        // The arguments are matched to the constructor parameters by position only. Swapping two
        // arguments of the same type, such as two Strings, still compiles but puts values into the
        // wrong fields, so this list must keep the constructor's parameter order.
        _result = new Hotel(_tmpAddress,_tmpApp_id,_tmpBooking_url,_tmpCheck_in,_tmpCheck_out,_tmpCity,_tmpCountry_id,_tmpCreated,_tmpDeleted,_tmpEmail,_tmpHotel_code,_tmpId,_tmpIs_rxt,_tmpIs_searchable,_tmpLate_check_out,_tmpLock_vendor_id,_tmpLock_vendor_model_id,_tmpLogo_url,_tmpManager,_tmpManager_email,_tmpManager_phone,_tmpManager_title,_tmpMessenger_id,_tmpModified,_tmpName,_tmpNearby_cities,_tmpPhone,_tmpPms_type_id,_tmpReview_url,_tmpSms_phone,_tmpState,_tmpStatus,_tmpTimezone,_tmpWifi);
      } else {
        // With no row, the method returns null rather than throwing, so callers must handle a
        // missing hotel.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query is released after it. Both happen in
      // finally, so they run even when a column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Hotel needs no type converters, because every field is a String, Integer or Boolean that the
   * bind and read code above converts directly. This method therefore returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
