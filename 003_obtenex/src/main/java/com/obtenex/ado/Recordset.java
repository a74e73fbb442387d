/*
 * Wraps a native recordset object, reached through the int pointer that getPtr() returns, so Java
 * callers can open, move through, search, edit, page, filter, save and read or write field values.
 * Each public instance method either passes getPtr() as the first argument to a private static
 * native method, or delegates to a sibling overload that does so after filling in defaults such as
 * -1, null or an enum_ constant. When a native returns a pointer to another object, the fromComPtr
 * factory of Properties, Connection, Fields, Command or Recordset wraps it. Field values are read
 * and written through two parallel families of typed accessors, one keyed by column index and one
 * by column name.
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adojni.Date;

import java.math.BigDecimal;

/**
 * Declares no fields of its own; all record state lives in the native object behind the pointer,
 * and each call reads it fresh, so nothing is cached on the Java side.
 */
public class Recordset extends ComWrapper
{

    /**
     * Public factory for pointers that natives return. A pointer of 0 yields null rather than a
     * wrapper, so nextRecordset, Clone and CloneReadonly return null when the native call hands
     * back 0. Any non-zero value is wrapped as it is.
     */
    public static Recordset fromComPtr(int ptr) {
        return ptr == 0 ? null : new Recordset(ptr);
    }

    /**
     * Package-private twin of fromComPtr with the same body: 0 maps to null, and any other value
     * becomes a new wrapper, so the two give the same result for the same input.
     */
    static Recordset fromNewComPtr(int ptr) {
        return ptr == 0 ? null : new Recordset(ptr);
    }



    /**
     * Wraps a pointer that already exists and creates no native object. Because it is protected,
     * only the factories, subclasses and package code can build a wrapper around an arbitrary
     * pointer.
     */
    protected Recordset (int ptr)
    {
        super(ptr);
    }

    /**
     * jniCreate runs first, as the argument to super, and the pointer it returns is the one later
     * calls read through getPtr(). If jniCreate throws ComException, no Recordset is constructed.
     */
    public Recordset () throws ComException
    {
        super (Recordset.jniCreate());
    }

    // Properties
    public Properties getProperties () throws ComException
    {
        // The native returns a pointer to the properties collection, and Properties.fromComPtr
        // turns it into a wrapper object on every call.
        return Properties.fromComPtr (jniGetProperties (getPtr()));
    }

    /**
     * The position crosses as a plain int with no range check on the Java side; the setter passes
     * any value straight through to its native.
     */
    public int getAbsolutePosition () throws ComException
    {
        return jniGetAbsolutePosition (getPtr());
    }
    public void setAbsolutePosition (int value) throws ComException
    {
        jniSetAbsolutePosition (getPtr(), value);
    }

    /**
     * The native returns a raw connection pointer, which Connection.fromComPtr wraps. This getter
     * goes through super.getPtr() where the other methods call getPtr().
     */
    public Connection getActiveConnection () throws ComException
    {
        return Connection.fromComPtr (jniGetActiveConnection (super.getPtr()));
    }
    /**
     * Sends the connection's own pointer, not a copy of its settings. A null value throws
     * NullPointerException from value.getPtr() before any native call is made.
     */
    public void setActiveConnection (Connection value) throws ComException
    {
        jniSetActiveConnectionO (getPtr(), value.getPtr());
    }
    /**
     * The string overload goes to a different native from the Connection overload, and the text is
     * passed unchanged, null included.
     */
    public void setActiveConnection (String value) throws ComException
    {
        jniSetActiveConnectionS (getPtr(), value);
    }

    /**
     * BOF and EOF are read from the native object on every call and never cached, so they reflect
     * each move made through this wrapper or through any other wrapper that holds the same
     * pointer.
     */
    public boolean getBOF () throws ComException
    {
        return jniGetBOF (getPtr());
    }

    /**
     * Bookmarks cross as plain Object in both directions, and the Java side neither inspects nor
     * converts them. The same Object slot is used by move(int, Object), the Object form of find,
     * the start argument of getRows, and compareBookmarks.
     */
    public Object getBookmark () throws ComException
    {
        return jniGetBookmark (getPtr());
    }
    public void setBookmark (Object value) throws ComException
    {
        jniSetBookmark (getPtr(), value);
    }

    /**
     * The cache size is passed through as an int with no Java-side check, zero and negative values
     * included.
     */
    public int getCacheSize () throws ComException
    {
        return jniGetCacheSize (getPtr());
    }
    public void setCacheSize (int value) throws ComException
    {
        jniSetCacheSize (getPtr(), value);
    }

    /**
     * The cursor type is an int code passed unchanged. The open overloads take their own
     * cursorType argument and send it straight to their native instead of going through this
     * setter.
     */
    public int getCursorType () throws ComException
    {
        return jniGetCursorType (getPtr());
    }
    public void setCursorType (int value) throws ComException
    {
        jniSetCursorType (getPtr(), value);
    }


    public boolean getEOF () throws ComException
    {
        return jniGetEOF (getPtr());
    }

    /**
     * The returned pointer goes through Fields.fromComPtr on each call; no Fields wrapper is kept
     * in this class.
     */
    public Fields getFields () throws ComException
    {
        return Fields.fromComPtr (jniGetFields (getPtr()));
    }

    /**
     * The lock type is also chosen per call elsewhere: the open overloads take a lockType
     * argument, and Clone and CloneReadonly pass a fixed LockType constant to jniClone, separately
     * from this property.
     */
    public int getLockType () throws ComException
    {
        return jniGetLockType (getPtr());
    }
    public void setLockType (int value) throws ComException
    {
        jniSetLockType (getPtr(), value);
    }

    /**
     * Passed through as an int with no check on the Java side.
     */
    public int getMaxRecords () throws ComException
    {
        return jniGetMaxRecords (getPtr());
    }
    public void setMaxRecords (int value) throws ComException
    {
        jniSetMaxRecords (getPtr(), value);
    }

    /**
     * The count comes straight from the native object and is not adjusted in Java.
     */
    public int getRecordCount () throws ComException
    {
        return jniGetRecordCount (getPtr());
    }

