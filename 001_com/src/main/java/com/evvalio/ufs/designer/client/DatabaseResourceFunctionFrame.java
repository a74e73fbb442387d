/*
 * Edits a database resource in the designer. Each of the three init paths gets a DBSource, keeps
 * it in dbSource, and then calls setupPanelDisplay. That method builds a DatabaseResourceEditor
 * from this frame and shows its panel. Validation is passed on to that editor, so it works only
 * after a non-null source has been displayed.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.Source;

public class DatabaseResourceFunctionFrame extends DesignerFunctionFrame implements DesignerResource {

	private DBSource dbSource;
	private DatabaseResourceEditor editor;

	public DatabaseResourceFunctionFrame (Entity entity) {
		super (entity);
		setupFunctionMenu ("Resource", 'R');
	}

	@Override
	public void initLoadFromServer ()  throws ServerRequestException, EntityReadOnlyException {
		// The retrieved entity is cast directly, so this frame assumes it is always a DBSource.
		dbSource = (DBSource)retrieveEntity ();
		setupPanelDisplay();
	}

	@Override
	public void initWithCopy (Entity copyReq, Object [] args)throws ServerRequestException, EntityReadOnlyException  {
		dbSource = (DBSource)ServerCall.retrieveEntity_readOnly(copyReq);
		// The copied source takes the new entity's identity before it is created, so the copy is
		// stored under the new entity and not the one it was copied from.
		dbSource.setSourceId (entity.getIdentity());

		// The source is created first and then opened for editing, so the frame ends up holding a
		// writable, locked entity.
		ServerCall.createEntity (entity, null, dbSource, false);
		// re-retrieve in read/write mode
		ServerCall.editEntity (entity);

		setupPanelDisplay ();
	}

	@Override
	public void initWithObject (UFSObject dbSource) throws ServerRequestException  {
		this.dbSource = (DBSource) dbSource;

		// set locked
		ServerCall.editEntity(entity);

		setupPanelDisplay ();
	}

	Object getFunctionObject () {
		return dbSource;
	}

	String getFunctionType () {
		return "DATABASE_RESOURCE";
	}
	
	
	@Override
	public String getHelpPage() {
		return "doc/Working_with_databases.htm";
	}

	void setupPanelDisplay () {
		// With a null source no editor is built, and validateFunction, which calls editor, must
		// not run.
		if (dbSource != null) {
			editor = new DatabaseResourceEditor (this);

			setContentPane (editor.makeContentPanel());
		}
	}

	public Source getSource() {
		return dbSource;
	}

	public void setSource(DBSource dbSource) {
		this.dbSource = dbSource;
	}

	protected boolean validateFunction() {
		return editor.validate();
	}
}
