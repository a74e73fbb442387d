/*
 * Wraps another EntityFetcher. Entities of the test-component type become a throw-away Form built
 * around the matching component, and every other entity goes straight to the wrapped fetcher.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.util.Date;

public class TestComponentEntityFetcher implements EntityFetcher {

	public static String TEST_COMPONENT_ENTITY_TYPE = "TEST_COMPONENT_FORM";
	private EntityFetcher fetcher;
	
	public TestComponentEntityFetcher(EntityFetcher fetcher)
	{
		this.fetcher = fetcher;
	}
	
	
	
	public Object fetchEntity(Entity entity) throws FetchException {
		if (entity.isEntityType(TEST_COMPONENT_ENTITY_TYPE))
		{
			// The request is re-keyed to an ET_COMPONENT entity with the same identity, so the
			// wrapped fetcher loads the component itself. Its result is then cast to
			// StandaloneUFSComponent.
			Entity componentEntity = new Entity(entity.getIdentity(), "ET_COMPONENT");
			StandaloneUFSComponent component = (StandaloneUFSComponent)fetcher.fetchEntity(componentEntity);
			return makeTestFormForComponent(component);
		}
		else
			return fetcher.fetchEntity(entity);
	}

	private Form makeTestFormForComponent(StandaloneUFSComponent component) {
		String componentId = component.getRootComponentId();
		// The form id is the root component id followed by the current time in milliseconds. For
		// example, root "cmp" at time 1000 gives "cmp1000", so runs in different milliseconds get
		// different ids.
		Form form = new Form(componentId + new Date().getTime(), component.getProjectId());
		form.setPresentationTemplateId(component.getPresentationTemplateId());
		form.embedComponent(component, null, null, StandaloneUFSComponent.getTestRunComponentPrefix(componentId),true);
		// For part-page components, the first page's root control is set to use its local message
		// and not to inherit one.
		if (component.getComponentType().equals("part-page")) {
			CtrlProperties ctrlProps = form.getFirstPage().getRootControl().getControlProperties();
			EBValueUtil.setToLocalValue(ctrlProps.getLocalMsg(),true);
			EBValueUtil.setToLocalValue(ctrlProps.getInheritMsg(),false);
		}
		// Runs after the component is embedded and the message flags are set, just before the form
		// is returned.
		form.createNewTexts();
		
		return form;
	}
}
