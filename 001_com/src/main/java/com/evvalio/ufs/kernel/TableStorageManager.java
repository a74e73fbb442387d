/*
 * Base class that holds the integer codes for table events, sort sources and row state. It also
 * has a helper that capitalises a field name, and an inner holder that pairs a getter Method with
 * a setter Method.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;
import java.lang.reflect.Method;

public class TableStorageManager implements Serializable {

    /**
     * All these codes are negative. CURRENT_ROW_NOT_SET is -1, which is below any zero-based row
     * index.
     */
    public static final int UPDATE_TABLE_COMPLETED_EVENT = -99;
    public static final int MARK_AS_DELETED_BY_SCRIPT_EVENT = -88;
    public static final int INDEXES_UPDATED_EVENT = -66;
    public static final int FETCH_START_EVENT = -55;
    public static final int ADD_ROWS_EVENT_FPL_COMMAND = -34;
    public static final int ADD_ROWS_EVENT_USER = -35;
    public static final int SORT_BY_COMMAND_FPL = -23;    
    public static final int SORT_BY_USER = -24;
    public static final int TABLE_IS_NOT_SORTED = -25;
    public static final int CURRENT_ROW_NOT_SET = -1;

    /**
     * Uppercases only the first character, so "amount" becomes "Amount". An empty string makes
     * substring(0, 1) throw, and a null name throws NullPointerException.
     */
    protected String makeFirstLetterCapital(String fName) {

        String firstLetter = fName.substring(0, 1);

        String firstLetterCapped = firstLetter.toUpperCase();

        return firstLetterCapped + fName.substring(1);
    }

    /**
     * This is an inner (non-static) class, so each pair belongs to an enclosing manager instance.
     * It only stores the two Method objects it is given.
     */
    class TableMethodPair implements Serializable {

        private Method getMethod;
        private Method setMethod;

        public TableMethodPair(Method getMethod, Method setMethod) {
            this.getMethod = getMethod;
            this.setMethod = setMethod;
        }

        public Method getGetMethod() {

            return this.getMethod;
        }

        public Method getSetMethod() {

            return this.setMethod;
        }
    }
    


}
