/*
 * Table model for the shared texts dialog. It holds no rows of its own: every count and cell is
 * read through the dialog's getDisplayTexts, so changes the dialog makes to that list show after a
 * fire. Id renames and HTML flag edits go back to the dialog so that they apply to every language
 * row of a text, while text edits change only the one row. Edits set the inherited changed flag,
 * which the dialog checks on OK before sending anything to the server.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.DesignerState;

import java.util.ArrayList;

/**
 * This class defines the table model for shared texts maintenance.
 */
public class SharedTextsModel extends TextsModel {
    private SharedTextsDialog dialog;

    /**
     * The column constants index both columnHeaders and columnClasses, so all three must stay in
     * the same order.
     */
    public static final int TEXT_ID = 0;

    public static final int LANGUAGE = 1;

    public static final int TEXT = 2;

    public static final int HTML = 3;

    public static final String[] columnHeaders = { "Id", "Language",
            "Text", "Contains HTML" };

    // Used by JTable in texts dialog.
    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

    /**
     * The Boolean class for the HTML column makes the JTable show it as a checkbox.
     */
    public static final Class[] columnClasses = { String.class,
            String.class, String.class, Boolean.class };

    // Constructors

    public SharedTextsModel(SharedTextsDialog dialog, ArrayList displayTexts) {
        super();
        this.dialog = dialog;
    }

    // Accessors/Inquisitors

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    public int getRowCount() {
        return dialog.getDisplayTexts().size();
    }

    public Object getValueAt(int row, int col) {
        DesignerFormText value = dialog
                .getDisplayTexts().get(row);

        switch (col) {
        case TEXT_ID:
            return value.getTextId();
        case LANGUAGE:
            // Shows the language's display text instead of its stored id.
            return DesignerState.inst().getLanguageTextFromId(
                    value.getLanguage());
        case TEXT:
            return value.getText();
        case HTML:
            return value.isHtml();
        }

        return null;
    }

    public boolean isCellEditable(int row, int col) {
        // Don't allow language to be edited (as it is the 2nd key and it
        // would be very unwieldy
        // Don't allow columns to be changed
        switch (col) {
        case TEXT_ID:
            return !dialog.isReadOnly();
        case LANGUAGE:
            // Language is part of a row's identity, so it is never editable; the other columns are
            // editable unless the dialog is read-only.
            return false;
        case TEXT:
            return !dialog.isReadOnly();
        case HTML:
            return !dialog.isReadOnly();
        }
        return false;

    }

    /**
     * Returns false if the row is outside the range of our list.
     */
    private boolean isValidRowSelection(int row) {
        // Rejects -1, which means no row, and any index at or beyond the end of the list.
        return !(row == -1 | row >= dialog.getDisplayTexts().size());
    }

    public void setValueAt(Object value, int row, int col) {
        // Set before the row check, so even an ignored or unchanged edit marks the model as
        // changed.
        changed = true;

        if (!isValidRowSelection(row))
            return;

        DesignerFormText di = dialog.getDisplayTexts()
                .get(row);

        switch (col) {
        case TEXT_ID:
            // Ids are trimmed and upper-cased, for example " t1 " becomes "T1", and then compared
            // with the current id. A rename that fails validation leaves the old id in place.
            String newTextId = ((String) value).trim().toUpperCase();

            if (!di.getTextId().equals(newTextId)) {
                if (dialog.validateTextIdRename(di.getTextId(), newTextId)) {
                    // Change the text Id for all instances of this text
                    // id.
                    dialog.renameText(di.getTextId(), newTextId);
                    changed = true;

                    // A full refresh is needed because the rename changed every language row of
                    // the id, not just this cell.
                    fireTableDataChanged();
                }
            }
            break;
        case TEXT:
            String newText = (String) value;
            if (!di.getText().equals(newText)) {
                // Changes only this language's row.
                di.setText(newText);
                changed = true;
            }
            break;
        case HTML:
            boolean html = ((Boolean) value).booleanValue();
            // Applies the flag to all rows of the id, then refreshes the whole table to show them.
            dialog.setHtmlForText(di.getTextId(), html);
            fireTableDataChanged();
            changed = true;

        }
    }

    public int getColumnWidth(int col) {
        switch (col) {
        case TEXT_ID:
            return 160;
        case LANGUAGE:
            return 80;
        case TEXT:
            return 800;
        case HTML:
            return 110; // 'contains html' fits!
        }

        // Any column outside the four defined ones gets 80.
        return 80;
    }
}
