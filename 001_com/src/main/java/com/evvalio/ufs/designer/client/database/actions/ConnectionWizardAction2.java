/*
 * This variant reuses the parent action's name, keys and icon, but opens the connection wizard
 * with no editor and turns its result into a new database entity. It sends that entity to the
 * server and then registers and opens it in the designer. The wizard runs fully inside its
 * constructor, so its return code and answers are read straight after construction. If the server
 * request fails, an error message is shown and nothing is added to the store.
 */
package com.evvalio.ufs.designer.client.database.actions;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;
import com.evvalio.ufs.designer.client.database.connectionwizard.DatabaseConnectionWizard;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseEntityType;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;

import java.awt.event.ActionEvent;

public class ConnectionWizardAction2 extends ConnectionWizardAction
{
    public ConnectionWizardAction2(DatabaseEditor editor)
    {
        super(editor);
    }

    public void actionPerformed(ActionEvent e)
    {
        showDatabaseConnectionWizard();
    }

    /**
     * A null editor makes the wizard report that it is not inside a database editor.
     */
    private void showDatabaseConnectionWizard()
    {
        DatabaseConnectionWizard wizard = new DatabaseConnectionWizard(null);
        // Any ending other than Finish, such as a cancel, leaves everything untouched.
        if (wizard.getReturnCode() != Wizard.FINISH_RETURN_CODE)
        {
            return;
        }

        try
        {
            // Order matters: the Database gets its upper-cased connection name first, then the
            // wizard fills in its type and properties, and only then is it sent to the server.
            Database database = new Database(wizard.getConnectionName());
            wizard.completeDatabaseProperties(database);
            Entity dbEntity = DatabaseEntityType.makeEntity(wizard.getConnectionName());
            ServerCall.createEntity(dbEntity, null, database, false);

            // Add to store
            DatabaseEntityType dbEntityType =
                    DesignerState.inst().entityTypes().getDatabaseEntityType();
            // These steps run only when createEntity returned without a ServerRequestException, so
            // the store never lists a connection the server rejected.
            dbEntityType.addToStore(wizard.getConnectionName());
            dbEntityType.displayFrame(dbEntity);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
}
