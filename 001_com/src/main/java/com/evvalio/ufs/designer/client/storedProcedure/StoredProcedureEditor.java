/*
 * Edits a stored procedure resource: it supplies the view, toolbar and actions, copies the view's
 * fields into the StoredProcedureSource, validates them, and renders a call statement from the
 * source's parameters. It keeps highestSeq, the largest parameter sequence number, which the
 * fields table panel raises when adding a parameter and lowers when deleting non-query ones. Each
 * change of the modified flag and each content-panel build re-renders the statement text.
 * importFromSchema replaces the whole source with one taken from a database schema wizard, keeping
 * the current id.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.StoredProcedureResourceFunctionFrame;
import com.evvalio.ufs.designer.client.database.importwizard.DatabaseImportWizard;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.designer.client.storedProcedure.actions.StoredProcedureResourceActions;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldSequenceComparator;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

public class StoredProcedureEditor extends ResourceEditor {

    /**
     * Largest source field sequence number known to the editor; a new parameter takes the next
     * value.
     */
    private int highestSeq;

    public StoredProcedureEditor(DesignerFunctionFrame frame) {
        super(frame);
    }

    @Override
    public void initialise(DesignerFunctionFrame functionFrame) {
        super.initialise(functionFrame);
        // Seeds highestSeq from the loaded fields once the base setup is done.
        setHighestFieldSeq();
    }

    public void setHighestFieldSeq() {
        Enumeration<SourceField> e = source.getSourceFields().elements();
        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();

            // This only raises highestSeq: with fields numbered 1, 2, 4 and a current value of 0
            // it ends at 4, but a prior value of 6 stays 6.
            if (sf.getSourceFieldSeq() > highestSeq)
                highestSeq = sf.getSourceFieldSeq();
        }
    }

    public void setHighestSeq(int newHighestSeq) {
        highestSeq = newHighestSeq;
    }

    public int getHighestSeq() {
        return highestSeq;
    }

    /**
     * Increment the highest seq number and return the result
     */
    public int incrementFieldSeq() {
        // Pre-increment: a stored value of 3 makes this return 4 and leaves 4 stored.
        return ++highestSeq;
    }

    public void decrementFieldSeq() {
        highestSeq--;
    }

    @Override
    protected ResourceView buildResourceView() {
        return new StoredProcedureResourceView(this);
    }

    @Override
    public JPanel makeContentPanel() {
        JPanel content = super.makeContentPanel();
        ((StoredProcedureResourceView) resourceView).refreshStatement();
        return content;
    }

    @Override
    public String getFunctionNameSingular() {
        return "stored procedure";
    }

    @Override
    public void setValues() {
        StoredProcedureResourceView spView = (StoredProcedureResourceView) resourceView;
        StoredProcedureSource spSource = getSource();

        // Database id and procedure name come from the view's subpanels, so unsaved edits in those
        // fields are what gets stored.
        spSource.setDebug(spView.isDebug());
        spSource.setSourceDescription(spView.getDescription());
        spSource.setDatabaseId(spView.getDatabaseId());
        spSource.setProcedureName(spView.getProcedureName());
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        ((StoredProcedureResourceView) resourceView).refreshStatement();
    }

    @Override
    public boolean validate() {
        boolean ok = ((StoredProcedureResourceView) resourceView).validatePanels();
        // Field sequences are checked only when the panels pass, since && stops at the first
        // failure.
        return ok && validateSourceFields();
    }

    private boolean validateSourceFields() {
        // Sorts the source's own list in place, so validation also leaves the fields in sequence
        // order.
        Collections.sort(source.getSourceFields(), new SourceFieldSequenceComparator());

        int prev = 0;
        Enumeration<SourceField> e = source.getSourceFields().elements();

        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();

            // Each non-query field must be exactly one above the previous field's sequence.
            // Example: 1, 2, 3 passes, while 1, 3 fails at 3 because 3 is not 2; a first non-query
            // field must be 1 because prev starts at 0.
            if (!sf.isQuery() && sf.getSourceFieldSeq() != prev + 1) {
                DesignerHelper.displayErrorMessage(null, "IN, OUT, INOUT and RETURN parameters must be numbered sequentially starting from 1");
                return false;
            }

            // Every field, query or not, becomes the reference for the next comparison.
            prev = sf.getSourceFieldSeq();
        }

        return true;
    }

    @Override
    public StoredProcedureSource getSource() {
        return (StoredProcedureSource) super.getSource();
    }

    public String buildStatement() {
        StoredProcedureResourceView spView = (StoredProcedureResourceView) resourceView;
        // Sorts a copy, so building the statement does not reorder the source's own list.
        Vector<SourceField> fields = new Vector<SourceField>(getSource().getSourceFields());

        Collections.sort(fields, new SourceFieldSequenceComparator());

        StringBuffer buf = new StringBuffer(200);

        Enumeration<SourceField> e = fields.elements();

        while (e.hasMoreElements()) {
            SourceField ret = e.nextElement();

            // Only the first return parameter in sequence order is used; its id, or ? when the id
            // is null or empty, forms the "x = " prefix.
            if (!ret.isReturnParameter())
                continue;

            if (ret.getSourceFieldId() != null &&
                    ret.getSourceFieldId().length() > 0)
                buf.append(ret.getSourceFieldId());
            else
                buf.append('?');

            buf.append(" = ");

            break;
        }

        // The name comes from the view's text field rather than the source, so unsaved edits show
        // up in the statement.
        buf.append(spView.getProcedureName());

        boolean first = true;
        boolean found = false;
        Enumeration<SourceField> e1 = fields.elements();

        while (e1.hasMoreElements()) {
            SourceField sf = e1.nextElement();

            // Fields that are neither input nor output are left out of the argument list.
            if (!sf.isInput() && !sf.isOutput())
                continue;

            found = true;

            if (first) {
                first = false;
                buf.append('(');
            } else
                buf.append(", ");

            if (sf.getSourceFieldId() != null &&
                    sf.getSourceFieldId().length() > 0)
                buf.append(sf.getSourceFieldId());
            else
                buf.append('?');
        }

        // Parentheses appear only when at least one field passed the filter, so a procedure proc
        // with none renders as plain proc, or r = proc with a return parameter r.
        if (found)
            buf.append(')');

        return buf.toString();
    }

    @Override
    protected DesignerToolBar makeToolbar() {
        return new StoredProcedureResourceToolBar(this);
    }

    @Override
    public DefaultEditorActions initActions() {
        return new StoredProcedureResourceActions(this);
    }

    public void importFromSchema() {
        String databaseId = ((StoredProcedureResourceView) resourceView).getDatabaseId();

        // Stops before prompting when no connection is selected.
        if (StringUtil.isStringNullOrEmpty(databaseId)) {
            DesignerHelper.displayErrorMessage(null, "Please select a Database Connection");
            return;
        }

        String message = "The database schema wizard will replace all " +
                "existing resource parameters. Ok to continue?";
        int result = DesignerHelper.displaySubstitutableChoiceMessage(
                null, message, new Object[]{"Yes", "No"}, "Yes");

        // Only index 0, the Yes option, continues the import.
        if (result != 0)
            return;

        Entity ent = Database.makeEntity(databaseId);
        Database database;

        try {
            // A server error is shown as a message and ends the import with the source untouched.
            database = (Database) ServerCall.retrieveEntity_readOnly(ent);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return;
        }

        DatabaseImportWizard wiz = new DatabaseImportWizard(this, database);

        // The return code is read straight after construction, and only a finished wizard leads to
        // an import.
        if (wiz.getReturnCode() == Wizard.FINISH_RETURN_CODE) {
            StoredProcedureSource spSource =
                    wiz.importSingleStoredProcedureResource();

            if (spSource != null) {
                // The imported source takes over the current source's id before it replaces it.
                spSource.setId(getSource().getId());
                setSource(spSource);
                // Refreshing the view and marking the editor modified also re-renders the
                // statement text.
                resourceView.refreshView();
                setModified(true);
            }
        }
    }

    public void setSource(StoredProcedureSource spSource) {
        // Updates both the editor's field and the frame so they point to the same source object.
        source = spSource;
        ((StoredProcedureResourceFunctionFrame) frame).setSource(spSource);
    }
}
