package com.evvalio.ufs.designer.client.sql;

import com.evvalio.common.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * <p>Title: SQLEditorPanel.</p>
 * <p>Description: An abstract base class for an assisted/native SQL editor.</p>
 *
 */
public abstract class SQLEditorPanel extends JPanel {

    // Constants
  /** The text for the assisted SQL radio button. */
    private static final String SQL_TYPE_ASSISTED = "Assisted SQL";

    /** The text for the native SQL radio button. */
    private static final String SQL_TYPE_NATIVE = "Native SQL";

    /** The index for the assisted SQL tab. */
    private static final int SQL_TYPE_ASSISTED_INDEX = 0;

    /** The index for the native SQL tab. */
    private static final int SQL_TYPE_NATIVE_INDEX = 1;

    // Instance fields
    private JRadioButton sqlTypeAssisted;
    private JRadioButton sqlTypeNative;
    private AssistedSQLPanel assistedPanel;
    private NativeSQL nativePanel;
    private JTabbedPane sqlTabbedPane;

    /** The SQL model. */
    protected SQLEditor editor;

    // constructor

    /**
     * Constructor: initialises this instance with an SQL
     * model.
     * @param editor The SQL editor's model.
     */
    public SQLEditorPanel(SQLEditor editor) {
        super(new BorderLayout());
        // The editor must be set before initialise, because the assisted panel and
        // makeNativeSQLPanel both use it.
        this.editor = editor;
        initialise();
    }

    /**
     * Initialise the panels.
     */
    private void initialise() {
      // Initialise gui.
        sqlTypeAssisted = new JRadioButton(SQL_TYPE_ASSISTED);
        // The action command equals the label constant, and AssistedSQLSelectionListener tells the
        // two buttons apart by comparing against SQL_TYPE_ASSISTED.
        sqlTypeAssisted.setActionCommand(SQL_TYPE_ASSISTED);
        sqlTypeAssisted.setHorizontalTextPosition(SwingConstants.RIGHT);

        sqlTypeNative = new JRadioButton(SQL_TYPE_NATIVE);
        sqlTypeNative.setActionCommand(SQL_TYPE_NATIVE);
        sqlTypeNative.setHorizontalTextPosition(SwingConstants.RIGHT);

        ButtonGroup bg = new ButtonGroup();
        // The group keeps exactly one button selected once setSelectedTab has run, so
        // isAssistedSQL reflects the chosen mode.
        bg.add(sqlTypeAssisted);
        bg.add(sqlTypeNative);

        this.assistedPanel = new AssistedSQLPanel(this.editor);
        // This abstract call runs inside the superclass constructor, before the subclass's field
        // initialisers and constructor body. At this point only editor is available to the
        // implementation.
        this.nativePanel = this.makeNativeSQLPanel();

        // Create the SQL editor side.
        this.sqlTabbedPane = new JTabbedPane();
        // The tabs must be added in this order to match SQL_TYPE_ASSISTED_INDEX (0) and
        // SQL_TYPE_NATIVE_INDEX (1).
        this.sqlTabbedPane.addTab(SQL_TYPE_ASSISTED,
                                  createPaddedPanel(this.assistedPanel));
        this.sqlTabbedPane.addTab(SQL_TYPE_NATIVE,
                                  createPaddedPanel(nativePanel.getContent()));

        // Select the correct SQL tab panel.
        this.setSelectedTab(editor.isAssistedSQL());
        this.selectAssistedSQLTab(editor.isAssistedSQL());

        // Add listeners.
        sqlTypeNative.addActionListener(new AssistedSQLSelectionListener());
        // One listener class serves both buttons and picks the mode from the action command.
        sqlTypeAssisted.addActionListener(new AssistedSQLSelectionListener());

        // Now create the editor pane.
        add(createSQLPanel(), BorderLayout.CENTER);
    }

    /**
     * Create a panel with a margin of 5dlu including the component passed.
     * @param panel The component to pad.
     * @return A padded panel.
     */
    private JPanel createPaddedPanel(JComponent panel) {
      // Grid for padding.
      FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
      "5dlu, pref:grow, 5dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      // Add given panel.
      pb.add(panel,
             cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));

