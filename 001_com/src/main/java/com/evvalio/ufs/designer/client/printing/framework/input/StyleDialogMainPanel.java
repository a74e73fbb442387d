/*
 * Builds a tabbed Swing panel for editing a printing Style and reads the edited values back into a
 * new Style. The constructor adds one top-level tab per enabled StyleFeature, and the build
 * methods keep the sub-panels they create in fields; those sub-panels take their starting values
 * from the initial style by attribute name. getStyle and setStyle repeat the constructor's feature
 * checks, so a panel field is used only when the feature that created it is present. Unknown
 * values travel as null: each control has an unknown state that its getter reports as null, and
 * setStyle pushes values from another Style into the controls that already exist.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.server.PDFFontCommand;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.LineStyle;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.TextFieldBoxStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main dialog panel containing style tabbed pane for printing diagram elements
 * The number of tabs and types of elements displayed depend upon the
 * style features set passed into the class constructor.
 * The main dialog class, via the getStyle() method, queries the panel get get
 * the resulting style.
 */
public class StyleDialogMainPanel extends GridBagPanel

{
    /**
     * Top-level feature panels. Each stays null unless its StyleFeature was in the set given to
     * the constructor, which is why every later use sits behind the same feature check.
     */
    private TextStylePanel _textStylePanel = null;
    private AlignmentStylePanel _alignmentStylePanel = null;
    private PaddingStylePanel _paddingStylePanel = null;
    private FillStylePanel _fillStylePanel = null;
    private LineStylePanel _lineStylePanel = null;

    // For table features
    private LineStylePanel _tableVerticalGridLineStylePanel = null;
    private LineStylePanel _tableHorizontalGridLineStylePanel = null;
    private LineStylePanel _tableBorderLineStylePanel = null;
    private PaddingStylePanel _tableCellPaddingStylePanel = null;

    private TextStylePanel _tableHeaderTextStylePanel = null;
    private AlignmentStylePanel _tableHeaderTextAlignmentPanel = null;
    private FillStylePanel _tableHeaderFillStylePanel = null;
    private LineStylePanel _tableHeaderSeparatorLinePanel = null;
    

    /**
     * Header height in pixels, edited on the header's Advanced tab. A negative reading comes back
     * as null from StyleIntegerField.getValue, so getStyle can write null here.
     */
    private StyleIntegerField _tableHeaderHeight = null;

    private FillStylePanel _tableRowFillStylePanel = null;
    private TextStylePanel _tableRowTextStylePanel = null;
    private AlignmentStylePanel _tableRowTextAlignmentPanel = null;
    /**
     * A FillStylePanel reused for striping. Its check box asks whether striping is on, and unlike
     * the plain fill panels, ticking it enables the colour controls instead of disabling them.
     */
    private FillStylePanel _tableRowStripingPanel = null;
    private StyleIntegerField _tableRowHeight = null;

    // For check box features
    private FillStylePanel _checkBoxFillStylePanel = null;
    private LineStylePanel _checkBoxLineStylePanel = null;

    // for tick list
    private TextPositionPanel _tickListTextPositionPanel = null;
    /**
     * Horizontal and vertical spacing between tick list items. Both sit on one row of the Spacing
     * group, and each is written back as null when its reading is negative.
     */
    private StyleIntegerField _tickListXGap = null;
    private StyleIntegerField _tickListYGap = null;
    private TickListOrientationPanel _tickListOrientationPanel = null;

    // for input text field
    private StyleIntegerField _inputTextFieldNumBoxes = null;
    /**
     * Box style selector. The style it shows also decides whether the number of boxes field can be
     * edited, both at construction and through its action listener.
     */
    private UnknownableComboBox _inputTextFieldBoxStyle = null;

    // for bar code.
    private ColourPanel _barCodePanel = null;

    // top level attribute tabs
    private static final String FILL_STYLES = "Fill";
    private static final String LINE_STYLES = "Line";
    private static final String HEADER_SEPARATOR_LINE_STYLES = "Separator Line";
    /**
     * Tab titles are reused at two levels: TEXT_STYLES, FILL_STYLES and ALIGNMENT_STYLES also
     * title the sub-tabs inside the table header and row tabs.
     */
    private static final String TEXT_STYLES = "Text font";
    private static final String ALIGNMENT_STYLES = "Alignment";
    private static final String PADDING_STYLES = "Padding";
    private static final String TABLE_STYLES = "Tables";
    private static final String TICK_LIST_STYLES = "Tick lists";
    private static final String CHECK_BOX_STYLES = "Check boxes";
    private static final String TEXT_FIELD_STYLES = "Input text fields";
    private static final String BAR_CODE_STYLES = "Bar codes";

    // tab names for 2nd level table control tabbed panels
    private static final String TABLE_GENERAL_STYLES = "General";
    private static final String TABLE_HEADER_STYLES = "Header";
    private static final String TABLE_ROW_STYLES = "Rows";
    private static final String ADVANCED_STYLES = "Advanced";

    // General styles
    private static final String VERTICAL_GRID_LINES = "Vertical grid lines";
    private static final String HORIZONTAL_GRID_LINES = "Horizontal grid lines";
    private static final String BORDER_LINES = "Border line";
    private static final String CELL_PADDING = "Cell padding";

    private static final String CHECK_BOX_FILL = "Check box fill";
    private static final String CHECK_BOX_LINE = "Check box line";

    // Attribute group names
    private static final String COLOUR = "Colour";
    private static final String TRANSPARENCY = "Transparency";
    private static final String PREVIEW = "Preview";

    private static final String TEXT_FONT_ATTRIBUTES = "Text Font";
    private static final String TEXT_COLOUR = "Text colour";
    private static final String TEXT_FONT = "Font name";
    private static final String TEXT_SIZE = "Font size";
    private static final String TEXT_BOLD = "Bold";
    private static final String TEXT_ITALIC = "Italic";
    private static final String TEXT_HORIZ_ALIGN = "Horizontal alignment";
    private static final String TEXT_VERT_ALIGN = "Vertical alignment";
    /**
     * End labels depend on direction. A horizontal AlignmentPanel labels its two end buttons Left
     * and Right, and a vertical one labels them Top and Bottom. Centre and Justified are shared.
     */
    private static final String TEXT_ALIGN_TOP = "Top";
    private static final String TEXT_ALIGN_JUSTIFIED = "Justified";
    private static final String TEXT_ALIGN_CENTRE = "Centre";
    private static final String TEXT_ALIGN_BOTTOM = "Bottom";
    private static final String TEXT_ALIGN_LEFT = "Left";
    private static final String TEXT_ALIGN_RIGHT = "Right";
    private static final String TEXT_PADDING = "Internal margins (pixels)";
    private static final String TEXT_PADDING_TOP = "Top";
    private static final String TEXT_PADDING_LEFT = "Left";
    private static final String TEXT_PADDING_BOTTOM = "Bottom";
    private static final String TEXT_PADDING_RIGHT = "Right";
    private static final String ORIENTATION_HORIZONTAL = "Horizontal";
    private static final String ORIENTATION_VERTICAL = "Vertical";

    private static final String FILL_COLOUR = "Fill colour";
    private static final String FILL_NO_FILL = "No Fill";
    /**
     * Used both as the striping check box text and as the title of the row Striping tab.
     */
    private static final String STRIPING = "Striping";
    
    private static final String LINE_COLOUR = "Line colour";
    private static final String LINE_NO_LINE = "No Line";
    private static final String LINE_STYLE_TITLE = "Line Style";
    private static final String LINE_STYLE = "Style";
    private static final String LINE_WIDTH = "Width (pixels)";

    /**
     * HEIGHT labels the field in both Advanced tabs, while HEADER_HEIGHT and ROW_HEIGHT title the
     * borders around them, so the two tabs differ only in their border text.
     */
    private static final String HEADER_HEIGHT = "Header height";
    private static final String ROW_HEIGHT = "Row height";
    private static final String HEIGHT = "Height (pixels)";

    // Tick list style components
    private static final String TEXT_POSITION = "Text position";
    private static final String SPACING = "Spacing (pixels)";
    private static final String X_GAP = "Horizontal spacing";
    private static final String Y_GAP = "Vertical spacing";

    // Text field style components
    private static final String INPUT_TEXT_FIELD_STYLE = "Box style";
    private static final String INPUT_TEXT_FIELD_NUM_BOXES = "Number of boxes";

    // Tick list orientation panel components
    private static final String ORIENTATION = "Orientation";
    private static final String NUM_COLUMNS = "Number of columns";

    private static final String BAR_COLOUR = "Bar colour";

    /**
     * Direction codes for AlignmentPanel. They choose the end button labels and decide whether
     * those buttons read back as 1 and 2 or as 4 and 5.
     */
    private static final int ALIGNMENT_HORIZONTAL = 0;
    private static final int ALIGNMENT_VERTICAL = 1;

    // utility components
    private static final Integer[] FONT_SIZE_CHOICE =
    {
        new Integer(6),
        new Integer(8),
        new Integer(9),
        new Integer(10),
        new Integer(11),
        new Integer(12),
        new Integer(14),
        new Integer(16),
        new Integer(18),
        new Integer(20),
        new Integer(22),
        new Integer(24),
        new Integer(28),
        new Integer(32),
        new Integer(36),
        new Integer(40),
        new Integer(45),
        new Integer(50),
        new Integer(60),
        new Integer(70),
        new Integer(80),
        new Integer(90)
    };

    /**
     * Handed to the font name combo box as its unknown marker, in the same role that
     * UNKNOWN_INT_VALUE plays for the integer combo boxes.
     */
    private static final String UNKNOWN_STRING_VALUE = "";
    /**
     * Integer marker for an unknown choice. The radio button panels return -1 from their get
     * methods when no button is selected, and their getValue methods turn that into null. It is
     * also passed to the integer combo boxes as their unknown item and to AlignmentPanel when the
     * style has no value.
     */
    private static final Integer UNKNOWN_INT_VALUE = new Integer(-1);
    
    /**
     * Spacing in pixels for the insets of the tick list, text field, table Advanced and line style
     * layouts.
     */
    protected static final int GAP = 10;

    /**
     * Feature set from the caller. The constructor, getStyle and setStyle only test it with
     * contains. If it changed after construction, getStyle or setStyle could reach panel fields
     * that were never built.
     */
    private ArrayList _features = null;
    /**
     * Supplies every control's starting value. The inner panel constructors read it through this
     * outer field, so it must be assigned before any build method runs, and getStyle builds its
     * result from it.
     */
    private Style _initialStyle = null;

    /**
     * Tabs are added in a fixed order whatever the order of the features list, and duplicates have
     * no effect because membership is only tested with contains. A null list fails on the first
     * contains call. The two assignments come first because the build methods called below read
     * _features and _initialStyle.
     */
    public StyleDialogMainPanel(ArrayList features, Style initialStyle)

