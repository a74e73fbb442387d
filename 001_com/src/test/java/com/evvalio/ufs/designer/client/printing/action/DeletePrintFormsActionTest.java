/*
 * Checks that the undo of DeletePrintFormsAction puts a deleted print form back. The holder names
 * Second for deletion and First as the default. After actOn, Second is gone; running the undo, an
 * AddPrintFormsAction, brings it back.
 */
package com.evvalio.ufs.designer.client.printing.action;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;

import org.junit.Test;

public class DeletePrintFormsActionTest
{
    @Test
    public void deletedPrintFormComesBackOnUndo()
    {
        Form form = new Form("F1", "P1");
        PrintForm first = new PrintForm(form, "First");
        PrintForm second = new PrintForm(form, "Second");
        form.addPrintForm(first);
        form.addPrintForm(second);
        DeletePrintFormsAction action = new DeletePrintFormsAction(form, new FormFunctionFrame(new Entity("F1", "ET_COMPONENT")));
        DeletePrintFormsHolder holder = new DeletePrintFormsHolder();
        holder.addPrintFormToDelete("Second");
        holder.setDefaultPrintFormName("First");

        action.actOn(holder);
        assertNull(form.getPrintFormByName("Second"));
        ((AddPrintFormsAction) action.getUndoAction()).actOnVictims();

        // assertSame requires the restored form to be the original object, not an equal copy.
        assertSame(second, form.getPrintFormByName("Second"));
    }
}
