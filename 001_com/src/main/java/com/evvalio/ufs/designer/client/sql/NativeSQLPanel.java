package com.evvalio.ufs.designer.client.sql;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>Title: NativeSQLPanel</p>
 * <p>Description: A panel to support entry of native SQL statements</p>
 */
public class NativeSQLPanel extends JPanel {

  //Constants
  /** The build from assisted button name. */
    private static final String BUILD_FROM_ASSISTED =
            "Build from assisted SQL";

    /** The native SQL select keyword. */
    public static final String SELECT = "SELECT ";

    /** The native SQL table keyword. */
    public static final String FROM = "FROM ";

    //Instance fields
  /** The SQL editor model. */
  private SQLEditor editor;

    /** The text area for the native sql statement field. */
    private JTextArea nativeSQL;

    /** The build from assisted button. */
    private JButton buildStatement;

    //Constructor

    /**
     * Constructor: initialises this instance with an SQL editor
     * and the text to display in the native text field.
     * @param editor The SQL editor model.
     * @param nativeSQLText The text to display in the native text field.
     */
    public NativeSQLPanel(SQLEditor editor, String nativeSQLText) {
        super(new BorderLayout());
        this.editor = editor;
        initialise(nativeSQLText);
    }

    /**
     * Initialise the panel.
     * @param nativeSQLText The text to display in the native text field.
     */
    private void initialise(String nativeSQLText) {
      // Initialise the gui components.
        nativeSQL = new JTextArea(nativeSQLText, 9, 3);
        // The listener is added after the area is built with its starting text, so that text does
        // not mark the editor modified.
        nativeSQL.getDocument().addDocumentListener(new SQLDocumentListener());

        buildStatement = new JButton(BUILD_FROM_ASSISTED);
        buildStatement.addActionListener(new BuildFromAssistedSQLListener());

        // Set the panel grid.
        FormLayout layout = new FormLayout("fill:default:grow, pref",
                "pref:grow, 5dlu, pref");

        // Add the components to the grid.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // The text area spans both columns and fills its cell. The button sits under it in the
        // narrow right column, after a 5dlu gap row.
        pb.add(new JScrollPane(nativeSQL),
               cc.xyw(1, 1, 2, CellConstraints.FILL, CellConstraints.FILL));
        pb.add(buildStatement, cc.xy(2, 3));

        // Add the grid to this panel.
        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Enable/disable all this panels components.
     * @param enabled True to enable - false for disable.
     */
    public void enableAll(boolean enabled) {
        nativeSQL.setEnabled(enabled);
        buildStatement.setEnabled(enabled);
    }

    /**
     * Get the text of the native SQL component.
     * @return String The native SQL statement text.
     */
    public String getNativeSQL() {
       return nativeSQL.getText();
    }

    /**
     * Set the text of the native SQL component.
     * @param sql The SQL text to display.
     */
    public void setNativeSQL(String sql) {
      // Replacing the text fires remove and insert events, so the listener marks the editor
      // modified.
      this.nativeSQL.setText(sql);
    }

    /**
     * Extract the SELECT clause from a native SQL statement.
     * @return String A string of the SELECT clause, null if can't be found.
     */
    public String extractSelectColumnsFromNativeSQL() {
        // Example: "  select a, b from t where x=1" is trimmed, matches "SELECT " in any case, and
        // leaves "a, b from t where x=1". "FROM " is found at 5, which gives "a, b". Null, empty
        // or blank text, no leading "SELECT " (the keyword must be followed by a space), or no
        // "FROM " all return null.
        String nativeSQL = getNativeSQL();

        if (StringUtil.isStringNullOrEmpty(nativeSQL)) {
            return null;
        } else {
            // Remove any possible blanks.
            nativeSQL = nativeSQL.trim();

            // Should starts with a SELECT keyword.
            if (nativeSQL.toUpperCase().startsWith(SELECT)) {
                // Return everything up to the FROM clause after the SELECT.
                String remainder = nativeSQL.substring(SELECT.length()).trim();
                // The first "FROM " anywhere after the keyword ends the clause. Both checks
                // compare upper-cased copies, so the keywords match in any case.
                int fromPos = remainder.toUpperCase().indexOf(FROM);

                return (fromPos == -1) ?
                        null : remainder.substring(0, fromPos).trim();
            } else {
                return null;
            }
        }
    }

    /**
     * Validate this panel.
     * @param label The label to use against the message to show in the error
     * dialogue if triggered.
     * @param mandatory  True for mandatory SQL statement - false for not.
     * @return  True for validated - false for not.
    */
    public boolean validatePanel(String label, boolean mandatory) {
        // The native statement is limited to 4000 characters. It must be non-empty only when
        // mandatory is true.
        return DesignerFunctionFrame.checkLength(label,
                getNativeSQL(), 4000) &&
                (!mandatory ||
                (DesignerFunctionFrame.checkMandatoryField(label, nativeSQL)));
    }

    /**
     * Document listener implementation.
     * Sets the editor model to modified.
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

    /**
     * Listener to create the Native SQL text from the assisted SQL editor and
     * display it in the native component.
     */
    private class BuildFromAssistedSQLListener implements ActionListener {
        /**
         * Get notification that the button is pressed.
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
          String sql = editor.buildNativeSQLFromAssisted();
          // A null or empty result leaves the current text and the modified flag unchanged.
          if (! StringUtil.isStringNullOrEmpty(sql)) {
            nativeSQL.setText(sql);
            editor.setModified(true);
          }
        }
    }
}
