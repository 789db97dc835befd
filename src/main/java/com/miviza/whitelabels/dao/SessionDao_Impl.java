/*
 * Stores and reads Session rows in a Room database backed by SQLite. saveSession writes one
 * Session inside a transaction, using an insertion adapter that binds each of its thirteen fields
 * to an INSERT OR REPLACE statement. getSession reads the first row of the session table back into
 * a Session, or returns null when the table is empty. Both methods use the RoomDatabase passed to
 * the constructor and both assert that no suspending transaction is active. SQL NULL and Java null
 * map to each other in both directions, and the two Boolean fields are stored as the integers 0
 * and 1.
 */
package com.miviza.whitelabels.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miviza.whitelabels.entities.Session;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  // Database shared by both methods; it supplies the transactions, the compiled insert statement
  // and the query cursor.
  private final RoomDatabase __db;

  // Built once in the constructor, so the insert SQL is written once and its statement can be
  // reused across saveSession calls.
  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting a row whose key already exists replace it, as saveSession's
        // REPLACE strategy asks. The thirteen placeholders follow the column list, so the bind
        // indices below must keep this order.
        return "INSERT OR REPLACE INTO `Session` (`id`,`check_in`,`check_out`,`created`,`guest_id`,`hotel_id`,`hotel_room_id`,`is_personalized`,`last_door_opened`,`mobile_key_status_id`,`modified`,`parent_session_id`,`pincode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        // Every nullable field is tested before binding because bindLong and bindString need a
        // value. For example, a Session whose id is null binds SQL NULL at index 1 instead of
        // failing on unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCheck_in() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCheck_in());
        }
        if (value.getCheck_out() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCheck_out());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreated());
        }
        if (value.getGuest_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getGuest_id());
        }
        if (value.getHotel_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getHotel_id());
        }
        if (value.getHotel_room_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getHotel_room_id());
        }
        // Boolean has no SQLite type, so it is stored as an integer: true becomes 1, false becomes
        // 0 and null becomes NULL. getSession reverses this mapping.
        final Integer _tmp;
        if (value.is_personalized() == null) {
          _tmp = null;
        } else {
          _tmp = value.is_personalized() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // last_door_opened uses the same Boolean-to-integer mapping as is_personalized, at index
        // 9.
        final Integer _tmp_1;
        if (value.getLast_door_opened() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLast_door_opened() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getMobile_key_status_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMobile_key_status_id());
        }
        if (value.getModified() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getModified());
        }
        if (value.getParent_session_id() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getParent_session_id());
        }
        if (value.getPincode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPincode());
        }
      }
    };
  }

  @Override
  public void saveSession(final Session session) {
    // Room throws here if the call runs inside a coroutine transaction, because this blocking call
    // would use a different connection.
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs first. If insert throws,
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSession.insert(session);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, so the transaction is always closed and the database is not left
      // locked after a failed insert.
      __db.endTransaction();
    }
  }

  @Override
  public Session getSession() {
    // LIMIT 1 returns at most one row. With no ORDER BY, the row returned is whichever one SQLite
    // yields first.
    final String _sql = "SELECT * FROM session LIMIT 1";
    // The second argument is the number of bind arguments. It is 0 because the query has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, and null means no cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before any row is read. A missing column throws here
      // instead of returning wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "check_in");
      final int _cursorIndexOfCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "check_out");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGuestId = CursorUtil.getColumnIndexOrThrow(_cursor, "guest_id");
      final int _cursorIndexOfHotelId = CursorUtil.getColumnIndexOrThrow(_cursor, "hotel_id");
      final int _cursorIndexOfHotelRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "hotel_room_id");
      final int _cursorIndexOfIsPersonalized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_personalized");
      final int _cursorIndexOfLastDoorOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "last_door_opened");
      final int _cursorIndexOfMobileKeyStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_key_status_id");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfParentSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_session_id");
      final int _cursorIndexOfPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "pincode");
      final Session _result;
      // moveToFirst is false on an empty table, which makes the method return null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // Each column is checked for NULL first because getInt returns 0 for NULL. Without the
        // check, a missing id could not be told apart from an id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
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
        final String _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        }
        final Integer _tmpGuest_id;
        if (_cursor.isNull(_cursorIndexOfGuestId)) {
          _tmpGuest_id = null;
        } else {
          _tmpGuest_id = _cursor.getInt(_cursorIndexOfGuestId);
        }
        final Integer _tmpHotel_id;
        if (_cursor.isNull(_cursorIndexOfHotelId)) {
          _tmpHotel_id = null;
        } else {
          _tmpHotel_id = _cursor.getInt(_cursorIndexOfHotelId);
        }
        final Integer _tmpHotel_room_id;
        if (_cursor.isNull(_cursorIndexOfHotelRoomId)) {
          _tmpHotel_room_id = null;
        } else {
          _tmpHotel_room_id = _cursor.getInt(_cursorIndexOfHotelRoomId);
        }
        // Converts the stored integer back to a Boolean. Any nonzero value is true, so 1 or 2
        // gives true, 0 gives false and NULL gives null.
        final Boolean _tmpIs_personalized;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPersonalized)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPersonalized);
        }
        if (_tmp == null) {
          _tmpIs_personalized = null;
        } else {
          _tmpIs_personalized = _tmp != 0;
        }
        final Boolean _tmpLast_door_opened;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastDoorOpened)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLastDoorOpened);
        }
        if (_tmp_1 == null) {
          _tmpLast_door_opened = null;
        } else {
          _tmpLast_door_opened = _tmp_1 != 0;
        }
        final Integer _tmpMobile_key_status_id;
        if (_cursor.isNull(_cursorIndexOfMobileKeyStatusId)) {
          _tmpMobile_key_status_id = null;
        } else {
          _tmpMobile_key_status_id = _cursor.getInt(_cursorIndexOfMobileKeyStatusId);
        }
        final String _tmpModified;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmpModified = null;
        } else {
          _tmpModified = _cursor.getString(_cursorIndexOfModified);
        }
        final Integer _tmpParent_session_id;
        if (_cursor.isNull(_cursorIndexOfParentSessionId)) {
          _tmpParent_session_id = null;
        } else {
          _tmpParent_session_id = _cursor.getInt(_cursorIndexOfParentSessionId);
        }
        final String _tmpPincode;
        if (_cursor.isNull(_cursorIndexOfPincode)) {
          _tmpPincode = null;
        } else {
          _tmpPincode = _cursor.getString(_cursorIndexOfPincode);
        }
        // The constructor takes the values positionally, in the same column order used by the
        // insert. Swapping two Integer or String arguments would still compile but would silently
        // put values into the wrong fields.
        _result = new Session(_tmpId,_tmpCheck_in,_tmpCheck_out,_tmpCreated,_tmpGuest_id,_tmpHotel_id,_tmpHotel_room_id,_tmpIs_personalized,_tmpLast_door_opened,_tmpMobile_key_status_id,_tmpModified,_tmpParent_session_id,_tmpPincode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room's pool even when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a String, Integer or Boolean, which this
  // class converts itself, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