    /**
     * The Command overload sends the command's pointer to jniSetRefSource, and the String overload
     * sends text to jniSetSource. A null Command throws NullPointerException before any native
     * call, while a null String reaches the native as null.
     */
    public void setSource (Command value) throws ComException
    {
        jniSetRefSource (getPtr(), value.getPtr());
    }
    public void setSource (String value) throws ComException
    {
        jniSetSource (getPtr(), value);
    }
    /**
     * Reads the source back as a String through its own native, whichever setter was used.
     */
    public String getSource () throws ComException
    {
        return jniGetSource(getPtr());
    }

    // Methods.
    public void addNew () throws ComException
    {
        // Sends no values. The overloads below pass values alone, values with names, or values
        // with int indexes, each to a separate native.
        jniAddNew (getPtr());
    }

    /**
     * Sends only the values array, with no field list, to jniAddNewO.
     */
    public void addNew (Object[] values) throws ComException
    {
        jniAddNewO (getPtr(), values);
    }

    /**
     * The names and values arrays go together to one native call with no length check in Java, so
     * names[i] and values[i] reach the native at the same position.
     */
    public void addNew (String[] names, Object[] values) throws ComException
    {
        jniAddNewSO (getPtr(), names, values);
    }

    /**
     * Same shape as the names form, but fields are identified by int index through jniAddNewIO.
     */
    public void addNew (int[] indexes, Object[] values) throws ComException
    {
        jniAddNewIO (getPtr(), indexes, values);
    }

    /**
     * Goes directly to the native with no Java-side state to reset.
     */
    public void cancelUpdate() throws ComException
    {
        jniCancelUpdate (getPtr());
    }

    /**
     * Only jniClose is called. The wrapper's pointer is not cleared, so later calls on this object
     * still pass the same pointer to the native side.
     */
    public void close() throws ComException
    {
        jniClose (getPtr());
    }

    /**
     * Passes Affect.Current, whereas the no-argument forms of updateBatch, cancelBatch and resync
     * pass Affect.All. delete(int) forwards any affect code unchanged.
     */
    public void delete () throws ComException
    {
        delete (com.obtenex.ado.enum_.Affect.Current);
    }

    public void delete (int affectRecords) throws ComException
    {
        jniDelete (getPtr(), affectRecords);
    }

    /**
     * Delegates with rows = -1, the same row value that getString() passes.
     */
    public Object[][] getRows () throws ComException
    {
        return getRows (-1);
    }

    /**
     * All getRows overloads funnel into two natives. A String[] field list, or none, goes to
     * jniGetRowsS; an int[] list goes to jniGetRowsI. A start or field list that is not given is
     * sent as null. Example: getRows(10) calls jniGetRowsS(ptr, 10, null, null).
     */
    public Object[][] getRows (int rows) throws ComException
    {
        return jniGetRowsS (getPtr(), rows, null, null);
    }

    /**
     * The start bookmark travels as an Object; fields is still null here.
     */
    public Object[][] getRows (int rows, Object start) throws ComException
    {
        return jniGetRowsS (getPtr(), rows, start, null);
    }

    /**
     * Named fields: jniGetRowsS receives rows, start and the names array as given.
     */
    public Object[][] getRows (int rows, Object start, String[] fields) throws ComException
    {
        return jniGetRowsS (getPtr(), rows, start, fields);
    }

    /**
     * Index fields need jniGetRowsI because an int[] cannot pass through the String[] parameter of
     * jniGetRowsS. Example: getRows(5, bm, new int[]{0, 2}) calls jniGetRowsI(ptr, 5, bm, [0, 2]).
     */
    public Object[][] getRows (int rows, Object start, int[] fields) throws ComException
    {
        return jniGetRowsI (getPtr(), rows, start, fields);
    }

    /**
     * Same as the start-bookmark form, with start sent as null.
     */
    public Object[][] getRows (int rows, String[] fields) throws ComException
    {
        return jniGetRowsS (getPtr(), rows, null, fields);
    }

    /**
     * The index counterpart of the names form just above: start is null and the call goes to
     * jniGetRowsI.
     */
    public Object[][] getRows (int rows, int[] fields) throws ComException
    {
        return jniGetRowsI (getPtr(), rows, null, fields);
    }


    /**
     * Delegates with start = 0, so move(-2) becomes move(-2, 0) and calls jniMoveI(ptr, -2, 0).
     */
    public void move (int rows) throws ComException
    {
        move (rows, 0);
    }

    /**
     * An int start goes to jniMoveI. Overload choice is made at compile time: a boxed Integer
     * start is an Object, not an int, so it selects move(int, Object) and jniMoveO instead.
     */
    public void move (int rows, int start) throws ComException
    {
        jniMoveI (getPtr(), rows, start);
    }

    /**
     * A bookmark Object start goes to jniMoveO unchanged.
     */
    public void move (int rows, Object start) throws ComException
    {
        jniMoveO (getPtr(), rows, start);
    }

    /**
     * Each single-step move calls its own native, with no Java-side check of BOF or EOF before or
     * after.
     */
    public void moveNext () throws ComException
    {
        jniMoveNext (getPtr());
    }

    /**
     * Like moveNext, this makes one native call with no bounds check in Java.
     */
    public void movePrevious () throws ComException
    {
        jniMovePrevious (getPtr());
    }

    /**
     * Goes directly to jniMoveFirst; nothing is reset on the Java side.
     */
    public void moveFirst () throws ComException
    {
        jniMoveFirst (getPtr());
    }

    /**
     * Goes directly to jniMoveLast; nothing is reset on the Java side.
     */
    public void moveLast () throws ComException
    {
        jniMoveLast (getPtr());
    }

    /**
     * Every open overload sends -1 for each of cursorType, lockType and options that it does not
     * take. This form also sends null for both source and connection string.
     */
    public void open () throws ComException
    {
        jniOpenSS (getPtr(), null, null, -1, -1, -1);
    }

    /**
     * Only source is given; the connection string is null and the three int slots are -1.
     */
    public void open (String source) throws ComException
    {
        jniOpenSS (getPtr(), source, null, -1, -1, -1);
    }

    /**
     * Both strings are given, so only the three int slots are -1.
     */
    public void open (String source, String connectionString) throws ComException
    {
        jniOpenSS (getPtr(), source, connectionString, -1, -1, -1);
    }

