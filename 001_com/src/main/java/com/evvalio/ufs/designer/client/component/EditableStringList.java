/*
 * Edits an ordered list of strings in a panel with a toolbar and a right-click menu, both driven
 * by the same four Action objects (add, delete, move up, move down). The given list only seeds the
 * list model; all later edits act on the model, and getValues copies them out without placeholder
 * rows. Every action marks the ChangeableRoot when one is set, then calls setActionStates so
 * buttons and menu items match the selection. Editing is started by JListMutable, which calls
 * startEditing to clear the placeholder text.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.MoveDownAction;
import com.evvalio.common.gui.actions.MoveUpAction;
import com.evvalio.common.gui.lists.mutable.DefaultListCellEditor;
import com.evvalio.common.gui.lists.mutable.DefaultMutableListModel;
import com.evvalio.common.gui.lists.mutable.JListMutable;
import com.evvalio.common.gui.lists.mutable.StartEditingListListener;
import com.evvalio.ufs.kernel.ChangeableRoot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class EditableStringList extends JPanel implements StartEditingListListener
{
    /**
     * The add action inserts this text; getValues drops any entry equal to it, including one a
     * user typed in by hand.
     */
    protected static final String EMPTY_STRING = "<double click to edit>";

    /**
     * Read only in the constructor; edits go to _listModel and never back into this list.
     */
    List<String> _list = null;
    DefaultMutableListModel _listModel = null;
    private ChangeableRoot _changeable;

    JListMutable _listComponent = null;

    public EditableStringList(List<String> list, ChangeableRoot changeable)
    {
        this(list, new DefaultMutableListModel(), changeable);
    }

    /**
     * The model is not cleared first, so entries already in a supplied model stay ahead of the
     * list's entries.
     */
    public EditableStringList(List<String> list, DefaultMutableListModel model, ChangeableRoot changeable)
    {
        super(new BorderLayout());
        _list = list;
        _listModel = model;
        _changeable = changeable;
        //initialize the list model
        Iterator<String> iter = _list.iterator();
        while (iter.hasNext())
        {
            String col = iter.next();
            _listModel.addElement(col);
        }
        //create the list component
        _listComponent = new JListMutable(_listModel);
        _listComponent.addStartCellEditingListener(this);
        _listComponent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Cell size is taken from this prototype string instead of being measured from every
        // entry.
        _listComponent.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMM");
        _listComponent.setListCellEditor(new DefaultListCellEditor(new JTextField()));
        _listComponent.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                checkPopup(e);
            }

            public void mousePressed(MouseEvent e)
            {
                checkPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                checkPopup(e);
            }

            // Called on press, release and click because the popup trigger arrives on different
            // events across platforms; the menu appears only when a row is selected, but action
            // states are refreshed on every mouse event.
            public void checkPopup(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    int mouseLocy = e.getY();
                    if (_listComponent.getSelectedIndex() > -1)
                    {
                        JPopupMenu popup = buildPopupMenu();
                        popup.show(e.getComponent(), e.getX(), mouseLocy);
                    }
                }
                setActionStates();
            }
        });
        //build a toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.add(_addAction);
        toolBar.add(_delAction);
        toolBar.add(_moveUpAction);
        toolBar.add(_moveDownAction);
        toolBar.setOrientation(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        add(toolBar, BorderLayout.NORTH);
        //add in the component
        add(new JScrollPane(_listComponent), BorderLayout.CENTER);
        setActionStates();
    }

    /**
     * Creates the popup menu
     */
    public JPopupMenu buildPopupMenu()
    {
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
     * Determine if the currently-selected row can be moved downwards
     *
     * @return T/F whether can move down
     */
    public boolean canMoveDown()
    {
        // For a size of 3, selected indexes 0 and 1 can move down; 2 (the last) and -1 (no
        // selection) cannot.
        return _listComponent.getSelectedIndex() > -1 &&
               _listComponent.getSelectedIndex() < _listModel.size() - 1;
    }

    /**
     * Determine if the currently-selected row can be moved upwards
     *
     * @return T/F whether can move up
     */
    public boolean canMoveUp()
    {
        return _listComponent.getSelectedIndex() > 0;
    }

    /**
     * Set the state on the actions depending on what is selected
     */
    public void setActionStates()
    {
        // Every action is disabled while the list component is disabled, which setEnabled
        // controls.
        _addAction.setEnabled(_listComponent.isEnabled());
        _delAction.setEnabled(_listComponent.isEnabled() && _listComponent.getSelectedIndex() > -1);
        _moveUpAction.setEnabled(_listComponent.isEnabled() && canMoveUp());
        _moveDownAction.setEnabled(_listComponent.isEnabled() && canMoveDown());
    }

    /**
     * Return the values in the list
     *
     * @return List
     */
    public List<String> getValues()
    {
        ArrayList<String> values = new ArrayList<String>();
        for(int i = 0; i < _listModel.size(); i++)
        {
            Object value = _listModel.get(i);
            // Entries are assumed non-null; a null element would throw NullPointerException here.
            if (!value.equals(EMPTY_STRING))  //dont include empty rows
                values.add((String) value);
        }
        return values;
    }

    /**
     * Set the list values
     *
     * @param values - List
     */
    public void setValues(List<String> values)
    {
        // Replaces rather than appends; _list is left as it was and _changeable is not marked.
        _listModel.clear();
        Iterator<String> iter = values.iterator();
        while (iter.hasNext())
        {
            String col = iter.next();
            _listModel.addElement(col);
        }
    }

    /**
     * Used when the changeable is not available at construction
     *
     * @param changeable - ChangeableRoot
     */
    public void setChangeable(ChangeableRoot changeable)
    {
        _changeable = changeable;
    }

    /**
     * Instance field initializers run before the constructor body, so these actions exist by the
     * time the toolbar is built.
     */
    BaseAction _addAction = new AddAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            int selectedIndex = _listComponent.getSelectedIndex();
            // Inserts just below the selection or at the end: with size 3 and index 1 selected the
            // placeholder goes to index 2, with nothing selected to index 3; the selection is not
            // moved.
            _listModel.insertElementAt(EMPTY_STRING, (selectedIndex >= 0) ? selectedIndex + 1 : _listModel.size());
            if (_changeable != null)
                _changeable.setChangedByDesigner(true);
            setActionStates();
        }
    };

    BaseAction _delAction = new DeleteAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            int selectedIndex = _listComponent.getSelectedIndex();
            if (selectedIndex >= 0)
            {
                _listModel.remove(selectedIndex);
                // Keeps the same index selected so the next entry takes its place, or the new last
                // entry if the last was removed: deleting index 2 of 3 selects 1; emptying the
                // list passes -1.
                _listComponent.setSelectedIndex((selectedIndex < _listModel.size()) ? selectedIndex : _listModel.size() - 1);
                if (_changeable != null)
                    _changeable.setChangedByDesigner(true);
            }
            setActionStates();
        }
    };

    BaseAction _moveUpAction = new MoveUpAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            int selectedIndex = _listComponent.getSelectedIndex();
            if (selectedIndex > 0)
            {
                // Inserts a copy one place up, then removes the original, now shifted to
                // selectedIndex + 1: [a,b,c] with 2 selected becomes [a,c,b,c], then [a,c,b].
                _listComponent.clearSelection();
                Object entry = _listModel.getElementAt(selectedIndex);
                _listModel.insertElementAt(entry, selectedIndex - 1);
                _listModel.remove(selectedIndex + 1);
                _listComponent.setSelectedIndex(selectedIndex - 1);
                if (_changeable != null)
                    _changeable.setChangedByDesigner(true);
            }
            setActionStates();
        }
    };

    BaseAction _moveDownAction = new MoveDownAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            int selectedIndex = _listComponent.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < (_listModel.size() - 1))
            {
                _listComponent.clearSelection();
                // Removes first, then reinserts one place lower: [a,b,c] with 0 selected becomes
                // [b,c], then [b,a,c].
                Object entry = _listModel.getElementAt(selectedIndex);
                _listModel.remove(selectedIndex);
                _listModel.insertElementAt(entry, selectedIndex + 1);
                _listComponent.setSelectedIndex(selectedIndex + 1);
                if (_changeable != null)
                    _changeable.setChangedByDesigner(true);
            }
            setActionStates();
        }
    };

    public void setVisibleRowCount(int row)
    {
        _listComponent.setVisibleRowCount(row);
    }

    public void setEnabled(boolean b)
    {
        // Only the inner list is enabled or disabled; super.setEnabled is not called, so the
        // panel's own enabled state is unchanged.
        _listComponent.setEnabled(b);
        setActionStates();
    }

    /**
     * Clears the placeholder text from the editor when editing of an empty row starts.
     */
    public void startEditing(Object origValue, int index, boolean isSelected)
    {
        // A non-String original value throws ClassCastException; the text is cleared only when the
        // editor component is a JTextField, as the constructor installs.
        String val = (String)origValue;
        if ( StringUtil.areStringsEqual(val, EMPTY_STRING)){
          Component comp = _listComponent.getListCellEditor().getListCellEditorComponent(_listComponent,val,isSelected, index);
          if ( comp instanceof JTextField){
              JTextField field = (JTextField) comp;
              field.setText("");
          }
        }

    }

}
