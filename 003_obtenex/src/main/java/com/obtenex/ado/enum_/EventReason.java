/*
 * Codes 1 to 15 naming what caused a record event, from edits and undos to requery, close and
 * moves.
 */
package com.obtenex.ado.enum_;

public interface EventReason {
    int AddNew = 1;
    int Delete = 2;
    int Update = 3;
    int UndoUpdate = 4;
    int UndoAddNew = 5;
    int UndoDelete = 6;
    int Requery = 7;
    int Resynch = 8;
    int Close = 9;
    int Move = 10;
    int FirstChange = 11;
    int MoveFirst = 12;// 操作为移动到第一个记录。
    int MoveNext = 13;
    int MovePrevious = 14;
    int MoveLast = 15;
}