    /**
     * Arguments fill from left to right. Example: open("t", cs, 3) calls jniOpenSS(ptr, "t", cs,
     * 3, -1, -1).
     */
    public void open (String source, String connectionString, int cursorType) throws ComException
    {
        jniOpenSS (getPtr(), source, connectionString, cursorType, -1, -1);
    }

    /**
     * Only options is left as -1.
     */
    public void open (String source, String connectionString, int cursorType, int lockType) throws ComException
    {
        jniOpenSS (getPtr(), source, connectionString, cursorType, lockType, -1);
    }

    /**
     * Every argument is caller-supplied, so no -1 values are sent.
     */
    public void open (String source, String connectionString, int cursorType, int lockType, int options) throws ComException
    {
        jniOpenSS (getPtr(), source, connectionString, cursorType, lockType, options);
    }


    /**
     * The Connection overloads send connection.getPtr() as an int to jniOpenSO. A null connection
     * throws NullPointerException here before the native is reached.
     */
    public void open (String source, Connection connection) throws ComException
    {
        jniOpenSO (getPtr(), source, connection.getPtr(), -1, -1, -1);
    }

    /**
     * Same as the form above with cursorType given; lockType and options stay -1.
     */
    public void open (String source, Connection connection, int cursorType) throws ComException
    {
        jniOpenSO (getPtr(), source, connection.getPtr(), cursorType, -1, -1);
    }

    /**
     * Only options stays -1 in this Connection form.
     */
    public void open (String source, Connection connection, int cursorType, int lockType) throws ComException
    {
        jniOpenSO (getPtr(), source, connection.getPtr(), cursorType, lockType, -1);
    }

    /**
     * The full Connection form: every int is caller-supplied.
     */
    public void open (String source, Connection connection, int cursorType, int lockType, int options) throws ComException
    {
        jniOpenSO (getPtr(), source, connection.getPtr(), cursorType, lockType, options);
    }

    /**
     * The Command overloads go to jniOpenCmd, which has no source-string, connection or options
     * parameter, so only cursorType and lockType default to -1. A null Command throws
     * NullPointerException.
     */
    public void open (Command source) throws ComException
    {
        jniOpenCmd (getPtr(), source.getPtr(), -1, -1);
    }

    /**
     * lockType stays -1.
     */
    public void open (Command source, int cursorType) throws ComException
    {
        jniOpenCmd (getPtr(), source.getPtr(), cursorType, -1);
    }

    /**
     * Both ints are supplied; there is no options argument on this path.
     */
    public void open (Command source, int cursorType, int lockType) throws ComException
    {
        jniOpenCmd (getPtr(), source.getPtr(), cursorType, lockType);
    }

    /**
     * Sends -1 as options, the same default value the open overloads use for unsupplied ints.
     */
    public void requery () throws ComException
    {
        jniRequery (getPtr(), -1);
    }

    /**
     * Any options code is forwarded unchanged.
     */
    public void requery (int options) throws ComException
    {
        jniRequery (getPtr(), options);
    }

    /**
     * Sends no values. update(Object[]) calls jniUpdateS(ptr, null, values), the names form fills
     * the names slot, and int indexes go to jniUpdateI instead.
     */
    public void update () throws ComException
    {
        jniUpdate (getPtr());
    }

    public void update (Object[] values) throws ComException
    {
        jniUpdateS (getPtr(), null, values);
    }

    /**
     * As with addNew, the names and values arrays are passed together with no length check in
     * Java.
     */
    public void update (String[] names, Object[] values) throws ComException
    {
        jniUpdateS (getPtr(), names, values);
    }

    public void update (int[] indexes, Object[] values) throws ComException
    {
        jniUpdateI (getPtr(), indexes, values);
    }

    /**
     * The page number, page size and page count each come from a separate native read, with no
     * paging arithmetic done in Java.
     */
    public int getAbsolutePage() throws ComException
    {
        return Recordset.jniGetAbsolutePage (getPtr());
    }

    public void setAbsolutePage (int value) throws ComException
    {
        Recordset.jniSetAbsolutePage (getPtr(), value);
    }

    /**
     * The edit mode is returned as a raw int code with no mapping in Java.
     */
    public int getEditMode() throws ComException
    {

        return Recordset.jniGetEditMode (getPtr());
    }

    /**
     * Four setFilter overloads each reach their own native, chosen by static type: int, String,
     * Object[] or Object. Because the choice is made at compile time, a String held in an Object
     * variable goes to jniSetFilter, not jniSetFilterS.
     */
    public void setFilter (int value) throws ComException
    {
        jniSetFilterI (getPtr(), value);
    }

    public void setFilter (String value) throws ComException
    {
        jniSetFilterS (getPtr(), value);
    }

    /**
     * An array filter is passed to jniSetFilterO as a whole, unchanged.
     */
    public void setFilter (Object[] value) throws ComException
    {
        jniSetFilterO (getPtr(), value);
    }

    public void setFilter (Object value) throws ComException
    {
        jniSetFilter (getPtr(), value);
    }

    /**
     * Returns a plain Object whose runtime type the native side decides, whichever setFilter
     * overload was used.
     */
    public Object getFilter () throws ComException
    {
        return jniGetFilter (getPtr());
    }

    public int getPageCount() throws ComException
    {
        return Recordset.jniGetPageCount (getPtr());
    }

    public int getPageSize() throws ComException
    {
        return Recordset.jniGetPageSize (getPtr());
    }

    /**
     * The page size is passed through with no check, so zero and negative values reach the native
     * as given.
     */
    public void setPageSize (int value) throws ComException
    {
        Recordset.jniSetPageSize (getPtr(), value);
    }

    /**
     * The sort text is passed both ways unchanged.
     */
    public String getSort() throws ComException
    {
        return Recordset.jniGetSort (getPtr());
    }

    public void setSort (String value) throws ComException
    {
        Recordset.jniSetSort (getPtr(), value);
    }

    /**
     * Status and state are read through two separate natives, and each returns a raw int code.
     */
    public int getStatus() throws ComException
    {
        return Recordset.jniGetStatus (getPtr());
    }
    public int getState () throws ComException
    {
        return Recordset.jniGetState (getPtr());
    }

