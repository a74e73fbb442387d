/*
 * Shows an editable, ordered list of field names in a single-selection JList, whose
 * DefaultListModel is filled from the list passed in. Add, remove, move-up and move-down actions
 * are shared by a toolbar and a right-click popup menu. Edits change only the model, never the
 * constructor's list, and getValues hands back a copy of the model in its current order. Adding
 * opens a modal chooser over the form's field names and appends the picked names that are not yet
 * present. After each action, mouse event and enable change, setActionStates works out which
 * actions are usable from the list's enabled flag and its selection.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.MoveDownAction;
import com.evvalio.common.gui.actions.MoveUpAction;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.Form;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * GUI component for handling a list of field names
 * <p>
 */
public class FieldNameList extends JPanel {

    /**
     * Form whose field names feed the add chooser through getFormFields.
     */
    protected Form form;

    /**
     * Owner window the chooser dialog is positioned relative to.
     */
    private JDialog parent;
    /**
     * List given to the constructor; it is read once to fill the model and is not changed
     * afterwards.
     */
    private List _list = null;
    private DefaultListModel _listModel = null;
    private JList _listComponent = null;

    /**
     * Layout constraint strings read by StringGridBagLayout in the chooser dialog; the same insets
     * setting is appended to each positional string.
     */
    public static final String defaultConstraints = "weightx=0,weighty=0";
    public static final String insets = ",insets=[12,12,0,12]";
    public static final String fieldNamesHeaderConstraints = "gridx=0,gridy=0,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST" + insets;
    public static final String fieldNamesConstraints = "gridx=0,gridy=1,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST" + insets;
    public static final String buttonSeparatorConstraints = "gridx=0,gridy=2,gridwidth=2,fill=BOTH,ipadx=0,anchor=SOUTH" + insets;
    public static final String buttonConstraints = "gridx=1,gridy=3,gridwidth=1,fill=BOTH,ipadx=0,anchor=SOUTHEAST" + insets;

    /**
     * Header shown above the chooser's list, and the default chooser title returned by
     * getPopupTitle.
     */
    public static final String FIELDS_HEADER = "Select field(s)";
    public static final String FIELDS_POPUP_TITLE = "Form field selection";

    public static final int GAP = 5;
    public static final String ADD_ICON = "images/plus.gif";
    public static final String DELETE_ICON = "images/minus.gif";
    public static final String MOVE_UP_ICON = "images/moveUpIcon.gif";
    public static final String MOVE_DOWN_ICON = "images/moveDownIcon.gif";
    public static final String ADD_LABEL = "Add";
    public static final String DELETE_LABEL = "Remove";
    public static final String MOVE_UP_LABEL = "Move up";
    public static final String MOVE_DOWN_LABEL = "Move Down";


    /**
     * The field initialisers for the four actions run after the super call and before this body,
     * so the actions already exist when the toolbar adds them below.
     */
    public FieldNameList(JDialog parent, List list, Form form) {
        super(new BorderLayout());

        this.form = form;
        this.parent = parent;

        _list = list;
        _listModel = new DefaultListModel();

        //Populate the component's list model with the field names; one per String
        Iterator iter = _list.iterator();
        // Each element is cast to String, so a list holding anything else makes the constructor
        // throw ClassCastException.
        while (iter.hasNext()) {
            String col = (String) iter.next();
            _listModel.addElement(col);
        }

        _listComponent = new JList(_listModel);
        // Single selection keeps every action working on one index at a time.
        _listComponent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Create a popup menu for JList
        _listComponent.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            // Called from press, release and click because platforms differ on which of these
            // reports isPopupTrigger; the menu shows only when an entry is already selected.
            public void checkPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {

                    int mouseLocy = e.getY();

                    if (_listComponent.getSelectedIndex() > -1) {
                        buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);
                    }
                }

