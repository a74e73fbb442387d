/*
 * Shows the forms from a map of form name to lock holder in a table, lets the user tick forms
 * whose lock holder is null, and records the ticked names when OK is pressed. Each call to
 * setVisible(true) runs initialise, which rebuilds the content and creates a new FormsModel, so
 * earlier ticks are dropped and the map is read again. All buttons report to actionPerformed. On
 * OK it calls processOK before close, so getSelectedForms returns null until OK has been pressed.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for selecting one or more UFS forms to redeploy
 */
public class SelectComponentsForRedeployDialog extends ModalDialog implements ActionListener
{
    /**
     * Keys are form names and values are the name of the user editing the form, or null when it is
     * free. The map is held by reference and read again on each show.
     */
    private HashMap _formsAndLocksList = null;
    protected String        _title = null;
    /**
     * Set only on OK and never reset, so it stays true on later shows.
     */
    protected boolean       _isOK = false;

    private FormsModel      _formsModel = null;

    /**
     * Null until OK is pressed; each OK replaces it with a new list from the model.
     */
    private ArrayList       _selectedForms = null;

    private static final String WARNING = "Note: any forms that are currently being edited cannot be selected " +
                                          "as a deployment target";

    public SelectComponentsForRedeployDialog(HashMap formsAndLocksList, String title)
    {
        super();

        _formsAndLocksList = formsAndLocksList;
        _title = title;
    }

    public ArrayList getSelectedForms()
    {
        return _selectedForms;
    }

    public void setVisible(boolean b)
    {
        // Rebuilding on every show means ticks never carry over from an earlier display.
        if (b)
        {
            initialise();
        }

        super.setVisible(b);
    }

    public void actionPerformed(ActionEvent e)
    {
        JButton button = (JButton) e.getSource();
        String buttonText = button.getText();

        // The OK branch does not return, so control falls through to the later checks; "OK"
        // matches none of the other labels, so nothing more happens.
        if (button.getActionCommand().equals("OK"))
        {
            processOK();
            _isOK = true;
            close();
        }

        if (button.getActionCommand().equals("Cancel"))
        {
            close();
        }
        else
        if (buttonText != null && buttonText.equals(SELECT_ALL))
        {
            _formsModel.selectAll();
            // selectAll and selectNone change the tick array without notifying listeners, so this
            // call is needed or the table keeps showing the old ticks.
            _formsModel.fireTableDataChanged();
        }
        else
        if (buttonText != null && buttonText.equals(SELECT_NONE))
        {
            _formsModel.selectNone();
            _formsModel.fireTableDataChanged();
        }
    }

    public boolean isOK()
    {
        return _isOK;
    }

    protected void processOK()
    {
        _selectedForms = _formsModel.getSelectedForms();
    }

    public void initialise()
    {
        Container        contentPane = getContentPane();
        // Clearing first stops repeated shows from stacking a second copy of the panel.
        contentPane.removeAll();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        GridBagPanel     mainPanel = new GridBagPanel();
        contentPane.add(mainPanel);

        // Rows are: warning 0, table 1, select buttons 2, then separator 3 and OK/Cancel 4.
        int              ypos = 0;

        mainPanel.add(
                    new JLabel(WARNING),
                    0, ypos++,
                    2, 1,
                    1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(12, 12, 0, 12),
                    0, 0);

        JTable formsTable = new JTable();
        _formsModel = new FormsModel(_formsAndLocksList);
        formsTable.setModel(_formsModel);

        // This is the only component with vertical weight, so the table takes any extra height
        // when the dialog is resized.
        mainPanel.add(new JScrollPane(formsTable),
                    0, ypos++,
                    2, 1,
                    1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(12, 12, 0, 12),
                    0, 0);

        JButton selectAllButton = new JButton(SELECT_ALL);
        JButton selectNoneButton = new JButton(SELECT_NONE);

        selectAllButton.addActionListener(this);
        selectNoneButton.addActionListener(this);

        mainPanel.add(selectAllButton, 0, ypos, 1, 1,
                    0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(12, 12, 12, 12), 0, 0);

        // ypos is incremented only here because both select buttons share one row, in columns 0
        // and 1.
        mainPanel.add(selectNoneButton, 1, ypos++, 1, 1,
                    0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(12, 0, 12, 12), 0, 0);

        addOKCancelButtons(mainPanel, ypos++);

        setTitle(_title);
        pack();
        positionRelativeToOwner();
    }