    /**
     * The default affect value is Affect.All, which cancelBatch() also uses. Keep the two
     * defaults in step if either changes.
     */
    public void updateBatch () throws ComException
    {
        updateBatch (com.obtenex.ado.enum_.Affect.All);
    }

    /**
     * Any affect code is forwarded unchanged to jniUpdateBatch.
     */
    public void updateBatch (int affectRecords) throws ComException
    {
        Recordset.jniUpdateBatch (getPtr(), affectRecords);
    }

    /**
     * Mirrors updateBatch(): the same Affect.All is passed as affectRecords.
     */
    public void cancelBatch () throws ComException
    {
        cancelBatch (com.obtenex.ado.enum_.Affect.All);
    }

    /**
     * Any affect code is forwarded unchanged to jniCancelBatch.
     */
    public void cancelBatch (int affectRecords) throws ComException
    {
        Recordset.jniCancelBatch (getPtr(), affectRecords);
    }

    /**
     * The cursor location crosses as an int code in both directions.
     */
    public int getCursorLocation() throws ComException
    {
        return Recordset.jniGetCursorLocation (getPtr());
    }

    public void setCursorLocation (int value) throws ComException
    {
        Recordset.jniSetCursorLocation (getPtr(), value);
    }

    public Recordset nextRecordset() throws ComException
    {
        // Passes null for the int[] argument.
        return nextRecordset (null);
    }
    public Recordset nextRecordset (int[] affectRecords) throws ComException
    {
        // The result goes through fromComPtr, so a pointer of 0 from the native comes back as
        // null. Callers that loop over several results can stop on null.
        return Recordset.fromComPtr (Recordset.jniNextRecordset (getPtr(), affectRecords));
    }

    public boolean supports (int cursorOptions) throws ComException
    {
        // Returns the native answer for the given option code; no validation or masking is done in
        // Java.
        return Recordset.jniSupports (getPtr(), cursorOptions);
    }

    /**
     * The marshal options cross as an int in both directions.
     */
    public int getMarshalOptions() throws ComException
    {
        return Recordset.jniGetMarshalOptions (getPtr());
    }

    public void setMarshalOptions (int value) throws ComException
    {
        Recordset.jniSetMarshalOptions (getPtr(), value);
    }


    /**
     * The two find overloads differ only in start: an int start goes to jniFindI, and an Object
     * start goes to jniFindO. The helpers below choose between them through the static type of the
     * Bookmark constants they pass.
     */
    public void find (String criteria, int skipRecords, int searchDirection, int start) throws ComException
    {
        Recordset.jniFindI (getPtr(), criteria, skipRecords, searchDirection, start);
    }

    public void find (String criteria, int skipRecords, int searchDirection, Object start) throws ComException
    {
        Recordset.jniFindO (getPtr(), criteria, skipRecords, searchDirection, start);
    }

    public void findFromBegin (String criteria) throws ComException
    {
        // Searches forward from Bookmark.First with zero records skipped.
        find (criteria, 0, com.obtenex.ado.enum_.SearchDirection.Forward, com.obtenex.ado.enum_.Bookmark.First);
    }


    public void findFromEnd (String criteria) throws ComException
    {
        // Searches backward from Bookmark.Last with zero records skipped.
        find (criteria, 0, com.obtenex.ado.enum_.SearchDirection.Backward, com.obtenex.ado.enum_.Bookmark.Last);
    }


    public void findDown (String criteria) throws ComException
    {
        // Searches forward from Bookmark.Current with zero records skipped.
        find (criteria, 0, com.obtenex.ado.enum_.SearchDirection.Forward, com.obtenex.ado.enum_.Bookmark.Current);
    }


    public void findDown (String criteria, int skipRecords) throws ComException
    {
        // Example: findDown("x", 1) calls find("x", 1, SearchDirection.Forward, Bookmark.Current).
        find (criteria, skipRecords, com.obtenex.ado.enum_.SearchDirection.Forward, com.obtenex.ado.enum_.Bookmark.Current);
    }


    public void findUp (String criteria) throws ComException
    {
        // Searches backward from Bookmark.Current with zero records skipped.
        find (criteria, 0, com.obtenex.ado.enum_.SearchDirection.Backward, com.obtenex.ado.enum_.Bookmark.Current);
    }

    public void findUp (String criteria, int skipRecords) throws ComException
    {
        // Like findDown(String, int) but with SearchDirection.Backward.
        find (criteria, skipRecords, com.obtenex.ado.enum_.SearchDirection.Backward, com.obtenex.ado.enum_.Bookmark.Current);
    }


    /**
     * Calls jniCancel with no Java-side state change.
     */
    public void cancel() throws ComException
    {
        jniCancel (getPtr());
    }

    public void save() throws ComException
    {
        // save() and save(String) both fix the format to PersistFormat.ADTG, and save() also
        // passes null as the destination. Only save(String, int) lets the caller choose the
        // format.
        Recordset.jniSave (getPtr(), null, com.obtenex.ado.enum_.PersistFormat.ADTG);
    }

    public void save (String destination) throws ComException
    {
        Recordset.jniSave (getPtr(), destination, com.obtenex.ado.enum_.PersistFormat.ADTG);
    }

    public void save (String destination, int format) throws ComException
    {
        // The format code is forwarded unchanged.
        Recordset.jniSave (getPtr(), destination, format);
    }

    public Command getActiveCommand() throws ComException
    {
        // The command pointer is wrapped through Command.fromComPtr.
        return Command.fromComPtr (Recordset.jniGetActiveCommand (getPtr()));
    }

    /**
     * The flag passes straight through in both directions.
     */
    public void setStayInSync (boolean value) throws ComException
    {
        Recordset.jniSetStayInSync (getPtr(), value);
    }
    public boolean getStayInSync () throws ComException
    {
        return Recordset.jniGetStayInSync (getPtr());
    }


    public String getString () throws ComException
    {
        // The defaults are -1 for rows, a tab between columns, a newline between rows, and the
        // text "null" for null values.
        return getString (-1, "\t", "\n", "null");
    }

    public String getString (int rows ) throws ComException
    {
        // Example: getString(5) calls jniGetString(ptr, StringFormat.ClipString, 5, "\t", "\n",
        // "null").
        return getString (rows, "\t", "\n", "null");
    }

