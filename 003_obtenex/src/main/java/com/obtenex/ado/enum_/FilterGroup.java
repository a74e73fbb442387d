/*
 * Codes 0 to 5 selecting which group of records a filter shows.
 */
package com.obtenex.ado.enum_;

public interface FilterGroup {
    int None = 0;
    int PendingRecords = 1;
    int AffectedRecords = 2;
    int FetchedRecords = 3;
    int Predicate = 4;
    int ConflictingRecords = 5;

}
