package com.evvalio.ufs.designer.client.texts;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models of the texts dialogs: changed records whether the user has edited any
 * text, and each model gives the preferred width of its columns.
 */
public abstract class TextsModel extends AbstractTableModel
{
    public boolean changed;

    public abstract int getColumnWidth(int col);
}
