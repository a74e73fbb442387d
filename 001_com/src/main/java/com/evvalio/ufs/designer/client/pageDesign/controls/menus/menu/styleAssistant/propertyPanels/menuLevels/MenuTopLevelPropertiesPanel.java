/*
 * Gives the top menu level the same item grid as MenuLevelPropertiesPanel except for the border
 * editor, which is the full border dialog popup with a false flag instead of the compact popup.
 * The titled frame and the state table come unchanged from the base class.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.menuLevels;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class MenuTopLevelPropertiesPanel extends MenuLevelPropertiesPanel
{
	/**
	 * Only delegates; the base constructor builds the whole panel and calls the override below
	 * while doing so.
	 */
	public MenuTopLevelPropertiesPanel(MenuLevelProperties underlyingLevelProperties, PropertyChangedListener listener)
	{
		super(underlyingLevelProperties, listener);
	}
	
	/**
	 * Runs from the superclass constructor, so it may rely only on the inherited factory and
	 * levelProps fields. Columns, rows and cell positions match the base version, so the two grids
	 * look alike apart from the border editor.
	 */
	@Override
	protected JComponent createItemProperties()
	{

		FormLayout layout = new FormLayout(
		  	"pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu,  max(70dlu;pref):grow",
		  	"pref, 3dlu, pref");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Width and alignment are bound by property name taken from metadata; border and padding
		// are bound by their property objects.
		PropertyPanelControl width = factory.createSizedPropertyControl(levelProps, levelProps.getItemWidth().getMetadata().getPropertyName(), "Width:", null);
		pb.add(width.createLabelPanel(), cc.xy(1, 1));
		pb.add(width.createComponent(), cc.xy(3, 1));

		PropertyPanelControl border = factory.createBorderDialogPopupControl(levelProps.getItemBorder(), "Border:", false);
		pb.add(border.createLabelPanel(), cc.xy(5, 1));
		pb.add(border.createComponent(), cc.xy(7, 1));

		PropertyPanelControl padding = factory.createPaddingDialogPopupControl(levelProps.getItemPadding(), "Padding:");
		pb.add(padding.createLabelPanel(), cc.xy(1, 3));
		pb.add(padding.createComponent(), cc.xy(3, 3));

		PropertyPanelControl align = factory.createComboPropertyControl(levelProps, levelProps.getHAlign().getMetadata().getPropertyName(), "Alignment:", null, new HorizontalAlignHandler());
		pb.add(align.createLabelPanel(), cc.xy(5, 3));
		pb.add(align.createComponent(), cc.xy(7, 3));

		return pb.getPanel();
	}
}
