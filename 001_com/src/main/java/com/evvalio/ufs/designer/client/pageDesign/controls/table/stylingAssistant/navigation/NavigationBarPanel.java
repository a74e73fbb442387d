/*
 * Builds the styling-assistant panel that edits how a table control's navigation bar looks and
 * behaves. createPropertiesPanel reads the table's CommonTableProperties and hands them, with one
 * shared PropertyControlFactory, to four sub-panel builders: bar styling, extra information texts,
 * page numbers and page navigation. It then stacks the four results in one column.
 * createAdvancedPropertiesPanel builds a separate table of CSS class and style entries for the
 * same parts. The canHzScroll flag from the constructor decides whether that table also gets a
 * horizontal scroll icon entry.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.navigation;

import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.handlers.TableNavigationAlignHandler;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.handlers.TableNavigationHandler;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.CommonTableControl;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationRowProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Styling assistant panel for the navigation bar properties of a table control.
 */
public class NavigationBarPanel extends BaseControlPropertyPanel
{
	/**
	 * Read only by createAdvancedPropertiesPanel; when true, the table's properties are cast to
	 * TableControlProperties there, so callers must only pass true for controls whose properties
	 * are of that type.
	 */
	private boolean canHzScroll;

	/**
	 * @param canHzScroll whether the horizontal scroll icon style is offered
	 */
	public NavigationBarPanel(AssistantModel model,AssistantControl control,
							  final String itemName,final String propertiesTitle, final boolean canHzScroll)
						  {
		super(model,control, itemName, propertiesTitle);

		// The flag is stored before initialise() runs. If initialise() ends up calling
		// createAdvancedPropertiesPanel, the flag is already in place; assigning it after that
		// call would leave it at its default of false.
		this.canHzScroll = canHzScroll;
		initialise();
	}

	@Override
	protected JComponent createPropertiesPanel()
	{
		// One factory is passed to all four sub-panel builders, so every control on this panel is
		// created through the same helper bound to this panel.
		PropertyControlFactory helper = new PropertyControlFactory(this);

		// Assumes the assistant control wraps a CommonTableControl; any other control type fails
		// here with a ClassCastException.
		CommonTableControl tableControl = (CommonTableControl) getControl().getControl();

		// One content column, column 2, sits between 5dlu margins. Rows 1, 3, 5 and 7 hold the
		// sub-panels, and rows 2, 4 and 6 are 5dlu gaps.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
				"pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		CommonTableProperties tableProperties = tableControl.getControlProperties();

		JComponent rowInfoPrefix = createRowInformationPrefixPanel(tableProperties,
				helper);
		JComponent navigation = createNavigationBarPanel(tableProperties,
				helper);
		JComponent pageNumbers = createPageNumbersPanel(tableProperties,
				helper);
		JComponent pageNavigation = createPageNavigationPanel(tableProperties,
				helper);

		// Placement comes from the cell constraints, not the order the sub-panels were built. The
		// navigation bar panel goes on top even though the row information panel was created
		// first.
		pb.add(navigation,cc.xy(2, 1));
		pb.add(rowInfoPrefix,cc.xy(2, 3));
		pb.add(pageNumbers,cc.xy(2, 5));
		pb.add(pageNavigation,cc.xy(2, 7));

		return pb.getPanel();
	}

