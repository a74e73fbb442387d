/*
 * A list that edits a cell in place by adding the editor component as a child of the list, over
 * the cell's bounds. editCellAt starts an edit from a double click or the F2 binding. The list
 * registers itself as the editor's CellEditorListener, so editingStopped writes the editor value
 * back through MutableListModel.setValueAt, and editingCanceled only removes the component.
 * editorComp and editingIndex describe the edit in progress and are cleared together in
 * removeEditor. The model must stay a MutableListModel, because the edit methods cast getModel()
 * to it.
 */
package com.evvalio.common.gui.lists.mutable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A JList whose cells can be edited in place: a double click (or F2) on an editable cell of a
 * MutableListModel puts the list cell editor over it; Enter or leaving the editor stores the
 * value, Escape cancels. StartEditingListListeners are told when editing starts.
 */
public class JListMutable extends JList implements CellEditorListener
{
    private ListCellEditor editor;
    private Component editorComp;
    private int editingIndex = -1;
    private List<StartEditingListListener> startListeners = new ArrayList<StartEditingListListener>();

    public JListMutable(MutableListModel model)
    {
        super(model);
        // Without a layout manager, the editor keeps the bounds set in editCellAt.
        setLayout(null);
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // locationToIndex gives -1 on an empty list, and editCellAt rejects that index.
                if (e.getClickCount() == 2 && isEnabled())
                    editCellAt(locationToIndex(e.getPoint()));
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "startEditing");
        getActionMap().put("startEditing", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                editCellAt(getSelectedIndex());
            }
        });
    }

    public void setListCellEditor(ListCellEditor editor)
    {
        this.editor = editor;
    }

    public ListCellEditor getListCellEditor()
    {
        return editor;
    }

    public void addStartCellEditingListener(StartEditingListListener listener)
    {
        startListeners.add(listener);
    }

    public boolean isEditing()
    {
        return editorComp != null;
    }

    public boolean editCellAt(int index)
    {
        // Nothing happens without an editor, with index -1 (for example, F2 with no selection), or
        // for a cell the model marks as not editable.
        if (editor == null || index < 0 || !((MutableListModel) getModel()).isCellEditable(index))
            return false;
        // An edit already in progress must stop first. If its editor refuses, the new edit does
        // not start and the old one stays.
        if (isEditing() && !editor.stopCellEditing())
            return false;
        Object value = getModel().getElementAt(index);
        editorComp = editor.getListCellEditorComponent(this, value, isSelectedIndex(index), index);
        // Listeners are called after the editor component has been loaded with the value, but
        // before it is placed on the list.
        for (StartEditingListListener listener : startListeners)
            listener.startEditing(value, index, isSelectedIndex(index));
        editingIndex = index;
        // Registering here and unregistering in removeEditor means the list only hears from the
        // editor while its component is shown.
        editor.addCellEditorListener(this);
        Rectangle bounds = getCellBounds(index, index);
        editorComp.setBounds(bounds);
        add(editorComp);
        editorComp.validate();
        editorComp.requestFocusInWindow();
        repaint(bounds);
        return true;
    }

    private void removeEditor()
    {
        editor.removeCellEditorListener(this);
        remove(editorComp);
        // The bounds are read before editingIndex is reset. They are null if the cell is gone, and
        // then nothing is repainted.
        Rectangle bounds = getCellBounds(editingIndex, editingIndex);
        editorComp = null;
        editingIndex = -1;
        if (bounds != null)
            repaint(bounds);
        requestFocusInWindow();
    }

    public void editingStopped(ChangeEvent e)
    {
        // The index and value are read before removeEditor clears the edit. The write-back is
        // skipped if the row is no longer in the model.
        int index = editingIndex;
        Object value = editor.getCellEditorValue();
        removeEditor();
        if (index >= 0 && index < getModel().getSize())
            ((MutableListModel) getModel()).setValueAt(value, index);
    }

    public void editingCanceled(ChangeEvent e)
    {
        removeEditor();
    }
}
