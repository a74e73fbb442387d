/*
 * Image styling dialog with width and height fields above an embedded full border panel.
 * getImagePanel is static and can be reused with any factory and initial values; it calls
 * BorderDialog.createBorderPanel with both side groups shown. getPropertyValues merges the image
 * sizes with BorderDialog's values, so one label-keyed map covers every field in the panel.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class ImageDialog extends BaseDialog
{
	public ImageDialog(ImageStyleProperties underlyingProperties, String title, boolean isUnderlyingControlLinked,
			Map<String, String> initialProperties)
    {
		// Unlike the two border dialogs, this one passes the caller's initial values on to
		// BaseDialog.
		super(underlyingProperties, title, isUnderlyingControlLinked, initialProperties);
	}

	public JComponent createContentPanel()
	{
	 	FormLayout layout = new FormLayout("pref:grow", "pref");
    	PanelBuilder pb = new PanelBuilder(layout);
    	pb.setDefaultDialogBorder();

    	pb.add(getImagePanel(factory, (ImageStyleProperties)underlyingProps, getInitialProps()),
                new CellConstraints(1, 1));

    	return pb.getPanel();
	}

	public static JComponent getImagePanel(PropertyControlFactory factory, ImageStyleProperties imageProperties, 
	        Map<String, String> initialValues)
	{
	    // Width goes in row 1 and height in row 3, then after an 8dlu gap the border section goes
	    // in row 5.
	    FormLayout imageLayout = new FormLayout("pref, 3dlu, pref:grow", "pref, 3dlu, pref, 8dlu, pref");
	    PanelBuilder pb = new PanelBuilder(imageLayout);
	    
	    String width = getInitialValue(initialValues, "Width:");
	    String height = getInitialValue(initialValues, "Height:");
	    addRow(pb, factory.createSizedPropertyControl(imageProperties, "imageWidth", "Width:", width), 1);
        addRow(pb, factory.createSizedPropertyControl(imageProperties, "imageHeight", "Height:", height), 3);
	    
	    // The border section spans every column, taking the count from the builder, so here it
	    // covers all three.
	    pb.add(getBorder(factory, imageProperties, initialValues), new CellConstraints().xyw(1, 5, pb.getColumnCount()));

		return pb.getPanel();
	}
	
	private static JComponent getBorder(PropertyControlFactory factory, ImageStyleProperties imageProperties, 
	        Map<String, String> initialValues)
	{
	    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref");
	    PanelBuilder pb = new PanelBuilder(layout);
	    TitledBorder border = new TitledBorder("Border");
	    pb.setBorder(border);
	    // The same initial-value map feeds the border fields, which look up their own border
	    // labels in it.
	    pb.add(BorderDialog.createBorderPanel(factory, imageProperties, initialValues, true, true), 
	            new CellConstraints(2, 1));
	    
	    return pb.getPanel();
	}
	
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties)
	{
	    Map<String, String> properties = new HashMap<String, String>();
	    properties.put("Width:", getPropertyValue(underlyingProperties, "imageWidth"));
        properties.put("Height:", getPropertyValue(underlyingProperties, "imageHeight"));
        // The border keys are merged in after Width and Height, and none of them clash with those
        // two keys.
        properties.putAll(BorderDialog.getPropertyValues(underlyingProperties));
        return properties;
	}

    @Override
    protected String getHelpPage()
    {
        return "doc/Styling_Properties_Image.htm";
    }
}