    public String getString (int rows, String columnDelimiter, String rowDelimiter, String nullExpr) throws ComException
    {
        // StringFormat.ClipString is fixed here, and no overload lets the caller pick another
        // format. The delimiters and the null text reach the native as given.
        return Recordset.jniGetString (getPtr(), com.obtenex.ado.enum_.StringFormat.ClipString, rows, columnDelimiter, rowDelimiter, nullExpr);
    }

    public int compareBookmarks (Object bookmark1, Object bookmark2) throws ComException
    {
        // The int result is returned unchanged; both bookmarks pass in the same Object form that
        // getBookmark returns.
        return Recordset.jniCompareBookmarks (getPtr(), bookmark1, bookmark2);
    }

    public Recordset Clone() throws ComException
    {
        // Clone passes LockType.Unspecified and CloneReadonly passes LockType.ReadOnly to the same
        // jniClone. Each wraps the new pointer through fromComPtr, so a pointer of 0 comes back as
        // null.
        return Recordset.fromComPtr (Recordset.jniClone (getPtr(), com.obtenex.ado.enum_.LockType.Unspecified));
    }

    public Recordset CloneReadonly() throws ComException
    {
        return Recordset.fromComPtr (Recordset.jniClone (getPtr(), com.obtenex.ado.enum_.LockType.ReadOnly));
    }

    /**
     * Affect.All and Resync.AllValues pass straight through. The first fills the same affectRecords
     * slot that updateBatch and cancelBatch also default to Affect.All.
     */
    public void resync() throws ComException
    {
        resync (com.obtenex.ado.enum_.Affect.All, com.obtenex.ado.enum_.Resync.AllValues);
    }

    public void resync (int affectRecords, int resyncValues) throws ComException
    {
        // Both codes are forwarded unchanged, in the order affectRecords, then resyncValues.
        Recordset.jniResync (getPtr(), affectRecords, resyncValues);
    }

    public void seek (Object[] keyValues, int seekOption) throws ComException
    {
        // The key values pass as one Object array together with the seek option code; the index
        // name used alongside them is held through setIndex and getIndex.
        Recordset.jniSeek (getPtr(), keyValues, seekOption);
    }

    public void setIndex (String value) throws ComException
    {
        // The index name crosses as a String in both directions.
        jniSetIndex (getPtr(), value);
    }

    public String getIndex () throws ComException
    {
        return jniGetIndex (getPtr());
    }

    // Collect
    public boolean getValueBoolean (int index) throws ComException
    {
        // The index-keyed accessors: each typed get or set forwards the index to its own native,
        // and the Java type of the pair fixes how the value crosses the boundary. No conversion is
        // done here.
        return jniGetCollectBooleanI (getPtr(), index);
    }
    public void setValueBoolean (int index, boolean value) throws ComException
    {
         jniSetCollectBooleanI (getPtr(), index, value);
    }

    public byte getValueByte (int index) throws ComException
    {
        return jniGetCollectByteI (getPtr(), index);
    }
    public void setValueByte (int index, byte value) throws ComException
    {
        jniSetCollectByteI (getPtr(), index, value);
    }
    /**
     * The byte array is returned by the native and passed to it as given.
     */
    public byte[] getValueBytes (int index) throws ComException
    {
        return jniGetCollectBytesI (getPtr(), index);
    }
    public void setValueBytes (int index, byte[] value) throws ComException
    {
        jniSetCollectBytesI (getPtr(), index, value);
    }
    public double getValueDouble (int index) throws ComException
    {
        return jniGetCollectDoubleI (getPtr(), index);
    }
    public void setValueDouble (int index, double value) throws ComException
    {
        jniSetCollectDoubleI (getPtr(), index, value);
    }
    /**
     * Date values travel as a double in both directions. setValueDate(int, Date) puts
     * date.getValue() into the same native used by the double setter, so a null Date throws
     * NullPointerException before that call.
     */
    public double getValueDate (int index) throws ComException
    {
        return jniGetCollectDateI (getPtr(), index);
    }
    public void setValueDate (int index, double value) throws ComException
    {
        jniSetCollectDateI (getPtr(), index, value);
    }
    public void setValueDate (int index, Date date) throws ComException
    {
        jniSetCollectDateI (getPtr(), index, date.getValue());
    }
    public float getValueFloat (int index) throws ComException
    {
        return jniGetCollectFloatI (getPtr(), index);
    }
    public void setValueFloat (int index, float value) throws ComException
    {
        jniSetCollectFloatI (getPtr(), index, value);
    }
    public int getValueInt (int index) throws ComException
    {
        return jniGetCollectIntI (getPtr(), index);
    }
    public void setValueInt (int index, int value) throws ComException
    {
        jniSetCollectIntI (getPtr(), index, value);
    }
    public long getValueLong (int index) throws ComException
    {
        return jniGetCollectLongI (getPtr(), index);
    }
    public void setValueLong (int index, long value) throws ComException
    {
        jniSetCollectLongI (getPtr(), index, value);
    }
    /**
     * Currency crosses as a long through its own natives, separate from both the long and the
     * BigDecimal accessors.
     */
    public long getValueCurrency (int index) throws ComException
    {
        return jniGetCollectCurrencyI (getPtr(), index);
    }
    public void setValueCurrency (int index, long value) throws ComException
    {
        jniSetCollectCurrencyI (getPtr(), index, value);
    }
    public short getValueShort (int index) throws ComException
    {
        return jniGetCollectShortI (getPtr(), index);
    }
    public void setValueShort (int index, short value) throws ComException
    {
        jniSetCollectShortI (getPtr(), index, value);
    }
    public String getValueString (int index) throws ComException
    {
        return jniGetCollectStringI (getPtr(), index);
    }
    public void setValueString (int index, String value) throws ComException
    {
        jniSetCollectStringI (getPtr(), index, value);
    }
    /**
     * BigDecimal values pass through their own natives, separate from the double and currency
     * paths.
     */
    public BigDecimal getValueBigDecimal (int index) throws ComException
    {
        return jniGetCollectBigDecimalI (getPtr(), index);
    }
    public void setValueBigDecimal (int index, BigDecimal value) throws ComException
    {
        jniSetCollectBigDecimalI (getPtr(), index, value);
    }
    /**
     * Writes null through a dedicated native instead of routing null through setValue(index,
     * null).
     */
    public void setValueNull (int index) throws ComException
    {
        jniSetCollectNullI (getPtr(), index);
    }