                // Runs on every mouse event, not only popup triggers, so clicks that change the
                // selection also refresh the action states.
                setActionStates();

            }
        });

        //create the toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.add(_addAction);
        toolBar.add(_delAction);
        toolBar.add(_moveUpAction);
        toolBar.add(_moveDownAction);
        toolBar.setOrientation(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(_listComponent), BorderLayout.CENTER);

        // Sets the initial states; with nothing selected yet, only add can be enabled.
        setActionStates();
    }


    /**
     * Every action is disabled while the list is disabled; remove needs a selection, and the move
     * actions defer to canMoveUp and canMoveDown.
     */
    public void setActionStates() {

        _addAction.setEnabled(_listComponent.isEnabled());
        _delAction.setEnabled(_listComponent.isEnabled() && _listComponent.getSelectedIndex() > -1);
        _moveUpAction.setEnabled(_listComponent.isEnabled() && canMoveUp());
        _moveDownAction.setEnabled(_listComponent.isEnabled() && canMoveDown());
    }


    /**
     * True for a selected entry that is not the last one: with three entries, indexes 0 and 1
     * qualify and index 2 does not.
     */
    public boolean canMoveDown() {
        return (_listComponent.getSelectedIndex() > -1) && _listComponent.getSelectedIndex() < _listModel.size() - 1;
    }


    /**
     * True for a selected entry below the first; with no selection getSelectedIndex returns -1,
     * which also fails.
     */
    public boolean canMoveUp() {
        return _listComponent.getSelectedIndex() > 0;
    }


    /**
     * A new menu is built for each popup; its items share the toolbar's action objects, so their
     * enabled states always match.
     */
    public JPopupMenu buildPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem addItem = new JMenuItem(_addAction);
        JMenuItem delItem = new JMenuItem(_delAction);
        JMenuItem moveUpItem = new JMenuItem(_moveUpAction);
        JMenuItem moveDownItem = new JMenuItem(_moveDownAction);

        popupMenu.add(addItem);
        popupMenu.add(delItem);
        popupMenu.add(moveUpItem);
        popupMenu.add(moveDownItem);

        return popupMenu;
    }


    /**
     * Supplies the chooser's candidate names; subclasses can override it to offer a different set.
     */
    protected List getFormFields() {
        return form.getFieldNameList(false, false, false, false, true);
    }

    /**
     * Duplicate check used by add, comparing against the model rather than the constructor's list.
     */
    private boolean fieldInList(String fieldName) {
        return _listModel.indexOf(fieldName) > -1;
    }


    /**
     * Returns a new list in display order, reflecting all adds, removes and moves made so far.
     */
    public List getValues() {
        ArrayList values = new ArrayList();

        for (int i = 0; i < _listModel.size(); i++) {
            Object value = _listModel.get(i);
            values.add(value);
        }
        return values;
    }


    /**
     * Modal chooser listing the candidate names with multiple selection; it builds and shows
     * itself from its constructor, and OK records whether the OK button closed it.
     */
    class PopupFieldsDialog extends ModalDialog implements ActionListener {

        private List fields;
        private boolean OK = false;
        private JList fieldsList;
        private DefaultListModel fieldNamesListModel;


        public PopupFieldsDialog(List fields) {
            super();
            this.fields = fields;
            // initialise ends with setVisible(true), and the add action reads isOK as soon as this
            // constructor returns.
            initialise();
        }


        /**
         * Selected names in list order, read by the add action after OK.
         */
        public Object[] getSelections() {
            return fieldsList.getSelectedValues();
        }


        public void actionPerformed(ActionEvent e) {

            int selection = _listComponent.getSelectedIndex();
            JButton button = (JButton) e.getSource();

            // Both buttons close the dialog; only the OK command leaves the OK flag true.
            if (button.getActionCommand().equals("OK")) {
                OK = true;
                close();
            } else if (button.getActionCommand().equals("Cancel")) {
                OK = false;
                close();
            }
        }


        public void initialise() {
            // Draw the dialog
            StringGridBagLayout grid = new StringGridBagLayout();
            grid.setDefaultConstraints(defaultConstraints);
            JPanel panel = new JPanel(grid);

            // the field names header
            JLabel lab1 = new JLabel(FIELDS_HEADER);
            panel.add(fieldNamesHeaderConstraints, lab1);

            fieldsList = new JList(fields.toArray());
            fieldsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            fieldsList.setVisibleRowCount(15);
            // The prototype value fixes the cell width without measuring every entry; together
            // with 15 visible rows it sets the list's preferred viewport size.
            fieldsList.setPrototypeCellValue("mmmmmmmmmmmmmmmmmmmmmmmmm");

            JScrollPane scroll = new JScrollPane(fieldsList);
            panel.add(fieldNamesConstraints, scroll);

            // the "OK" button
            JButton OKButton = new JButton("OK");
            OKButton.addActionListener(this);

            // the "Cancel" button
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(this);

            // equalize button sizes
            java.util.Vector buttons = new java.util.Vector(2);
            buttons.add(OKButton);
            buttons.add(cancelButton);
            DesignerHelper.equalizeComponentSizes(buttons);
            buttons.removeAllElements();  // release the button components

            JPanel buttonPanel = new JPanel();
            buttonPanel.add(OKButton);
            buttonPanel.add(cancelButton);
            getRootPane().setDefaultButton(OKButton); //Sets the "default" button for the RootPane. The exact behavior of this method is Look and Feel dependent.
            // buttons, separator and anchor them
            panel.add(buttonSeparatorConstraints, new JSeparator(JSeparator.HORIZONTAL));
            panel.add(buttonConstraints, buttonPanel);

            setTitle(getPopupTitle());

            // create content pane and show
            Container contents = getContentPane();
            contents.add(panel);
            pack();
            setLocationRelativeTo(parent);
            setVisible(true);
        }

        public boolean isOK() {
            return this.OK;
        }
    }


    /**
     * Hook for subclasses to change the chooser title.
     */
    protected String getPopupTitle() {
        return FIELDS_POPUP_TITLE;
    }


    /**
     * Opens the chooser and, on OK, appends the picked names after the existing entries, skipping
     * names already present.
     */
    BaseAction _addAction =
        new AddAction() {

            public void actionPerformed(ActionEvent e) {

                PopupFieldsDialog popup = new PopupFieldsDialog(getFormFields());
                if (popup.isOK()) {
                    Object[] selections = popup.getSelections();
                    int n = _listModel.size();
                    // Walking the selections backwards while always inserting at the old size n
                    // keeps their original order: with model [a] and selections [x, y], y goes in
                    // at index 1, then x at index 1, giving [a, x, y].
                    for (int i = selections.length - 1; i >= 0; i--) {
                        String s = (String) selections[i];
                        if (!fieldInList(s)) {
                            _listModel.insertElementAt(s, n);
                        }
                    }
                }

                setActionStates();
            }

        };

    /**
     * Removes the selected entry and keeps a selection at the same position where possible.
     */
    BaseAction _delAction =
        new DeleteAction() {

            public void actionPerformed(ActionEvent e) {

                int selectedIndex = _listComponent.getSelectedIndex();

                if (selectedIndex >= 0) {
                    // After removal the same index is reselected, or the new last index if the
                    // removed entry was last: deleting index 2 from three entries leaves two and
                    // selects index 1.
                    _listModel.remove(selectedIndex);

                    // work out which item is selected next
                    _listComponent.setSelectedIndex((selectedIndex < _listModel.size()) ? selectedIndex : _listModel.size() - 1);
                }

                setActionStates();
            }

        };


    BaseAction _moveUpAction =
        new MoveUpAction() {

            public void actionPerformed(ActionEvent e) {

                int selectedIndex = _listComponent.getSelectedIndex();

                // Same test as canMoveUp; the first entry cannot move.
                if (selectedIndex > 0) {
                    // The selection is cleared before the model changes and set explicitly
                    // afterwards, so it ends on the moved entry.
                    _listComponent.clearSelection();
                    Object entry = _listModel.getElementAt(selectedIndex);
                    // Inserting a copy above shifts the original down by one, hence the removal at
                    // selectedIndex + 1: [a, b, c] with c selected becomes [a, c, b, c], then [a,
                    // c, b], with index 1 selected.
                    _listModel.insertElementAt(entry, selectedIndex - 1);
                    _listModel.remove(selectedIndex + 1);
                    _listComponent.setSelectedIndex(selectedIndex - 1);
                }
                setActionStates();
            }

        };


    BaseAction _moveDownAction =
        new MoveDownAction() {

            public void actionPerformed(ActionEvent e) {

                int selectedIndex = _listComponent.getSelectedIndex();

                // Same test as canMoveDown; the last entry cannot move.
                if (selectedIndex >= 0 && selectedIndex < _listModel.size() - 1) {
                    _listComponent.clearSelection();
                    Object entry = _listModel.getElementAt(selectedIndex);
                    // Removes the entry, then reinserts it one place lower: [a, b, c] with a
                    // selected becomes [b, c], then [b, a, c], with index 1 selected.
                    _listModel.remove(selectedIndex);
                    _listModel.insertElementAt(entry, selectedIndex + 1);
                    _listComponent.setSelectedIndex(selectedIndex + 1);
                }

                setActionStates();
            }
        };

    /**
     * The enabled state goes to the inner list, which setActionStates reads, so disabling this
     * panel also disables all four actions.
     */
    @Override
    public void setEnabled(boolean b) {
        _listComponent.setEnabled(b);
        setActionStates();
    }


}
