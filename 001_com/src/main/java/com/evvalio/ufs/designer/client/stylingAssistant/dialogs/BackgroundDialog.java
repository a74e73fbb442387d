/*
 * Edits four background properties of a ControlProperties object: colour, image URL, image
 * position and image repeat. createContentPanel lays them out one per row in a label and field
 * form. The static getPropertyValues reads the same four properties back into a map whose keys are
 * the row labels, which are also the keys createContentPanel uses to look up initial values.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.PositionHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.RepeatHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class BackgroundDialog extends BaseDialog
{
	public BackgroundDialog(ControlProperties underlyingBackgroundProperties, String title, boolean isUnderlyingControlLinked) {
		// No initial-value map is passed to the base class, so each getInitialValue lookup in
		// createContentPanel yields null.
		super(underlyingBackgroundProperties, title, isUnderlyingControlLinked, null);
	}

	protected JComponent createContentPanel()
	{
		JPanel contentPanel = new JPanel(new BorderLayout());
		
		// Create the panel used to display the background controls.
		FormLayout leftLayout = new FormLayout("pref, 3dlu, pref", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(leftLayout);
    	pb.setDefaultDialogBorder();
    	
    	String colourInit = getInitialValue("Color:");
		String imageInit = getInitialValue("Image URL:");
		String posInit = getInitialValue("Image Position:");
		String repeatInit = getInitialValue("Image Repeating:"); 
    	addRow(pb, factory.createColourPropertyControl(underlyingProps, "backgroundColor", "Color:", colourInit), 1);
		addRow(pb,factory.createURLPropertyControl(underlyingProps, "backgroundImage", "Image URL:", imageInit), 3);
		// The position and repeat combos each receive a shared handler instance rather than a new
		// one per dialog.
		addRow(pb, factory.createComboPropertyControl(underlyingProps, "backgroundImagePosition", "Image Position:",
                posInit, PositionHandler.singleton), 5);
        addRow(pb, factory.createComboPropertyControl(underlyingProps, "backgroundImageRepeat", "Image Repeating:",
                repeatInit, RepeatHandler.singleton), 7);

		// Add the panel to the dialog.
    	contentPanel.add(pb.getPanel(),BorderLayout.CENTER);
		
		return contentPanel;
	}
	
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties)
	{
		Map<String, String> properties = new HashMap<String, String>();
		// The keys are the same label strings used above; a property that cannot be found or has
		// no value maps to an empty string, as getPropertyValue returns.
		properties.put("Color:", getPropertyValue(underlyingProperties, "backgroundColor"));
		properties.put("Image URL:", getPropertyValue(underlyingProperties, "backgroundImage"));
		properties.put("Image Position:", getPropertyValue(underlyingProperties, "backgroundImagePosition"));
		properties.put("Image Repeating:", getPropertyValue(underlyingProperties, "backgroundImageRepeat"));
		return properties;
	}
	
	protected String getHelpPage()
    {
        return "doc/Styling_Properties_Background.htm";
    }
}