      return pb.getPanel();
    }

    /**
     * Create the panel for the assisted/native SQL statement tab pane.
     * @return JPanel The assisted/native SQL tab pane wrapped in a panel.
     */
    private JPanel createSQLPanel() {
        // Create the panel.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu", "2dlu, pref, 5dlu, pref:grow, 2dlu");
        PanelBuilder pb = new PanelBuilder(layout);

        // Load the panel grid.
        CellConstraints cc = new CellConstraints();
        // Column 2 holds the content between 5dlu margins. Row 2 holds the radio buttons, and row
        // 4 holds the tab pane, which takes the extra height.
        pb.setBorder(BorderFactory.createTitledBorder("SQL Editor"));
        pb.add(createSelectAssistedSQLPanel(),
                cc.xy(2, 2));
        pb.add(this.sqlTabbedPane, cc.xy(2, 4));
        return pb.getPanel();
    }

    /**
     * Create the assisted/native SQL radiobutton panel.
     * @return JPanel The panel for the assisted/native SQL buttons.
     */
    private JPanel createSelectAssistedSQLPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // Load the panel grid.
        FormLayout layout = new FormLayout("pref, 5dlu, pref", "pref");
        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        pb.add(this.sqlTypeAssisted, cc.xy(1, 1));
        pb.add(this.sqlTypeNative, cc.xy(3, 1));
        // WEST keeps the buttons at their preferred width on the left.
        panel.add(pb.getPanel(), BorderLayout.WEST);

        return panel;
    }

    /**
     * Select the radio button for the given SQL type.
     * @param assistedSQL True for assisted SQL - false for native SQL.
     */
    private void setSelectedTab(boolean assistedSQL) {
        if (assistedSQL) {
            this.sqlTypeAssisted.setSelected(true);
        } else {
            this.sqlTypeNative.setSelected(true);
        }
    }

    // For sub class implementation.
    protected abstract NativeSQL makeNativeSQLPanel();

    /**
     * Either enable the assisted SQL panel and disable the native SQL panel,
     * or the opposite, and select the matching tab.
     * @param assistedSQLSelected True to select the assisted SQL tab - false
     * to select the native SQL tab.
     */
   private void selectAssistedSQLTab(boolean assistedSQLSelected) {
       // Both tabs stay present and viewable. Only the inactive mode's fields are disabled, and
       // the matching tab is brought to the front.
       this.assistedPanel.enableAllPanels(assistedSQLSelected);
       this.nativePanel.enableAll(!assistedSQLSelected);
       this.sqlTabbedPane.setSelectedIndex(assistedSQLSelected ?
                                           SQL_TYPE_ASSISTED_INDEX :
                                           SQL_TYPE_NATIVE_INDEX);
    }

    //Public methods
    /**
     * Get whether this panel uses assisted SQL for data access.
     * @return True for assisted SQL - false for native SQL.
     */
    public boolean isAssistedSQL() {
        // This reads the radio button, not editor.isAssistedSQL(), so it reflects the user's
        // current choice.
        return this.sqlTypeAssisted.isSelected();
    }

    /**
     * Get the SELECT clause of an assisted SQL statement.
     * @return String The select clause, Empty string if not found.
     */
    public String getSelectColumns() {
        return assistedPanel.getSelectText();
    }

    /**
     * Get the FROM clause of an assisted SQL statement.
     * @return String The from clause, Empty string if not found.
     */
    public String getSelectTables() {
        return assistedPanel.getTablesText();
    }

    /**
     * Get the WHERE clause of an assisted SQL statement.
     * @return String The where clause, Empty string if not found.
     */
    public String getWhereClause() {
        return assistedPanel.getWhereText();
    }

    /**
     * Get any additional clause of an assisted SQL statement.
     * @return String The other clause, Empty string if not found.
     */
    public String getOtherClause() {
        return assistedPanel.getAdditionalText();
    }

    /**
     * Validates this panel.
     * @return boolean True for valid - false for not.
     */
    public boolean validatePanels() {
    // Check all panels.
    boolean ok = assistedPanel.validatePanel(isAssistedSQL());
    // The native panel is checked only if the assisted panel passes. Both are always
    // length-checked, but only the selected mode's statement is mandatory.
    return ok ? nativePanel.validatePanel(!isAssistedSQL()) : false;
    }

    //Private classes
  /**
   * Listener for changes of the assisted/native SQL radio buttons.
   */
    private class AssistedSQLSelectionListener implements ActionListener {
      /**
     * Get notification that an assisted/native SQL radio button was selected.
       * @param e
       */
        public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      // Any other command, including null, selects native mode.
      if (StringUtil.areStringsEqual(SQL_TYPE_ASSISTED, actionCommand)) {
      selectAssistedSQLTab(true);
      } else {
        selectAssistedSQLTab(false);
            }
      // Every button action marks the model modified.
      editor.setModified(true);
        }
    }
}
