/*
 * Registers each field that a paste added with the component model's runtime form: table fields
 * go, together with the user form, to the table-specific call, and all other fields to the plain
 * one.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;

import java.util.Collection;

public class CopyPasteHelper {

    public static void updateRuntimeObjects(ComponentModel componentModel, FormFragmentPasteStatus pasteFragmentStatus) {
        Collection<FormField> fields = pasteFragmentStatus.getNewFieldsAdded();
        // A FormException for one field is printed and the loop moves on, so the later fields are
        // still registered.
        for (FormField f : fields) {
            if (f.isTableField()) {
                try {
                    componentModel.getRuntimeForm().addNewRuntimeTableField(componentModel.getUserState().getUserForm(), (TableField) f);
                } catch (FormException e) {
                    // Can't add runtime field.
                    e.printStackTrace();
                }
            } else {
                try {
                    componentModel.getRuntimeForm().addNewRuntimeField(f);
                } catch (FormException e) {
                    // Can't add runtime field.
                    e.printStackTrace();
                }
            }
        }
    }
}
