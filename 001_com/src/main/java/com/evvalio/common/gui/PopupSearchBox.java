/*
 * Adds type-to-find to a JList or JTable. makeSearchable attaches key and focus listeners that
 * feed typed characters into a small bordered box holding the search text, then select the first
 * item whose text starts with it, ignoring case. The box is inserted into the parent of a separate
 * buddy component the first time it pops up and is placed just above that buddy. While it is
 * visible, the up and down arrows jump to the previous or next match. Escape, Enter or loss of
 * focus closes it and clears the text.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.tables.JTableUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

/**
 * A small search box for a list, can work with Jtable.
 */
public class PopupSearchBox extends JPanel {
    private Component           componentToSearch;
    private Component           buddy;
    private Object              arg;
    private JTextField          textField;
    private JLabel              label;
    private boolean             init;

    private static String SEARCH_TXT = "Search for: ";

    public PopupSearchBox(Component componentToSearch, Component buddy, Object arg) {
        this.componentToSearch = componentToSearch;
        this.buddy = buddy;
        this.arg = arg;
        label = new JLabel(SEARCH_TXT);
        label.setFont(getFont().deriveFont(Font.BOLD));
        textField = new JTextField();
        textField.setBorder(null);
        // The field never takes focus; it only receives key events forwarded from the searched
        // component, which keeps the focus.
        textField.setFocusable(false);
        setLayout(new BorderLayout());
        add(label, BorderLayout.WEST);
        add(textField, BorderLayout.CENTER);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // The box is added to the buddy's parent lazily, on the first popup.
        init = false;
    }

    public void popup() {
        // init must run before position, which needs the box already in the owner and both
        // components on screen.
        init();
        setVisible(true);
        position();
    }

    public void popdown(boolean clearText) {
        if (clearText) {
            // Setting null empties the field, so the next typed character starts a fresh search.
            textField.setText(null);
        }
        setVisible(false);
    }

    private void init() {
        if (!init) {
            Container owner = buddy.getParent();
            LayoutManager m = owner.getLayout();
            // The owner's layout is detached during the add so it gets no addLayoutComponent call
            // for the box, then restored; index 0 puts the box in front of the owner's other
            // children.
            owner.setLayout(null);
            owner.add(this, 0);
            owner.setLayout(m);
            init = true;
        }
    }

    protected void selectItem(boolean next, boolean reverse) {
        // Matching is a case-insensitive prefix test on toString(); an empty search text matches
        // the first non-null item searched.
        String toFind = textField.getText().toLowerCase();
        String c;
        ListModel model;

        if (componentToSearch instanceof JList) {
            JList list = (JList)componentToSearch;
            model = list.getModel();
            Object obj;
            int bias = reverse ? -1 : 1;
            int endAt = reverse ? -1 : model.getSize();
            // With next, the search starts one step from the selection in the chosen direction;
            // otherwise it starts at 0 going forward. Example: selection 4 in reverse visits 3, 2,
            // 1, 0, while no selection (-1) in reverse starts at -2 and finds nothing.
            int startAt = next ? list.getSelectedIndex() + bias : 0;
            for (int i = startAt ; reverse ? i > endAt : i < endAt ; i = i + bias) {
                obj = model.getElementAt(i);
                if (obj != null) {
                    c = obj.toString().toLowerCase();
                    if (c.startsWith(toFind)) {
                        list.setSelectedIndex(i);
                        list.ensureIndexIsVisible(i);
                        return;
                    }
                }
            }
        }

        TableModel tableModel;
        if (componentToSearch instanceof JTable) {
            JTable table = (JTable)componentToSearch;
            tableModel = table.getModel();
            Object obj;
            // When arg is given it must be an Integer naming the model column to compare;
            // otherwise column 0 is used.
            int searchColumn = arg != null ? ((Integer)arg).intValue() : 0;
            int bias = reverse ? -1 : 1;
            int endAt = reverse ? -1 : tableModel.getRowCount();
            int startAt = next ? table.getSelectedRow() + bias : 0;
            for (int i = startAt ; reverse ? i > endAt : i < endAt ; i = i + bias) {
                obj = tableModel.getValueAt(i, searchColumn);
                if (obj != null) {
                    c = obj.toString().toLowerCase();
                    if (c.startsWith(toFind)) {
                        JTableUtil.selectTableRow(table, i, false, true);
                        return;
                    }
                }
            }
        }
    }

    private void position() {
        Container owner = buddy.getParent();
        // getLocationOnScreen needs both components showing; the difference between the two
        // locations gives the buddy's position in the owner's coordinates.
        Point layoutCompLoc = buddy.getLocationOnScreen();
        Point ownerLoc = owner.getLocationOnScreen();
        Dimension d = getPreferredSize();
        int x = layoutCompLoc.x - ownerLoc.x;
        // Example: a buddy at y 40 in its owner and a box 20 high give y 21, so the box sits above
        // the buddy and overlaps it by one pixel.
        int y = (layoutCompLoc.y - ownerLoc.y) - d.height + 1;
        setBounds(x, y, d.width, d.height);
        doLayout();
    }

    public static void makeSearchable(Component componentToSearch, Component buddy, boolean removeExistingKeyListeners, Object arg) {
        // Any other component type is rejected with a RuntimeException.
        if (!(componentToSearch instanceof JList || componentToSearch instanceof JTable)){
            throw new RuntimeException("only works for JList or JTable at the moment");
        }
        final PopupSearchBox popupSearchBox = new PopupSearchBox(componentToSearch, buddy, arg);
        // Optionally removes every key listener already on the component, so its own key handling
        // no longer competes with the search.
        if (removeExistingKeyListeners) {
            KeyListener [] listener = componentToSearch.getKeyListeners();
            for (int i = 0 ; i < listener.length ; i++) {
                KeyListener keyListener = listener[i];
                componentToSearch.removeKeyListener(keyListener);
            }
        }

        componentToSearch.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                // In both handlers, keys pressed with Alt, AltGraph, Ctrl or Meta held are passed
                // over untouched.
                boolean down = e.isAltDown() || e.isAltGraphDown() || e.isControlDown() || e.isMetaDown();
                if (popupSearchBox.isVisible() && !down) {
                    // Arrow keys are consumed so the list or table does not move its selection a
                    // second time; up searches backwards.
                    if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP) {
                        popupSearchBox.selectItem(true, key == KeyEvent.VK_UP);
                        e.consume();
                    }
                    else {
                        // Other pressed keys, such as Backspace, reach the field only while the
                        // box is visible.
                        popupSearchBox.textField.dispatchEvent(e);
                    }
                }
            }

            public void keyTyped(KeyEvent e) {
                char key = e.getKeyChar();
                boolean down = e.isAltDown() || e.isAltGraphDown() || e.isControlDown() || e.isMetaDown();
                if (!down) {
                    // Escape and Enter close and clear the box instead of being typed into it.
                    if (key == KeyEvent.VK_ESCAPE || key == KeyEvent.VK_ENTER) {
                            popupSearchBox.popdown(true);
                            e.consume();
                    }
                    else {
                        // The character goes into the field first, so selectItem sees the updated
                        // text and restarts its search from the first item.
                        popupSearchBox.textField.dispatchEvent(e);
                        popupSearchBox.popup();
                        popupSearchBox.selectItem(false, false);
                    }
                }
            }
        });

        componentToSearch.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                popupSearchBox.popdown(true);
            }
        });
    }
}
