package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.common.gui.SidedLineBorder;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Static helpers that build the JGoodies FormLayout property grids for the styling assistant, and
 * that add a three-column dummy table to a form so table controls can be previewed.
 */
public class AssistantUtil {

    // name of the DUMMY table
    public static final String DUMMY_TABLE = "TABLE1";

    // Id of the DUMMY table
    public static final int DUMMY_TABLE_ID = 1;

    // name of the table COL1
    public static final String DUMMY_TABLE_COL_1 = "COL1";

    // text of table col1
    public static final String DUMMY_TABLE_COL_1_TEXT = "Column 1";

    // Id of table col1
    public static final int DUMMY_TABLE_COL_ID_1 = 2;

    // name of dummy table col 2
    public static final String DUMMY_TABLE_COL_2 = "COL2";

    // text of col2
    public static final String DUMMY_TABLE_COL_2_TEXT = "Column 2";

    // Id of table col2
    public static final int DUMMY_TABLE_COL_ID_2 = 3;

    // name of dummy table col 3
    public static final String DUMMY_TABLE_COL_3 = "COL3";

    // text of col3
    public static final String DUMMY_TABLE_COL_3_TEXT = "Column 3";

    // Id of table col3
    public static final int DUMMY_TABLE_COL_ID_3 = 4;

    
    /**
     * Create a PanelBuilder to layout properties in two columns with a
     * vertical separator bar between them 
     */
    public static PanelBuilder createColumnStripeTable() {
        
        // Column 1 holds the property label, columns 3 and 7 are 1px separator columns, and the
        // values go in columns 5 (normal) and 9 (striped). Rows 1 to 3 are the heading, the 4dlu
        // rule row and a 5dlu gap, so data rows start at row 4.
        FormLayout layout = new FormLayout(
                "pref, 2dlu, 1px, 3dlu, max(100dlu;pref):grow, 2dlu, 1px, 3dlu, max(100dlu;pref):grow",
                "pref, 4dlu, 5dlu");
        return new PanelBuilder(layout);
    }
    
    /**
     * Add a row to a column stripe table
     * @param panelBuilder The panel to add the row to
     * @param propertyName The property name label
     * @param normal The normal PropertyPanelControl
     * @param striped The striped PropertyPanelControl
     */
    public static void addRowToColumnStripeTable(PanelBuilder panelBuilder,
            String propertyName, PropertyPanelControl normal, PropertyPanelControl striped) {
        
        // get next empty row
        int row = panelBuilder.getRowCount();
        // The caller must append a row first, because getRowCount() is taken as the target row.
        // With the initial 3 rows plus one appended row, the values go in row 4. A null argument
        // leaves its cell empty.
        if (propertyName != null)
            panelBuilder.addLabel(propertyName,
                new CellConstraints(1, row, CellConstraints.DEFAULT, CellConstraints.CENTER));
        if (normal != null)
            panelBuilder.add(normal.createComponent(), new CellConstraints(5,row));
        if (striped != null)
            panelBuilder.add(striped.createComponent(), new CellConstraints(9,row));
    }
    
