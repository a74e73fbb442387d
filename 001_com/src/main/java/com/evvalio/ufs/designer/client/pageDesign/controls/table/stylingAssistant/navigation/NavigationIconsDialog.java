/*
 * Builds the dialog for editing a table's navigation icon URLs and reads their current values.
 * createContentPanel asks canShowHorizontalRow, which returns false unless overridden, and stacks
 * either two titled groups (active and inactive icons) or three (adding left and right scrolling).
 * Each group is a FormLayout grid in which every icon gets a label and an editor from the
 * inherited factory, bound to a named property of underlyingProps. The static getPropertyValues
 * reads the same property names into a map keyed by the label texts, so these constants serve both
 * as on-screen labels and as map keys.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.navigation;

import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BaseDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class NavigationIconsDialog extends BaseDialog {
	
	/**
	 * The six label texts are also the keys of the map built by getPropertyValues, so changing one
	 * changes both the label shown and the key callers look up.
	 */
	private static final String scroll_to_top_name = "Scroll to top icon:";
	private static final String scroll_to_bottom_name = "Scroll to bottom icon:";
	private static final String scroll_up_name = "Scroll up icon:";
	private static final String scroll_down_name = "Scroll down icon:";
	private static final String scroll_left_name = "Scroll left icon:";
	private static final String scroll_right_name = "Scroll right icon:";
	
	/**
	 * All arguments go unchanged to BaseDialog; initialProperties is presumably a map in the shape
	 * getPropertyValues returns, keyed by the label constants.
	 */
	public NavigationIconsDialog( ControlProperties underlyingProperties, String title, boolean areUnderlyingPropertiesLinked, Map<String, String> initialProperties ) {
		super( underlyingProperties, title, areUnderlyingPropertiesLinked, initialProperties );
	}

	protected JComponent createContentPanel( ){
		JPanel contentPanel = new JPanel( new BorderLayout() );
		
		// The choice is made once, when the content is built, so an override of
		// canShowHorizontalRow must give its answer by then.
		JComponent panel = canShowHorizontalRow() ? createTableFieldPanel() : createBasicTablePanel();
		
		contentPanel.add( panel, BorderLayout.CENTER );
		
		return contentPanel;
	}
	
	private JComponent createTableFieldPanel() {
		// One growing column with three content rows at 1, 3 and 5, separated by 3dlu gap rows at
		// 2 and 4.
		FormLayout leftLayout = new FormLayout( 
				"pref:grow",
				"pref:grow, 3dlu, pref:grow, 3dlu, pref:grow");
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder( leftLayout );
		pb.setDefaultDialogBorder();
		
		JPanel activeIcons = createActiveIconsPanel();
		JPanel inactiveIcons = createInactiveActiveIconsPanel();
		JPanel horizontalIcons = createHorizontalIconsPanel();
		
		pb.add(activeIcons, cc.xy(1, 1));
		pb.add(inactiveIcons, cc.xy(1, 3));
		pb.add(horizontalIcons, cc.xy(1, 5));
		
		return pb.getPanel();
	}
	
	/**
	 * Same single-column grid as the table-field variant but with only two content rows (1 and 3),
	 * leaving out the horizontal scrolling group.
	 */
	private JComponent createBasicTablePanel() {
		FormLayout leftLayout = new FormLayout( 
				"pref:grow",
				"pref:grow, 3dlu, pref:grow");
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder( leftLayout );
		pb.setDefaultDialogBorder();
		
		JPanel activeIcons = createActiveIconsPanel();
		JPanel inactiveIcons = createInactiveActiveIconsPanel();
		
		pb.add(activeIcons, cc.xy(1, 1));
		pb.add(inactiveIcons, cc.xy(1, 3));
		
		return pb.getPanel();
	}
	
	/**
	 * Reads the four vertical navigation icons for every control and adds left and right only when
	 * the properties object is a TableFieldControl. For any other type the map holds exactly four
	 * entries. The keys are the label constants, not the property names.
	 */
	public static Map<String, String> getPropertyValues( ControlProperties underlyingProperties ){
		Map<String, String> properties = new HashMap<String, String>();
		
		properties.put( scroll_to_top_name, getPropertyValue( underlyingProperties, "scrollToTopIcon" ) );
		properties.put( scroll_to_bottom_name, getPropertyValue( underlyingProperties, "scrollToBottomIcon" ) );
		properties.put( scroll_up_name, getPropertyValue( underlyingProperties, "scrollUpIcon" ) );
		properties.put( scroll_down_name, getPropertyValue( underlyingProperties, "scrollDownIcon" ) );
		
		// This test uses the type of the properties object, while the dialog decides whether to
		// show the horizontal row through canShowHorizontalRow, so the two conditions are
		// separate.
		if(underlyingProperties instanceof TableFieldControl){
			properties.put( scroll_left_name, getPropertyValue( underlyingProperties, "scrollLeftIcon" ) );
			properties.put( scroll_right_name, getPropertyValue( underlyingProperties, "scrollRightIcon" ) );
		}
		return properties;
	}
	
	/**
	 * Lays out the four active icons in two rows of two label/editor pairs, each bound to the
	 * plain icon property names.
	 */
	private JPanel createActiveIconsPanel() {
		// Odd columns hold content: 1 and 5 are 150px labels, 3 and 7 are 125px editors that grow.
		// Columns 2 and 6 are 3dlu label gaps and column 4 is a 5dlu gap between the pairs. Rows 1
		// and 3 hold controls around a 3dlu gap.
		FormLayout layout = new FormLayout("150px, 3dlu, 125px:grow, 5dlu, 150px, 3dlu, 125px:grow", "pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();
		pb.setBorder( BorderFactory.createTitledBorder("Active Icons") );
		
		// The current scroll-to-top value is read here and passed to its control as the fourth
		// argument.
		String scrollToTopInit = getPropertyValue( underlyingProps, "scrollToTopIcon" );
		PropertyPanelControl scrollToTop = 
			factory.createEditableURLPropertyControl( underlyingProps, "scrollToTopIcon", scroll_to_top_name, scrollToTopInit);
		PropertyPanelControl scrollToBottom =
			factory.createEditableURLPropertyControl( underlyingProps, "scrollToBottomIcon", scroll_to_bottom_name, null);
		PropertyPanelControl scrollUp =
			factory.createEditableURLPropertyControl( underlyingProps, "scrollUpIcon", scroll_up_name, null);
		PropertyPanelControl scrollDown =
			factory.createEditableURLPropertyControl( underlyingProps, "scrollDownIcon", scroll_down_name, null);
		
		// Top/bottom share row 1 and up/down share row 3, each label in column 1 or 5 beside its
		// editor in column 3 or 7.
		pb.add( scrollToTop.createLabelPanel(), cc.xy(1, 1));
		pb.add( scrollToTop.createComponent(), cc.xy(3, 1));
		
		pb.add( scrollToBottom.createLabelPanel(), cc.xy(5, 1));
		pb.add( scrollToBottom.createComponent(), cc.xy(7, 1));
		
		pb.add( scrollUp.createLabelPanel(), cc.xy(1, 3));
		pb.add( scrollUp.createComponent(), cc.xy(3, 3));
		
		pb.add( scrollDown.createLabelPanel(), cc.xy(5, 3));
		pb.add( scrollDown.createComponent(), cc.xy(7, 3));
		
		return pb.getPanel();
	}
	
	/**
	 * Same grid and placement as the active group, but each control is bound to the property name
	 * with the "inactive" prefix while reusing the same label texts.
	 */
	private JPanel createInactiveActiveIconsPanel() {
		FormLayout layout = new FormLayout("150px, 3dlu, 125px:grow, 5dlu, 150px, 3dlu, 125px:grow", "pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();
		pb.setBorder( BorderFactory.createTitledBorder("Inactive Icons") );
		 
		PropertyPanelControl scrollToTop = 
			factory.createEditableURLPropertyControl( underlyingProps, "inactiveScrollToTopIcon", scroll_to_top_name, null);
		PropertyPanelControl scrollToBottom =
			factory.createEditableURLPropertyControl( underlyingProps, "inactiveScrollToBottomIcon", scroll_to_bottom_name, null);
		PropertyPanelControl scrollUp =
			factory.createEditableURLPropertyControl( underlyingProps, "inactiveScrollUpIcon", scroll_up_name, null);
		PropertyPanelControl scrollDown =
			factory.createEditableURLPropertyControl( underlyingProps, "inactiveScrollDownIcon", scroll_down_name, null);
		
		pb.add( scrollToTop.createLabelPanel(), cc.xy(1, 1));
		pb.add( scrollToTop.createComponent(), cc.xy(3, 1));
		
		pb.add( scrollToBottom.createLabelPanel(), cc.xy(5, 1));
		pb.add( scrollToBottom.createComponent(), cc.xy(7, 1));
		
		pb.add( scrollUp.createLabelPanel(), cc.xy(1, 3));
		pb.add( scrollUp.createComponent(), cc.xy(3, 3));
		
		pb.add( scrollDown.createLabelPanel(), cc.xy(5, 3));
		pb.add( scrollDown.createComponent( ), cc.xy(7, 3));
		
		return pb.getPanel();
	}
	
	/**
	 * A single-row version of the same grid holding the left and right icons. It is added only by
	 * the table-field layout.
	 */
	private JPanel createHorizontalIconsPanel() {
		// Only one row, so both pairs sit in row 1 with no gap row.
		FormLayout layout = new FormLayout("150px, 3dlu, 125px:grow, 5dlu, 150px, 3dlu, 125px:grow", "pref");
		PanelBuilder pb = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();
		pb.setBorder( BorderFactory.createTitledBorder("Horizontal Scrolling Icons") );
		 
		PropertyPanelControl scrollLeft = 
			factory.createURLPropertyControl( underlyingProps, "scrollLeftIcon", scroll_left_name, null );
		PropertyPanelControl scrollRight =
			factory.createURLPropertyControl( underlyingProps, "scrollRightIcon", scroll_right_name, null );
		
		pb.add( scrollLeft.createLabelPanel(), cc.xy(1, 1));
		pb.add( scrollLeft.createComponent(), cc.xy(3, 1));
		
		pb.add( scrollRight.createLabelPanel(), cc.xy(5, 1));
		pb.add( scrollRight.createComponent(), cc.xy(7, 1));
		
		return pb.getPanel();
	}
	
	/**
	 * Whether the horizontal scrolling icons are shown; overridden where the table can scroll.
	 */
	protected boolean canShowHorizontalRow() {
		return false;
	}
	
	@Override
	protected String getHelpPage() {
		return "doc/Styling_Properties_NavigationIcons.htm";
	}
}
