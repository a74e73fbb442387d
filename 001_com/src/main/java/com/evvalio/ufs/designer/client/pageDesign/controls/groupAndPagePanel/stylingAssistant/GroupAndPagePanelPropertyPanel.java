/*
 * Builds the Swing editors for a group or page panel control in the styling assistant.
 * createPropertiesPanel casts the control's properties to GroupAndPagePanelProperties and stacks
 * five sections in one JGoodies form column: group-wide settings, then Header, Information,
 * Contents and Trailer. Every editor comes from a PropertyControlFactory bound to this panel and
 * yields a label panel and a component, which are placed in adjacent form columns.
 * createAdvancedPropertiesPanel instead lists CSS class and inline style pairs for the panel and
 * its four text parts, grouped under the item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPagePanelProperties;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPageTextProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class GroupAndPagePanelPropertyPanel extends BaseControlPropertyPanel
{
    public GroupAndPagePanelPropertyPanel( AssistantModel model, AssistantControl control, String itemName, String propertyTitle )
    {
        super( model, control, itemName, propertyTitle );
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel()
    {
        PropertyControlFactory factory = new PropertyControlFactory( this );
        // The columns are a 5dlu margin, a growing content column and another 5dlu margin. The
        // rows alternate pref with 5dlu gaps, so the five sections go in column 2 at rows 1, 3, 5,
        // 7 and 9, and row 10 is a trailing gap.
        FormLayout layout = new FormLayout( "5dlu, pref:grow, 5dlu", "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu" );
        PanelBuilder panelBuilder = new PanelBuilder( layout );
        CellConstraints cc = new CellConstraints();

        // The cast requires the wrapped control's properties to be GroupAndPagePanelProperties;
        // any other type fails here with a ClassCastException before any section is built.
        GroupAndPagePanelProperties group = (GroupAndPagePanelProperties) getControl().getControl().getControlProperties();
        panelBuilder.add( createGroupProperties( factory, group ), cc.xy( 2, 1 ) );
        // Header, Information and Trailer share one builder. Each gets its own
        // GroupAndPageTextProperties object and a title for its border, and Contents sits between
        // them in row 7.
        panelBuilder.add( createTextPropertiesPanel( factory, group.getHeaderProperties(), "Header" ), cc.xy( 2, 3 ) );
        panelBuilder.add( createTextPropertiesPanel( factory, group.getInfoProperties(), "Information" ), cc.xy( 2, 5 ) );
        panelBuilder.add( createContentProperties( factory, group ), cc.xy( 2, 7 ) );
        panelBuilder.add( createTextPropertiesPanel( factory, group.getTrailerProperties(), "Trailer" ), cc.xy( 2, 9 ) );

        return panelBuilder.getPanel();
    }

    private JComponent createGroupProperties( PropertyControlFactory factory, GroupAndPagePanelProperties props )
    {
        // The layout has a label, a 3dlu gap, an editor at least 70dlu wide that grows, a 15dlu
        // gap, and the right panel in column 5, all in one row.
        FormLayout layout = new FormLayout( "pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref:grow", "pref" );
        PanelBuilder pb = new PanelBuilder( layout );
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl width = factory.createContainerWidthControl( props, "width", "Width:", null, false, true );
        // The right panel stacks three rows, which makes this row tall. The label and the width
        // editor are therefore both top-aligned, and the label is pushed down by a 4-pixel top
        // inset so it lines up with the editor instead of floating at the row's centre.
        pb.add( width.createLabelPanel(), new CellConstraints( 1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets( 4, 0, 0, 0 ) ) );
        pb.add( width.createComponent(), cc.xy( 3, 1, CellConstraints.DEFAULT, CellConstraints.TOP ) );

        // The caller's CellConstraints is reused inside the right panel. This works because each
        // xy call overwrites its position before the add that uses it.
        pb.add( createRightPanel( factory, props, cc ), cc.xy( 5, 1 ) );
        return pb.getPanel();
    }

    private JComponent createRightPanel( PropertyControlFactory factory, GroupAndPagePanelProperties props, CellConstraints cc )
    {
        // Background, border and margin take rows 1, 3 and 5, with 3dlu gaps between them; labels
        // go in column 1 and editors in column 3.
        FormLayout right = new FormLayout( "pref, 3dlu, max(70dlu;pref):grow", "pref, 3dlu, pref, 3dlu, pref" );
        PanelBuilder rightPB = new PanelBuilder( right );

        //Background
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl( props, "Background:" );
        rightPB.add( bg.createLabelPanel(), cc.xy( 1, 1 ) );
        rightPB.add( bg.createComponent(), cc.xy( 3, 1 ) );

        // Border
        PropertyPanelControl border = factory.createBorderDialogPopupControl( props, "Border:", false );
        rightPB.add( border.createLabelPanel(), cc.xy( 1, 3 ) );
        rightPB.add( border.createComponent(), cc.xy( 3, 3 ) );

        // Margin
        PropertyPanelControl margin = factory.createMarginDialogPopupControl( props, "Margin:" );
        rightPB.add( margin.createLabelPanel(), cc.xy( 1, 5 ) );
        rightPB.add( margin.createComponent(), cc.xy( 3, 5 ) );

        return rightPB.getPanel();
    }

    private JComponent createTextPropertiesPanel( PropertyControlFactory factory, GroupAndPageTextProperties props, String title )
    {
        // Nine columns hold two label/editor pairs, at columns 2/4 and 6/8, with 5dlu outer
        // margins and a 15dlu gap between the pairs. Row 1 holds Text and Background, row 3 holds
        // Border and Padding, and row 5 holds Alignment alone in the left pair.
        FormLayout leftLayout = new FormLayout( "5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref" );
        PanelBuilder pb = new PanelBuilder( leftLayout );
        // The border caption is the section title passed in, for example "Header", so each text
        // section is framed and labelled separately.
        pb.setBorder( new TitledBorder( title ) );
        CellConstraints cc = new CellConstraints();

        // Text
        PropertyPanelControl text = factory.createTextDialogPopupControl( props, "Text:" );
        pb.add( text.createLabelPanel(), cc.xy( 2, 1 ) );
        pb.add( text.createComponent(), cc.xy( 4, 1 ) );

        //Background
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl( props, "Background:" );
        pb.add( bg.createLabelPanel(), cc.xy( 6, 1 ) );
        pb.add( bg.createComponent(), cc.xy( 8, 1 ) );

        // Border
        PropertyPanelControl border = factory.createBorderDialogPopupControl( props, "Border:", false );
        pb.add( border.createLabelPanel(), cc.xy( 2, 3 ) );
        pb.add( border.createComponent(), cc.xy( 4, 3 ) );

        // Padding
        PropertyPanelControl padding = factory.createPaddingDialogPopupControl( props, "Padding:" );
        pb.add( padding.createLabelPanel(), cc.xy( 6, 3 ) );
        pb.add( padding.createComponent(), cc.xy( 8, 3 ) );

        // The combo edits the "hAlign" property of this text section, with its values passed
        // through a HorizontalAlignHandler.
        PropertyPanelControl hAlignment = factory.createComboPropertyControl( props, "hAlign", "Alignment:", null, new HorizontalAlignHandler() );
        pb.add( hAlignment.createLabelPanel(), cc.xy( 2, 5 ) );
        pb.add( hAlignment.createComponent(), cc.xy( 4, 5 ) );

        return pb.getPanel();
    }

    private JComponent createContentProperties( PropertyControlFactory factory, GroupAndPagePanelProperties props )
    {
        // The column grid matches the text sections, so the Contents box lines up with them, but
        // it has only two rows: Height and Text on row 1, and Padding on row 3.
        FormLayout leftLayout = new FormLayout( "5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", "pref, 3dlu, pref" );
        PanelBuilder pb = new PanelBuilder( leftLayout );
        pb.setBorder( new TitledBorder( "Contents" ) );
        CellConstraints cc = new CellConstraints();

        // Height
        PropertyPanelControl height = factory.createSizedPropertyControl( props, "contentHeight", "Height:", null, StyleWriterConstants.size_units, "px" );
        pb.add( height.createLabelPanel(), cc.xy( 2, 1 ) );
        pb.add( height.createComponent(), cc.xy( 4, 1 ) );

        // Text
        PropertyPanelControl texts = factory.createTextDialogPopupControl( props.getContentText(), "Text:" );
        pb.add( texts.createLabelPanel(), cc.xy( 6, 1 ) );
        pb.add( texts.createComponent(), cc.xy( 8, 1 ) );

        // Padding
        PropertyPanelControl padding = factory.createPaddingDialogPopupControl( props.getContentPadding(), "Padding:" );
        pb.add( padding.createLabelPanel(), cc.xy( 2, 3 ) );
        pb.add( padding.createComponent(), cc.xy( 4, 3 ) );

        return pb.getPanel();
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        // Five entries are built, one each for the panel, the header, the info text, the trailer
        // and the content. Each pairs that element's CSS class getter with its inline style
        // getter.
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        AssistantControl sasControl = getControl();
        Control control = sasControl.getControl();

        GroupAndPagePanelProperties cProps = (GroupAndPagePanelProperties) control.getControlProperties();

        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), sasControl, "Group Panel Style",
                                                                 "Group Panel", cProps.getCssClass(), cProps.getStyle() ) );
        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), sasControl, "Header Text Style",
                                                                 "Header Text", cProps.getHeaderClass(), cProps.getHeaderStyle() ) );
        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), sasControl, "Info Text Style",
                                                                 "Info Text", cProps.getInfoClass(), cProps.getInfoStyle() ) );
        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), sasControl, "Trailer Text Style",
                                                                 "Trailer Text", cProps.getTrailerClass(), cProps.getTrailerStyle() ) );
        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), sasControl, "Content Text Style",
                                                                 "Content Text", cProps.getContentClass(), cProps.getContentStyle() ) );

        // The map holds a single entry keyed by this panel's item name, so the TreeMap's ordering
        // has no visible effect here.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put( getItemName(), advancedProperties );

        return new AdvancedPropertyTablePanel( getModel(), props, getControl() );
    }
}