	private JComponent createNavigationBarPanel(
			final CommonTableProperties tableFieldControl,
			final PropertyControlFactory helper) {
		// Two label/field pairs per row: label in column 1, field in column 3, a 20dlu gap in
		// column 4, then label in column 5 and field in column 7. Rows 1, 3, 5 and 7 give room for
		// the eight controls built below.
		FormLayout layout = new FormLayout("pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow",
		"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Text, background, border and padding edit this nested style object. The position, icon
		// and alignment controls edit the table properties directly.
		NavigationBarStyleProperties navigationProperties = tableFieldControl.getNavigationStyleProperties();
		// The property name string selects which table property the combo edits, and
		// TableNavigationHandler.singleton is passed as the combo's handler.
		PropertyPanelControl navigationDisplay = helper.createComboPropertyControl(
				tableFieldControl,
				"navigationDisplay",
				"Position:", null,
				TableNavigationHandler.singleton);
		// The icons dialog factory also receives the linked state of the underlying control and
		// the assistant control, so the dialog can work against the same control as this panel.
		PropertyPanelControl tableIconsPanel = helper.createLabeledDialogPopupControl(
				tableFieldControl, "Icons:",new NavigationIconsDialogFactory(
						tableFieldControl,
						"Icons:",
						isUnderlyingControlLinked(),
						getControl()));
		PropertyPanelControl navigationBarText = helper.createTextDialogPopupControl(
				navigationProperties,
				"Text:");
		PropertyPanelControl navigationBarBackground = helper.createBackgroundDialogPopupControl(
				navigationProperties,
				"Background:");
		// Top and bottom alignment share one handler instance and differ only in the property name
		// they edit.
		PropertyPanelControl navigationAlignTop = helper.createComboPropertyControl(
				tableFieldControl,
				"navigationAlignTop",
				"Top Align:", null,
				TableNavigationAlignHandler.singleton);
		PropertyPanelControl navigationAlignBottom = helper.createComboPropertyControl(
				tableFieldControl,
				"navigationAlignBottom",
				"Bottom Align:", null,
				TableNavigationAlignHandler.singleton);
		PropertyPanelControl navigationBarBorder = helper.createBorderDialogPopupControl(
				navigationProperties,
				"Border:");
		PropertyPanelControl navigationBarPadding = helper.createPaddingDialogPopupControl(
				navigationProperties,
				"Padding:");

		// Grid result: row 1 is text | background, row 3 is position | icons, row 5 is top align |
		// bottom align, and row 7 is border | padding.
		pb.add(navigationBarText.createLabelPanel(), cc.xy(1, 1));
		pb.add(navigationBarText.createComponent(), cc.xy(3, 1));
		pb.add(navigationBarBackground.createLabelPanel(), cc.xy(5, 1));
		pb.add(navigationBarBackground.createComponent(), cc.xy(7, 1));
		pb.add(navigationDisplay.createLabelPanel(), cc.xy(1, 3));
		pb.add(navigationDisplay.createComponent(), cc.xy(3, 3));
		pb.add(tableIconsPanel.createLabelPanel(), cc.xy(5, 3));
		pb.add(tableIconsPanel.createComponent(), cc.xy(7, 3));
		pb.add(navigationAlignTop.createLabelPanel(), cc.xy(1, 5));
		pb.add(navigationAlignTop.createComponent(), cc.xy(3, 5));
		pb.add(navigationAlignBottom.createLabelPanel(), cc.xy(5, 5));
		pb.add(navigationAlignBottom.createComponent(), cc.xy(7, 5));
		pb.add(navigationBarBorder.createLabelPanel(), cc.xy(1, 7));
		pb.add(navigationBarBorder.createComponent(), cc.xy(3, 7));
		pb.add(navigationBarPadding.createLabelPanel(), cc.xy(5, 7));
		pb.add(navigationBarPadding.createComponent(), cc.xy(7, 7));

		return pb.getPanel();

	}

	private JComponent createRowInformationPrefixPanel(
			final CommonTableProperties tableFieldControl,
			final PropertyControlFactory helper) {

		// Nine columns: outer 5dlu margins in columns 1 and 9 keep the content off the titled
		// border. Labels go in columns 2 and 6 and fields in columns 4 and 8, split by the 20dlu
		// gap in column 5.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow, 5dlu",
				"pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// The prefix text and the row-count text each have their own NavigationRowProperties, so
		// their text styles are edited independently.
		NavigationRowProperties prefixProperties = tableFieldControl.getRowPrefixProperties();
		NavigationRowProperties rowProperties = tableFieldControl.getRowInformationProperties();
		// Each checkbox sits in the left half of its row, and the text style it governs sits in
		// the right half of the same row.
		PropertyPanelControl displayInformationPrefix = helper.createCheckboxPropertyControl(
				tableFieldControl,
				"displayInfoPrefix",
				"Display navigation bar prefix text:", null);
		PropertyPanelControl prefixText = helper.createTextDialogPopupControl(
				prefixProperties,
				"Nav bar prefix text:");
		PropertyPanelControl displayRowInformation = helper.createCheckboxPropertyControl(
				tableFieldControl,
				"showInfoMessage",
				"Display no. rows information text:", null);
		PropertyPanelControl infoText = helper.createTextDialogPopupControl(
				rowProperties,
				"No. rows info text:");

		// Titled border groups the two on/off switches with their text styles.
		pb.setBorder(BorderFactory.createTitledBorder("Additional Information Texts"));
		pb.add(displayInformationPrefix.createLabelPanel(), cc.xy(2, 1));
		pb.add(displayInformationPrefix.createComponent(), cc.xy(4, 1));
		pb.add(prefixText.createLabelPanel(), cc.xy(6, 1));
		pb.add(prefixText.createComponent(), cc.xy(8, 1));
		pb.add(displayRowInformation.createLabelPanel(), cc.xy(2, 3));
		pb.add(displayRowInformation.createComponent(), cc.xy(4, 3));
		pb.add(infoText.createLabelPanel(), cc.xy(6, 3));
		pb.add(infoText.createComponent(), cc.xy(8, 3));

		return pb.getPanel();

	}

	private JComponent createPageNumbersPanel(
			final CommonTableProperties tableFieldControl,
			final PropertyControlFactory helper) {

		// Same column scheme as the information texts panel, plus a third content row (row 5) for
		// the gap control.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow, 5dlu",
				"pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("Page Numbers"));
		// The "Page No. Text" control edits the active page-number properties, and the "Current
		// Page Text" control edits the properties from getInactivePageNumberProperties.
		TextStyleProperties pageNumbersProperties = tableFieldControl.getActivePageNumberProperties();
		TextStyleProperties currentPageNumberProperties = tableFieldControl.getInactivePageNumberProperties();
		PropertyPanelControl includePageNumbers = helper.createCheckboxPropertyControl(
				tableFieldControl,
				"includePageNumbers",
				"Display:", null);
		PropertyPanelControl visiblePageNumbers = helper.createSpinnerPropertyControl(
				tableFieldControl,
				"maxNumberOfResultPages",
				"Number of Pages:", null,0);
		PropertyPanelControl pageNumbers = helper.createTextDialogPopupControl(
				pageNumbersProperties,
				"Page No. Text:");
		PropertyPanelControl currentPage = helper.createTextDialogPopupControl(
				currentPageNumberProperties,
				"Current Page Text:");
		// The gap size is stored on the navigation bar's style properties, not on the table
		// properties, even though it sits in the page numbers group. The unit choices come from
		// CSSConstants.LENGTH_UNTS, and "px" is passed as the unit string.
		PropertyPanelControl spacer = helper.createSizedPropertyControl(
				tableFieldControl.getNavigationStyleProperties(),
				"spacerSize",
				"Gap:", null,CSSConstants.LENGTH_UNTS,"px");

		pb.add(includePageNumbers.createLabelPanel(), cc.xy(2, 1));
		pb.add(includePageNumbers.createComponent(), cc.xy(4, 1));
		pb.add(visiblePageNumbers.createLabelPanel(), cc.xy(6, 1));
		pb.add(visiblePageNumbers.createComponent(), cc.xy(8, 1));
		pb.add(pageNumbers.createLabelPanel(), cc.xy(2, 3));
		pb.add(pageNumbers.createComponent(), cc.xy(4, 3));
		pb.add(currentPage.createLabelPanel(), cc.xy(6, 3));
		pb.add(currentPage.createComponent(), cc.xy(8, 3));

		// Only the left half of row 5 is filled; columns 6 to 8 stay empty on that row.
		pb.add(spacer.createLabelPanel(), cc.xy(2, 5));
		pb.add(spacer.createComponent(), cc.xy(4, 5));

		return pb.getPanel();

	}

	private JComponent createPageNavigationPanel(
			final CommonTableProperties tableFieldControl,
			final PropertyControlFactory helper) {

		// Two rows. The left half pairs the scroll-to-top/bottom checkbox with the active text
		// style, and the right half pairs the inactive-scrolling checkbox with the inactive text
		// style.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow, 5dlu",
				"pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("Page Navigation"));
		TextStyleProperties pageNavigationProperties = tableFieldControl.getPageNavigationProperties();
		TextStyleProperties pageNavigationInactiveProperties = tableFieldControl.getPageNavigationInactiveProperties();
		PropertyPanelControl displayTopBottomIcons = helper.createCheckboxPropertyControl(
				tableFieldControl,
				"displayScrollTopBottomIcons",
				"Display scroll to top/bottom", null);
		PropertyPanelControl displayInactiveIcons = helper.createCheckboxPropertyControl(
				tableFieldControl,
				"showInactiveScrollIcons",
				"Display inactive scrolling", null);
		PropertyPanelControl pageNavigation = helper.createTextDialogPopupControl(
				pageNavigationProperties,
				"Active navigation text:");
		PropertyPanelControl pageNavigationInactive = helper.createTextDialogPopupControl(
				pageNavigationInactiveProperties,
				"Inactive navigation text:");

		// Controls are added column by column rather than row by row. The cell constraints alone
		// set the final 2x2 grid.
		pb.add(displayTopBottomIcons.createLabelPanel(), cc.xy(2, 1));
		pb.add(displayTopBottomIcons.createComponent(), cc.xy(4, 1));
		pb.add(pageNavigation.createLabelPanel(), cc.xy(2, 3));
		pb.add(pageNavigation.createComponent(), cc.xy(4, 3));
		pb.add(displayInactiveIcons.createLabelPanel(), cc.xy(6, 1));
		pb.add(displayInactiveIcons.createComponent(), cc.xy(8, 1));
		pb.add(pageNavigationInactive.createLabelPanel(), cc.xy(6, 3));
		pb.add(pageNavigationInactive.createComponent(), cc.xy(8, 3));

		return pb.getPanel();

	}

	/**
	 * Each entry pairs a CSS class value and a style value read from the table properties with two
	 * display strings. In some entries the second string differs from the first, for example
	 * "Navigation bar prefix style" paired with "Row information prefix style".
	 */
	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		AssistantModel model=getModel();
		AssistantControl sasControl = getControl();
		CommonTableControl tableControl = (CommonTableControl)sasControl.getControl();
		CommonTableProperties ctp = tableControl.getControlProperties();

		// Insertion order is the order the entries are listed in, because an ArrayList keeps
		// elements in the order added.
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Navigation bar style", "Navigation bar style",
																   ctp.getNavigationBarClass(),
																   ctp.getNavigationBarStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Navigation bar prefix style",
																   "Row information prefix style",
																   ctp.getInfoPrefixClass(),
																   ctp.getInfoPrefixStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Row information style", "Row information style",
																   ctp.getRowInformationClass(),
																   ctp.getRowInformationStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Active vertical scroll icon style",
																   "Active scroll icon style", ctp.getNavigationClass(),
																   ctp.getNavigationStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Inactive vertical scroll icon style",
																   "Inactive scroll icon style",
																   ctp.getInactiveNavigationClass(),
																   ctp.getInactiveNavigationStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Active page numbers style",
																   "Active page numbers style", ctp.getPageNumbersClass(),
																   ctp.getPageNumbersStyle()));
		advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																   "Current page number style",
																   "Current page number style", ctp.getCurrentPageClass(),
																   ctp.getCurrentPageStyle()));

		// Only tables whose properties are TableControlProperties carry the page-scroll class and
		// style. The cast relies on the constructor flag being true only for such tables;
		// otherwise it throws ClassCastException.
		if (canHzScroll) {
			TableControlProperties tcp = (TableControlProperties)ctp;
			advancedProperties.add(new LayoutStyleAndClassProperty(model,sasControl,
																	   "Horizontal scroll icon style",
																	   "Scroll icon style",
																	   tcp.getTablePageScrollClass(),
																	   tcp.getTablePageScrollStyle()));
		}

		// All entries go under a single key, the panel's item name, so the advanced table shows
		// one group. TreeMap with natural ordering throws NullPointerException if getItemName()
		// returns null.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);

		return new AdvancedPropertyTablePanel(model,props,sasControl);
	}
}