    {
        super();
        _features = features;
        _initialStyle = initialStyle;

        JTabbedPane tabbedPane = new JTabbedPane();

        if (features.contains(StyleFeature.FILL))
            tabbedPane.addTab(FILL_STYLES, buildFillStylesPanel());

        if (features.contains(StyleFeature.LINE))
            tabbedPane.addTab(LINE_STYLES, buildLineStylesPanel());

        if (features.contains(StyleFeature.TEXT))
            tabbedPane.addTab(TEXT_STYLES, buildTextStylesPanel());

        // Only the three horizontal alignment features open this tab. A set holding
        // ALIGNMENT_TOP_BOTTOM or ALIGNMENT_VERT_CENTRED without any of these gets no alignment
        // tab; the vertical flags only shape the tab once it is built.
        if (features.contains(StyleFeature.ALIGNMENT_LEFT_RIGHT) ||
            features.contains(StyleFeature.ALIGNMENT_HORIZ_CENTRED) ||
            features.contains(StyleFeature.ALIGNMENT_JUSTIFIED))
            tabbedPane.addTab(ALIGNMENT_STYLES, buildAlignStylesPanel());

        if (features.contains(StyleFeature.PADDING))
            tabbedPane.addTab(PADDING_STYLES, buildPadStylesPanel());

        if (features.contains(StyleFeature.TABLE))
            tabbedPane.addTab(TABLE_STYLES, buildTableStylesPanel());

        if (features.contains(StyleFeature.CHECK_BOX))
            tabbedPane.addTab(CHECK_BOX_STYLES, buildCheckBoxStylesPanel());

        if (features.contains(StyleFeature.TICK_LIST))
            tabbedPane.addTab(TICK_LIST_STYLES, buildTickListStylesPanel());

        if (features.contains(StyleFeature.INPUT_TEXT_FIELD))
            tabbedPane.addTab(TEXT_FIELD_STYLES, buildTextFieldStylesPanel());
        // Only the bar colour panel lives on this tab. getStyle's bar code branch also reads the
        // text and alignment panels, and those exist only when TEXT and a horizontal alignment
        // feature are in the set as well.
        if (features.contains(StyleFeature.BAR_CODE))
            tabbedPane.addTab(BAR_CODE_STYLES, buildBarcodeStylesPanel());


        // The tabbed pane takes all the weight in both directions and fills its cell, so it grows
        // with the dialog, inside a 12 pixel margin on every side.
        add( tabbedPane, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12,12,12,12), 0, 0 );
    }

    /**
     * Returns the shared static array itself: 22 sizes from 6 to 90. A caller that writes into it
     * changes FONT_SIZE_CHOICE for every later use in this class.
     */
    public static Integer[] getFontSizes() { return FONT_SIZE_CHOICE; }

    /**
     * Passes every attribute name, so the top-level line tab gets both the No Line check box and
     * the line style selector. getStyle then reads isNoLine and getLineStyle from it.
     */
    private GridBagPanel buildLineStylesPanel()

    {
        _lineStylePanel = new LineStylePanel("LINE_COLOUR", "LINE_TRANSPARENCY",
            "IS_NO_LINE", "LINE_STYLE", "LINE_WIDTH");
        return _lineStylePanel;
    }

    /**
     * Uses the three-name constructor, which labels the check box No Fill and inverts it, so
     * ticking the box disables the colour controls.
     */
    private GridBagPanel buildFillStylesPanel()

    {
        _fillStylePanel = new FillStylePanel("FILL_COLOUR", "FILL_TRANSPARENCY",
            "IS_NO_FILL");
        return _fillStylePanel;
    }

    /**
     * Uses the two-argument ColourPanel constructor, so the bar colour has no transparency slider
     * or preview, and getStyle reads only getColor from it. When BAR_COLOUR is missing from the
     * initial style, the button shows white and the colour is flagged unknown.
     */
    private GridBagPanel buildBarcodeStylesPanel()
    {
        _barCodePanel = new ColourPanel(_initialStyle.getColorAttributeValue("BAR_COLOUR"),BAR_COLOUR);
        return _barCodePanel;
    }

    /**
     * Binds the panel to the top-level text attribute names. getStyle and setStyle use the same
     * names through the panel's getters and its stored attribute names.
     */
    private GridBagPanel buildTextStylesPanel()

    {
        _textStylePanel = new TextStylePanel("TEXT_COLOUR", "TEXT_TRANSPARENCY",
            "TEXT_FONT_NAME", "TEXT_FONT_SIZE",
            "TEXT_FONT_BOLD", "TEXT_FONT_ITALIC");

        return _textStylePanel;
    }

    /**
     * Feature flags are passed by position: left/right, horizontal centre, top/bottom, vertical
     * centre, justified. The vertical AlignmentPanel is created only when a vertical flag is true,
     * and getStyle tests the same two features before reading VERTICAL_ALIGNMENT.
     */
    private GridBagPanel buildAlignStylesPanel()

    {
        _alignmentStylePanel = new AlignmentStylePanel("HORIZONTAL_ALIGNMENT",
            "VERTICAL_ALIGNMENT", _features.contains(StyleFeature.ALIGNMENT_LEFT_RIGHT),
            _features.contains(StyleFeature.ALIGNMENT_HORIZ_CENTRED), _features.contains(StyleFeature.ALIGNMENT_TOP_BOTTOM),
            _features.contains(StyleFeature.ALIGNMENT_VERT_CENTRED), _features.contains(StyleFeature.ALIGNMENT_JUSTIFIED));

        return _alignmentStylePanel;
    }

    /**
     * Names are passed in the constructor's order of top, bottom, left, right, which differs from
     * the on-screen order of left, top, right, bottom.
     */
    private GridBagPanel buildPadStylesPanel()

    {
        _paddingStylePanel = new PaddingStylePanel("PADDING_TOP", "PADDING_BOTTOM",
            "PADDING_LEFT", "PADDING_RIGHT");

        return _paddingStylePanel;
    }

    /**
     * The check box line panel gets null for the no-line and line style names, so it has neither
     * the No Line box nor a style selector. getStyle's check box branch reads only colour,
     * transparency and width from it, matching this.
     */
    private GridBagPanel buildCheckBoxStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel();
        JTabbedPane tabbedPane = new JTabbedPane();

        _checkBoxFillStylePanel = new FillStylePanel("CHECK_BOX_FILL_COLOUR",
            "CHECK_BOX_FILL_TRANSPARENCY", "CHECK_BOX_IS_NO_FILL");

        _checkBoxLineStylePanel = new LineStylePanel("CHECK_BOX_LINE_COLOUR",
            "CHECK_BOX_LINE_TRANSPARENCY", null, null, "CHECK_BOX_LINE_WIDTH");

        tabbedPane.addTab(CHECK_BOX_FILL, _checkBoxFillStylePanel);
        tabbedPane.addTab(CHECK_BOX_LINE, _checkBoxLineStylePanel);
        stylesPanel.add(tabbedPane, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,  new Insets(6,6,6,6), 0, 0);

        return stylesPanel;
    }

    /**
     * The outer panel's default constraints stretch each child horizontally and anchor it
     * top-left. The weighted empty label added last takes the spare height, so the three groups
     * stay at the top of the tab.
     */
    private GridBagPanel buildTickListStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        // If TICK_LIST_TEXT_POSITION is missing, both radio buttons are left unselected, and
        // getStyle writes that back as null.
        _tickListTextPositionPanel = new TextPositionPanel(_initialStyle.getIntegerAttributeValue("TICK_LIST_TEXT_POSITION"),
            TEXT_POSITION);

        _tickListXGap = new StyleIntegerField(_initialStyle.getIntegerAttributeValue("TICK_LIST_X_GAP"));
        _tickListYGap = new StyleIntegerField(_initialStyle.getIntegerAttributeValue("TICK_LIST_Y_GAP"));

        // Orientation and number of columns share one panel because the column field's enablement
        // follows the orientation buttons.
        _tickListOrientationPanel = new TickListOrientationPanel(_initialStyle.getIntegerAttributeValue("TICK_LIST_ORIENTATION"),
            _initialStyle.getIntegerAttributeValue("TICK_LIST_NUM_COLS"), ORIENTATION);

        GridBagPanel gapsPanel = new GridBagPanel();
        // Label, field, label, field go on one row at x positions 0 to 3. Only the first label
        // gets a left inset; the later items rely on the right inset of the item before them.
        gapsPanel.add(new JLabel(X_GAP), 0, 0, new Insets(0,GAP,GAP,GAP));
        gapsPanel.add(_tickListXGap, 1, 0, new Insets(0,0,GAP,GAP));
        gapsPanel.add(new JLabel(Y_GAP), 2, 0, new Insets(0,0,GAP,GAP));
        gapsPanel.add(_tickListYGap, 3, 0, new Insets(0,0,GAP,GAP));

        gapsPanel.setBorder(BorderFactory.createTitledBorder(SPACING));

        int ypos = 0;
        stylesPanel.add(_tickListOrientationPanel, 0, ypos++, new Insets(GAP, GAP, 0, GAP));
        stylesPanel.add(_tickListTextPositionPanel, 0, ypos++);
        stylesPanel.add(gapsPanel, 0, ypos++);
        // Empty filler label with full weight. It pushes the orientation, text position and
        // spacing groups to the top when the tab is taller than they need.
        stylesPanel.add(new JLabel(), 0, ypos++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        return stylesPanel;
    }

    /**
     * Builds the input text field tab: a box style combo box and a number of boxes field, with the
     * field enabled only for particular box styles.
     */
    private GridBagPanel buildTextFieldStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        GridBagPanel innerStylesPanel = new GridBagPanel();

        // Read once and used both to seed the combo box and to set the first enablement of the
        // number of boxes field.
        Integer initStyle = _initialStyle.getIntegerAttributeValue("INPUT_TEXT_FIELD_BOX_STYLE");
        TextFieldStyleComboBoxRenderer renderer = new TextFieldStyleComboBoxRenderer();

        _inputTextFieldBoxStyle = new UnknownableComboBox(
            TextFieldBoxStyle.STYLES_CHOICE, initStyle, UNKNOWN_INT_VALUE);
        _inputTextFieldBoxStyle.setRenderer(renderer);

        _inputTextFieldNumBoxes = new StyleIntegerField(_initialStyle.getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS"));
        // An unknown box style leaves the number of boxes field enabled, since no known style
        // rules it out.
        if (initStyle != null)
        {
            // The number of boxes only applies to box styles 3 and 2
            _inputTextFieldNumBoxes.setEnabled(initStyle.intValue() == 3 ||
                initStyle.intValue() == 2);
        }
        else
        {
            _inputTextFieldNumBoxes.setEnabled(true);
        }

        // Recomputes enablement on every combo box action. A null selection leaves the field as it
        // was, so switching back to the unknown entry does not re-enable a field that a earlier
        // choice had disabled.
        _inputTextFieldBoxStyle.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    UnknownableComboBox cb = (UnknownableComboBox)e.getSource();
                    // The cast assumes every item the combo box can hold, including its unknown
                    // item, is an Integer or null.
                    Integer style = (Integer)cb.getSelectedItem();
                    if (style != null)

                    {
                        _inputTextFieldNumBoxes.setEnabled(style.intValue() == 3 ||
                            style.intValue() == 2);
                    }
                }
            }
        );
        int ypos = 0;
        innerStylesPanel.add(new JLabel(INPUT_TEXT_FIELD_STYLE), 0, ypos, new Insets(GAP, GAP, 0, GAP));
        innerStylesPanel.add(_inputTextFieldBoxStyle, 1, ypos++, new Insets(GAP, GAP, 0, GAP));

        innerStylesPanel.add(new JLabel(INPUT_TEXT_FIELD_NUM_BOXES), 0, ypos, new Insets(GAP, GAP, GAP, GAP));
        innerStylesPanel.add(_inputTextFieldNumBoxes, 1, ypos++, new Insets(GAP, GAP, GAP, GAP));

        // The border reads "Input text fields box style", built from the tab title, a space and
        // the lower-cased box style label.
        innerStylesPanel.setBorder(BorderFactory.createTitledBorder(TEXT_FIELD_STYLES + " " + INPUT_TEXT_FIELD_STYLE.toLowerCase()));

        ypos = 0;
        stylesPanel.add(innerStylesPanel, 0, ypos++);
        stylesPanel.add(new JLabel(), 0, ypos++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        return stylesPanel;
    }

    /**
     * Three sub-tabs. Their build methods also fill every table panel field, and all three must
     * run here because getStyle's TABLE branch reads each field without a null check.
     */
    private GridBagPanel buildTableStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel();
        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.addTab(TABLE_GENERAL_STYLES, buildTableGeneralStylesPanel());
        tabbedPane.addTab(TABLE_HEADER_STYLES, buildTableHeaderStylesPanel());
        tabbedPane.addTab(TABLE_ROW_STYLES, buildTableRowStylesPanel());
        stylesPanel.add(tabbedPane, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,  new Insets(6,6,6,6), 0, 0);

        return stylesPanel;
    }

    /**
     * Four sub-tabs: vertical grid lines, horizontal grid lines, border, and cell padding. Each
     * line panel has its own No Line attribute, so each kind of line can be switched off on its
     * own.
     */
    private GridBagPanel buildTableGeneralStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel();
        JTabbedPane tabs = new JTabbedPane();

        _tableVerticalGridLineStylePanel = new LineStylePanel("TABLE_VERTICAL_GRID_LINE_COLOUR",
            "TABLE_VERTICAL_GRID_LINE_TRANSPARENCY", "TABLE_NO_VERTICAL_GRID_LINES",
            "TABLE_VERTICAL_GRID_LINE_STYLE", "TABLE_VERTICAL_GRID_LINE_WIDTH");

        _tableHorizontalGridLineStylePanel = new LineStylePanel("TABLE_HORIZONTAL_GRID_LINE_COLOUR",
            "TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY", "TABLE_NO_HORIZONTAL_GRID_LINES",
            "TABLE_HORIZONTAL_GRID_LINE_STYLE", "TABLE_HORIZONTAL_GRID_LINE_WIDTH");

        _tableBorderLineStylePanel = new LineStylePanel("TABLE_BORDER_LINE_COLOUR",
            "TABLE_BORDER_LINE_TRANSPARENCY", "TABLE_NO_BORDER",
            "TABLE_BORDER_LINE_STYLE", "TABLE_BORDER_LINE_WIDTH");

        _tableCellPaddingStylePanel = new PaddingStylePanel("TABLE_CELL_PADDING_TOP", "TABLE_CELL_PADDING_BOTTOM",
            "TABLE_CELL_PADDING_LEFT", "TABLE_CELL_PADDING_RIGHT");

        tabs.addTab(VERTICAL_GRID_LINES, _tableVerticalGridLineStylePanel);
        tabs.addTab(HORIZONTAL_GRID_LINES, _tableHorizontalGridLineStylePanel);
        tabs.addTab(BORDER_LINES, _tableBorderLineStylePanel);
        tabs.addTab(CELL_PADDING, _tableCellPaddingStylePanel);

        stylesPanel.add(tabs, 0, 0, new Insets(6,6,6,6));

        return stylesPanel;
    }

    /**
     * The separator line panel gets null for its no-line name, so it has no No Line box, and
     * getStyle never calls isNoLine on it. The header alignment panel enables every button except
     * justified, so both its horizontal and vertical panels exist and getStyle can read both.
     */
    private GridBagPanel buildTableHeaderStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel();
        JTabbedPane tabs = new JTabbedPane();

        _tableHeaderTextStylePanel = new TextStylePanel("TABLE_HEADER_TEXT_COLOUR",
            "TABLE_HEADER_TEXT_TRANSPARENCY", "TABLE_HEADER_TEXT_FONT_NAME",
            "TABLE_HEADER_TEXT_FONT_SIZE", "TABLE_HEADER_TEXT_FONT_BOLD",
            "TABLE_HEADER_TEXT_FONT_ITALIC");

        _tableHeaderFillStylePanel = new FillStylePanel("TABLE_HEADER_FILL_COLOUR",
            "TABLE_HEADER_FILL_TRANSPARENCY", "TABLE_HEADER_NO_FILL");

        _tableHeaderTextAlignmentPanel = new AlignmentStylePanel("TABLE_HEADER_TEXT_HORIZ_ALIGNMENT",
            "TABLE_HEADER_TEXT_VERT_ALIGNMENT", true, true, true, true, false);

        _tableHeaderSeparatorLinePanel = new LineStylePanel("TABLE_HEADER_SEPARATOR_LINE_COLOUR",
            "TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY", null,
            "TABLE_HEADER_SEPARATOR_LINE_STYLE", "TABLE_HEADER_SEPARATOR_LINE_WIDTH");

        // Advanced panel
        GridBagPanel advancedPanelInner = new GridBagPanel();
        // The outer Advanced panel stretches its children horizontally from the top-left, the same
        // layout used on the tick list and text field tabs.
        GridBagPanel advancedPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        // Header height comes straight from TABLE_HEADER_HEIGHT. A missing value blanks the field.
        _tableHeaderHeight = new StyleIntegerField(_initialStyle.getIntegerAttributeValue("TABLE_HEADER_HEIGHT"));

        int ypos = 0;
        advancedPanelInner.add(new JLabel(HEIGHT), 0, ypos, new Insets(GAP, GAP, GAP, GAP));
        advancedPanelInner.add(_tableHeaderHeight, 1, ypos++, new Insets(GAP, GAP, GAP, GAP));
        advancedPanelInner.setBorder(BorderFactory.createTitledBorder(HEADER_HEIGHT));

        advancedPanel.add(advancedPanelInner, 0, ypos++);
        advancedPanel.add(new JLabel(), 0, ypos++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        tabs.addTab(FILL_STYLES, _tableHeaderFillStylePanel);
        tabs.addTab(HEADER_SEPARATOR_LINE_STYLES, _tableHeaderSeparatorLinePanel);
        tabs.addTab(TEXT_STYLES, _tableHeaderTextStylePanel);
        tabs.addTab(ALIGNMENT_STYLES, _tableHeaderTextAlignmentPanel);
        tabs.addTab(ADVANCED_STYLES, advancedPanel);
        stylesPanel.add(tabs, 0, 0, new Insets(6,6,6,6));

        return stylesPanel;
    }

    /**
     * Row sub-tabs mirror the header ones, with a Striping tab in place of the separator line tab.
     */
    private GridBagPanel buildTableRowStylesPanel()

    {
        GridBagPanel stylesPanel = new GridBagPanel();
        JTabbedPane tabs = new JTabbedPane();

        _tableRowFillStylePanel = new FillStylePanel("TABLE_ROW_FILL_COLOUR",
            "TABLE_ROW_FILL_TRANSPARENCY", "TABLE_ROW_NO_FILL");

        // The five-argument constructor with invertedEnablement false makes the stripe colour
        // editable only while the Striping box is ticked. The box's answer is stored as
        // TABLE_ROW_IS_STRIPING.
        _tableRowStripingPanel = new FillStylePanel("TABLE_ROW_STRIPE_FILL_COLOUR",
            "TABLE_ROW_STRIPE_FILL_TRANSPARENCY", "TABLE_ROW_IS_STRIPING", STRIPING, false);

        _tableRowTextStylePanel = new TextStylePanel("TABLE_ROW_TEXT_COLOUR",
            "TABLE_ROW_TEXT_TRANSPARENCY", "TABLE_ROW_TEXT_FONT_NAME",
            "TABLE_ROW_TEXT_FONT_SIZE", "TABLE_ROW_TEXT_FONT_BOLD",
            "TABLE_ROW_TEXT_FONT_ITALIC");

        _tableRowTextAlignmentPanel = new AlignmentStylePanel("TABLE_ROW_TEXT_HORIZ_ALIGNMENT",
            "TABLE_ROW_TEXT_VERT_ALIGNMENT", true, true, true, true, false);

        _tableRowHeight = new StyleIntegerField(_initialStyle.getIntegerAttributeValue("TABLE_ROW_HEIGHT"));

        GridBagPanel advancedPanelInner1 = new GridBagPanel();
        advancedPanelInner1.add(new JLabel(HEIGHT), 0, 0, new Insets(GAP, GAP, GAP, GAP));
        // No left inset on the field, because the label before it already has a right inset of
        // GAP.
        advancedPanelInner1.add(_tableRowHeight, 1, 0, new Insets(GAP, 0, GAP, GAP));
        advancedPanelInner1.setBorder(BorderFactory.createTitledBorder(ROW_HEIGHT));

        int ypos = 0;
        GridBagPanel advancedPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(GAP, GAP, GAP, GAP), 0, 0);
        advancedPanel.add(advancedPanelInner1, 0, ypos++, new Insets(GAP, GAP, 0, GAP));
        advancedPanel.add(new JLabel(), 0, ypos++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(GAP, GAP, GAP, GAP), 0, 0);

        tabs.addTab(FILL_STYLES, _tableRowFillStylePanel);
        tabs.addTab(TEXT_STYLES, _tableRowTextStylePanel);
        tabs.addTab(ALIGNMENT_STYLES, _tableRowTextAlignmentPanel);
        tabs.addTab(STRIPING, _tableRowStripingPanel);
        tabs.addTab(ADVANCED_STYLES, advancedPanel);
        stylesPanel.add(tabs, 0, 0, new Insets(6,6,6,6));

        return stylesPanel;
    }

    /**
     * Returns a new Style built from the initial style, then overwrites only the attributes of the
     * features in the set; attributes of other features keep whatever that construction gives
     * them. Each panel getter returns null for a control still in its unknown state, so null is
     * written for values the user never set. Every call reads the controls' current state, so it
     * can be called more than once.
     */
    public Style getStyle()

    {
        // The initial style is the base, so unchanged attributes of the enabled features are
        // overwritten with the same values the controls were seeded from.
        Style newStyle = new Style(_initialStyle);

        if (_features.contains(StyleFeature.TEXT))
        {
            newStyle.setAttributeValue("TEXT_FONT_NAME", _textStylePanel.getTextFontName());
            newStyle.setAttributeValue("TEXT_FONT_SIZE", _textStylePanel.getTextFontSize());
            newStyle.setAttributeValue("TEXT_FONT_BOLD", _textStylePanel.getTextBold());
            newStyle.setAttributeValue("TEXT_FONT_ITALIC", _textStylePanel.getTextItalic());
            newStyle.setAttributeValue("TEXT_COLOUR", _textStylePanel.getTextColour());
            newStyle.setAttributeValue("TEXT_TRANSPARENCY", _textStylePanel.getTextTransparency());       
        }

        // The horizontal value is written back here, and the vertical value too when vertical
        // alignment support is also in the feature set.
        if (_features.contains(StyleFeature.ALIGNMENT_LEFT_RIGHT) ||
            _features.contains(StyleFeature.ALIGNMENT_HORIZ_CENTRED) ||
            _features.contains(StyleFeature.ALIGNMENT_JUSTIFIED))
        {
            newStyle.setAttributeValue("HORIZONTAL_ALIGNMENT",
                _alignmentStylePanel.getHorizAlignment());
            if (_features.contains(StyleFeature.ALIGNMENT_TOP_BOTTOM) ||
                _features.contains(StyleFeature.ALIGNMENT_VERT_CENTRED))
                newStyle.setAttributeValue("VERTICAL_ALIGNMENT",
                    _alignmentStylePanel.getVertAlignment());
        }

        // IS_NO_FILL takes the check box answer directly. The colour is still written when No Fill
        // is ticked, because disabling the colour controls does not clear them.
        if (_features.contains(StyleFeature.FILL))

        {
            newStyle.setAttributeValue("IS_NO_FILL", _fillStylePanel.getQuestionAnswer());
            newStyle.setAttributeValue("FILL_COLOUR", _fillStylePanel.getFillColour());
            newStyle.setAttributeValue("FILL_TRANSPARENCY", _fillStylePanel.getFillTransparency());
        }

        // All five line attributes are read here, which relies on the top-level line panel having
        // been built with a No Line name and a style name.
        if (_features.contains(StyleFeature.LINE))

        {
            newStyle.setAttributeValue("IS_NO_LINE", _lineStylePanel.isNoLine());
            newStyle.setAttributeValue("LINE_COLOUR", _lineStylePanel.getLineColour());
            newStyle.setAttributeValue("LINE_TRANSPARENCY", _lineStylePanel.getLineTransparency());
            newStyle.setAttributeValue("LINE_WIDTH", _lineStylePanel.getLineWidth());
            newStyle.setAttributeValue("LINE_STYLE", _lineStylePanel.getLineStyle());
        }

        if (_features.contains(StyleFeature.PADDING))

        {
            newStyle.setAttributeValue("PADDING_TOP", _paddingStylePanel.getPaddingTop());
            newStyle.setAttributeValue("PADDING_BOTTOM", _paddingStylePanel.getPaddingBottom());
            newStyle.setAttributeValue("PADDING_LEFT", _paddingStylePanel.getPaddingLeft());
            newStyle.setAttributeValue("PADDING_RIGHT", _paddingStylePanel.getPaddingRight());
        }

        // The table branch reads from twelve panels and two height fields built across the three
        // table sub-tab methods, each under its own attribute names.
        if (_features.contains(StyleFeature.TABLE))

        {
            // General
            newStyle.setAttributeValue("TABLE_NO_VERTICAL_GRID_LINES", _tableVerticalGridLineStylePanel.isNoLine());
            newStyle.setAttributeValue("TABLE_NO_HORIZONTAL_GRID_LINES", _tableHorizontalGridLineStylePanel.isNoLine());
            newStyle.setAttributeValue("TABLE_NO_BORDER", _tableBorderLineStylePanel.isNoLine());
            newStyle.setAttributeValue("TABLE_VERTICAL_GRID_LINE_STYLE", _tableVerticalGridLineStylePanel.getLineStyle());
            newStyle.setAttributeValue("TABLE_VERTICAL_GRID_LINE_COLOUR", _tableVerticalGridLineStylePanel.getLineColour());
            newStyle.setAttributeValue("TABLE_VERTICAL_GRID_LINE_TRANSPARENCY", _tableVerticalGridLineStylePanel.getLineTransparency());
            newStyle.setAttributeValue("TABLE_VERTICAL_GRID_LINE_WIDTH", _tableVerticalGridLineStylePanel.getLineWidth());

            newStyle.setAttributeValue("TABLE_HORIZONTAL_GRID_LINE_STYLE", _tableHorizontalGridLineStylePanel.getLineStyle());
            newStyle.setAttributeValue("TABLE_HORIZONTAL_GRID_LINE_COLOUR", _tableHorizontalGridLineStylePanel.getLineColour());
            newStyle.setAttributeValue("TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY", _tableHorizontalGridLineStylePanel.getLineTransparency());
            newStyle.setAttributeValue("TABLE_HORIZONTAL_GRID_LINE_WIDTH", _tableHorizontalGridLineStylePanel.getLineWidth());

            newStyle.setAttributeValue("TABLE_BORDER_LINE_STYLE", _tableBorderLineStylePanel.getLineStyle());
            newStyle.setAttributeValue("TABLE_BORDER_LINE_COLOUR", _tableBorderLineStylePanel.getLineColour());
            newStyle.setAttributeValue("TABLE_BORDER_LINE_TRANSPARENCY", _tableBorderLineStylePanel.getLineTransparency());
            newStyle.setAttributeValue("TABLE_BORDER_LINE_WIDTH", _tableBorderLineStylePanel.getLineWidth());

            newStyle.setAttributeValue("TABLE_CELL_PADDING_TOP", _tableCellPaddingStylePanel.getPaddingTop());
            newStyle.setAttributeValue("TABLE_CELL_PADDING_BOTTOM", _tableCellPaddingStylePanel.getPaddingBottom());
            newStyle.setAttributeValue("TABLE_CELL_PADDING_LEFT", _tableCellPaddingStylePanel.getPaddingLeft());
            newStyle.setAttributeValue("TABLE_CELL_PADDING_RIGHT", _tableCellPaddingStylePanel.getPaddingRight());

            // Header
            newStyle.setAttributeValue("TABLE_HEADER_NO_FILL", _tableHeaderFillStylePanel.getQuestionAnswer());

            newStyle.setAttributeValue("TABLE_HEADER_TEXT_COLOUR", _tableHeaderTextStylePanel.getTextColour());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_TRANSPARENCY", _tableHeaderTextStylePanel.getTextTransparency());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_FONT_NAME", _tableHeaderTextStylePanel.getTextFontName());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_FONT_SIZE", _tableHeaderTextStylePanel.getTextFontSize());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_FONT_BOLD", _tableHeaderTextStylePanel.getTextBold());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_FONT_ITALIC", _tableHeaderTextStylePanel.getTextItalic());

            newStyle.setAttributeValue("TABLE_HEADER_TEXT_HORIZ_ALIGNMENT", _tableHeaderTextAlignmentPanel.getHorizAlignment());
            newStyle.setAttributeValue("TABLE_HEADER_TEXT_VERT_ALIGNMENT", _tableHeaderTextAlignmentPanel.getVertAlignment());
            newStyle.setAttributeValue("TABLE_HEADER_FILL_COLOUR", _tableHeaderFillStylePanel.getFillColour());
            newStyle.setAttributeValue("TABLE_HEADER_FILL_TRANSPARENCY", _tableHeaderFillStylePanel.getFillTransparency());

            newStyle.setAttributeValue("TABLE_HEADER_SEPARATOR_LINE_STYLE", _tableHeaderSeparatorLinePanel.getLineStyle());
            newStyle.setAttributeValue("TABLE_HEADER_SEPARATOR_LINE_COLOUR", _tableHeaderSeparatorLinePanel.getLineColour());
            newStyle.setAttributeValue("TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY", _tableHeaderSeparatorLinePanel.getLineTransparency());
            newStyle.setAttributeValue("TABLE_HEADER_SEPARATOR_LINE_WIDTH", _tableHeaderSeparatorLinePanel.getLineWidth());
            // A negative height reading is written as null, because getValue treats it as unknown.
            newStyle.setAttributeValue("TABLE_HEADER_HEIGHT", _tableHeaderHeight.getValue());

            // Row
            newStyle.setAttributeValue("TABLE_ROW_NO_FILL", _tableRowFillStylePanel.getQuestionAnswer());
            // The striping answer comes from the same kind of check box as the row's No Fill, but
            // it is not inverted.
            newStyle.setAttributeValue("TABLE_ROW_IS_STRIPING", _tableRowStripingPanel.getQuestionAnswer());

            newStyle.setAttributeValue("TABLE_ROW_TEXT_COLOUR", _tableRowTextStylePanel.getTextColour());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_TRANSPARENCY", _tableRowTextStylePanel.getTextTransparency());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_FONT_NAME", _tableRowTextStylePanel.getTextFontName());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_FONT_BOLD", _tableRowTextStylePanel.getTextBold());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_FONT_ITALIC", _tableRowTextStylePanel.getTextItalic());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_FONT_SIZE", _tableRowTextStylePanel.getTextFontSize());

            newStyle.setAttributeValue("TABLE_ROW_TEXT_HORIZ_ALIGNMENT", _tableRowTextAlignmentPanel.getHorizAlignment());
            newStyle.setAttributeValue("TABLE_ROW_TEXT_VERT_ALIGNMENT", _tableRowTextAlignmentPanel.getVertAlignment());

            newStyle.setAttributeValue("TABLE_ROW_FILL_COLOUR", _tableRowFillStylePanel.getFillColour());
            newStyle.setAttributeValue("TABLE_ROW_FILL_TRANSPARENCY", _tableRowFillStylePanel.getFillTransparency());
            newStyle.setAttributeValue("TABLE_ROW_STRIPE_FILL_COLOUR", _tableRowStripingPanel.getFillColour());
            newStyle.setAttributeValue("TABLE_ROW_STRIPE_FILL_TRANSPARENCY", _tableRowStripingPanel.getFillTransparency());
            newStyle.setAttributeValue("TABLE_ROW_HEIGHT", _tableRowHeight.getValue());
        }

        // Only colour, transparency and width are read for the check box line, because that panel
        // has no No Line box or style selector.
        if (_features.contains(StyleFeature.CHECK_BOX))

        {
            newStyle.setAttributeValue("CHECK_BOX_IS_NO_FILL", _checkBoxFillStylePanel.getQuestionAnswer());
            newStyle.setAttributeValue("CHECK_BOX_FILL_COLOUR", _checkBoxFillStylePanel.getFillColour());
            newStyle.setAttributeValue("CHECK_BOX_FILL_TRANSPARENCY", _checkBoxFillStylePanel.getFillTransparency());

            newStyle.setAttributeValue("CHECK_BOX_LINE_COLOUR", _checkBoxLineStylePanel.getLineColour());
            newStyle.setAttributeValue("CHECK_BOX_LINE_TRANSPARENCY", _checkBoxLineStylePanel.getLineTransparency());
            newStyle.setAttributeValue("CHECK_BOX_LINE_WIDTH", _checkBoxLineStylePanel.getLineWidth());
        }

        // Orientation and column count come from one panel. The column count is written even while
        // the field is disabled for a horizontal list.
        if (_features.contains(StyleFeature.TICK_LIST))
        {
            newStyle.setAttributeValue("TICK_LIST_TEXT_POSITION", _tickListTextPositionPanel.getValue());
            newStyle.setAttributeValue("TICK_LIST_X_GAP", _tickListXGap.getValue());
            newStyle.setAttributeValue("TICK_LIST_Y_GAP", _tickListYGap.getValue());
            newStyle.setAttributeValue("TICK_LIST_ORIENTATION", _tickListOrientationPanel.getOrientationValue());
            newStyle.setAttributeValue("TICK_LIST_NUM_COLS", _tickListOrientationPanel.getNumColumns());
        }

        // The box style is read through getValue, so an unknown combo box selection is written as
        // null.
        if (_features.contains(StyleFeature.INPUT_TEXT_FIELD))
        {
            newStyle.setAttributeValue("INPUT_TEXT_FIELD_BOX_STYLE", _inputTextFieldBoxStyle.getValue());
            // Written with getValue, so a negative reading is stored as null instead of as a
            // number.
            newStyle.setAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS", _inputTextFieldNumBoxes.getValue());
        }

         // Writes TEXT_COLOUR and TEXT_FONT_SIZE a second time from the same text panel, so with
         // TEXT present the values match those written above. This branch needs _textStylePanel
         // and _alignmentStylePanel to exist, meaning TEXT and a horizontal alignment feature must
         // also be in the set.
         if (_features.contains(StyleFeature.BAR_CODE)) {
            newStyle.setAttributeValue("TEXT_COLOUR", _textStylePanel.getTextColour());
            newStyle.setAttributeValue("TEXT_FONT_SIZE", _textStylePanel.getTextFontSize());
            newStyle.setAttributeValue("HORIZONTAL_ALIGNMENT",
                _alignmentStylePanel.getHorizAlignment());
             newStyle.setAttributeValue("BAR_COLOUR",_barCodePanel.getColor());
        }
        return newStyle;
    }

    /**
     * Pushes another style's values into the existing controls, using the same feature checks as
     * getStyle. It does not rebuild tabs, so features absent at construction stay absent, and the
     * bar code colour panel is not refreshed here.
     */
    public void setStyle(Style style)
    {
        if (_features.contains(StyleFeature.TEXT))
        {
            _textStylePanel.setStyle(style);
        }

        if (_features.contains(StyleFeature.ALIGNMENT_LEFT_RIGHT) ||
            _features.contains(StyleFeature.ALIGNMENT_HORIZ_CENTRED) ||
            _features.contains(StyleFeature.ALIGNMENT_JUSTIFIED))
        {
            _alignmentStylePanel.setStyle(style);
        }

        if (_features.contains(StyleFeature.FILL))
            _fillStylePanel.setStyle(style);

        if (_features.contains(StyleFeature.LINE))
            _lineStylePanel.setStyle(style);

        if (_features.contains(StyleFeature.PADDING))
            _paddingStylePanel.setStyle(style);

        if (_features.contains(StyleFeature.TABLE))

        {
            // Table panels are refreshed in the same grouping as getStyle reads them: general,
            // then header, then row.
            _tableVerticalGridLineStylePanel.setStyle(style);
            _tableHorizontalGridLineStylePanel.setStyle(style);
            _tableBorderLineStylePanel.setStyle(style);
            _tableCellPaddingStylePanel.setStyle(style);

            _tableHeaderFillStylePanel.setStyle(style);
            _tableHeaderTextStylePanel.setStyle(style);
            _tableHeaderTextAlignmentPanel.setStyle(style);
            _tableHeaderSeparatorLinePanel.setStyle(style);
            _tableHeaderHeight.setInt(style.getIntegerAttributeValue("TABLE_HEADER_HEIGHT"));

            _tableRowFillStylePanel.setStyle(style);
            _tableRowStripingPanel.setStyle(style);
            _tableRowTextStylePanel.setStyle(style);
            _tableRowTextAlignmentPanel.setStyle(style);
            _tableRowHeight.setInt(style.getIntegerAttributeValue("TABLE_ROW_HEIGHT"));
        }

        if (_features.contains(StyleFeature.CHECK_BOX))

        {
            _checkBoxFillStylePanel.setStyle(style);
            _checkBoxLineStylePanel.setStyle(style);
        }

        if (_features.contains(StyleFeature.TICK_LIST))
        {
            _tickListTextPositionPanel.setTextPos(style.getIntegerAttributeValue("TICK_LIST_TEXT_POSITION"));
            _tickListXGap.setInt(style.getIntegerAttributeValue("TICK_LIST_X_GAP"));
            _tickListYGap.setInt(style.getIntegerAttributeValue("TICK_LIST_Y_GAP"));
            _tickListOrientationPanel.setOrientation(style.getIntegerAttributeValue("TICK_LIST_ORIENTATION"));
            _tickListOrientationPanel.setNumColumns(style.getIntegerAttributeValue("TICK_LIST_NUM_COLS"));
        }

        if (_features.contains(StyleFeature.INPUT_TEXT_FIELD))
        {
            _inputTextFieldBoxStyle.setSelectedItem(style.getIntegerAttributeValue("INPUT_TEXT_FIELD_BOX_STYLE"));
            _inputTextFieldNumBoxes.setInt(style.getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS"));
        }


        // Lays out and repaints once, after all controls and their enablement have changed,
        // instead of once per control.
        validate();
        repaint();
    }

    /**
     * A colour button with an optional transparency slider, numeric field and preview swatch. Two
     * flags record whether the colour or the transparency is unknown, and getColor and
     * getTransparency return null while the matching flag is set. It also listens to a
     * TristateCheckBox and switches its own enablement when that box changes.
     */
    class ColourPanel extends GridBagPanel implements ActionListener
    {
        private JLabel _colourLabel = null;
        private JButton _colourButton = null;
        private JLabel _transparencyLabel = null;
        /**
         * Transparency slider over 0 to 255. The preview uses its value as the alpha channel, so
         * 255 is fully opaque.
         */
        private final JSlider _transparency = new JSlider(0, 255);
		/**
		 * Numeric twin of the slider. The listeners below keep the two equal, and getTransparency
		 * reads from this field, not from the slider.
		 */
		private final IntegerField _transparencyValue = new IntegerField(255, 4);
        private JButton _previewButton = null;
        private final JPanel _previewSwatch = new JPanel();
        private String _panelTitle;
        private boolean _unknownColourValue = false;
        private boolean _unknownAlphaValue = false;
        private boolean _showTransparency = true;

        public ColourPanel(Color initialColour, String panelTitle)

        {
            this(initialColour, false, null, panelTitle);
        }

        public ColourPanel(Color initialColour, Integer initialTransparency, String panelTitle)

        {
            this(initialColour, true, initialTransparency, panelTitle);
        }

        /**
         * showTransparency decides whether the slider, field and preview are built. The other two
         * constructors fix it to false or true.
         */
        public ColourPanel(Color initialColour, boolean showTransparency, Integer initialTransparency, String panelTitle)

        {
            _showTransparency = showTransparency;
            _panelTitle = panelTitle;

            _colourLabel = new JLabel(COLOUR);
            _colourButton = new JButton();
            _colourButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            // White is shown when the initial colour is null, with the colour flagged unknown so
            // getColor keeps returning null until the user picks one.
            Color col = Color.white;

            if ( initialColour != null )

            {
                // Rebuilt from red, green and blue only, so any alpha in the initial colour is
                // dropped; transparency is handled by the slider instead.
                col = new Color(initialColour.getRed(), initialColour.getGreen(), initialColour.getBlue());
            }

            else
                _unknownColourValue = true;

            _colourButton.setBackground(col);

            _colourButton.addActionListener( new ColourButtonActionListener(this) );

            if (showTransparency)
            {
                _transparencyLabel = new JLabel("Transparency");
                _transparency.setPaintTicks(true);
                // Ticks every 51 on the 0 to 255 range give six marks: 0, 51, 102, 153, 204 and
                // 255.
                _transparency.setMajorTickSpacing(51);
				_transparencyValue.setMaxInt(255);

                // An unknown transparency blanks the field and leaves the slider at its default
                // position, so the two disagree until the user moves one of them.
                if (initialTransparency == null)
                {
    				_unknownAlphaValue = true;
					_transparencyValue.forceBlank();
                }
    			else
                {
				_transparency.setValue( initialTransparency.intValue() );
					_transparencyValue.setInt( initialTransparency.intValue() );
                }

				// Copies the slider value to the field only when a drag ends and only if the two
				// differ. That difference check also stops a loop with the key listener below,
				// whose setValue fires this listener again.
				_transparency.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (!_transparency.getValueIsAdjusting())
						{
							if ( _transparency.getValue() != _transparencyValue.getInt() )
							{
								_transparencyValue.setInt( _transparency.getValue() );
                                _unknownAlphaValue = false;
							}
						}
					}
				});

				// Pressing Enter in the field pushes its value to the slider and clears the
				// unknown flag. Other keystrokes change only the field, so getTransparency can
				// return a value the slider does not yet show.
				_transparencyValue.addKeyListener(new KeyAdapter()
				{
					public void keyTyped(KeyEvent e)
					{
						char c = e.getKeyChar();
						if (c == '\n')
						{
							System.out.println("value = " + _transparencyValue.getInt());
							if ( _transparency.getValue() != _transparencyValue.getInt() )
							{
								_transparency.setValue(_transparencyValue.getInt());
                                _unknownAlphaValue = false;
                            }
						}
					}
                });

                _previewSwatch.setBorder(BorderFactory.createLoweredBevelBorder());

                _previewButton = new JButton(PREVIEW);

                // The preview combines the colour with the transparency as alpha. For example, red
                // (255,0,0) with 128 shows half-opaque red. An unknown transparency previews as
                // opaque, and an unknown colour leaves the swatch unchanged.
                _previewButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)

                        {
                            Color col = getColor();

                            if (col != null)
                            {
                                Integer alpha = getTransparency();

                                Color newColor = null;
                                if (alpha != null)
                                    newColor = new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha.intValue());
                                else
                                    newColor = new Color(col.getRed(), col.getGreen(), col.getBlue());

                                _previewSwatch.setBackground( newColor );
                            }
                        };
                    }
                );
            }

            // The colour button spans two columns so it lines up over the slider and the numeric
            // field.
            int ypos = 0;
            add(_colourLabel,  0, ypos, new Insets(0,0,0,10));
            add(_colourButton, 1, ypos++, 2, new Insets(0,0,0,0));

            if (showTransparency)
            {
                add(_transparencyLabel, 0, ypos, new Insets(10,0,0,10));
                add(_transparency, 1, ypos, new Insets(10,0,0,10));
                add(_transparencyValue, 2, ypos, new Insets(10,0,0,0));

                GridBagPanel previewPanel = new GridBagPanel();
                previewPanel.add(_previewButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,0,10,0), 0, 0);
                previewPanel.add(_previewSwatch, 0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0);
                // The preview column sits at x 3 and spans both rows, beside the colour and
                // transparency rows.
                add(previewPanel, 3, 0, 1, 2, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,10,0,0), 0, 0);
            }

            // A null title gives no border. The line, fill and text panels pass their own titles.
            if ( _panelTitle != null )
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(_panelTitle),BorderFactory.createEmptyBorder(10,10,10,10)));
        }

        /**
         * Returns a fresh opaque Color built from the button background, or null while the colour
         * is still unknown.
         */
        public Color getColor()
        {
            if ( _unknownColourValue ) return null;

            Color col = _colourButton.getBackground();
            return new Color(col.getRed(), col.getGreen(), col.getBlue());
        }

        /**
         * Reads the numeric field, not the slider, and returns null while the transparency is
         * unknown.
         */
        public Integer getTransparency()
        {
            if (_unknownAlphaValue) return null;

            return new Integer(_transparencyValue.getInt());
        }

        /**
         * Overrides setEnabled to pass the state to each child. The transparency controls exist
         * only when they are shown, so they are skipped otherwise.
         */
        public void setEnabled(boolean b)

        {
            _colourLabel.setEnabled(b);
            _colourButton.setEnabled(b);

            if (_showTransparency)

            {
                _transparencyLabel.setEnabled(b);
                _transparency.setEnabled(b);
                _transparencyValue.setEnabled(b);
                _previewButton.setEnabled(b);
                _previewSwatch.setEnabled(b);
            }
        }

        /**
         * Enables the panel when the box's selection differs from its inverted flag, and disables
         * it when they match. For No Fill (inverted), ticking disables; for Striping (not
         * inverted), ticking enables. Events from any other source are ignored.
         */
        public void actionPerformed(ActionEvent e)

        {
            Object source = e.getSource();

            if (source instanceof TristateCheckBox)

            {
                TristateCheckBox cb = (TristateCheckBox)source;

                if ( (cb.isSelected() && cb.isInverted()) || (!cb.isSelected() && !cb.isInverted()) )
                    setEnabled(false);

                else
                    setEnabled(true);
            }
        }

        /**
         * Called by the colour chooser listener after a pick, so getColor starts returning the
         * button colour.
         */
        public void clearUnknownColourValue() { _unknownColourValue = false; }
        public boolean isColourUnknown() {return _unknownColourValue; }
        public boolean isTransparencyUnknown() {return _unknownAlphaValue; }

        /**
         * For panels that show transparency, the slider, the field and both unknown flags are
         * updated. A panel without transparency only gets its button colour.
         */
        public void setColour(Color colour, int transparency)
        {
            _colourButton.setBackground( colour );

            if (_showTransparency)
            {
                _transparency.setValue(transparency);
                _transparencyValue.setInt(transparency);
                _unknownAlphaValue = false;
                _unknownColourValue = false;
            }
        }
    }

    /**
     * Opens the colour chooser starting from the button's colour. Cancel returns null, which
     * leaves both the colour and its unknown flag alone; a choice sets the button and marks the
     * colour as known.
     */
    class ColourButtonActionListener implements ActionListener
    {
        private ColourPanel _colourPanel;

        public ColourButtonActionListener(ColourPanel colourPanel)

        {
            _colourPanel = colourPanel;
        }

        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            // The cast relies on this listener being registered only on colour buttons.
            JButton button = (JButton)source;

            Color col = JColorChooser.showDialog(button, "Choose a colour", button.getBackground());

            if ( col != null )

            {
                button.setBackground(col);
                _colourPanel.clearUnknownColourValue();
            }
        }
    }


    /**
     * Radio buttons for one alignment direction. _end1 and _end2 are the two ends (left/right or
     * top/bottom) and are created together or not at all. A ButtonGroup keeps at most one
     * selected, and with none selected the value reads as unknown.
     */
    class AlignmentPanel extends GridBagPanel implements Unknownable

    {
        JRadioButton _end1 = null;
        JRadioButton _centre = null;
        JRadioButton _end2 = null;
        JRadioButton _justified = null;

        int _direction = ALIGNMENT_HORIZONTAL;

        /**
         * initValue must not be null, because intValue is called on it; AlignmentStylePanel passes
         * UNKNOWN_INT_VALUE instead. -1 matches no branch of setAlignment, so nothing starts
         * selected. Buttons are laid out end1, centre, end2, justified, so centre sits between the
         * ends.
         */
        public AlignmentPanel(int direction, Integer initValue, String panelTitle, boolean supportLeftRight,
            boolean supportCentred, boolean supportJustified)

        {
            super();

            _direction = direction;

            ButtonGroup alignGroup = new ButtonGroup();

            if (supportLeftRight) {
                _end1 = new JRadioButton(direction == ALIGNMENT_HORIZONTAL ? TEXT_ALIGN_LEFT : TEXT_ALIGN_TOP);
                _end2 = new JRadioButton(direction == ALIGNMENT_HORIZONTAL ? TEXT_ALIGN_RIGHT : TEXT_ALIGN_BOTTOM);

                alignGroup.add(_end1);
                alignGroup.add(_end2);
            }

            if (supportCentred) {
                _centre = new JRadioButton(TEXT_ALIGN_CENTRE);
                alignGroup.add(_centre);
            }

            if (supportJustified) {
                _justified = new JRadioButton(TEXT_ALIGN_JUSTIFIED);
                alignGroup.add(_justified);
            }

            int initialAlignment = initValue.intValue();
            setAlignment(initialAlignment);

            int xpos = 0;
            // The first button placed gets a left inset of 10. Later ones get 0, because the right
            // inset of the button before them already provides the gap.
            if (_end1 != null)
                add(_end1, xpos++, 0, new Insets(10,10,10,10));

            if (_centre != null)
                add(_centre, xpos++, 0, new Insets(10,0,10,10));

            if (_end2 != null)
                add(_end2, xpos++, 0, new Insets(10,0,10,10));

            if (_justified != null)
                add(_justified, xpos++, 0, new Insets(10,0,10,10));

            setBorder(BorderFactory.createTitledBorder(panelTitle));
        }

        // Alignment values: 0 centred, 1 left, 2 right, 3 justified, 4 top, 5 bottom
        public void setAlignment(int alignment) {

            // Either end code selects the end button whatever the direction, so a vertical panel
            // given 2 selects _end2 and reads back as 5. Justified is honoured only on horizontal
            // panels. A value with no matching button changes nothing, which leaves the earlier
            // selection in place.
            if (_end1 != null && (alignment == 1 || alignment == 4))
                _end1.setSelected(true);

            else if (_centre != null && alignment == 0)
                _centre.setSelected(true);

            else if (_end2 != null && (alignment == 2 || alignment == 5))
                _end2.setSelected(true);

            else if (_justified != null && _direction == ALIGNMENT_HORIZONTAL && alignment == 3)
                _justified.setSelected(true);
        }

        /**
         * Turns the selected button into a code using the direction: _end1 gives 1 horizontally
         * and 4 vertically, _end2 gives 2 or 5, centre gives 0, justified gives 3, and no
         * selection gives -1.
         */
        public int getAlignment()

        {
            if (_end1 != null && _end1.isSelected())
                return _direction == ALIGNMENT_HORIZONTAL ? 1 : 4;

            else if (_centre != null && _centre.isSelected())
                return 0;

            else if (_end2 != null && _end2.isSelected())
                return _direction == ALIGNMENT_HORIZONTAL ? 2 : 5;

            else if (_justified != null && _justified != null && _justified.isSelected())
                return 3;

            else return UNKNOWN_INT_VALUE.intValue();
        }

        // From Unknownable interface
        public boolean isUnknown()

        {
            return(getAlignment() == UNKNOWN_INT_VALUE.intValue());
        }

        // From Unknownable interface
        public Integer getValue()

        {
            int align = getAlignment();

            if (align == UNKNOWN_INT_VALUE.intValue())
                return null;

            else
                return new Integer(align);
        }
    }

    /**
     * Left/right radio pair for where the text sits beside each tick box. An unknown initial value
     * leaves both buttons unselected.
     */
    class TextPositionPanel extends GridBagPanel implements Unknownable

    {
        JRadioButton _left = null;
        JRadioButton _right = null;


        public TextPositionPanel(Integer initValue, String panelTitle)

        {
            super();

            ButtonGroup textPosGroup = new ButtonGroup();

            _left = new JRadioButton(TEXT_ALIGN_LEFT);
            _right = new JRadioButton(TEXT_ALIGN_RIGHT);

            textPosGroup.add(_left);
            textPosGroup.add(_right);

            // A null value skips setTextPos, leaving no button selected, so getValue reports null
            // until the user chooses.
            if (initValue != null)
            {
                int initialTextPos = initValue.intValue();
                setTextPos(initialTextPos);
            }

            int xpos = 0;

            add(_left, xpos++, 0, new Insets(10,10,10,10));
            add(_right, xpos++, 0, new Insets(10,0,10,10));
            setBorder(BorderFactory.createTitledBorder(panelTitle));
        }

        // Text position values: 0 left, 1 right
        public void setTextPos(int textPos) {

            // Values other than 0 and 1 change nothing, so the current selection stays.
            if ( textPos == 0 )
                _left.setSelected(true);

            else if ( textPos == 1 )
                _right.setSelected(true);
        }

        /**
         * Returns 0 for left, 1 for right, and -1 when neither is selected; getValue turns -1 into
         * null.
         */
        public int getTextPosition()
        {
            if (_left.isSelected())
                return 0;

            else if (_right.isSelected())
                return 1;

            else return UNKNOWN_INT_VALUE.intValue();
        }

        // From Unknownable interface
        public boolean isUnknown()

        {
            return(getTextPosition() == UNKNOWN_INT_VALUE.intValue());
        }

        // From Unknownable interface
        public Integer getValue()

        {
            int align = getTextPosition();

            if (align == UNKNOWN_INT_VALUE.intValue())
                return null;

            else
                return new Integer(align);
        }
    }

    /**
     * Horizontal/vertical radio pair with the column count field on the same row. The count field
     * is toggled by one action listener shared by both buttons, so it can be edited for vertical
     * lists and is disabled for horizontal ones.
     */
    class TickListOrientationPanel extends GridBagPanel implements Unknownable

    {
        JRadioButton _horiz = null;
        JRadioButton _vert = null;

        StyleIntegerField _tickListNumColumns = null;


        public TickListOrientationPanel(Integer initValue, Integer vertNumCols, String panelTitle)

        {
            super();

            ButtonGroup orientationGroup = new ButtonGroup();

            _horiz = new JRadioButton(ORIENTATION_HORIZONTAL);
            _vert = new JRadioButton(ORIENTATION_VERTICAL);

            // A null vertNumCols blanks the field through StyleIntegerField.
            _tickListNumColumns = new StyleIntegerField(vertNumCols);

            TickListOrientActionListener l = new TickListOrientActionListener(this);
            _horiz.addActionListener(l);
            _vert.addActionListener(l);

            orientationGroup.add(_horiz);
            orientationGroup.add(_vert);

            if (initValue != null)
            {
                int initialOrientation = initValue.intValue();
                setOrientation(initialOrientation);

                // Only an initial horizontal orientation disables the column field. Vertical or
                // unknown leaves it enabled until a button is clicked.
                if (initialOrientation == 0)
                    setNumColumnsSupported(false);
            }

            int xpos = 0;

            add(_horiz, xpos++, 0, new Insets(10,10,10,10));
            add(_vert, xpos++, 0, new Insets(10,0,10,10));
            add(new JLabel(NUM_COLUMNS),
                xpos++, 0, new Insets(10,0,10,10));
            add(_tickListNumColumns,
                xpos++, 0, new Insets(10,0,10,10));

            setBorder(BorderFactory.createTitledBorder(panelTitle));
        }

        // Orientation values: 0 horizontal, 1 vertical
        public void setOrientation(int orientation)

        {
            if ( orientation == 0 )
                _horiz.setSelected(true);

            else if ( orientation == 1 )
                _vert.setSelected(true);
        }

        public int getOrientation()

        {
            if (_horiz.isSelected())
                return 0;

            else if (_vert.isSelected())
                return 1;

            else
                return UNKNOWN_INT_VALUE.intValue();
        }

        // From Unknownable interface
        public boolean isUnknown()

        {
            return( getOrientation() == UNKNOWN_INT_VALUE.intValue() );
        }

        /**
         * Returns the orientation as an Integer, or null when no button is selected, for getStyle
         * to write directly.
         */
        public Integer getOrientationValue()

        {
            int align = getOrientation();

            if (align == UNKNOWN_INT_VALUE.intValue())
                return null;

            else
                return new Integer(align);
        }

        public void setNumColumns(int numCols)
        {
            _tickListNumColumns.setInt(numCols);
        }

        /**
         * Null when the field reads negative, even if it is disabled.
         */
        public Integer getNumColumns()
        {
            return _tickListNumColumns.getValue();
        }

        public void setNumColumnsSupported(boolean b)
        {
            _tickListNumColumns.setEnabled(b);
        }

    }

    /**
     * Fires on either orientation button and enables the column count only when the orientation
     * reads 1 (vertical).
     */
    class TickListOrientActionListener implements ActionListener

    {
        private TickListOrientationPanel _tickListOrientPanel = null;

        public TickListOrientActionListener(TickListOrientationPanel tickListOrientPanel)

        {
            _tickListOrientPanel = tickListOrientPanel;
        }


        public void actionPerformed(ActionEvent e)

        {
            int orient = _tickListOrientationPanel.getOrientation();
            _tickListOrientPanel.setNumColumnsSupported(orient == 1);
        }
    }

    /**
     * Integer field whose unknown state is a negative reading. A null starting value blanks it
     * through forceBlank, and getValue returns null for any value below zero. Zero counts as a
     * real value.
     */
    class StyleIntegerField extends IntegerField implements Unknownable
    {
        public StyleIntegerField(Integer initValue)

        {
            super(0,5);
            if (initValue != null)
                setInt(initValue.intValue());

            else
                forceBlank();
        }

        // From Unknownable interface
        public boolean isUnknown()

        {
            // Any reading below zero counts as unknown, so -1 and -50 both make getValue return
            // null.
            return(getInt() < 0);
        }

        // From Unknownable interface
        public Integer getValue()

        {
            if (isUnknown())
                return null;

            else
                return new Integer(getInt());
        }
    }

    /**
     * Line colour and transparency plus width, with an optional No Line box and an optional style
     * selector, each left out by passing a null attribute name. The names are kept so setStyle can
     * read the same keys from another Style.
     */
    class LineStylePanel extends GridBagPanel

    {
        private ColourPanel _lineColourPanel = null;
        private TristateCheckBox _noLine = null;
        private StyleIntegerField _lineWidth = null;
        private UnknownableComboBox _lineStyle = null;

		/**
		 * The labels are created with the fields so the enablement code in the constructor and
		 * listener can toggle them, even though they are added to the layout later.
		 */
		private JLabel _lineWidthLabel = new JLabel(LINE_WIDTH);
		private JLabel _lineStyleLabel = new JLabel(LINE_STYLE);

        private String _lineColourAttrName;
        private String _lineTransparencyAttrName;
        private String _isNoLineAttrName;
        private String _lineStyleAttrName;
        private String _lineWidthAttrName;

        public LineStylePanel(String lineColourAttrName, String lineTransparencyAttrName, String isNoLineAttrName,
            String lineStyleAttrName, String lineWidthAttrName)

        {
            super(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0);

            _lineColourAttrName = lineColourAttrName;
            _lineTransparencyAttrName = lineTransparencyAttrName;
            _isNoLineAttrName = isNoLineAttrName;
            _lineStyleAttrName = lineStyleAttrName;
            _lineWidthAttrName = lineWidthAttrName;

            _lineColourPanel = new ColourPanel(_initialStyle.getColorAttributeValue(lineColourAttrName),
                _initialStyle.getIntegerAttributeValue(lineTransparencyAttrName), LINE_COLOUR);

            // The line style selection is optional
            if (lineStyleAttrName != null)
            {
                LineStyleComboBoxRenderer renderer = new LineStyleComboBoxRenderer();
                _lineStyle = new UnknownableComboBox( LineStyle.STYLES_CHOICE,
                    _initialStyle.getIntegerAttributeValue(lineStyleAttrName), UNKNOWN_INT_VALUE);
                _lineStyle.setRenderer(renderer);
            }

            _lineWidth = new StyleIntegerField(_initialStyle.getIntegerAttributeValue(lineWidthAttrName));

            // When the No Line attribute is known, every line control starts enabled only if it is
            // false. When it is unknown, only the colour panel is explicitly enabled, and the
            // other controls keep their default state.
            if (isNoLineAttrName != null)

            {
                Boolean isNoLine = _initialStyle.getBooleanAttributeValue(isNoLineAttrName);

                if (isNoLine != null)

                {
                    boolean enabled = !(isNoLine.booleanValue());

                    _lineColourPanel.setEnabled(enabled);
                    _lineWidthLabel.setEnabled(enabled);
                    _lineWidth.setEnabled(enabled);

                    if (_lineStyle != null)

                    {
                        _lineStyleLabel.setEnabled(enabled);
                        _lineStyle.setEnabled(enabled);
                    }
                }

                else
                    _lineColourPanel.setEnabled(true);

                // The third argument marks the box as inverted, so the colour panel's listener
                // disables the colour controls when it is ticked.
                _noLine = new TristateCheckBox(_initialStyle.getBooleanAttributeValue(isNoLineAttrName), LINE_NO_LINE, true);

                // Two listeners on one box: the colour panel sets its own enablement, and the
                // anonymous one below handles the width and the optional style controls.
                _noLine.addActionListener(_lineColourPanel);

                _noLine.addActionListener(new ActionListener()

                {
                    public void actionPerformed(ActionEvent e)

                    {
                        _lineWidthLabel.setEnabled(!_noLine.isSelected());
                        _lineWidth.setEnabled(!_noLine.isSelected());

                        if (_lineStyle != null)
                        {
                            _lineStyleLabel.setEnabled(!_noLine.isSelected());
                            _lineStyle.setEnabled(!_noLine.isSelected());
                        }
                    }
                });
            }

            GridBagPanel stylesPanel = new GridBagPanel();

            int ypos = 0;
            int xpos = 0;

            // Left inset for the width label. It is GAP when the label is the first item in the
            // row, and 0 when the style combo box before it already supplies the gap.
            int leftPad = GAP;

            if (_lineStyle != null)

            {
                stylesPanel.add(_lineStyleLabel, xpos++, ypos, new Insets(GAP,GAP,GAP,GAP));
                stylesPanel.add(_lineStyle, xpos++, ypos, new Insets(GAP,0,GAP,GAP));
                leftPad = 0;
            }

            stylesPanel.add(_lineWidthLabel, xpos++, ypos, new Insets(GAP,leftPad,GAP,GAP));
            stylesPanel.add(_lineWidth, xpos++, ypos++, new Insets(GAP,0,GAP,GAP));
            stylesPanel.setBorder(BorderFactory.createTitledBorder(LINE_STYLE_TITLE));

            ypos = 0;
            if (isNoLineAttrName != null)
                add( _noLine, 0, ypos++, new Insets(10,20,0,10));

            add(_lineColourPanel, 0, ypos++, 2, new Insets(10,10,0,10));
            add(stylesPanel, 0, ypos++, 2);
            add(new JLabel(), 0, ypos++, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0);
        }

        /**
         * isNoLine and getLineStyle read controls that exist only when their attribute names were
         * given. getStyle skips them for panels built with null names.
         */
        public Color getLineColour() { return _lineColourPanel.getColor(); };
		public Integer getLineTransparency() { return _lineColourPanel.getTransparency(); };
        public Boolean isNoLine() { return _noLine.getValue(); }
        public Integer getLineWidth() { return _lineWidth.getValue(); }
        public Object getLineStyle() { return _lineStyle.getValue(); }

        /**
         * Applies colour and transparency through setColour, then the style and width. The No Line
         * box is clicked last, and only when its state differs, so its listeners run and set
         * enablement for the values just loaded. The style is expected to carry the No Line
         * attribute, because booleanValue is taken from it directly.
         */
        public void setStyle(Style style)

        {
            _lineColourPanel.setColour(
                style.getColorAttributeValue(_lineColourAttrName),
                style.getIntegerAttributeValue(_lineTransparencyAttrName));

            if (_lineStyle != null)
                _lineStyle.setSelectedItem(style.getIntegerAttributeValue(_lineStyleAttrName));

            _lineWidth.setInt(style.getIntegerAttributeValue(_lineWidthAttrName));

            if (_noLine != null)

            {
                // Only click that check box if its state doesn't match the state in the given style.
                if (_noLine.isSelected() != style.getBooleanAttributeValue(_isNoLineAttrName).booleanValue())
                    _noLine.doClick();
            }
        }
    }

    /**
     * Fill colour and transparency under a question check box. The box text and whether ticking it
     * disables or enables the colour controls depend on which constructor is used.
     */
    class FillStylePanel extends GridBagPanel

    {
        private ColourPanel _fillColourPanel = null;
        private TristateCheckBox _question = null;

        private String _fillColourAttrName;
        private String _fillTransparencyAttrName;
        private String _questionCheckBoxAttrName;

        public FillStylePanel(String fillColourAttrName, String fillTransparencyAttrName, String isNoFillAttrName)

        {
            this(fillColourAttrName, fillTransparencyAttrName, isNoFillAttrName, FILL_NO_FILL, true);
        }

        /**
         * invertedEnablement true means a ticked box disables the colour controls (No Fill). False
         * means a ticked box enables them (Striping).
         */
        public FillStylePanel(String fillColourAttrName, String fillTransparencyAttrName, String questionCheckBoxAttrName,
            String questionText, boolean invertedEnablement)

        {
            super(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0);

            _fillColourAttrName = fillColourAttrName;
            _fillTransparencyAttrName = fillTransparencyAttrName;
            _questionCheckBoxAttrName = questionCheckBoxAttrName;

            _fillColourPanel = new ColourPanel(_initialStyle.getColorAttributeValue(_fillColourAttrName),
                _initialStyle.getIntegerAttributeValue(_fillTransparencyAttrName), FILL_COLOUR);

            Boolean questionAnswer = _initialStyle.getBooleanAttributeValue(_questionCheckBoxAttrName);

            // Starting enablement follows the same rule the colour panel's listener applies later.
            // With inversion, an answer of true disables; without it, true enables. An unknown
            // answer leaves the controls enabled.
            if (questionAnswer != null)

            {
                if (invertedEnablement)
                    _fillColourPanel.setEnabled(!questionAnswer.booleanValue());

                else
                    _fillColourPanel.setEnabled(questionAnswer.booleanValue());
            }

            else
                _fillColourPanel.setEnabled(true);


            // The box gets the same inverted flag, so ColourPanel.actionPerformed keeps enablement
            // consistent with the starting state set above.
            _question = new TristateCheckBox(questionAnswer, questionText, invertedEnablement);
            _question.addActionListener(_fillColourPanel);

            int ypos = 0;

            add(_question, 0, ypos++, new Insets(10,20,0,10));
            add(_fillColourPanel, 0, ypos++, 2);
            add(new JLabel(), 0, ypos++, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0);
        }

        public Color getFillColour()
        {
            return _fillColourPanel.getColor();
        }
		public Integer getFillTransparency() { return _fillColourPanel.getTransparency(); }

        public Boolean getQuestionAnswer()

        {
            return _question.getValue();
        }

        /**
         * Loads colour and transparency, then clicks the question box only when its state differs
         * from the style, so the colour panel's listener updates enablement.
         */
        public void setStyle(Style style)

        {
            _fillColourPanel.setColour(
                style.getColorAttributeValue(_fillColourAttrName),
                style.getIntegerAttributeValue(_fillTransparencyAttrName));

            // The style is expected to carry this attribute, because booleanValue is taken from it
            // directly below.
            Boolean questionAnswer = style.getBooleanAttributeValue(_questionCheckBoxAttrName);

            // Only click question check box if its selection state differs from the style's attribute value.
            if (_question.isSelected() != questionAnswer.booleanValue())
                _question.doClick();
        }
    }

    /**
     * Font name, size, bold, italic, colour and transparency for one text role, bound to the
     * attribute names given. It is used for plain text and for table header and row text.
     */
    class TextStylePanel

    extends GridBagPanel

    {
        private ColourPanel _textColourPanel = null;
        private UnknownableComboBox _textFontName = null;
        private UnknownableComboBox _textFontSize = null;
        private TristateCheckBox _textBold = null;
        private TristateCheckBox _textItalic = null;

        private String _textColourAttrName;
		private String _textTransparencyAttrName;
        private String _textFontNameAttrName;
        private String _textFontSizeAttrName;
        private String _textFontBoldAttrName;
        private String _textFontItalicAttrName;

        public TextStylePanel(String textColourAttrName, String textTransparencyAttrName,
            String textFontNameAttrName, String textFontSizeAttrName, String textFontBoldAttrName,
            String textFontItalicAttrName)

        {
            super(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0);

            _textColourAttrName = textColourAttrName;
			_textTransparencyAttrName = textTransparencyAttrName;
            _textFontNameAttrName = textFontNameAttrName;
            _textFontSizeAttrName = textFontSizeAttrName;
            _textFontBoldAttrName = textFontBoldAttrName;
            _textFontItalicAttrName = textFontItalicAttrName;

            _textColourPanel = new ColourPanel(_initialStyle.getColorAttributeValue(textColourAttrName),
				_initialStyle.getIntegerAttributeValue(textTransparencyAttrName), TEXT_COLOUR);

            // The font choices come from getVisibleFontNames, so building the first TextStylePanel
            // triggers the server call for the font list.
            _textFontName = new UnknownableComboBox(getVisibleFontNames().toArray(),
                _initialStyle.getStringAttributeValue(textFontNameAttrName), UNKNOWN_STRING_VALUE);

            _textFontSize = new UnknownableComboBox(FONT_SIZE_CHOICE,
                _initialStyle.getIntegerAttributeValue(textFontSizeAttrName), UNKNOWN_INT_VALUE);

            // Editable so sizes outside FONT_SIZE_CHOICE, such as 13, can be typed in as well as
            // picked.
            _textFontSize.setEditable(true);

            // Bold and italic use tri-state boxes so a missing attribute can be shown as neither
            // on nor off.
            _textBold = new TristateCheckBox(_initialStyle.getBooleanAttributeValue(textFontBoldAttrName));
            _textItalic = new TristateCheckBox(_initialStyle.getBooleanAttributeValue(textFontItalicAttrName));

            GridBagPanel textPanel = new GridBagPanel();

            int ypos = 0;
            textPanel.add(new JLabel(TEXT_FONT), 0, ypos, new Insets(10,10,0,10));
            textPanel.add(_textFontName, 1, ypos, new Insets(10,0,0,10));
            textPanel.add(new JLabel(TEXT_BOLD), 2, ypos, new Insets(10,10,0,10));
            textPanel.add(_textBold, 3, ypos++, new Insets(10,0,0,10));

            textPanel.add(new JLabel(TEXT_SIZE), 0, ypos, new Insets(10,10,10,10));
            textPanel.add(_textFontSize, 1, ypos, new Insets(10,0,10,10));
            textPanel.add(new JLabel(TEXT_ITALIC), 2, ypos, new Insets(10,10,10,10));
            textPanel.add(_textItalic, 3, ypos++, new Insets(10,0,10,10));
            textPanel.setBorder(BorderFactory.createTitledBorder(TEXT_FONT_ATTRIBUTES));

            ypos = 0;
            add(textPanel, 0, ypos++, new Insets(10,10,0,10));
            add(_textColourPanel, 0, ypos++);
            add(new JLabel(), 0, ypos++, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0);
        }

        public Color getTextColour()
        {
            return _textColourPanel.getColor();
        }
		public Integer getTextTransparency() { return _textColourPanel.getTransparency(); }
        public Object getTextFontName() { return _textFontName.getValue(); }
        public Object getTextFontSize() { return _textFontSize.getValue(); }
        public Boolean getTextBold() { return _textBold.getValue(); }
        public Boolean getTextItalic() { return _textItalic.getValue(); }

        public void setStyle(Style style)

        {
            _textColourPanel.setColour(style.getColorAttributeValue(_textColourAttrName),
                style.getIntegerAttributeValue(_textTransparencyAttrName));

            _textFontName.setSelectedItem(style.getStringAttributeValue(_textFontNameAttrName));
            _textFontSize.setSelectedItem(style.getIntegerAttributeValue(_textFontSizeAttrName));
            _textBold.setSelected(style.getBooleanAttributeValue(_textFontBoldAttrName));
            _textItalic.setSelected(style.getBooleanAttributeValue(_textFontItalicAttrName));
        }
    }


    /**
     * Cache shared by all instances. It is filled on the first call and reused afterwards, so
     * later calls do not ask the server again.
     */
    private static Vector _visibleFonts = null;

    /**
     * The first call asks the server for font names using the current session id and keeps those
     * that Font.canDisplay reports can draw 'a'. Every call then re-sorts the cached Vector
     * case-insensitively and returns that same Vector, so callers share it and any change one
     * makes is seen by the others.
     */
    public static Vector getVisibleFontNames()
    {
      if (_visibleFonts == null)
      {
        PDFFontCommand clientCommand = new PDFFontCommand(ServerCommander.Instance().getSessionId());
        String[] fontNames = (String[])ServerCommander.Instance().callServer(clientCommand);
        _visibleFonts = new Vector(fontNames.length);

        for (int i=0; i<fontNames.length; i++)
        {
          // A plain 12 point Font is built only to test whether the lower-case 'a' can be drawn;
          // names that fail the test are left out of the list.
          Font f = new Font(fontNames[i], Font.PLAIN, 12);
          if (f.canDisplay('a'))
          {
            _visibleFonts.add(fontNames[i]);
          }
        }
      }

      // Case-insensitive order puts "arial" and "Arial" next to each other instead of all
      // upper-case names first.
      Collections.sort(_visibleFonts, String.CASE_INSENSITIVE_ORDER);
      return _visibleFonts;
    }

    /**
     * Holds up to two AlignmentPanels, one horizontal and one vertical, each created only when at
     * least one of its flags is set. Justified is offered only horizontally.
     */
    class AlignmentStylePanel extends GridBagPanel

    {
        private AlignmentPanel _horizAlignmentPanel = null;
        private AlignmentPanel _vertAlignmentPanel = null;

        private String _horizAlignAttrName;
        private String _verticalAlignAttrName;

        public AlignmentStylePanel(String horizAlignAttrName, String verticalAlignAttrName, boolean supportLeftRight,
            boolean supportHorizCentred, boolean supportTopBottom, boolean supportVertCentred, boolean supportJustified)

        {
            super(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,  new Insets(10,10,10,10), 0, 0);

            _horizAlignAttrName = horizAlignAttrName;
            _verticalAlignAttrName = verticalAlignAttrName;

            if (supportLeftRight || supportHorizCentred || supportJustified)
            {
                Integer align = _initialStyle.getIntegerAttributeValue(horizAlignAttrName);

                // A missing attribute is replaced with UNKNOWN_INT_VALUE, because AlignmentPanel
                // calls intValue on what it receives and would fail on null.
                if (align != null)
                    _horizAlignmentPanel = new AlignmentPanel(ALIGNMENT_HORIZONTAL, align, TEXT_HORIZ_ALIGN,
                        supportLeftRight, supportHorizCentred, supportJustified);

                else
                    _horizAlignmentPanel = new AlignmentPanel(ALIGNMENT_HORIZONTAL, UNKNOWN_INT_VALUE, TEXT_HORIZ_ALIGN,
                        supportLeftRight, supportHorizCentred, supportJustified);
            }

            if (supportTopBottom || supportVertCentred)
            {
                Integer align = _initialStyle.getIntegerAttributeValue(verticalAlignAttrName);

                if (align != null)
                    _vertAlignmentPanel = new AlignmentPanel(ALIGNMENT_VERTICAL, align, TEXT_VERT_ALIGN,
                        supportTopBottom, supportVertCentred, false);

                else
                    _vertAlignmentPanel = new AlignmentPanel(ALIGNMENT_VERTICAL, UNKNOWN_INT_VALUE, TEXT_VERT_ALIGN,
                        supportTopBottom, supportVertCentred,false);
            }

            int ypos = 0;

            if (_horizAlignmentPanel != null)
                add(_horizAlignmentPanel, 0, ypos++);

            if (_vertAlignmentPanel != null)
                add(_vertAlignmentPanel, 0, ypos++, new Insets(0,10,10,10));

            add(new JLabel(), 0, ypos++, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0);
        }

        /**
         * Each getter assumes its AlignmentPanel was built. getStyle avoids calling
         * getVertAlignment on a panel without vertical support by testing the vertical features
         * first.
         */
        public Integer getHorizAlignment() { return _horizAlignmentPanel.getValue(); }
        public Integer getVertAlignment() { return _vertAlignmentPanel.getValue(); }

        /**
         * Only the panels that exist are updated. A code their buttons cannot show leaves the
         * current selection.
         */
        public void setStyle(Style style) {

            if (_horizAlignmentPanel != null)

                _horizAlignmentPanel.setAlignment(style.getIntegerAttributeValue(_horizAlignAttrName));

            if (_vertAlignmentPanel != null)

                _vertAlignmentPanel.setAlignment(style.getIntegerAttributeValue(_verticalAlignAttrName));
        }
    }

    /**
     * Four padding fields in pixels, laid out as Left and Top on the first row and Right and
     * Bottom on the second.
     */
    class PaddingStylePanel

    extends GridBagPanel

    {
        private StyleIntegerField _paddingTop = null;
        private StyleIntegerField _paddingBottom = null;
        private StyleIntegerField _paddingLeft = null;
        private StyleIntegerField _paddingRight = null;

        private String _paddingTopAttrName;
        private String _paddingBottomAttrName;
        private String _paddingLeftAttrName;
        private String _paddingRightAttrName;

        public PaddingStylePanel(String paddingTopAttrName, String paddingBottomAttrName,
            String paddingLeftAttrName, String paddingRightAttrName)

        {
            super(1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0);

            _paddingTopAttrName = paddingTopAttrName;
            _paddingBottomAttrName = paddingBottomAttrName;
            _paddingLeftAttrName = paddingLeftAttrName;
            _paddingRightAttrName = paddingRightAttrName;

            _paddingTop = new StyleIntegerField(_initialStyle.getIntegerAttributeValue(paddingTopAttrName));
            _paddingBottom = new StyleIntegerField(_initialStyle.getIntegerAttributeValue(paddingBottomAttrName));
            _paddingLeft = new StyleIntegerField(_initialStyle.getIntegerAttributeValue(paddingLeftAttrName));
            _paddingRight = new StyleIntegerField(_initialStyle.getIntegerAttributeValue(paddingRightAttrName));

            GridBagPanel paddingPanel = new GridBagPanel();

            // The grid places Left and Top on row 0 and Right and Bottom on row 1, each label
            // followed by its field.
            int ypos = 0;
            paddingPanel.add(new JLabel(TEXT_PADDING_LEFT), 0, ypos, new Insets(10,10,0,10));
            paddingPanel.add(_paddingLeft, 1, ypos, new Insets(10,0,0,10));

            paddingPanel.add(new JLabel(TEXT_PADDING_TOP), 2, ypos, new Insets(10,10,0,10));
            paddingPanel.add(_paddingTop, 3, ypos++, new Insets(10,0,0,10));

            paddingPanel.add(new JLabel(TEXT_PADDING_RIGHT), 0, ypos, new Insets(10,10,10,10));
            paddingPanel.add(_paddingRight, 1, ypos, new Insets(10,0,10,10));

            paddingPanel.add(new JLabel(TEXT_PADDING_BOTTOM), 2, ypos, new Insets(10,0,10,10));
            paddingPanel.add(_paddingBottom, 3, ypos, new Insets(10,0,10,10));
            paddingPanel.setBorder(BorderFactory.createTitledBorder(TEXT_PADDING));

            ypos = 0;
            add(paddingPanel, 0, ypos++);
            add(new JLabel(), 0, ypos++, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0);
        }

        public Integer getPaddingTop() { return _paddingTop.getValue(); }
        public Integer getPaddingBottom() { return _paddingBottom.getValue(); }
        public Integer getPaddingLeft() { return _paddingLeft.getValue(); }
        public Integer getPaddingRight() { return _paddingRight.getValue(); }

        /**
         * Each field takes the style's value for its stored attribute name, so the same panel
         * class serves both element padding and table cell padding.
         */
        public void setStyle(Style style)

        {
            _paddingTop.setInt(style.getIntegerAttributeValue(_paddingTopAttrName));
            _paddingBottom.setInt(style.getIntegerAttributeValue(_paddingBottomAttrName));
            _paddingLeft.setInt(style.getIntegerAttributeValue(_paddingLeftAttrName));
            _paddingRight.setInt(style.getIntegerAttributeValue(_paddingRightAttrName));
        }
    }
}
