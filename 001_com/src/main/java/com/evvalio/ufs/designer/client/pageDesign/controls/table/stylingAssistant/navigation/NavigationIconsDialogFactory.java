/*
 * Creates navigation icon dialogs for the styling assistant. It keeps the properties, title, link
 * flag and owning assistant control given at construction. getPropertyValues delegates to the
 * dialog's static reader. showModal opens a dialog whose horizontal-scrolling group is shown only
 * when the owning control is a CommonTableStylingAssistantControl that reports it can scroll.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.navigation;

import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling.CommonTableStylingAssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

import java.util.Collection;
import java.util.Map;

public class NavigationIconsDialogFactory implements PropertyDialogFactory{
	private ControlProperties underlyingProperties;
	
	private String title;
	private boolean areUnderlyingPropertiesLinked;
	private AssistantControl control;
	
	public NavigationIconsDialogFactory( ControlProperties underlyingProperties, String title, boolean areUnderlyingPropertiesLinked, AssistantControl control ) {
		this.underlyingProperties = underlyingProperties;
		this.title = title;
		this.areUnderlyingPropertiesLinked = areUnderlyingPropertiesLinked;
		this.control = control;
	}
	
	public Map<String, String> getPropertyValues( ControlProperties underlyingProperties ){
		return NavigationIconsDialog.getPropertyValues( underlyingProperties );
	}
	
	public Collection<ChangedPropertyPanelControl> showModal( Map<String, String> initialValues ){
		// The anonymous subclass reads the control field each time canShowHorizontalRow is called;
		// any other control type gives false, so only the two vertical groups appear.
		NavigationIconsDialog dialog = new NavigationIconsDialog( underlyingProperties, title, areUnderlyingPropertiesLinked, initialValues ){
			protected boolean canShowHorizontalRow () {
				return control instanceof CommonTableStylingAssistantControl ? 
							((CommonTableStylingAssistantControl)control).canScroll() : false;
			}
		};
		
		// Returns whatever doModalDialog returns, with no processing here.
		return dialog.doModalDialog();
	}
}
