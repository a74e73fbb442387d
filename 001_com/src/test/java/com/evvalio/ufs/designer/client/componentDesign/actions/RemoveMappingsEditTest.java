/*
 * Checks that undoing a RemoveMappingsEdit gives a table field back both its source id and its
 * mapping. The helper editorOf builds an AbstractEditor whose model is a dynamic proxy answering
 * getComponent with the given form. The test builds a form with one table field bound to a
 * DBSource. It then performs the edit and checks the source id is cleared, undoes it, and checks
 * the source id and mapping return.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.DBSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.junit.Test;

public class RemoveMappingsEditTest {

    private static AbstractEditor editorOf(final Form form) {
        return new AbstractEditor(null) {
            public void initialise(DesignerFunctionFrame frame) {
                // Proxy accepts only interfaces, so AbstractUFSComponentModel must be one.
                // getComponent yields the form, and every other call yields null, so only
                // object-returning methods can be used through this model.
                model = (AbstractUFSComponentModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {AbstractUFSComponentModel.class}, new InvocationHandler() {
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                return method.getName().equals("getComponent") ? form : null;
                            }
                        });
            }

            public DefaultEditorActions initActions() { return null; }
            public JPanel makeContentPanel() { return null; }
            public void setValues() { }
            public void stopEdits() { }
            public boolean validate() { return true; }
            public String getFieldTerminology() { return "Field"; }
            public String getFunctionNameSingular() { return "Form"; }
            protected EntityObject getEntityObject() { return null; }
            protected void buildMenu() { }
        };
    }

    @Test
    public void undoGivesTheTableItsSourceBack() throws Exception {
        Form form = new Form("F1", "P1");
        TableField table = new TableField(1, form, false);
        table.setFieldName("ORDERS");
        form.addFieldToLists(table);
        // The table gets both source id ORDERS_RES and a mapping for form F1, so the edit has each
        // to remove and undo has each to restore.
        DBSource source = new DBSource("ORDERS_RES");
        table.setSource(source, "F1");
        table.addMapping("ORDERS_RES", "ORDERS", "F1");
        ArrayList<FormFieldI> fields = new ArrayList<FormFieldI>();
        fields.add(table);

        RemoveMappingsEdit edit = new RemoveMappingsEdit(editorOf(form), source, fields);
        edit.perform();
        assertNull(table.getSourceId());
        edit.undo();
        assertEquals("ORDERS_RES", table.getSourceId());
        assertNotNull(table.getMapping(source, "F1"));
    }
}
