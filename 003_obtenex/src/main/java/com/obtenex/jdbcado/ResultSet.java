/*
 * Adapts a recordset to the java.sql.ResultSet interface, keeping its own JDBC cursor position in
 * mPosEnum beside the recordset's BOF and EOF flags. The recordset opens already on its first row
 * while a JDBC result set starts before it, so a "fake" before-first position lets the first
 * next() use that row without moving. Row edits are tracked as bit flags in mState. Every cursor
 * move, getter and update runs through small on/done hooks that close the one open column stream,
 * reset wasNull and enforce the insert-row rules. Getters turn 1-based JDBC column indexes into
 * the recordset's 0-based ones, and nested recordsets come back as child result sets built by the
 * statement's connection.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Field;
import com.obtenex.ado.Fields;
import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.Affect;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.Resync;
import com.obtenex.adojni.ComException;
import com.obtenex.jdbcado.enum_.Concurrency20;
import com.obtenex.jdbcado.enum_.Type20;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * RecordSet/ResultSet adapter class for the com.obtenex.jdbcado implementation.
 *
 * @see java.sql.ResultSet
 */
class ResultSet
    implements java.sql.ResultSet, IResultSet {
  /**
   * The recordset itself is at BOF, before its first row, reached by previous() or a negative
   * absolute() running off the front.
   */
  private static final int ePosBOF = -1;
  // "fake" positions: the recordset cursor already sits on the first/last row
  private static final int ePosBOFFake = -2;
  /**
   * The recordset itself is at EOF after a move past its last row; previous() must then call
   * moveLast to get back.
   */
  private static final int ePosEOF = 1;
  /**
   * afterLast() leaves the recordset on its last row under this value, so last() or previous() can
   * use that row without moving.
   */
  private static final int ePosEOFFake = 2;
  /**
   * The recordset sits on a real row; getters need this value unless the insert row is active.
   */
  private static final int ePosCUR = 0;
  /**
   * The recordset has BOF and EOF set together (no rows, or a closed recordset at construction);
   * every move then returns false.
   */
  private static final int ePosEmpty = -9;

  /**
   * Bit flags kept in mState: Dirty marks column values set since the last update or cancel, while
   * New, Update and Delete record what happened to the row since the last cursor move.
   */
  private static final int eStateDirty = 1;
  private static final int eStateNew = 2;
  /**
   * New alone means the insert row is open; New together with Update means insertRow succeeded.
   */
  private static final int eStateUpdate = 4;
  private static final int eStateDelete = 8;

  /**
   * Owning statement, or null when the two-argument constructor was used; getObject and getChild
   * reach the connection through it, and the warning methods delegate to it.
   */
  Statement mStatement = null;
  Recordset mRs;
  /**
   * Built on the first getMetaData call and reused after that.
   */
  ResultSetMetaData mMetaData = null;
  /**
   * Result of the last getter, returned by wasNull(); getters and cursor moves reset it to false
   * before reading.
   */
  private boolean mWasNull = false;
  /**
   * One of the ePos constants above; starts as ePosBOFFake or ePosEmpty and is changed only by
   * cursor moves and insertRow/updateRow.
   */
  private int mPosEnum;
  private int mState = 0;
  /**
   * When true, close() also releases the recordset after closing it.
   */
  private boolean mAutoRelease = false;
  /**
   * At most one column stream is open at a time; any getter, update or cursor move closes it
   * first.
   */
  private InputStream stream = null;

  private boolean isDirty() {
    return (mState & eStateDirty) != 0;
  }

  /**
   * True while moveToInsertRow is active and insertRow has not yet run; setInNew writes eStateNew
   * alone, so the Update bit is clear here.
   */
  private boolean isInNew() {
    return (mState & eStateNew) != 0 && (mState & eStateUpdate) == 0;
  }

  /**
   * True after insertRow: doneInsertRow adds the Update bit while the New bit from setInNew is
   * still set.
   */
  private boolean isNew() {
    return (mState & eStateNew) != 0 && (mState & eStateUpdate) != 0;
  }

  /**
   * Set both for updated and for inserted rows; rowUpdated separates the two with isNew.
   */
  private boolean isUpdated() {
    return (mState & eStateUpdate) != 0;
  }

  private boolean isDeleted() {
    return (mState & eStateDelete) != 0;
  }

  /**
   * Clears every flag, so rowUpdated, rowInserted and rowDeleted all turn false.
   */
  private void resetState() {
    mState = 0;
  }

  private void setDirty() {
    mState |= eStateDirty;
  }

  private void clearDirty() {
    mState &= ~eStateDirty;
  }

  private void setUpdated() {
    mState |= eStateUpdate;
  }

  private void setInNew() {
    // Plain assignment, not OR: entering the insert row drops any Dirty, Update or Delete flags
    // left from the current row.
    mState = eStateNew;
  }

  private void setDeleted() {
    // Plain assignment as well, so after a delete rowUpdated and rowInserted both report false.
    mState = eStateDelete;
  }

  /**
   * Safe to call with no stream open; the field is nulled so later calls treat the stream as gone.
   */
  private void closeStream() {
    if (stream != null) {
      stream.close();
    }
    stream = null;
  }

  // aStreamType: 1 = ASCII, 2 = Unicode, 3 = binary
  private InputStream getStream(Field aField, int aStreamType) throws SQLException {
    // A second stream on the field that already has an open stream is refused with an exception
    // instead of quietly closing the stream the caller still holds.
    if (stream != null && stream.operatesOn(aField)) {
      throw new JdbcAdoException("Only one Stream on this field allowed. First invoke get on another field to free this stream");
    }
    // A stream on another field is closed here before the new one is opened.
    if(stream!=null)
    {  stream.close();
       stream=null;
    }
    InputStream aStream = null;
    // A field whose actual size is zero or less yields no stream, and the caller receives null.
    if (aField.getActualSize() > 0) {
      aStream = new InputStream(aField, aStreamType);
    }
    // onGetXXX runs before the new stream is stored: it calls closeStream, so storing first would
    // close the fresh stream at once; it also throws when there is no current row.
    onGetXXX();
    this.stream = aStream;
    return this.stream;
  }

  /**
   * LongVarChar is read as an ASCII stream, LongVarWChar as a Unicode stream and any other type as a
   * binary stream; the latter two are decoded as big-endian UTF-16 without a byte order mark.
   */
  private Reader getReader(Field aField) throws SQLException {
    // The charset names "ASCII" and "UnicodeBigUnmarked" are JDK names; the stream type picked
    // here also tells InputStream how to read the field.
    InputStream aStream;
    try {
      switch (aField.getType()) {
        case DataType.LongVarChar:
          aStream = getStream(aField, InputStream.TypeAnsi);
          return aStream == null ? null : new InputStreamReader(aStream, "ASCII");
        case DataType.LongVarWChar:
          aStream = getStream(aField, InputStream.TypeUnicode);
          return aStream == null ? null : new InputStreamReader(aStream, "UnicodeBigUnmarked");
        default:
          aStream = getStream(aField, InputStream.TypeBinary);
          return aStream == null ? null : new InputStreamReader(aStream, "UnicodeBigUnmarked");
      }
    }
    catch (UnsupportedEncodingException aExcc) {
      // The checked encoding exception is turned into a JdbcAdoException so callers only see
      // SQLException types.
      throw new JdbcAdoException("Unsupported encoding exception");
    }
  }

  /**
   * Run before every cursor move: refused on the insert row, and column values set but not yet
   * saved with updateRow are discarded through cancelUpdate, so they are lost by moving.
   */
  protected void onCursorMove() throws SQLException {
    if (isInNew()) {
      throw new JdbcAdoException("Operation not allowed while on Insert row");
    }
    if (isDirty()) {
      mRs.cancelUpdate();
    }
    closeStream();
    // Clearing all flags here is what makes rowUpdated, rowInserted and rowDeleted describe only
    // the row just left.
    resetState();
    mWasNull = false;
  }

  /**
   * Run before every getter; reading is allowed on the insert row, so values set there can be read
   * back, and otherwise only on a current row.
   */
  protected void onGetXXX() throws SQLException {
    closeStream();
    mWasNull = false;
    if (!isInNew() && mPosEnum != ePosCUR) {
      throw new JdbcAdoException("Get operation not allowed. No current row");
    }
  }

  /**
   * Empty hook: updates are passed to the recordset in any position, and the recordset decides
   * whether they are valid.
   */
  protected void onUpdateXXX() {
  }

  /**
   * Setting Dirty is what lets updateRow and cancelRowUpdates act, and what makes the next cursor
   * move cancel the pending edits.
   */
  protected void doneUpdateXXX() {
    closeStream();
    setDirty();
  }

  protected void onCursorInfo() throws SQLException {
    if (isInNew()) {
      throw new JdbcAdoException("Operation not allowed while on Insert row");
    }
  }

  /**
   * insertRow is valid only while the insert row is open.
   */
  private void onInsertRow() throws SQLException {
    if (!isInNew()) {
      throw new JdbcAdoException("Must be on insert row to call insertRow");
    }
  }

  /**
   * After the insert the New bit stays and Update is added, so rowInserted reports true; the
   * cursor is marked as on a current row.
   */
  private void doneInsertRow() {
    clearDirty();
    closeStream();
    setUpdated();
    mPosEnum = ePosCUR;
  }

  private void onUpdateRow() throws SQLException {
    if (isInNew()) {
      throw new JdbcAdoException("Operation not allowed while on Insert row");
    }
  }

  /**
   * The Update flag makes rowUpdated true until the next cursor move; mPosEnum is set to the
   * current row again.
   */
  private void doneUpdateRow() throws SQLException {
    clearDirty();
    closeStream();
    setUpdated();
    mPosEnum = ePosCUR;
  }

  private void onCancelUpdate() throws SQLException {
    if (isInNew()) {
      throw new JdbcAdoException("Operation not allowed while on Insert row");
    }
  }

  /**
   * Only Dirty is cleared; Update or Delete flags from earlier steps on this row stay set.
   */
  private void doneCancelUpdate() throws SQLException {
    clearDirty();
    closeStream();
  }

  /**
   * mPosEnum is left alone, so moveToCurrentRow returns to the position held before the insert row
   * was opened.
   */
  private void doneMoveToInsertRow() {
    setInNew();
  }

  /**
   * moveToCurrentRow is accepted only while the insert row is open.
   */
  private void onCancelNew() throws SQLException {
    if (!isInNew()) {
      throw new JdbcAdoException("Operation not allowed while not on Insert row");
    }
  }

  /**
   * All flags are cleared, so the row is treated as just reached, with no pending edits.
   */
  private void doneCancelNew() throws SQLException {
    resetState();
    closeStream();
    mWasNull = false;
  }

  /**
   * Deleting the insert row is refused; any other position is handed to the recordset.
   */
  private void onDelete() throws SQLException {
    if (isInNew()) {
      throw new JdbcAdoException("Operation not allowed while on Insert row");
    }
  }

  /**
   * mPosEnum is not changed, so getters may still run on the deleted row; rowDeleted stays true
   * until the next cursor move.
   */
  private void doneDelete() throws SQLException {
    mWasNull = false;
    setDeleted();
    closeStream();
  }

  /**
   * Starts at the fake before-first position because the recordset is already on its first row;
   * the first next() then uses that row without moving.
   */
  ResultSet(Recordset aRs, boolean aAutoRelease) throws SQLException {
    mRs = aRs;
    mPosEnum = ePosBOFFake;
    mAutoRelease = aAutoRelease;
    // isClosed is tested first, so the BOF and EOF flags are not read from a closed recordset.
    if (isClosed() || (mRs.getEOF() && mRs.getBOF())) {
      mPosEnum = ePosEmpty;
    }
  }

  /**
   * Same as the two-argument form, plus the owning statement used by getObject, getChild and the
   * warning methods.
   */
  ResultSet(Recordset aRs, Statement aSt, boolean aAutoRelease) throws SQLException {
    this(aRs, aAutoRelease);
    mStatement = aSt;
  }

  public boolean isClosed() throws SQLException {
    // An invalid recordset counts as closed; otherwise a state of 0 marks it closed.
    return mRs.isValid() ? (mRs.getState() == 0) : true;
  }

  public synchronized void close() throws SQLException {
    // An open insert row is cancelled first, so the added record is discarded rather than left
    // pending in the recordset.
    if (isInNew()) {
      moveToCurrentRow();
    }
    mRs.close();
    if (mAutoRelease) {
      release();
    }
    // Dropping the statement makes getWarnings return null and clearWarnings do nothing after
    // close.
    mStatement = null;
  }

  synchronized void release() throws SQLException {
    mRs.release();
  }

  /**
   * Closes a result set that was never closed; an SQLException is swallowed because a finalizer
   * has no caller to pass it to.
   */
  protected void finalize() {
    try {
      if (!isClosed()) {
        close();
      }
    }
    catch (SQLException aExcc) {}
  }

  /**
   * ePosBOFFake has no case in the switch, so the first next() after construction or beforeFirst()
   * keeps the row the recordset already sits on. Example with three rows: next() gives row 1
   * without a move, two more calls moveNext to rows 2 and 3, the fourth reaches EOF and returns
   * false, and further calls return false at once.
   */
  public synchronized boolean next() throws SQLException {
    onCursorMove();
    switch (mPosEnum) {
      case ePosBOF:
        mRs.moveFirst();
        break;
      case ePosCUR:
        mRs.moveNext();
        break;
      case ePosEOF:
      case ePosEOFFake:
      case ePosEmpty:
        return false;
    }
    // EOF with BOF also set means no rows remain, so the set becomes empty rather than after-last.
    mPosEnum = mRs.getEOF() ? (mRs.getBOF() ? ePosEmpty : ePosEOF) : ePosCUR;
    return mPosEnum == ePosCUR;
  }

  /**
   * From ePosEOF the recordset sits past the end and moveLast brings it back; from ePosEOFFake,
   * which has no case, it already sits on the last row, which becomes current without a move.
   */
  public synchronized boolean previous() throws SQLException {
    onCursorMove();
    switch (mPosEnum) {
      case ePosBOF:
      case ePosBOFFake:
      case ePosEmpty:
        return false;
      case ePosCUR:
        mRs.movePrevious();
        break;
      case ePosEOF:
        mRs.moveLast();
        break;
    }
    // BOF with EOF also set means no rows remain, so the set becomes empty.
    mPosEnum = mRs.getBOF() ? (mRs.getEOF() ? ePosEmpty : ePosBOF) : ePosCUR;
    return mPosEnum == ePosCUR;
  }

  /**
   * The second Move argument picks the start: 1 counts from the first record, 2 from the last.
   * absolute(3) gives move(2, 1), the third row; absolute(-1) gives move(0, 2), the last row;
   * absolute(-2) gives move(-1, 2), the row before the last.
   */
  public synchronized boolean absolute(int aRow) throws SQLException {
    onCursorMove();
    // Row 0 is rejected with an exception; onCursorMove has already run, so pending edits are gone
    // by then.
    if (aRow == 0) {
      throw new JdbcAdoException("Invalid arg for ResultSet.absolute: row can't be 0");
    }

    if (mPosEnum == ePosEmpty) {
      return false;
    }

    // Running past the end sets EOF, which is mapped to ePosEOF, or to ePosEmpty if BOF is set as
    // well.
    if (aRow > 0) {
      mRs.move(aRow - 1, 1);
      mPosEnum = mRs.getEOF() ? (mRs.getBOF() ? ePosEmpty : ePosEOF) : ePosCUR;
    }
    else {
      // Running past the front sets BOF, which is mapped to ePosBOF, or to ePosEmpty if EOF is set
      // as well.
      mRs.move(aRow + 1, 2);
      mPosEnum = mRs.getBOF() ? (mRs.getEOF() ? ePosEmpty : ePosBOF) : ePosCUR;
    }
    return mPosEnum == ePosCUR;
  }

  /**
   * Needs a current row, else it throws. A move that leaves the range sets ePosEOF or ePosBOF; a
   * move that stays inside keeps ePosCUR. Example: on row 2 of 3, relative(5) hits EOF and returns
   * false, while relative(1) returns true on row 3.
   */
  public synchronized boolean relative(int aRow) throws SQLException {
    onCursorMove();
    if (mPosEnum != ePosCUR) {
      throw new JdbcAdoException("No current row");
    }
    // relative(0) stays on the same row without calling the recordset.
    if (aRow == 0) {
      return true;
    }
    mRs.move(aRow);
    if (aRow > 0 && mRs.getEOF()) {
      mPosEnum = ePosEOF;
    }
    else if (aRow < 0 && mRs.getBOF()) {
      mPosEnum = ePosBOF;
    }
    return mPosEnum == ePosCUR;
  }

  /**
   * Puts the recordset on its first row and marks the fake position, so the next next() uses that
   * row; does nothing when the set is empty or already before the first row.
   */
  public synchronized void beforeFirst() throws SQLException {
    onCursorMove();
    if (!(mPosEnum == ePosEmpty || mPosEnum == ePosBOFFake || mPosEnum == ePosBOF)) {
      mRs.moveFirst();
      mPosEnum = ePosBOFFake;
    }
  }

  /**
   * Puts the recordset on its last row and marks the fake position, so previous() or last() uses
   * that row; does nothing when the set is empty or already after the last row.
   */
  public synchronized void afterLast() throws SQLException {
    onCursorMove();
    if (!(mPosEnum == ePosEmpty || mPosEnum == ePosEOFFake || mPosEnum == ePosEOF)) {
      mRs.moveLast();
      mPosEnum = ePosEOFFake;
    }
  }

  /**
   * From the fake before-first position the recordset is already on row 1, so only the cursor
   * state changes; from any other non-empty position it calls moveFirst.
   */
  public synchronized boolean first() throws SQLException {
    onCursorMove();
    if (mPosEnum == ePosEmpty) {
      return false;
    }
    if (mPosEnum == ePosBOFFake) {
      mPosEnum = ePosCUR;
    }
    else {
      mRs.moveFirst();
      mPosEnum = ePosCUR;
    }
    return true;
  }

  /**
   * Mirror of first(): from the fake after-last position the recordset already sits on the last
   * row.
   */
  public synchronized boolean last() throws SQLException {
    onCursorMove();
    if (mPosEnum == ePosEmpty) {
      return false;
    }
    if (mPosEnum == ePosEOFFake) {
      mPosEnum = ePosCUR;
    }
    else {
      mRs.moveLast();
      mPosEnum = ePosCUR;
    }
    return true;
  }

  /**
   * An empty set counts as both before the first row and after the last one.
   */
  public synchronized boolean isBeforeFirst() throws SQLException {
    onCursorInfo();
    return (mPosEnum == ePosBOF || mPosEnum == ePosBOFFake || mPosEnum == ePosEmpty);
  }

  public synchronized boolean isAfterLast() throws SQLException {
    onCursorInfo();
    return (mPosEnum == ePosEOF || mPosEnum == ePosEOFFake || mPosEnum == ePosEmpty);
  }

  /**
   * Only a current row can be first; an absolute position of -1 means the recordset cannot report
   * positions, and that is raised as unsupported.
   */
  public synchronized boolean isFirst() throws SQLException {
    onCursorInfo();
    if (mPosEnum != ePosCUR) {
      return false;
    }
    int pos = mRs.getAbsolutePosition();
    if (pos == 1) {
      return true;
    }
    else if (pos == -1) {
      throw new UnsupportedException("ResultSet.isFirst", true);
    }
    return false;
  }

  /**
   * Compares the absolute position with the record count; if either is -1, meaning the recordset
   * cannot tell, it throws as unsupported.
   */
  public synchronized boolean isLast() throws SQLException {
    onCursorInfo();
    if (mPosEnum != ePosCUR) {
      return false;
    }
    int pos = mRs.getAbsolutePosition(),
        count = mRs.getRecordCount();
    if (pos == -1 || count == -1) {
      throw new UnsupportedException("ResultSet.isLast", true);
    }
    else if (count == pos) {
      return true;
    }
    return false;
  }

  /**
   * Empty sets return 0; a position of -1 throws as unsupported, and any other non-positive
   * position is returned as 0.
   */
  public synchronized int getRow() throws SQLException {
    onCursorInfo();
    if (mPosEnum == ePosEmpty) {
      return 0;
    }
    int pos = mRs.getAbsolutePosition();
    if (pos == -1) {
      throw new UnsupportedException("ResultSet.getRow", true);
    }
    return pos > 0 ? pos : 0;
  }

  /**
   * Reports the NULL status of the most recent getter only; cursor moves and later getters reset
   * it.
   */
  public synchronized boolean wasNull() throws SQLException {
    return mWasNull;
  }

  /**
   * A null string from the recordset means SQL NULL; column 1 in JDBC is column 0 in the
   * recordset.
   */
  public synchronized String getString(int aColIdx) throws SQLException {
    onGetXXX();
    String aStr = mRs.getValueString(aColIdx - 1);
    mWasNull = (aStr == null);
    return aStr;
  }

  /**
   * A primitive cannot carry null, so the recordset signals NULL by throwing a ComException of
   * type eNullValue; that case sets wasNull and returns false, and any other COM error is thrown
   * again.
   */
  public synchronized boolean getBoolean(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueBoolean(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return false;
      }
      throw aExcc;
    }
  }

  /**
   * Same NULL handling as getBoolean, with 0 as the NULL value; getShort through getDouble follow
   * it too.
   */
  public synchronized byte getByte(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueByte(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized short getShort(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueShort(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized int getInt(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueInt(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized long getLong(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueLong(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0L;
      }
      throw aExcc;
    }
  }

  public synchronized float getFloat(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueFloat(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0.F;
      }
      throw aExcc;
    }
  }

  public synchronized double getDouble(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueDouble(aColIdx - 1);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0.;
      }
      throw aExcc;
    }
  }

  /**
   * The value is cut toward zero to aScale digits after the point: with scale 2, 12.345 moves to
   * 1234.5, is cut to 1234 and comes back as 1234 with scale 2, that is 12.34.
   */
  public synchronized BigDecimal
      getBigDecimal(int aColIdx, int aScale) throws SQLException {
    onGetXXX();
    BigDecimal bDec = mRs.getValueBigDecimal(aColIdx - 1);
    // A null value is returned as it is, with no scaling.
    mWasNull = (bDec == null);
    if (mWasNull) {
      return bDec;
    }
    else {
      // Negative values are also cut toward zero: with scale 2, -12.345 becomes -1234.5, then
      // -1234, and is returned as -12.34.
      return new BigDecimal(bDec.movePointRight(aScale).toBigInteger(),
                           aScale);
    }
  }

  /**
   * Returns the value with the scale the recordset supplied; null marks SQL NULL.
   */
  public synchronized BigDecimal getBigDecimal(int aColIdx) throws SQLException {
    onGetXXX();
    BigDecimal bDec = mRs.getValueBigDecimal(aColIdx - 1);
    mWasNull = (bDec == null);
    return bDec;
  }

  /**
   * A null array marks SQL NULL; a non-null array is returned as the recordset supplied it.
   */
  public synchronized byte[] getBytes(int aColIdx) throws SQLException {
    onGetXXX();
    byte[] bytes = mRs.getValueBytes(aColIdx - 1);
    mWasNull = (bytes == null);
    return bytes;
  }

  /**
   * The recordset value is wrapped in com.obtenex.adojni.Date and converted to the java.sql type;
   * the time and timestamp getters go the same way.
   */
  public synchronized Date getDate(int aColIdx) throws SQLException {
    // A NULL date arrives as a ComException of type eNullValue and is returned as null with
    // wasNull set.
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
          getSqlDate();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  /**
   * The calendar is handed to getSqlDate, which builds the date with it; the other Calendar
   * overloads below do the same for time and timestamp.
   */
  public synchronized Date getDate(int aColIdx, Calendar aCal) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
        getSqlDate(aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Time getTime(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
          getSqlTime();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Time getTime(int aColIdx, Calendar aCal) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
          getSqlTime(aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Timestamp getTimestamp(int aColIdx) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
          getSqlTimestamp();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Timestamp getTimestamp(int aColIdx,
                                             Calendar aCal) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColIdx - 1)).
          getSqlTimestamp(aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  /**
   * The field is looked up before any position check; getStream then closes the old stream and
   * checks the current row.
   */
  public synchronized java.io.InputStream getAsciiStream(int aColIdx) throws SQLException {
    Field aField = mRs.getFields().getItem(aColIdx - 1);
    return getStream(aField, InputStream.TypeAnsi);
  }

  public synchronized java.io.InputStream getUnicodeStream(int aColIdx) throws
      SQLException {
    Field aField = mRs.getFields().getItem(aColIdx - 1);
    return getStream(aField, InputStream.TypeUnicode);
  }

  public synchronized java.io.InputStream getBinaryStream(int aColIdx) throws
      SQLException {
    Field aField = mRs.getFields().getItem(aColIdx - 1);
    return getStream(aField, InputStream.TypeBinary);
  }

  /**
   * getReader chooses ASCII or UTF-16 decoding from the field's type, not from the method called.
   */
  public synchronized Reader getCharacterStream(int aColIdx) throws SQLException {
    Field aFld = mRs.getFields().getItem(aColIdx - 1);
    return getReader(aFld);
  }

  /**
   * Type maps are not supported; this and the Ref, Blob, Clob and Array getters below always
   * throw.
   */
  public synchronized Object getObject(int aColIdx,
                                       Map aTypeMap) throws SQLException {
    throw new UnsupportedException("ResultSet.getObject", false);
  }

  public synchronized Ref getRef(int aColIdx) throws SQLException {
    throw new UnsupportedException("ResultSet.getRef", false);
  }

  public synchronized Blob getBlob(int aColIdx) throws SQLException {
    throw new UnsupportedException("ResultSet.getBlob", false);
  }

  public synchronized Clob getClob(int aColIdx) throws SQLException {
    throw new UnsupportedException("ResultSet.getClob", false);

  }

  public synchronized Array getArray(int aColIdx) throws SQLException {
    throw new UnsupportedException("ResultSet.getArray", false);
  }

  /**
   * A value that is itself a recordset, such as a child column, is wrapped in a new result set by
   * the statement's connection; this path needs mStatement to be set.
   */
  public synchronized Object getObject(int aColIdx) throws SQLException {
    onGetXXX();
    Object jdbcObject = mRs.getValueJdbc(aColIdx - 1);
    mWasNull = (jdbcObject == null);
    if (!mWasNull && jdbcObject instanceof Recordset) {
      return mStatement.mCon.createResultSet( (Recordset) jdbcObject, mStatement);
    }
    else {
      return jdbcObject;
    }
  }

  /**
   * A field type of Chapter marks a child column, one that getChild can read.
   */
  public boolean isChild(int aColIdx) throws SQLException {
     // Reads only field metadata, without the current-row check that getters make.
     return (mRs.getFields().getItem(aColIdx - 1).getType() == DataType.Chapter);
  }

  public boolean isChild(String aColName) throws SQLException {
    return (mRs.getFields().getItem(aColName).getType() == DataType.Chapter);
  }

  /**
   * The column must hold a recordset, which isChild can check first; a non-null value is cast to
   * Recordset directly and wrapped with the owning statement.
   */
  public synchronized java.sql.ResultSet getChild(int aColIdx) throws SQLException {
    onGetXXX();
    Object jdbcObject = mRs.getValueJdbc(aColIdx - 1);
    mWasNull = (jdbcObject == null);
    if (!mWasNull) {
      return mStatement.mCon.createResultSet( (Recordset) jdbcObject, mStatement);
    }
    return null;
  }

  /**
   * Same as the index form, with the column looked up by name in the recordset.
   */
  public synchronized java.sql.ResultSet getChild(String aColName) throws SQLException {
    onGetXXX();
    Object jdbcObject = mRs.getValueJdbc(aColName);
    mWasNull = (jdbcObject == null);
    if (!mWasNull) {
      return mStatement.mCon.createResultSet( (Recordset) jdbcObject, mStatement);
    }
    return null;
  }

  /**
   * The by-name getters below mirror the index getters, passing the name to the recordset
   * unchanged.
   */
  public synchronized String getString(String aColName) throws SQLException {
    onGetXXX();
    String aStr = mRs.getValueString(aColName);
    mWasNull = (aStr == null);
    return aStr;
  }

  public synchronized boolean getBoolean(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueBoolean(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return false;
      }
      throw aExcc;
    }
  }

  public synchronized byte getByte(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueByte(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized short getShort(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueShort(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized int getInt(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueInt(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0;
      }
      throw aExcc;
    }
  }

  public synchronized long getLong(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueLong(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0L;
      }
      throw aExcc;
    }
  }

  public synchronized float getFloat(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueFloat(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0.f;
      }
      throw aExcc;
    }
  }

  public synchronized double getDouble(String aColName) throws SQLException {
    onGetXXX();
    try {
      return mRs.getValueDouble(aColName);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return 0.;
      }
      throw aExcc;
    }
  }

  /**
   * Without a scale argument the recordset's own scale is kept.
   */
  public synchronized BigDecimal getBigDecimal(String aColName) throws
      SQLException {
    onGetXXX();
    BigDecimal bDec = mRs.getValueBigDecimal(aColName);
    mWasNull = (bDec == null);
    return bDec;
  }

  /**
   * Same truncation toward zero as the index form: with scale 1, 7.89 becomes 78.9, then 78,
   * returned as 7.8.
   */
  public synchronized BigDecimal getBigDecimal(String aColName, int aScale) throws
      SQLException {
    onGetXXX();
    BigDecimal bDec = mRs.getValueBigDecimal(aColName);
    mWasNull = (bDec == null);
    if (mWasNull) {
      return bDec;
    }
    else {
      return new BigDecimal(bDec.movePointRight(aScale).toBigInteger(),
                           aScale);
    }
  }

  public synchronized byte[] getBytes(String aColName) throws SQLException {
    onGetXXX();
    byte[] bytes = mRs.getValueBytes(aColName);
    mWasNull = (bytes == null);
    return bytes;
  }

  public synchronized Date getDate(String aColName) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlDate();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Date getDate(String aColName, Calendar aCal) throws
      SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlDate(aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Time getTime(String aColName) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlTime();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Time getTime(String aColName, Calendar aCal) throws
      SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlTime(aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Timestamp getTimestamp(String aColName) throws
      SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlTimestamp();
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  public synchronized Timestamp getTimestamp(String aColName,
                                             Calendar aCal) throws SQLException {
    onGetXXX();
    try {
      return new com.obtenex.adojni.Date(mRs.getValueDate(aColName)).getSqlTimestamp(
          aCal);
    }
    catch (ComException aExcc) {
      mWasNull = (aExcc.Type == ComException.eNullValue);
      if (mWasNull) {
        return null;
      }
      throw aExcc;
    }
  }

  /**
   * The by-name stream getters look the field up by name and then share getStream and its
   * single-stream rule.
   */
  public synchronized java.io.InputStream getAsciiStream(String aColName) throws
      SQLException {
    Field aField = mRs.getFields().getItem(aColName);
    return getStream(aField, InputStream.TypeAnsi);
  }

  public synchronized java.io.InputStream getUnicodeStream(String aColName) throws
      SQLException {
    Field aField = mRs.getFields().getItem(aColName);
    return getStream(aField, InputStream.TypeUnicode);
  }

  public synchronized java.io.InputStream getBinaryStream(String aColName) throws
      SQLException {
    Field aField = mRs.getFields().getItem(aColName);
    return getStream(aField, InputStream.TypeBinary);
  }

  public synchronized Reader getCharacterStream(String aColName) throws
      SQLException {
    Field aFld = mRs.getFields().getItem(aColName);
    return getReader(aFld);
  }

  /**
   * The by-name unsupported getters always throw, like their index forms.
   */
  public synchronized Object getObject(String aColName,
                                       Map aTypeMap) throws SQLException {
    throw new UnsupportedException("ResultSet.getObject(String,Map)", false);
  }

  public synchronized Ref getRef(String aColName) throws SQLException {
    throw new UnsupportedException("ResultSet.getRef", false);
  }

  public synchronized Blob getBlob(String aColName) throws SQLException {
    throw new UnsupportedException("ResultSet.getBlob", false);
  }

  public synchronized Clob getClob(String aColName) throws SQLException {
    throw new UnsupportedException("ResultSet.getClob", false);
  }

  public synchronized Array getArray(String aColName) throws SQLException {
    throw new UnsupportedException("ResultSet.getArray", false);
  }

  /**
   * Same nested-recordset wrapping as getObject by index.
   */
  public synchronized Object getObject(String aColName) throws SQLException {
    onGetXXX();
    Object jdbcObject = mRs.getValueJdbc(aColName);
    mWasNull = (jdbcObject == null);
    if (!mWasNull && jdbcObject instanceof Recordset) {
      return mStatement.mCon.createResultSet( (Recordset) jdbcObject, mStatement);
    }
    else {
      return jdbcObject;
    }
  }

  /**
   * Update methods write into the recordset's buffer at once; nothing is saved until updateRow or
   * insertRow, and a cursor move first cancels them.
   */
  public synchronized void updateNull(int aColIdx) throws SQLException {
    onUpdateXXX();
    mRs.setValueNull(aColIdx - 1);
    doneUpdateXXX();
  }

  public synchronized void updateBoolean(int aColIdx, boolean aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBoolean(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateByte(int aColIdx, byte aVal) throws SQLException {
    onUpdateXXX();
    mRs.setValueByte(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateShort(int aColIdx, short aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueShort(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateInt(int aColIdx, int aVal) throws SQLException {
    onUpdateXXX();
    mRs.setValueInt(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateLong(int aColIdx, long aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueLong(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateFloat(int aColIdx, float aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueFloat(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateDouble(int aColIdx, double aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDouble(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateBigDecimal(int aColIdx, BigDecimal aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBigDecimal(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateString(int aColIdx, String aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueString(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateBytes(int aColIdx, byte[] aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBytes(aColIdx - 1, aVal);
    doneUpdateXXX();
  }

  /**
   * Date, Time and Timestamp all go through setValueDate after wrapping in com.obtenex.adojni.Date.
   */
  public synchronized void updateDate(int aColIdx, Date aVal) throws
      SQLException {
    onUpdateXXX();
    // The wrapped date goes to the recordset's date setter.
    mRs.setValueDate(aColIdx - 1, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  public synchronized void updateTime(int aColIdx, Time aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDate(aColIdx - 1, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  public synchronized void updateTimestamp(int aColIdx,
                                           Timestamp aVal) throws SQLException {
    onUpdateXXX();
    mRs.setValueDate(aColIdx - 1, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  /**
   * Copies aLenght units from the caller's stream into the field through InputStream.updateField,
   * read as ANSI text.
   */
  public synchronized void
      updateAsciiStream(int aColIdx, java.io.InputStream aStream,
                        int aLenght) throws SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColIdx - 1),
                            InputStream.TypeAnsi, aStream, aLenght);
    doneUpdateXXX();
  }

  /**
   * Same as updateAsciiStream but with binary type, so the bytes are copied as they are.
   */
  public synchronized void
      updateBinaryStream(int aColIdx, java.io.InputStream aStream,
                         int aLenght) throws SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColIdx - 1),
                            InputStream.TypeBinary, aStream, aLenght);
    doneUpdateXXX();
  }

  /**
   * The Reader overload of updateField writes characters into the field.
   */
  public synchronized void updateCharacterStream(int aColIdx,
                                                 Reader aReader,
                                                 int aLenght) throws
      SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColIdx - 1),
                            aReader, aLenght);
    doneUpdateXXX();
  }

  /**
   * The scale form of updateObject always throws; the two-argument form below is supported.
   */
  public synchronized void updateObject(int aColIdx, Object aObj,
                                        int aScale) throws SQLException {
    throw new UnsupportedException("updateObject(int ,Object,int scale )", false);
  }

  /**
   * The object is handed to the recordset unchanged; converting it to the column type is left to
   * the recordset.
   */
  public synchronized void updateObject(int aColIdx,
                                        Object aObj) throws SQLException {
    onUpdateXXX();
    mRs.setValue(aColIdx - 1, aObj);
    doneUpdateXXX();
  }

  /**
   * The by-name update methods below mirror the index forms, passing the column name to the
   * recordset.
   */
  public synchronized void updateNull(String aColName) throws SQLException {
    onUpdateXXX();
    mRs.setValueNull(aColName);
    doneUpdateXXX();
  }

  public synchronized void updateBoolean(String aColName, boolean aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBoolean(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateByte(String aColName, byte aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueByte(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateShort(String aColName, short aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueShort(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateInt(String aColName, int aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueInt(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateLong(String aColName, long aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueLong(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateFloat(String aColName, float aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueFloat(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateDouble(String aColName, double aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDouble(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateBigDecimal(String aColName, BigDecimal aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBigDecimal(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateString(String aColName, String aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueString(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateBytes(String aColName, byte[] aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueBytes(aColName, aVal);
    doneUpdateXXX();
  }

  public synchronized void updateDate(String aColName, java.sql.Date aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDate(aColName, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  public synchronized void updateTime(String aColName, java.sql.Time aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDate(aColName, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  public synchronized void updateTimestamp(String aColName,
                                           java.sql.Timestamp aVal) throws
      SQLException {
    onUpdateXXX();
    mRs.setValueDate(aColName, new com.obtenex.adojni.Date(aVal));
    doneUpdateXXX();
  }

  public synchronized void updateAsciiStream(String aColName,
                                             java.io.InputStream aStream,
                                             int aLenght) throws SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColName),
                            InputStream.TypeAnsi, aStream, aLenght);
    doneUpdateXXX();
  }

  public synchronized void updateBinaryStream(String aColName,
                                              java.io.InputStream aStream,
                                              int aLenght) throws SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColName),
                            InputStream.TypeBinary, aStream, aLenght);
    doneUpdateXXX();
  }

  public synchronized void updateCharacterStream(String aColName,
                                                 Reader aReader,
                                                 int aLenght) throws
      SQLException {
    onUpdateXXX();
    InputStream.updateField(mRs.getFields().getItem(aColName), aReader, aLenght);
    doneUpdateXXX();
  }

  /**
   * Always throws; its message names the int form, the same as the index variant.
   */
  public synchronized void updateObject(String aColName, Object aObj,
                                        int aScale) throws SQLException {
    throw new UnsupportedException("updateObject(int ,Object,int scale )", false);
  }

  public synchronized void updateObject(String aColName,
                                        Object aObj) throws SQLException {
    onUpdateXXX();
    mRs.setValue(aColName, aObj);
    doneUpdateXXX();
  }

  /**
   * Valid only on the insert row; the recordset update saves the added record, after which
   * rowInserted is true and the row counts as current.
   */
  public synchronized void insertRow() throws SQLException {
    onInsertRow();
    mRs.update();
    doneInsertRow();
  }

  /**
   * Does nothing unless a value was set since the last update or cancel, so calling it without
   * changes neither touches the recordset nor marks the row as updated.
   */
  public synchronized void updateRow() throws SQLException {
    if (isDirty()) {
      onUpdateRow();
      mRs.update();
      doneUpdateRow();
    }
  }

  /**
   * Refused on the insert row; the recordset deletes the row, and rowDeleted stays true until the
   * next move.
   */
  public synchronized void deleteRow() throws SQLException {
    onDelete();
    mRs.delete();
    doneDelete();
  }

  /**
   * Does nothing unless values are pending; the recordset's cancelUpdate then restores the row.
   */
  public synchronized void cancelRowUpdates() throws SQLException {
    if (isDirty()) {
      onCancelUpdate();
      mRs.cancelUpdate();
      doneCancelUpdate();
    }
  }

  /**
   * onCursorMove first refuses if the insert row is already open and cancels pending edits on the
   * current row; addNew then opens the new record in the recordset.
   */
  public synchronized void moveToInsertRow() throws SQLException {
    onCursorMove();
    mRs.addNew();
    doneMoveToInsertRow();
  }

  /**
   * Valid only on the insert row; cancelUpdate drops the added record, and mPosEnum still holds
   * the position from before the insert row was opened.
   */
  public synchronized void moveToCurrentRow() throws SQLException {
    onCancelNew();
    mRs.cancelUpdate();
    doneCancelNew();
  }

  /**
   * True after updateRow until the next cursor move; an inserted row reports false here and true
   * from rowInserted.
   */
  public synchronized boolean rowUpdated() throws SQLException {
    return isUpdated() && !isNew();
  }

  public synchronized boolean rowInserted() throws SQLException {
    return isNew();
  }

  public synchronized boolean rowDeleted() throws SQLException {
    return isDeleted();
  }

  /**
   * Warnings belong to the statement; without one, or after close, null is returned.
   */
  public synchronized SQLWarning getWarnings() throws SQLException {
    return mStatement != null ? mStatement.getWarnings() : null;
  }

  public synchronized void clearWarnings() throws SQLException {
    if (mStatement != null) {
      mStatement.clearWarnings();
    }
  }

  public synchronized String getCursorName() throws SQLException {
    throw new UnsupportedException("ResultSet.getCursorName", false);
  }

  /**
   * Created once and cached; the metadata object is given this result set.
   */
  public synchronized java.sql.ResultSetMetaData getMetaData() throws SQLException {
    if (mMetaData == null) {
      mMetaData = new ResultSetMetaData(this);
    }
    return mMetaData;
  }

  /**
   * Linear scan with the ConnectInit.Compare comparator, returning a 1-based index; the first
   * match wins when names repeat. Example: with columns id and name, findColumn("name") returns 2,
   * and an unknown name throws.
   */
  public synchronized int findColumn(String aColName) throws SQLException {
    Fields fs = mRs.getFields();
    int len = fs.getCount();
    for (int i = 0; i < len; i++) {
      if (ConnectInit.Compare.compare(aColName, fs.getItem(i).getName()) == 0) {
        return i + 1;
      }
    }
    throw new JdbcAdoException("Field not found");
  }

  /**
   * Only reverse fetching on a forward-only set is rejected; any other direction is accepted but
   * not stored.
   */
  public synchronized void setFetchDirection(int aDirection) throws SQLException {
    if (aDirection == java.sql.ResultSet.FETCH_REVERSE
        && getType() == java.sql.ResultSet.TYPE_FORWARD_ONLY) {
      throw new com.obtenex.jdbcado.JdbcAdoException(
          "FetchDirection incompatible with ForwardOnly Type");
    }
  }

  /**
   * Derived from the cursor type alone, so a value passed to setFetchDirection is not reflected
   * here.
   */
  public int getFetchDirection() throws SQLException {
    return (getType() == java.sql.ResultSet.TYPE_FORWARD_ONLY)
        ? java.sql.ResultSet.FETCH_FORWARD : java.sql.ResultSet.FETCH_UNKNOWN;
  }

  /**
   * A fetch size of 0 leaves the recordset's cache size unchanged; any other value becomes its
   * cache size.
   */
  public synchronized void setFetchSize(int aRows) throws SQLException {
    if (aRows != 0) {
      mRs.setCacheSize(aRows);
    }
  }

  public synchronized int getFetchSize() throws SQLException {
    return mRs.getCacheSize();
  }

  /**
   * The recordset's cursor type and lock type are turned into JDBC constants by Type20 and
   * Concurrency20.
   */
  public synchronized int getType() throws SQLException {
    return Type20.mapFromAdoCursorType(mRs.getCursorType());
  }

  public synchronized int getConcurrency() throws SQLException {
    return Concurrency20.
        mapFromAdoLockType(mRs.getLockType());
  }

  /**
   * Pending edits are discarded by onCursorMove before the current record is reloaded from the
   * data source with all values.
   */
  public synchronized void refreshRow() throws SQLException {
    onCursorMove();
    mRs.resync(Affect.Current, Resync.AllValues);
  }

  /**
   * May return null when no statement was given or after close().
   */
  public java.sql.Statement getStatement() throws SQLException {
    return mStatement;
  }

  /**
   * Hands over the next recordset of a multi-result command; the recordset fills aRecordsAffected.
   */
  synchronized Recordset nextRecordset(int[] aRecordsAffected) throws
      SQLException {
    return mRs.nextRecordset(aRecordsAffected);
  }

  // JDBC 3.0 and later

  public java.net.URL getURL(int a0) throws java.sql.SQLException
  {
    // The getters and updaters from here on, added in later JDBC versions, always throw an
    // UnsupportedException.
    throw new UnsupportedException("ResultSet.getURL");
  }

  public java.net.URL getURL(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getURL");
  }

  public void updateRef(int a0, java.sql.Ref a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateRef");
  }

  public void updateRef(String a0, java.sql.Ref a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateRef");
  }

  public void updateBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateClob(int a0, java.sql.Clob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateClob(String a0, java.sql.Clob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateArray(int a0, java.sql.Array a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateArray");
  }

  public void updateArray(String a0, java.sql.Array a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateArray");
  }

  public java.sql.RowId getRowId(int a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getRowId");
  }

  public java.sql.RowId getRowId(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getRowId");
  }

  public void updateRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateRowId");
  }

  public void updateRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateRowId");
  }

  /**
   * Reports that cursors close at commit; no setting changes this value.
   */
  public int getHoldability() throws java.sql.SQLException
  {
    return CLOSE_CURSORS_AT_COMMIT;
  }

  public void updateNString(int a0, String a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNString");
  }

  public void updateNString(String a0, String a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNString");
  }

  public void updateNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  public void updateNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  public java.sql.NClob getNClob(int a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNClob");
  }

  public java.sql.NClob getNClob(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNClob");
  }

  public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getSQLXML");
  }

  public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getSQLXML");
  }

  public void updateSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateSQLXML");
  }

  public void updateSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateSQLXML");
  }

  public String getNString(int a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNString");
  }

  public String getNString(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNString");
  }

  public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNCharacterStream");
  }

  public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getNCharacterStream");
  }

  public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNCharacterStream");
  }

  public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNCharacterStream");
  }

  public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateAsciiStream");
  }

  public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBinaryStream");
  }

  public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateCharacterStream");
  }

  public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateAsciiStream");
  }

  public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBinaryStream");
  }

  public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateCharacterStream");
  }

  public void updateBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  public void updateNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  public void updateNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNCharacterStream");
  }

  public void updateNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNCharacterStream");
  }

  public void updateAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateAsciiStream");
  }

  public void updateBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBinaryStream");
  }

  public void updateCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateCharacterStream");
  }

  public void updateAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateAsciiStream");
  }

  public void updateBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBinaryStream");
  }

  public void updateCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateCharacterStream");
  }

  public void updateBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateBlob");
  }

  public void updateClob(int a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateClob(String a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateClob");
  }

  public void updateNClob(int a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  public void updateNClob(String a0, java.io.Reader a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.updateNClob");
  }

  /**
   * Typed getObject is not supported in either form.
   */
  public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getObject");
  }

  public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException
  {
    throw new UnsupportedException("ResultSet.getObject");
  }

  /**
   * Only returns this object cast to a type it already implements; any other type throws instead
   * of returning null.
   */
  public <T> T unwrap(Class<T> a0) throws java.sql.SQLException
  {
    if (a0.isInstance(this))
      return a0.cast(this);
    throw new JdbcAdoException("Not a wrapper for " + a0.getName());
  }

  public boolean isWrapperFor(Class<?> a0) throws java.sql.SQLException
  {
    // Same test as unwrap, so unwrap succeeds exactly when this returns true.
    return a0.isInstance(this);
  }
}
