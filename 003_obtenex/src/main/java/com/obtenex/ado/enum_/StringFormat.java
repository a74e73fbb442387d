package com.obtenex.ado.enum_;

/**
 * Format of Recordset.getString; ADO defines only ClipString.
 */
public interface StringFormat {
    int ClipString = 2;
}
