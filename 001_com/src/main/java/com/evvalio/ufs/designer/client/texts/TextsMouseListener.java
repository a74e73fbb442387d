/*
 * Shows a popup menu, a detail dialog and clipboard actions for a table of form texts. Mouse
 * events drive everything: a double click opens the detail dialog for the selected row. A press,
 * release or plain click that is a platform popup trigger builds a menu holding Expand, the
 * cut/copy/paste actions and any extra items. Selected table rows are mapped by index into the
 * displayTexts list, so the table and the list must stay in the same order. The cut, copy and
 * paste Action fields call protected methods of the same names, which do nothing here.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.DesignerFormTextI;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TextsFragmentTransferData;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class TextsMouseListener implements MouseListener, ActionListener {
    /**
     * Row-indexed list of the texts shown in the table; selected row indexes are used directly as
     * indexes into it.
     */
    protected ArrayList displayTexts;
    protected JTable table;
    private JScrollPane scrollpane;
    private boolean _readOnly;

    private boolean _supportsReferences;

    public TextsMouseListener(ArrayList displayTexts, JTable table, JScrollPane scrollpane, boolean readOnly) {
        this.displayTexts = displayTexts;
        this.table = table;
        this.scrollpane = scrollpane;
        this._readOnly = readOnly;
    }

    /**
     * Reacts only to the Expand command, which opens the same detail dialog as a double click.
     */
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals("Expand")) {
            showTextDetail();
        }
    }

    /**
     * Builds a fresh menu on each trigger. Expand appears only when exactly one row is selected,
     * the clipboard actions only when supportsCopyPaste allows, then any extra items. It is called
     * from press, release and click because isPopupTrigger is true on different events on
     * different platforms.
     */
    public void checkPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = new JPopupMenu();

            if (table.getSelectedRowCount() == 1) {
                JMenuItem item = new JMenuItem("Expand");
                item.addActionListener(this);
                menu.add(item);
            }

            if (supportsCopyPaste()) {
                menu.addSeparator();
                // These three entries are the Action fields, not the protected methods of the same
                // names; each Action reports its own enabled state when the menu is built.
                menu.add(cutTexts);
                menu.add(copyTexts);
                menu.add(pasteTexts);
            }

            addExtraMenuItems(menu);

            // The event coordinates are relative to the component that received the click, so the
            // menu is shown against that component at the click point.
            int mouseLocy = e.getY();
            menu.show(e.getComponent(), e.getX(), mouseLocy);
        }
    }

    /**
     * Returns false here, so the clipboard entries stay out of the menu unless an override returns
     * true.
     */
    protected boolean supportsCopyPaste() {
        return false;
    }

    protected void addExtraMenuItems(JPopupMenu menu) {
        if (_supportsReferences) {
            menu.addSeparator();
            JMenuItem item = new JMenuItem("References");
            item.addActionListener(this);
            menu.add(item);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            showTextDetail();
        } else {
            checkPopup(e);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        checkPopup(e);

    }

    /**
     * A right-click on a row outside the current selection makes that row the only selection
     * before the popup is built, so the menu acts on the clicked row. A right-click inside a
     * multi-row selection keeps that selection.
     */
    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            Point p = e.getPoint();
            int rowNumber = table.rowAtPoint(p);
            ListSelectionModel model = table.getSelectionModel();
            if (!model.isSelectedIndex(rowNumber))
                model.setSelectionInterval(rowNumber, rowNumber);
        }

        checkPopup(e);
    }


    /**
     * Opens the detail dialog for the selected row, then fires a full data change so any edit made
     * through the dialog is redrawn. Nothing happens when no row is selected (-1) or when the row
     * index is past the end of displayTexts.
     */
    public void showTextDetail() {
        int sel = table.getSelectedRow();
        if (sel != -1 && sel < displayTexts.size()) {
            TextsModel model = (TextsModel) table.getModel();
            DesignerFormTextI dft = (DesignerFormTextI) displayTexts.get(sel);
            new FormTextDetailDialog(dft, model, _readOnly);
            model.fireTableDataChanged();
        }
    }

    /**
     * Does nothing here; the Cut action calls it.
     */
    protected void cutTexts() {

    }

    /**
     * Does nothing here; the Copy action calls it.
     */
    protected void copyTexts() {

    }

    /**
     * Does nothing here; the Paste action calls it with the clipboard fragment, which may be null.
     */
    protected void pasteTexts(FormFragment frag) {

    }

    /**
     * Maps each selected row index to its entry in displayTexts, in the order the table reports
     * them; an empty selection gives an empty array. Every selected entry must be a
     * DesignerFormText or the cast fails.
     */
    public DesignerFormText[] getSelectedTexts() {
        ArrayList selections = new ArrayList();
        int[] sels = table.getSelectedRows();
        for (int i = 0; i < sels.length; i++) {
            int sel = sels[i];
            DesignerFormText dft = (DesignerFormText) displayTexts.get(sel);
            selections.add(dft);
        }
        return (DesignerFormText[])selections.toArray(new DesignerFormText[selections.size()]);
    }

    /**
     * Returns true as soon as any selected text is linked to a component; the Cut action is
     * disabled in that case.
     */
    protected boolean selectionsContainComponentTexts( DesignerFormText[] selections) {
        for ( DesignerFormText dft : selections) {
            if (dft.isLinkedComponent())
                return true;
        }
        return false;
    }

    /**
     * Enabled whenever isCopyAllowed is true; unlike Cut, it ignores read-only mode and an empty
     * selection.
     */
    private Action copyTexts = new BaseAction() {
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/copy16.gif";
        }

        protected String getItemText() {
            return "Copy";
        }

        protected String getTooltip() {
            return "Copy";
        }

        public void actionPerformed(ActionEvent e) {
            copyTexts();
        }

        public boolean isEnabled() {
            return isCopyAllowed();
        }
    };

    /**
     * Always true here; both Copy and Cut consult it.
     */
    protected boolean isCopyAllowed() {
        return true;
    }

    private Action cutTexts = new BaseAction() {
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/cuticon.gif";
        }

        protected String getItemText() {
            return "Cut";
        }

        protected String getTooltip() {
            return "Cut";
        }

        public void actionPerformed(ActionEvent e) {
            cutTexts();
        }

        // Enabled only when at least one row is selected, none of the selected texts is linked to
        // a component, the listener is not read-only and copying is allowed. For example, two
        // selected plain texts in an editable table enable it, but adding one linked text disables
        // it.
        public boolean isEnabled() {
            DesignerFormText[] selections = getSelectedTexts();
            boolean includesComponent = selectionsContainComponentTexts(selections);
            boolean somethingSelected = selections.length > 0;
            return !includesComponent && !_readOnly && somethingSelected && isCopyAllowed();
        }
    };

    /**
     * Returns the fragment only when the clipboard contents offer the texts fragment flavor; an
     * empty clipboard or other data gives null. Any failure while extracting the data is rethrown
     * as an unchecked exception.
     */
    private FormFragment getFragmentFromClipboard() {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable tr = clip.getContents(null);
        if (tr != null && tr.isDataFlavorSupported(TextsFragmentTransferData.FLAVOR)) {
            try {
                TextsFragmentTransferData td =
                        (TextsFragmentTransferData) tr.getTransferData(TextsFragmentTransferData.FLAVOR);
                return td.getFragment();
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        }

        return null;
    }

    private Action pasteTexts = new BaseAction() {
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/paste16.gif";
        }

        protected String getItemText() {
            return "Paste";
        }

        protected String getTooltip() {
            return "Paste";
        }

        public void actionPerformed(ActionEvent e) {
            // Reads the clipboard again at the moment of the action, so the fragment may be null
            // if the clipboard changed after the enabled check.
            pasteTexts(getFragmentFromClipboard());
        }

        // Enabled only in editable mode, and only when the clipboard holds a fragment that reports
        // copied texts; the clipboard is read on every check.
        public boolean isEnabled() {
            FormFragment fragment = getFragmentFromClipboard();
            boolean existsCopiedTexts = fragment != null && fragment.existsCopiedTexts();
            return !_readOnly && existsCopiedTexts;
        }
    };
}