    /**
     * Configure the headings on a two column stripe table
     * @param pb
     */
    public static void createColumnStripeTableHeadings(PanelBuilder pb) {
        // The separators span only the rows that exist now, so call this after every data row has
        // been appended. Rows added later will have no separator beside them.
        int rowCount = pb.getLayout().getRowCount();
        
        JComponent sep1 = new JPanel();
        sep1.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        JComponent sep2 = new JPanel();
        sep2.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        JComponent horizontal = new JPanel();
        horizontal.setBorder(new SidedLineBorder(Color.BLACK, false, false, true, false));

        JLabel properties = new JLabel("Properties");
        JLabel normal = new JLabel("Normal");
        JLabel striped = new JLabel("Striped");
        
        pb.add(properties, new CellConstraints(1,1, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        // A one-column-wide panel stretched from row 1 down rowCount rows forms the vertical bar
        // in separator column 3.
        pb.add(sep1, new CellConstraints(3,1,1,rowCount));
        pb.add(normal, new CellConstraints(5,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        pb.add(sep2, new CellConstraints(7,1,1,rowCount));
        pb.add(striped, new CellConstraints(9,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        
        // Spans every column of row 2, so the horizontal rule adapts to the layout's width: 9
        // columns here, 17 in the four-column table.
        pb.add(horizontal, new CellConstraints(1,2,pb.getLayout().getColumnCount(),1));
        
    }
    
    /**
     * Create a PanelBuilder to layout properties in four columns with vertical
     * separator bars between them
     */
    public static PanelBuilder createFourColumnTable() {
        
        // Value columns are 5, 9, 13 and 17, and separator columns are 3, 7, 11 and 15. The row
        // spec is the same as in the stripe table, so data rows start at row 4.
        FormLayout layout = new FormLayout(
                "pref, 2dlu, 1px, 3dlu, max(70dlu;pref):grow, 2dlu, 1px, 3dlu, max(70dlu;pref):grow, " +
                "2dlu, 1px, 3dlu, max(70dlu;pref):grow, 2dlu, 1px, 3dlu, max(70dlu;pref):grow",
                "pref, 4dlu, 5dlu");
        return new PanelBuilder(layout);
    }
    
    /**
     * Add a row to a Four column style editor
     * @param panelBuilder
     * @param propertyName
     * @param all
     * @param normal
     * @param selected
     * @param hover
     */
    public static void addRowToFourColumnTable(PanelBuilder panelBuilder,
            String propertyName, PropertyPanelControl all,
            PropertyPanelControl normal, PropertyPanelControl selected,
            PropertyPanelControl hover) {
        
        // get next empty row
        int row = panelBuilder.getRowCount();
        // Uses the same append-first rule as the stripe table; a null control leaves its column
        // empty.
        if (propertyName != null)
            panelBuilder.addLabel(propertyName,
                new CellConstraints(1, row, CellConstraints.DEFAULT, CellConstraints.CENTER));
        if (all != null)
            panelBuilder.add(all.createComponent(), new CellConstraints(5,row));
        if (normal != null)
            panelBuilder.add(normal.createComponent(), new CellConstraints(9,row));
        if (selected != null)
            panelBuilder.add(selected.createComponent(), new CellConstraints(13,row));
        if (hover != null)
            panelBuilder.add(hover.createComponent(), new CellConstraints(17,row));
    }
    
    
    
    /**
     * Configure the headings on a four column stripe table
     * @param pb
     */
    public static void createFourColumnTableHeadings(PanelBuilder pb, String propertiesHeading, String heading1, String heading2, String heading3, String heading4) {
        // As in the stripe headings, the separators cover only the rows present at this call.
        int rowCount = pb.getLayout().getRowCount();
        
        JComponent sep1 = new JPanel();
        sep1.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        JComponent sep2 = new JPanel();
        sep2.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        JComponent sep3 = new JPanel();
        sep3.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        JComponent sep4 = new JPanel();
        sep4.setBorder(new SidedLineBorder(Color.BLACK, false, true, false, false));
        
        
        JComponent horizontal = new JPanel();
        horizontal.setBorder(new SidedLineBorder(Color.BLACK, false, false, true, false));

        JLabel properties = new JLabel(propertiesHeading);
        JLabel all = new JLabel(heading1);
        JLabel unselected = new JLabel(heading2);
        JLabel selected = new JLabel(heading3);
        JLabel hover = new JLabel(heading4);
        
        pb.add(properties, new CellConstraints(1,1, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        
        pb.add(sep1, new CellConstraints(3,1,1,rowCount));
        pb.add(all, new CellConstraints(5,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        pb.add(sep2, new CellConstraints(7,1,1,rowCount));
        pb.add(unselected, new CellConstraints(9,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        pb.add(sep3, new CellConstraints(11,1,1,rowCount));
        pb.add(selected, new CellConstraints(13,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        pb.add(sep4, new CellConstraints(15,1,1,rowCount));
        pb.add(hover, new CellConstraints(17,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        
        pb.add(horizontal, new CellConstraints(1,2,pb.getLayout().getColumnCount(),1));
        
    }

    /**
     * Default headings for the all/unselected/selected/hover columns.
     */
    public static void createFourColumnTableHeadings(PanelBuilder pb) {
        createFourColumnTableHeadings(pb, "Properties", "All",
                "Unselected", "Selected", "Hover");
    }

    /**
     * Add a row to a table and give space between rows
     * @param panelBuilder
     */
    public static void addRowSpacer(PanelBuilder panelBuilder) {
        // A fixed 3dlu row used only as vertical space; nothing is placed in it.
        addRow(panelBuilder, "3dlu");
    }
    
    /**
     * Add a row to a table with a given spec.
     * @param panelBuilder
     * @param encodedRowSpec
     */
    public static void addRow(PanelBuilder panelBuilder, String encodedRowSpec) {
        // Appends to the end of the layout, so the new row becomes the one that the next
        // addRowTo... call fills.
        panelBuilder.getLayout().appendRow(new RowSpec(encodedRowSpec));
    }
    
    /**
     * Add the DUMMY_TABLE and its three columns to the form and bind the control to the table.
     * @param stylee
     * @param form
     * @throws FormException
     */
    public static void configureTableForm(Control stylee, StandaloneUFSComponent form) throws FormException {

        // The table field is registered with the form before the control is bound to
        // DUMMY_TABLE_ID. The columns use ids 2 to 4 so they never clash with the table's id 1.
        TableField table = createDummyTableField(form);
        form.addFieldToLists(table);

        ((ControlWithFieldOrTable)stylee).setFieldId(AssistantUtil.DUMMY_TABLE_ID);
        stylee.createNewTexts();

        TableColumnField col1 = createTableColumnField(form, DUMMY_TABLE_COL_ID_1, DUMMY_TABLE_COL_1, DUMMY_TABLE_COL_1_TEXT, FieldDisplayTypes.getTextType(), FieldInputTypes.getCharacterType());
        col1.setDefaultValue("Column 1 Data");

        TableColumnField col2 = createTableColumnField(form, DUMMY_TABLE_COL_ID_2, DUMMY_TABLE_COL_2, DUMMY_TABLE_COL_2_TEXT, FieldDisplayTypes.getTextType(), FieldInputTypes.getCharacterType());
        col2.setDefaultValue("Column 2 Data");

        TableColumnField col3 = createTableColumnField(form, DUMMY_TABLE_COL_ID_3, DUMMY_TABLE_COL_3, DUMMY_TABLE_COL_3_TEXT, FieldDisplayTypes.getTextType(), FieldInputTypes.getCharacterType());
        col3.setDefaultValue("Column 3 Data");

        // The columns are attached to the table first and then registered with the form's field
        // lists.
        table.addTableColumnField(col1);
        table.addTableColumnField(col2);
        table.addTableColumnField(col3);

        form.addFieldToLists(col1);
        form.addFieldToLists(col2);
        form.addFieldToLists(col3);
    }

    /**
     * Configure a dummy table
     * @param form
     * @throws FormException
     */
    private static TableField createDummyTableField(StandaloneUFSComponent form) throws FormException {
        // The literal 1 must equal DUMMY_TABLE_ID, because configureTableForm binds the control by
        // that constant.
        TableField table = new TableField(1, form, true);
        table.setFieldName(DUMMY_TABLE);
        table.setTableColumnPrefix(DUMMY_TABLE);
        return table;
    }

    /**
     * Configure a dummy table column
     * @param form
     * @param colId
     * @param colName
     * @param headerText
     * @param fieldType
     * @param inputFormat
     * @throws FormException
     */
    private static TableColumnField createTableColumnField(StandaloneUFSComponent form, int colId, String colName, String headerText, String fieldType, String inputFormat) throws FormException {
        TableColumnField col = new TableColumnField(colId, form, true);
        col.setFieldName(colName);
        col.setDisplayType(fieldType);
        col.setInputFormat(inputFormat);
        FieldNameUtility.renameField(form, col, headerText, false);
        return col;
    }

}