    // Variant types below 2 are VT_EMPTY and VT_NULL.
    public boolean isNull (int index) throws ComException
    {
        return getValueVarType (index) < 2;
    }

    /**
     * Returns the raw variant type code that isNull compares. Example: a code of 1 makes isNull
     * true, and a code of 3 makes it false.
     */
    public int getValueVarType (int index) throws ComException
    {
        return jniGetCollectVarTypeI (getPtr(), index);
    }

    /**
     * getValue and getValueJdbc read the same field through different natives, and each returns an
     * Object whose Java type the native side picks. setValue sends any Object unchanged.
     */
    public Object getValue (int index) throws ComException
    {
        return jniGetCollectI (getPtr(), index);
    }
    public Object getValueJdbc (int index) throws ComException
    {
        return jniGetCollectJdbcI (getPtr(), index);
    }
    public void setValue (int index, Object value) throws ComException
    {
        jniSetCollectI (getPtr(), index, value);
    }


    /**
     * The name-keyed counterparts of the index accessors above: each one passes the column name as
     * a String to its own native, with the same Java value types.
     */
    public boolean getValueBoolean (String name) throws ComException
    {
        return jniGetCollectBooleanS (getPtr(), name);
    }
    public void setValueBoolean (String name, boolean value) throws ComException
    {
         jniSetCollectBooleanS (getPtr(), name, value);
    }

    public byte getValueByte (String name) throws ComException
    {
        return jniGetCollectByteS (getPtr(), name);
    }
    public void setValueByte (String name, byte value) throws ComException
    {
        jniSetCollectByteS (getPtr(), name, value);
    }
    public byte[] getValueBytes (String name) throws ComException
    {
        return jniGetCollectBytesS (getPtr(), name);
    }
    public void setValueBytes (String name, byte[] value) throws ComException
    {
        jniSetCollectBytesS (getPtr(), name, value);
    }
    public double getValueDouble (String name) throws ComException
    {
        return jniGetCollectDoubleS (getPtr(), name);
    }
    public void setValueDouble (String name, double value) throws ComException
    {
        jniSetCollectDoubleS (getPtr(), name, value);
    }
    public double getValueDate (String name) throws ComException
    {
        return jniGetCollectDateS (getPtr(), name);
    }
    public void setValueDate (String name, double value) throws ComException
    {
        jniSetCollectDateS (getPtr(), name, value);
    }
    /**
     * Like the index form, this unwraps date.getValue() into the double slot, and a null Date
     * throws NullPointerException first.
     */
    public void setValueDate (String name, Date date) throws ComException
    {
        jniSetCollectDateS (getPtr(), name, date.getValue());
    }
    public float getValueFloat (String name) throws ComException
    {
        return jniGetCollectFloatS (getPtr(), name);
    }
    public void setValueFloat (String name, float value) throws ComException
    {
        jniSetCollectFloatS (getPtr(), name, value);
    }
    public int getValueInt (String name) throws ComException
    {
        return jniGetCollectIntS (getPtr(), name);
    }
    public void setValueInt (String name, int value) throws ComException
    {
        jniSetCollectIntS (getPtr(), name, value);
    }
    public long getValueLong (String name) throws ComException
    {
        return jniGetCollectLongS (getPtr(), name);
    }
    public void setValueLong (String name, long value) throws ComException
    {
        jniSetCollectLongS (getPtr(), name, value);
    }
    public long getValueCurrency (String name) throws ComException
    {
        return jniGetCollectCurrencyS (getPtr(), name);
    }
    public void setValueCurrency (String name, long value) throws ComException
    {
        jniSetCollectCurrencyS (getPtr(), name, value);
    }
    public short getValueShort (String name) throws ComException
    {
        return jniGetCollectShortS (getPtr(), name);
    }
    public void setValueShort (String name, short value) throws ComException
    {
        jniSetCollectShortS (getPtr(), name, value);
    }
    public String getValueString (String name) throws ComException
    {
        return jniGetCollectStringS (getPtr(), name);
    }
    public void setValueString (String name, String value) throws ComException
    {
        jniSetCollectStringS (getPtr(), name, value);
    }
    public BigDecimal getValueBigDecimal (String name) throws ComException
    {
        return jniGetCollectBigDecimalS (getPtr(), name);
    }
    public void setValueBigDecimal (String name, BigDecimal value) throws ComException
    {
        jniSetCollectBigDecimalS (getPtr(), name, value);
    }
    public void setValueNull (String name) throws ComException
    {
        // Name-keyed null write through its own native.
        jniSetCollectNullS (getPtr(), name);
    }

    public boolean isNull (String name) throws ComException
    {
        // Uses the same threshold of 2 on the name-keyed variant type.
        return getValueVarType (name) < 2;
    }

    public int getValueVarType (String name) throws ComException
    {
        return jniGetCollectVarTypeS (getPtr(), name);
    }

    public Object getValue (String name) throws ComException
    {
        return jniGetCollectS (getPtr(), name);
    }
    public Object getValueJdbc (String name) throws ComException
    {
        return jniGetCollectJdbcS (getPtr(), name);
    }
    /**
     * Sends any Object unchanged, with the column name given as a String.
     */
    public void setValue (String name, Object value) throws ComException
    {
        jniSetCollectS (getPtr(), name, value);
    }



    /**
     * Returns the pointer that the public constructor passes to ComWrapper. It is the only native
     * here that takes no pointer argument.
     */
    private native static int jniCreate() throws ComException;
    /**
     * Every native below is private and static and takes the object pointer as its first argument.
     * The natives that return pointers hand back a raw int, which the public methods wrap through
     * a fromComPtr factory; those ints are never returned to callers.
     */
    private native static int jniGetProperties (int ptr) throws ComException;

    private native static int jniGetAbsolutePosition (int ptr) throws ComException;
    private native static void jniSetAbsolutePosition (int ptr, int absolutePosition) throws ComException;

    private native static int jniGetActiveConnection (int ptr) throws ComException;
    /**
     * One property with two setters: the first takes a connection pointer and the second takes a
     * string.
     */
    private native static void jniSetActiveConnectionO (int ptr, int activeConnection) throws ComException;
    private native static void jniSetActiveConnectionS (int ptr, String activeConnection) throws ComException;

