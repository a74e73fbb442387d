package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.businessView.BusinessViewEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.BusinessView;

/**
 * Functionality such as retreiving, editing, copying and saving to the server
 * is all performed by the DesignerFunctionFrame class
 */
//deal with the actions relating to a business view attempted through the client
//e.g. setting up menus, validating data
public class BusinessViewFunctionFrame extends DesignerFunctionFrame {

	private BusinessView view;
	// The panel that displays the business view in various forms
	private BusinessViewEditor editor;


	public BusinessViewFunctionFrame(Entity entity) {
		super(entity);
	}


	/**
	 * setupPanelDisplay builds nothing if retrieveEntity returns null. validateFunction relies on
	 * the editor built there.
	 */
	public void initLoadFromServer()
	throws ServerRequestException, EntityReadOnlyException {
		setupFunctionMenu("Business View", 'B');
		view = (BusinessView) retrieveEntity();
		setupPanelDisplay();
	}


	public void initWithCopy(Entity copyReq, Object[] args)
			throws ServerRequestException, EntityReadOnlyException {
		setupFunctionMenu("Business View", 'B');
		view = (BusinessView) ServerCall.retrieveEntity_readOnly(copyReq);
		// The copy takes this frame's entity id before it is created, so the new server entity and
		// the frame refer to the same identity.
		view.setBusinessViewId(entity.getIdentity());
		// Create the copy on the server, then open it for editing.
		ServerCall.createEntity(entity, null, view, false);
		ServerCall.editEntity(entity);
		setupPanelDisplay();
	}


	public void initWithObject(UFSObject view)
	throws ServerRequestException {
		this.view = (BusinessView) view;
		// The view is assigned before editEntity. If editEntity throws, no menu or panel is set
		// up.
		ServerCall.editEntity(entity);
		setupFunctionMenu("Business View", 'B');
		setupPanelDisplay();
	}


	boolean doesElementExist(String newValue) {
		String[] businessViews = DesignerState.inst().entityTypes()
			.getBusinessViewEntityType().getBusinessViewNames();
		return StringArrayUtil.stringArrayContains(businessViews, newValue, true);
	}


	Object getFunctionObject() {
		return view;
	}


	String getFunctionType() {
		return "BUSINESS_VIEW";
	}


	public String getHelpPage() {
		return "doc/Working_with_business_views.htm";
	}


	public boolean save() {
		// The entity cache is told about the change only after a successful save.
		if (super.save()) {
			DesignerState.inst().getEntityCache()
				.entityChanged(BusinessView.makeEntity(view.getBusinessViewId()));
			return true;
		} else {
			return false;
		}
	}


	void setupPanelDisplay() {
		// The editor is created only for a non-null view. validateFunction calls the editor and so
		// needs this to have run.
		if (view != null) {
			editor = new BusinessViewEditor(this);
			setContentPane(editor.makeContentPanel());
		}
	}


	public BusinessView getBusinessView() {
		return view;
	}


	protected boolean validateFunction() {
		return editor.validate();
	}
}
// End of class BusinessViewFunctionFrame.
