/*
 * Builds the Swing editor for one menu level's item styling: a "Menu Items" titled form with a
 * grid of item properties above a table of per-state text and background controls. The constructor
 * stores a PropertyControlFactory made from the listener, together with the level properties, and
 * then calls createItemProperties and createStateTablePanel, which use both fields to create and
 * bind every control. Subclasses replace only createItemProperties, so every subclass inherits the
 * state table and titled frame unchanged.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.menuLevels;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MenuLevelPropertiesPanel extends JPanel
{
	/**
	 * Made from the constructor's listener; every control on this panel is created through it.
	 */
	protected PropertyControlFactory factory;
	protected MenuLevelProperties levelProps;

	/**
	 * Both fields must be set before the builder calls below, because createItemProperties is
	 * overridable and runs from this constructor, at a point where a subclass's own fields are not
	 * yet initialised.
	 */
	public MenuLevelPropertiesPanel(MenuLevelProperties underlyingLevelProperties, PropertyChangedListener listener)
	{
		super(new BorderLayout());

		this.factory = new PropertyControlFactory(listener);
		levelProps = underlyingLevelProperties;

		// Column 2 holds the content between 5dlu margins; row 1 takes the item grid, row 2 is a
		// 10dlu gap and row 3 takes the state table.
		FormLayout layout = new FormLayout(
			                          "5dlu, pref:grow, 5dlu",
			                          "pref, 10dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		TitledBorder border = BorderFactory.createTitledBorder("Menu Items");
		pb.setBorder(border);
		pb.add(createItemProperties(), new CellConstraints(2, 1));
		pb.add(createStateTablePanel(), new CellConstraints(2, 3));

		add(pb.getPanel());
	}
	
	/**
	 * Lays out four label/editor pairs in a two-by-two grid: columns 1 and 5 hold labels, columns
	 * 3 and 7 hold editors at least 70dlu wide that grow, and row 2 is a 3dlu gap. Width and
	 * alignment are bound by the property name read from their metadata, while border and padding
	 * take the property object itself.
	 */
	protected JComponent createItemProperties()
	{

		FormLayout layout = new FormLayout(
		  	"pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu,  max(70dlu;pref):grow",
		  	"pref, 3dlu, pref");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		PropertyPanelControl width = factory.createSizedPropertyControl(levelProps, levelProps.getItemWidth().getMetadata().getPropertyName(), "Width:", null);
		pb.add(width.createLabelPanel(), cc.xy(1, 1));
		pb.add(width.createComponent(), cc.xy(3, 1));

		// The compact border popup; MenuTopLevelPropertiesPanel puts the full border dialog popup
		// in this cell instead.
		PropertyPanelControl border = factory.createCompactBorderDialogPopupControl(levelProps.getItemBorder(), "Border:");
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

	/**
	 * Builds a four-column table with a text row and a background row separated by a spacer. Each
	 * row passes the all, unselected (normal), selected and hover states in the same order, so the
	 * two rows line up column by column; headings are added after both rows.
	 */
	private JComponent createStateTablePanel()
	{
		PanelBuilder pb = AssistantUtil.createFourColumnTable();

		AssistantUtil.addRow(pb, "pref");
		AssistantUtil.addRowToFourColumnTable(pb, "Text:",
		  factory.createTextDialogPopupControl(levelProps.getAllState(), "All Text:"),
		  factory.createTextDialogPopupControl(levelProps.getNormalState(), "Unselected Text:"),
		  factory.createTextDialogPopupControl(levelProps.getSelectedState(), "Selected Text:"),
		  factory.createTextDialogPopupControl(levelProps.getHoverState(), "Hover Text:"));

		AssistantUtil.addRowSpacer(pb);
		AssistantUtil.addRow(pb, "pref");		
		AssistantUtil.addRowToFourColumnTable(pb, "Background:",
		  factory.createBackgroundDialogPopupControl(levelProps.getAllState(), "All Background:"),
		  factory.createBackgroundDialogPopupControl(levelProps.getNormalState(), "Unselected Background:"),
		  factory.createBackgroundDialogPopupControl(levelProps.getSelectedState(), "Selected Background:"),
		  factory.createBackgroundDialogPopupControl(levelProps.getHoverState(), "Hover Background:"));

		AssistantUtil.createFourColumnTableHeadings(pb);
		return pb.getPanel();
	}
}