    private native static boolean jniGetBOF (int ptr) throws ComException;
    private native static Object jniGetBookmark (int ptr) throws ComException;
    private native static void jniSetBookmark (int ptr, Object bookmark) throws ComException;
    private native static int jniGetCacheSize (int ptr) throws ComException;
    private native static void jniSetCacheSize (int ptr, int size) throws ComException;

    private native static int jniGetCursorType (int ptr) throws ComException;
    private native static void jniSetCursorType (int ptr, int cursorType) throws ComException;

    private native static boolean jniGetEOF (int ptr) throws ComException;

    private native static int jniGetFields (int ptr) throws ComException;

    private native static int jniGetLockType (int ptr) throws ComException;
    private native static void jniSetLockType (int ptr, int lockType) throws ComException;

    private native static int jniGetMaxRecords (int ptr) throws ComException;
    private native static void jniSetMaxRecords (int ptr, int maxRecords) throws ComException;

    private native static int jniGetRecordCount (int ptr) throws ComException;

    /**
     * jniSetRefSource takes a Command's pointer, while jniSetSource takes text.
     */
    private native static void jniSetRefSource (int ptr, int pcSource) throws ComException;
    private native static void jniSetSource (int ptr, String source) throws ComException;
    private native static String jniGetSource (int ptr) throws ComException;

    // Methods
    private native static void jniAddNew (int ptr) throws ComException;
    /**
     * The addNew natives take the values array alone, with a names array, or with an int index
     * array.
     */
    private native static void jniAddNewO (int ptr, Object[] values) throws ComException;
    private native static void jniAddNewSO (int ptr, String[] names, Object[] values) throws ComException;
    private native static void jniAddNewIO (int ptr, int[] index, Object[] values) throws ComException;
    private native static void jniCancelUpdate (int ptr) throws ComException;
    private native static void jniClose (int ptr) throws ComException;
    private native static void jniDelete (int ptr, int affectRecords) throws ComException;
    /**
     * Both row natives return a two-dimensional Object array, which the getRows wrappers return
     * unchanged.
     */
    private native static Object[][] jniGetRowsS (int ptr, int rows, Object start, String[] fields) throws ComException;
    private native static Object[][] jniGetRowsI (int ptr, int rows, Object start, int[] fields) throws ComException;
    private native static void jniMoveI (int ptr, int records, int start) throws ComException;
    private native static void jniMoveO (int ptr, int records, Object start) throws ComException;
    private native static void jniMoveNext (int ptr) throws ComException;
    private native static void jniMovePrevious (int ptr) throws ComException;
    private native static void jniMoveFirst (int ptr) throws ComException;
    private native static void jniMoveLast (int ptr) throws ComException;
    /**
     * The three open natives take two strings, a string plus a connection pointer, or a command
     * pointer. Any int argument that the calling overload did not take arrives as -1.
     */
    private native static void jniOpenSS (int ptr, String source, String activeConnection, int cursorType, int lockType, int options) throws ComException;
    private native static void jniOpenSO (int ptr, String source, int activeConnection, int cursorType, int lockType, int options) throws ComException;
    private native static void jniOpenCmd (int ptr, int source, int cursorType, int lockType) throws ComException;
    private native static void jniRequery (int ptr, int options) throws ComException;
    private native static void jniUpdate (int ptr) throws ComException;
    private native static void jniUpdateS (int ptr, String[] names, Object[] values) throws ComException;
    private native static void jniUpdateI (int ptr, int[] index, Object[] values) throws ComException;

    private native static int jniGetAbsolutePage (int ptr) throws ComException;
    private native static void jniSetAbsolutePage (int ptr, int absolutePage) throws ComException;
    private native static int jniGetEditMode (int ptr) throws ComException;
    private native static Object jniGetFilter (int ptr) throws ComException;
    private native static void jniSetFilter (int ptr, Object filter) throws ComException;
    private native static void jniSetFilterI (int ptr, int filter) throws ComException;
    private native static void jniSetFilterS (int ptr, String filter) throws ComException;
    private native static void jniSetFilterO (int ptr, Object[] filter) throws ComException;
    private native static int jniGetPageCount (int ptr) throws ComException;
    private native static int jniGetPageSize (int ptr) throws ComException;
    private native static void jniSetPageSize (int ptr, int pageSize) throws ComException;
    private native static String jniGetSort (int ptr) throws ComException;
    private native static void jniSetSort (int ptr, String sort) throws ComException;
    private native static int jniGetStatus (int ptr) throws ComException;
    private native static int jniGetState (int ptr) throws ComException;

    /**
     * Each batch native takes the affect code forwarded by its wrapper.
     */
    private native static void jniUpdateBatch (int ptr, int affectRecords) throws ComException;
    private native static void jniCancelBatch (int ptr, int affectRecords) throws ComException;

    private native static int jniGetCursorLocation (int ptr) throws ComException;
    private native static void jniSetCursorLocation (int ptr, int cursorLocation) throws ComException;
    /**
     * Returns the next recordset's pointer, which nextRecordset wraps and maps from 0 to null.
     */
    private native static int jniNextRecordset (int ptr, int[] affectRecords) throws ComException;

    private native static boolean jniSupports (int ptr, int cursorOptions) throws ComException;

    private native static int jniGetMarshalOptions (int ptr) throws ComException;
    private native static void jniSetMarshalOptions (int ptr, int marshalOptions) throws ComException;

    private native static void jniFindI (int ptr, String criteria, int skipRecords, int searchDirection, int start) throws ComException;
    private native static void jniFindO (int ptr, String criteria, int skipRecords, int searchDirection, Object start) throws ComException;

    private native static void jniCancel (int ptr) throws ComException;
    /**
     * The file name may be null, as sent by save(), and the format arrives as an int.
     */
    private native static void jniSave (int ptr, String fileName, int persistFormat) throws ComException;

    private native static int jniGetActiveCommand (int ptr) throws ComException;
    private native static void jniSetStayInSync (int ptr, boolean stayInSync) throws ComException;
    private native static boolean jniGetStayInSync (int ptr) throws ComException;

