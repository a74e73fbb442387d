package com.evvalio.ufs.designer.client.sql;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>Title: AssistedSQLPanel</p>
 * <p>Description: A panel to provide support for an assisted SQL statement
 * entry.</p>
 */
public class AssistedSQLPanel extends JPanel {

    //Constants
    /** The text for the select columns panel. */
    private static final String SELECT_COLUMNS_TITLE = "Select columns";

    /** The text for the tables panel. */
    private static final String TABLES_TITLE = "Select from tables";

    /** The text for the where clause panel. */
    private static final String WHERE_CLAUSE_TITLE = "Where clause " +
            "(omitting the word WHERE)";

    /** The text for the additional sql panel. */
    private static final String ADDITIONAL_SQL_TITLE =
            "Additional SQL statement clause";

    //Instance Variables
  /** The SQL editor model. */
    private SQLEditor editor;

    /** The text area for entering the select columns clause text. */
  private JTextArea selectColumn;

    /** The text area for entering the select tables clause text. */
    private JTextArea selectTables;

    /** The text area for entering the where clause text. */
    private JTextArea whereClause;

    /** The text area for any other SQL clause text. */
    private JTextArea selectOther;

    /** Document listener. */
    private SQLDocumentListener listener = new SQLDocumentListener();

    // Constructor

    /**
     * Constructor: initialises this instance with an SQL
     * editor model.
     * @param editor The SQL editor model.
     */
    public AssistedSQLPanel(SQLEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        // The editor must be assigned before initialise runs, because the text areas take their
        // starting text from it and the document listeners write back to it.
        intialise();
    }

    /**
     * Initialises the panel.
     */
    private void intialise() {
      // Initialise the panel.
        selectColumn = new JTextArea(editor.getSelectColumns(), 5, 3);
        // Each area gets its starting text in its constructor, before createTextAreaPanel attaches
        // the listener, so loading the model's clauses does not mark the editor modified.
        selectTables = new JTextArea(editor.getSelectTables(), 5, 3);
        whereClause = new JTextArea(editor.getWhereClause(), 5, 3);
        selectOther = new JTextArea(editor.getSelectOther(), 5, 3);

        // Create the panels.
        JPanel selectPanel = createTextAreaPanel(selectColumn,
                SELECT_COLUMNS_TITLE);
        JPanel tablePanel = createTextAreaPanel(selectTables, TABLES_TITLE);
        JPanel wherePanel = createTextAreaPanel(whereClause,
                WHERE_CLAUSE_TITLE);
        JPanel additionalPanel = createTextAreaPanel(selectOther,
                ADDITIONAL_SQL_TITLE);

        //Set up the panel grid.
        FormLayout layout = new FormLayout(
                "default:grow, 10dlu, default:grow",
                "default, 10dlu, default");

        // Add the panels to the grid.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Columns 1 and 3 and rows 1 and 3 hold the four areas; column 2 and row 2 are 10dlu gaps.
        // Select columns and where are on the left, tables and additional SQL on the right.
        pb.add(selectPanel, cc.xy(1, 1));
        pb.add(wherePanel, cc.xy(1, 3));
        pb.add(tablePanel, cc.xy(3, 1));
        pb.add(additionalPanel, cc.xy(3, 3));

        // Add the grid panel to this panel.
        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Creates a scollable text area panel with a titled border.
     * @param textArea The text area.
     * @param title    The title for the panel border.
     * @return JPanel The text area panel.
     */
    private JPanel createTextAreaPanel(JTextArea textArea, String title) {
      // Create the panel.
        textArea.getDocument().addDocumentListener(listener);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

        return panel;
    }

    //Public methods

    /**
     * Enables/disables this panel and its components.
     * @param enabled True for enable, false for disable.
     */
    public void enableAllPanels(boolean enabled) {
        // Only the text areas are toggled; their text stays in place and the getters still return
        // it while disabled.
        selectColumn.setEnabled(enabled);
        selectTables.setEnabled(enabled);
        whereClause.setEnabled(enabled);
        selectOther.setEnabled(enabled);
    }

    /**
     * Get the SELECT clause of the SQL statement.
     * @return String the select clause.
     */
    public String getSelectText() {
      return selectColumn.getText();
    }

    /**
     * Get the FROM clause of the SQL statement.
     * @return String the from clause.
     */
    public String getTablesText() {
        return selectTables.getText();
    }

    /**
     * Get the WHERE clause of the SQL statement.
     * @return String the where clause.
     */
    public String getWhereText() {
        return whereClause.getText();
    }

    /**
     * Get any additional clause of the SQL statement.
     * @return String the additional clause.
     */
    public String getAdditionalText() {
        return selectOther.getText();
    }

    /**
     * Validates this panel.
     * @param assistedSQL True for the panel to have been enabled - false for
     * not.
     * @return boolean True for validated - false for not.
     */
    public boolean validatePanel(boolean assistedSQL) {
    // The checks run left to right and stop at the first false. All four clauses are limited to
    // 2000 characters whatever the mode. Select columns and tables are mandatory only when
    // assistedSQL is true; where and additional SQL are never mandatory.
    return
        DesignerFunctionFrame.checkLength(SELECT_COLUMNS_TITLE + ":",
        getSelectText(), 2000) &&
        DesignerFunctionFrame.checkLength("Select tables:",
        getTablesText(), 2000) &&
        DesignerFunctionFrame.checkLength("Where clause",
        getWhereText(), 2000) &&
        DesignerFunctionFrame.checkLength("Additional SQL:",
         getAdditionalText(), 2000) &&
         (!assistedSQL ||
         (DesignerFunctionFrame.checkMandatoryField(SELECT_COLUMNS_TITLE + ":",
         selectColumn)) &&
         (DesignerFunctionFrame.checkMandatoryField("Select tables:",
                 selectTables)));
    }

    /**
     * Document listener implementation.
     */
    private class SQLDocumentListener implements DocumentListener {
        /**
         * Gives notification that an attribute or set of attributes changed.
         * @param e
         */
        public void changedUpdate(DocumentEvent e) {}

        /**
         * Gives notification indicating that an insert occurred.
         * @param e
         */
        public void insertUpdate(DocumentEvent e) {
          // Any insert or remove marks the model modified, including programmatic setText calls.
          // Attribute-only changes are ignored.
          editor.setModified(true);
        }

        /**
         * Gives notification indicating that a remove occurred.
         * @param e
         */
        public void removeUpdate(DocumentEvent e) {
            editor.setModified(true);
        }
    }
}
