/*
 * A base for the designer's property loaders, giving them shared checks for read-only editors and
 * linked components. It also exposes the properties view as a ComponentPropertiesView. It can add
 * a "Linked component" hyperlink row that opens the source component's entity frame when clicked.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.UFSComponent;

public abstract class PropertiesLoader extends EditPropertiesLoader {

	public PropertiesLoader() {
		super();

	}

	public boolean isLinkedOrReadonly(final UFSComponent component) {
		return isReadonly() || isLinkedToComponent(component);
	}

	public boolean isLinkedToComponent(final UFSComponent component) {
		// A null component counts as not linked.
		return component == null ? false : component.isLinkedComponent();
	}

	public boolean isReadonly() {
		return propertiesView().getEditor().isReadOnly();
	}

	protected ComponentPropertiesView componentPropertiesView() {
		// The cast means the view has to be a ComponentPropertiesView.
		return (ComponentPropertiesView) propertiesView;
	}

	protected PropertyTableRow addComponentHyperlinkRow(String group, UFSComponent component) {
		ComponentHolder holder = component.getContainingComponentHolder();
		// Captured as final, so the listener opens the id known when the row was made, even if the
		// holder changes later.
		final String sourceName = holder.getSourceComponentId();
		PropertyTableRow row = new PropertyTableRow(propertiesView, "Linked component", //
				sourceName, HYPERLINK, STRING, null, null);
		row.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow tableRow) {
				componentHyperlinkClicked(sourceName);
			}
		});
		getTableModel().addRow(group, row);
		return row;
	}

	private void componentHyperlinkClicked(String componentId) {
		// The same "ET_COMPONENT" key names the entity's type and looks up its EntityType; if no
		// type is registered, the click does nothing.
		Entity entity = new Entity(componentId, "ET_COMPONENT");
		EntityType entityType = DesignerState.inst().entityTypes().lookup("ET_COMPONENT");
		if (entity != null && entityType != null) {
			try {
				entityType.displayFrame(entity);
			} catch (ServerRequestException e) {
				// A failed server request is reported as an error message with no parent window.
				DesignerHelper.displayErrorMessage(null, e.getMessage());
			}
		}
	}

}