    /**
     * Takes the string format as an int, and the only caller passes StringFormat.ClipString.
     */
    private native static String jniGetString (int ptr, int stringFormat, int rows, String columnDelimiter, String rowDelimiter, String nullExpr) throws ComException;

    private native static int jniCompareBookmarks (int ptr, Object bookmark1, Object bookmark2) throws ComException;
    /**
     * Returns a new pointer for the copy; the lock type is set by Clone or CloneReadonly.
     */
    private native static int jniClone (int ptr, int lockType) throws ComException;
    private native static void jniResync (int ptr, int affectRecords, int resyncValues) throws ComException;

    private native static void jniSeek (int ptr, Object[] keyValues, int seekOption) throws ComException;
    private native static void jniSetIndex (int ptr, String index) throws ComException;
    private native static String jniGetIndex (int ptr) throws ComException;


    /**
     * Index-keyed field natives: one get and one set for each Java type, plus a null setter, a
     * variant-type read, untyped and JDBC Object reads, and an Object write.
     */
    private native static boolean jniGetCollectBooleanI (int ptr, int index) throws ComException;
    private native static void jniSetCollectBooleanI (int ptr, int index, boolean value) throws ComException;
    private native static byte jniGetCollectByteI (int ptr, int index) throws ComException;
    private native static void jniSetCollectByteI (int ptr, int index, byte value) throws ComException;
    private native static byte[] jniGetCollectBytesI (int ptr, int index) throws ComException;
    private native static void jniSetCollectBytesI (int ptr, int index, byte[] value) throws ComException;
    private native static double jniGetCollectDoubleI (int ptr, int index) throws ComException;
    private native static void jniSetCollectDoubleI (int ptr, int index, double value) throws ComException;
    /**
     * The date natives carry a double, matching the double that getValueDate returns.
     */
    private native static double jniGetCollectDateI (int ptr, int index) throws ComException;
    private native static void jniSetCollectDateI (int ptr, int index, double value) throws ComException;
    private native static float jniGetCollectFloatI (int ptr, int index) throws ComException;
    private native static void jniSetCollectFloatI (int ptr, int index, float value) throws ComException;
    private native static int jniGetCollectIntI (int ptr, int index) throws ComException;
    private native static void jniSetCollectIntI (int ptr, int index, int value) throws ComException;
    private native static long jniGetCollectLongI (int ptr, int index) throws ComException;
    private native static void jniSetCollectLongI (int ptr, int index, long value) throws ComException;
    /**
     * Currency is carried as a long here as well.
     */
    private native static long jniGetCollectCurrencyI (int ptr, int index) throws ComException;
    private native static void jniSetCollectCurrencyI (int ptr, int index, long value) throws ComException;
    private native static short jniGetCollectShortI (int ptr, int index) throws ComException;
    private native static void jniSetCollectShortI (int ptr, int index, short value) throws ComException;
    private native static String jniGetCollectStringI (int ptr, int index) throws ComException;
    private native static void jniSetCollectStringI (int ptr, int index, String value) throws ComException;
    private native static java.math.BigDecimal jniGetCollectBigDecimalI (int ptr, int index) throws ComException;
    private native static void jniSetCollectBigDecimalI (int ptr, int index, java.math.BigDecimal value) throws ComException;
    private native static void jniSetCollectNullI (int ptr, int index) throws ComException;
    private native static int jniGetCollectVarTypeI (int ptr, int index) throws ComException;
    private native static Object jniGetCollectI (int ptr, int index) throws ComException;
    private native static Object jniGetCollectJdbcI (int ptr, int index) throws ComException;
    private native static void jniSetCollectI (int ptr, int index, Object value) throws ComException;

    /**
     * Name-keyed counterparts of the natives above, in the same order and with the same value
     * types.
     */
    private native static boolean jniGetCollectBooleanS (int ptr, String name) throws ComException;
    private native static void jniSetCollectBooleanS (int ptr, String name, boolean value) throws ComException;
    private native static byte jniGetCollectByteS (int ptr, String name) throws ComException;
    private native static void jniSetCollectByteS (int ptr, String name, byte value) throws ComException;
    private native static byte[] jniGetCollectBytesS (int ptr, String name) throws ComException;
    private native static void jniSetCollectBytesS (int ptr, String name, byte[] value) throws ComException;
    private native static double jniGetCollectDoubleS (int ptr, String name) throws ComException;
    private native static void jniSetCollectDoubleS (int ptr, String name, double value) throws ComException;
    private native static double jniGetCollectDateS (int ptr, String name) throws ComException;
    private native static void jniSetCollectDateS (int ptr, String name, double value) throws ComException;
    private native static float jniGetCollectFloatS (int ptr, String name) throws ComException;
    private native static void jniSetCollectFloatS (int ptr, String name, float value) throws ComException;
    private native static int jniGetCollectIntS (int ptr, String name) throws ComException;
    private native static void jniSetCollectIntS (int ptr, String name, int value) throws ComException;
    private native static long jniGetCollectLongS (int ptr, String name) throws ComException;
    private native static void jniSetCollectLongS (int ptr, String name, long value) throws ComException;
    private native static long jniGetCollectCurrencyS (int ptr, String name) throws ComException;
    private native static void jniSetCollectCurrencyS (int ptr, String name, long value) throws ComException;
    private native static short jniGetCollectShortS (int ptr, String name) throws ComException;
    private native static void jniSetCollectShortS (int ptr, String name, short value) throws ComException;
    private native static String jniGetCollectStringS (int ptr, String name) throws ComException;
    private native static void jniSetCollectStringS (int ptr, String name, String value) throws ComException;
    private native static java.math.BigDecimal jniGetCollectBigDecimalS (int ptr, String name) throws ComException;
    private native static void jniSetCollectBigDecimalS (int ptr, String name, java.math.BigDecimal value) throws ComException;
    private native static void jniSetCollectNullS (int ptr, String name) throws ComException;
    private native static int jniGetCollectVarTypeS (int ptr, String name) throws ComException;
    private native static Object jniGetCollectS (int ptr, String name) throws ComException;
    private native static Object jniGetCollectJdbcS (int ptr, String name) throws ComException;
    private native static void jniSetCollectS (int ptr, String name, Object value) throws ComException;

}
