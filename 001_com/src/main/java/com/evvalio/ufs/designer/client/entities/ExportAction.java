/*
 * Swing action that opens the export dialog for one or more entities. Its label and mnemonic come
 * from the entity's type when exactly one entity with a known type is given, and fall back to a
 * generic "Export" otherwise. The action is disabled for an empty array.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.export.ExportDialog;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExportAction extends AbstractAction {

    /**
     * The same array is handed to the export dialog each time the action fires.
     */
    private Entity[] entitiesToExport;

    public static final int SHOW_EXPORT_NAME = 0;  // Export Form
    public static final int SHOW_NAME = 1;         // Form
    public static final int SHOW_EXPORT       = 2; // Export

    public ExportAction(Entity entitiesToExport, int description) {
        this(new Entity[]{entitiesToExport}, description);
    }

    /**
     * description picks a label style from the three constants; any other value leaves the name
     * null and the mnemonic 0.
     */
    public ExportAction(Entity[] entitiesToExport, int description) {

        this.entitiesToExport = entitiesToExport;

        // Determine entity type ..

        boolean canExport = entitiesToExport.length > 0;

        EntityType firstEntityType = null;
        // A type is looked up only for a one-entity selection, so multi-selections and unknown
        // types force SHOW_EXPORT and the switch never dereferences a null type.
        if (canExport && entitiesToExport.length == 1) {
            firstEntityType = getEntityTypeForEntity(entitiesToExport[0]);
        }
        if (firstEntityType == null) {
            description = SHOW_EXPORT;
        }

        // Construct and set the action name ..

        String txt = null;
        char   mnu = 0;

        switch (description) {
            case SHOW_EXPORT_NAME:
                // One form with SHOW_EXPORT_NAME gives "Export " followed by the type's singular
                // name, and the type's mnemonic.
                txt = "Export " + firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_NAME:
                txt = firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_EXPORT:
                txt = "Export";
                mnu = 'X';
                break;
        }

        putValue(Action.NAME, txt);
        // The char is widened to its int code, which is the value Swing expects for MNEMONIC_KEY.
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));
        setEnabled(canExport);
    }

    public void actionPerformed(ActionEvent e) {
        // Show the export dialog ..
        ExportDialog.doExportDialog(entitiesToExport);
    }

    private EntityType getEntityTypeForEntity(Entity entity) {
        return DesignerState.inst().entityTypes().getTypeForEntity(entity);
    }

}
