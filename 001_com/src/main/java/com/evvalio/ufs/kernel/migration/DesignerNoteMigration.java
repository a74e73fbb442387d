/*
 * Writes and reads the designer note that other migration classes attach to their items.
 * exportItem adds a documentation element holding the note's last-update user, date, time and
 * text. importItem fills a given DesignerNote from that element when it exists, and
 * importDesignerNote wraps this by creating a note and handing it to the owner.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;

public class DesignerNoteMigration {
    
    public static final String ELEMENT_DESIGNER_NOTE = "documentation";
    public static final String ELEMENT_NOTE_ID = "ownerId";
    public static final String ELEMENT_TEXT = "text";
    public static final String ELEMENT_LAST_UPDATED_USER = "lastUpdatedUser";
    public static final String ELEMENT_LAST_UPDATED_DATE = "lastUpdatedDate";
    public static final String ELEMENT_LAST_UPDATED_TIME = "lastUpdatedTime";
    
    /**
     * Export designer note - written only when the note has text
     * @param tp
     * @param designerNote
     */
    public static void exportItem(TransportProcessor tp, DesignerNote designerNote){
        // A null note, or a note with null or empty text, writes nothing, so import then finds no
        // documentation element.
        if (designerNote != null) {
            String noteText = designerNote.getNoteText();
            if (!StringUtil.isStringNullOrEmpty(noteText)) {
                tp.addNewElementAndRename(ELEMENT_DESIGNER_NOTE, true);
                tp.addNewElement(ELEMENT_LAST_UPDATED_USER, designerNote.getLastUpdateUser());
                tp.addNewElement(ELEMENT_LAST_UPDATED_DATE, designerNote.getLastUpdateDate());
                tp.addNewElement(ELEMENT_LAST_UPDATED_TIME, designerNote.getLastUpdateTime());
                tp.addNewElement(ELEMENT_TEXT, noteText);
                tp.moveUpOneLevel(ELEMENT_DESIGNER_NOTE);
            }
        }
    }
    
    /**
     * Import designer note
     * @param tp
     * @param tsItem
     * @param designerNote
     * @throws com.evvalio.ufs.kernel.FormException
     */
    public static void importItem(TransportProcessor tp, TransportSelectionItem tsItem, DesignerNote designerNote) throws FormException {
        // The optional lookup only tests whether the documentation element exists before moving
        // into it; its value is not otherwise used.
        String doc = tp.getValueOfOptionalElement(ELEMENT_DESIGNER_NOTE);
        if (doc != null) {
            tp.moveToChild(ELEMENT_DESIGNER_NOTE);
            designerNote.setNoteText(tp.getValueOfElement(ELEMENT_TEXT));
            designerNote.setLastUpdateUser(tp.getValueOfElement(ELEMENT_LAST_UPDATED_USER));
            designerNote.setLastUpdatedDate(tp.getValueOfElement(ELEMENT_LAST_UPDATED_DATE));
            designerNote.setLastUpdatedTime(tp.getValueOfElement(ELEMENT_LAST_UPDATED_TIME));
            // Moves back out of the documentation element, so the caller's following reads happen
            // at the level it was at before the note.
            tp.moveUpOneLevel();
        }
    }
    
    /**
     * Imports a designer note and attaches it to the owner
     * @param owner
     * @param tp
     * @param tsItem
     * @throws com.evvalio.ufs.kernel.FormException
     */
    public static void importDesignerNote(DesignerNoteOwner owner, TransportProcessor tp, TransportSelectionItem tsItem) throws FormException {
        // A new note is created and set on the owner even when the transport has no documentation
        // element, so the owner then holds an empty note in place of any earlier one.
        DesignerNote designerNote = new DesignerNote();
        importItem(tp, tsItem, designerNote);
        owner.setDesignerNote(designerNote);
    }

}