    /**
     * Uses two rows from startYPos: the separator, then the button panel.
     */
    protected void addOKCancelButtons(GridBagPanel mainPanel, int startYPos)
    {
        int          ypos = startYPos;

        JButton      OKButton = new JButton("OK");
        OKButton.addActionListener(this);
        JButton      cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        Vector buttons = new Vector(2);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        DesignerHelper.equalizeComponentSizes(buttons);
        // The Vector only carries both buttons into the sizing call and is emptied afterwards.
        buttons.removeAllElements();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(OKButton);
        buttonPanel.add(new JLabel("  "));
        buttonPanel.add(cancelButton);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(OKButton);

        mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), 0, ypos++,
                    2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(12, 12, 12, 12), 0, 0);

        mainPanel.add(buttonPanel, 0, ypos,
                2, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 12, 12, 12), 0, 0);
    }

    /**
     * Row i pairs _orderedFormsList[i] with _tickList[i]. Columns are tick (0), form name (1) and
     * lock holder (2).
     */
    class FormsModel extends AbstractTableModel
    {
        private HashMap             _formsAndLocksMap = null;
        private ArrayList           _orderedFormsList = null;
        private Boolean[]           _tickList = null;

        public FormsModel(HashMap formsAndLocksList)
        {
            _formsAndLocksMap = formsAndLocksList;
            _orderedFormsList = new ArrayList(formsAndLocksList.keySet());

            // Natural ordering, so the keys must be mutually Comparable or sort throws
            // ClassCastException; for example, String keys come out in alphabetical order.
            Collections.sort(_orderedFormsList);

            _tickList = new Boolean[_orderedFormsList.size()];
            // Every slot starts as FALSE so booleanValue() in getSelectedForms never meets a null.
            Arrays.fill(_tickList, Boolean.FALSE);
        }

        public int getRowCount()       { return _tickList.length; }
        public int getColumnCount()    { return 3; }

        public Class getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return Boolean.class;

                default:
                    return String.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 0)
            {
                // A non-null value means another user holds the form, so its tick cannot be
                // changed by the user.
                if (_formsAndLocksMap.get(_orderedFormsList.get(rowIndex)) == null)
                {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return "Select";

                case 1:
                    return "Form name";

                case 2:
                    return "Edited by user";

                default:
                    return "";
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return _tickList[rowIndex];

                case 1:
                    return _orderedFormsList.get(rowIndex);

                case 2:
                    // The cast requires that map values are Strings or null.
                    String userName = (String) _formsAndLocksMap.get(_orderedFormsList.get(rowIndex));

                    if (userName == null)
                    {
                        return "";
                    }
                    else
                    {
                        return userName;
                    }

                default:
                    return null;
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // Values that are not Boolean, and writes to other columns, are ignored.
            if (columnIndex == 0 &&
                aValue instanceof Boolean)
            {
                _tickList[rowIndex] = (Boolean) aValue;
            }
        }

        /**
         * Returns a new list, in sorted row order, that is empty when nothing is ticked.
         */
        public ArrayList getSelectedForms()
        {
            ArrayList selectedForms = new ArrayList();

            for (int i=0; i<_tickList.length; i++)
            {
                if (_tickList[i].booleanValue())
                {
                    selectedForms.add(_orderedFormsList.get(i));
                }
            }

            return selectedForms;
        }

        /**
         * Locked rows are forced to FALSE and free rows to TRUE. Example: a map {"B" to null, "A"
         * to some user} sorts to rows A, B and gives ticks [FALSE, TRUE].
         */
        public void selectAll()
        {
            for (int i=0; i<_tickList.length; i++)
            {
                String userName = (String) _formsAndLocksMap.get(_orderedFormsList.get(i));

                if (userName == null)
                {
                    _tickList[i] = Boolean.TRUE;
                }
                else
                {
                    _tickList[i] = Boolean.FALSE;
                }
            }
        }

        public void selectNone()
        {
            Arrays.fill(_tickList, Boolean.FALSE);
        }

    }

    /**
     * These strings are both the button labels and the keys that actionPerformed compares against.
     */
    private static final String SELECT_ALL = "Select all";
    private static final String SELECT_NONE = "Select none";
}
