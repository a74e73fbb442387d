/*
 * Extends the source migration for stored-procedure sources by adding the database id and
 * procedure name after the base elements. It then exports or imports the field list with only the
 * stored-procedure flag set. Import reads the elements in the same order that export writes them,
 * and both methods finish by moving the processor up one level.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.migration.TransportProcessor;

public class StoredProcedureMigration extends SourceMigration {
	private static final String ELEMENT_DATABASE_ID = "databaseId";
	private static final String ELEMENT_PROCEDURE_NAME = "procedureName";

	@Override
	public void exportItem(TransportProcessor tp, UFSObject source) throws FormException {
		// The base elements come first, so the stored-procedure elements follow them at the same
		// level.
		super.exportItem(tp, source);

		StoredProcedureSource sps = (StoredProcedureSource)source;
		
		tp.addNewElement(ELEMENT_DATABASE_ID, sps.getDatabaseId());
		tp.addNewElement(ELEMENT_PROCEDURE_NAME, sps.getProcedureName());
		
		// Flags are isDB false, isMQ false and isStoredProc true; they are passed on to each
		// SourceField.
		exportFields(tp, false, false, true, sps);
		
		// Leaves the sourceFields element, which exportFields opened and which importFields
		// entered with moveToChild.
		tp.moveUpOneLevel();
	}

	@Override
	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject source, IUFSServletContextProxy proxy) throws FormException {
		super.importItem(tp, tsItem, source, proxy);

		StoredProcedureSource sps = (StoredProcedureSource)source;
		
        sps.setDatabaseId(tp.getValueOfElement(ELEMENT_DATABASE_ID));
        sps.setProcedureName(tp.getValueOfElement(ELEMENT_PROCEDURE_NAME));
		
		importFields(tp, false, false, true, sps);
		
		tp.moveUpOneLevel();
	}
}
