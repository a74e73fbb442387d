/*
 * A Swing dialog that edits where one control's validation messages appear: inherited from the
 * parent, shown locally, or routed to a message control chosen from a list of those on the page.
 * The constructor works out whether inheriting and editing are allowed, builds the message-control
 * list, lays out the content, and shows the dialog. Every radio and checkbox change goes through
 * setControlState, which keeps the enabled flags consistent. After onOK sets the OK flag, callers
 * read the choices through isInherit, isLocalMessage, getMessageControls and getMessagesEdit.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant.MessageControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.messages.MessageControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog for configuring where and how a control's messages are displayed
 */
public class MessageOptionsDialog extends ButtonDialog {
    private boolean OK;
    private Control control;
    private PageModel pageModel;
    private boolean editable;
    private boolean noMessageControls;
    private JCheckBox inherit;
    private JRadioButton localMessage;
    private JRadioButton msgControl;
    private JList messageControlList;
    private MessageControlStylingAssistantDialog messagesDialog;
    private AssistantEditCompiler messageEdits;
    private JButton messageStyling;
    /**
     * False when the control has no parent and is not a ComponentPageControl, since there is then
     * no setting to inherit.
     */
    boolean canInherit = true;

    public MessageOptionsDialog(Control control, PageModel pageModel) {
        super(false);
        this.control = control;
        this.pageModel = pageModel;
        canInherit = control.getParentControl() != null || (control instanceof ComponentPageControl);
        boolean inTable = isInTable();
        // The dialog is read-only for linked components, for read-only components, and for
        // controls nested inside a table field; read-only mode shows only a Close button.
        editable = !control.isLinkedComponent() && !pageModel.getComponentModel().getComponentEditor().isReadOnlyComponent() && !inTable;
	    // createContentPanel wraps messageControlList in a scroll pane, so the list has to exist
	    // before the content is built.
	    messageControlList = buildMessageControlList();
        initialise();
        if (editable) {
            addButton("OK", "OK", this);
            addButton("Cancel", "CANCEL", this);
        }
        else {
            addButton("Close", "CLOSE", this);
        }
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle("Configure control message options");
        setVisible(true);
    }

    /**
     * Walks every control under the page root and lists the ids of the message controls this
     * control may target: any non-linked message control, or a linked one in the same component
     * holder as this control. It then preselects the entries already stored on the control.
     */
    private JList buildMessageControlList() {
        Vector<String> l = new Vector<String>();
        Control rootControl = pageModel.getRootControl();
        Iterator<Control> controls = rootControl.getDeepIterator();
        while (controls.hasNext()) {
            Control c = controls.next();
            if (c instanceof MessageControl && (!c.isLinkedComponent() || control.getContainingComponentHolderId() == c.getContainingComponentHolderId())) {
                l.add(((MessageControl) c).getCtrl());
            }
        }
        // An empty page gets a single placeholder entry, and noMessageControls makes
        // setControlState keep both the radio and the list disabled.
        if (l.isEmpty()) {
            l.add("No message controls exist on the page");
            noMessageControls = true;
        }
        else {
            noMessageControls = false;
        }
        JList list = new JList(l);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!l.isEmpty()) {
            ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
            String[] sels = control.getMessageControlIds();
            if (sels != null && sels.length > 0) {
                for (int i = 0; i < l.size(); i++) {
                    String sel = l.get(i);
                    // A result of -1 means the list entry is not among the stored ids; each match
                    // adds that row index to the selection.
                    if (StringArrayUtil.findString(sels, sel, false) != -1) {
                        selectedIndices.add(new Integer(i));
                    }
                }
                int[] n = new int[selectedIndices.size()];
                for (int j = 0; j < selectedIndices.size(); j++) {
                    Integer g = selectedIndices.get(j);
                    n[j] = g.intValue();
                }
                list.setSelectedIndices(n);
            }
        }

        return list;
    }

    protected JComponent createContentPanel() {
        ButtonGroup group = new ButtonGroup();

        inherit = new JCheckBox("Use parent control setting");
        // Only checked when inheriting is possible at all, so a root control never starts out
        // inheriting.
        inherit.setSelected(canInherit && control.getControlProperties().getInheritMsg().getRuntimeValueForAllUsers().booleanValue());
        inherit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setControlState();
            }
        });

        localMessage = new JRadioButton("Local Message");
        localMessage.setSelected(inherit.isSelected() || control.getControlProperties().getLocalMsg().getRuntimeValueForAllUsers().booleanValue());
        localMessage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setControlState();
            }
        });
        group.add(localMessage);

        // Both radios share a ButtonGroup, so the later setSelected call wins; for example,
        // inherit on with local off leaves msgControl selected.
        msgControl = new JRadioButton("Use Message Control (Select one from list)");
        msgControl.setSelected(!control.getControlProperties().getLocalMsg().getRuntimeValueForAllUsers().booleanValue());
        msgControl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // With exactly one entry, which is one real message control because the radio is
                // disabled when none exist, choosing this option selects it automatically.
                if (msgControl.isSelected() && messageControlList.getModel().getSize() == 1) {
                    messageControlList.setSelectedIndex(0);
                }
                setControlState();
            }
        });
        group.add(msgControl);

        JScrollPane scroll = new JScrollPane(messageControlList);

        messageStyling = new JButton("...");
        messageStyling.addActionListener(new StylingListener());

        // Components sit in column 2 of every layout; the odd columns and rows are fixed gaps, and
        // the grow row lets the list take the extra height.
        FormLayout layout1 = new FormLayout("10dlu, pref:grow, 8dlu, pref, 0dlu", "0dlu, pref, 0dlu, pref, 0dlu, pref:grow, 0dlu");
        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        pb1.add(localMessage, cc1.xy(2, 2));
        pb1.add(msgControl, cc1.xy(2, 4));
        pb1.add(scroll, cc1.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));

        FormLayout layout2 = new FormLayout("10dlu, pref:grow, 10dlu", "0dlu, pref, 0dlu, pref:grow, 4dlu");
        PanelBuilder pb2 = new PanelBuilder(layout2);
        CellConstraints cc2 = new CellConstraints();
        pb2.add(inherit, cc2.xy(2, 2));
        pb2.add(pb1.getPanel(), cc2.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        JPanel p1 = pb2.getPanel();
        p1.setBorder(BorderFactory.createTitledBorder("Message Location"));

        FormLayout layout3 = new FormLayout("10dlu, pref, 3dlu:grow, pref, 10dlu", "0dlu, pref, 4dlu");
        PanelBuilder pb3 = new PanelBuilder(layout3);
        CellConstraints cc3 = new CellConstraints();
        pb3.addLabel("Error and Warning", cc3.xy(2, 2));
        pb3.add(messageStyling, cc3.xy(4, 2, CellConstraints.RIGHT, CellConstraints.CENTER));
        JPanel p2 = pb3.getPanel();
        p2.setBorder(BorderFactory.createTitledBorder("Message Style"));


        FormLayout layout4 = new FormLayout("0dlu, pref:grow, 0dlu", "0dlu, pref:grow, 4dlu, pref, 6dlu");
        PanelBuilder pb4 = new PanelBuilder(layout4);
        // cc2 is reused here; each xy call sets fresh coordinates before add.
        pb4.add(p1, cc2.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        pb4.add(p2, cc2.xy(2, 4));

        // Sets the initial enabled flags from the selections made above.
        setControlState();

        return pb4.getPanel();
    }

    /**
     * Applies the enablement rules: nothing except the styling button is editable in read-only
     * mode, and everything under inherit is disabled while it is checked. For example, editable,
     * not inherited, message control chosen and controls present means the list is enabled.
     */
    private void setControlState() {
        inherit.setEnabled(editable && canInherit);
        localMessage.setEnabled(editable && !inherit.isSelected());
        msgControl.setEnabled(editable && !inherit.isSelected() && !noMessageControls);
        messageControlList.setEnabled(editable && !inherit.isSelected() && msgControl.isSelected() && !noMessageControls);
        // Not tied to editable, so styling can still be opened in read-only mode whenever local
        // messages are in use.
        messageStyling.setEnabled(!inherit.isSelected() && localMessage.isSelected());
    }

    /**
     * A control that is itself a TableFieldControl counts as not in a table; only its ancestors
     * are checked.
     */
    private boolean isInTable() {
        if (control instanceof TableFieldControl) {
            return false;
        }

        for (Control c = control.getParentControl(); c != null; c = c.getParentControl()) {
            if (c instanceof TableFieldControl) {
                return true;
            }
        }

        return false;
    }

    private class StylingListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            loadErrorDialog();
        }

        /**
         * The styling dialog is created once and kept across openings, because
         * setDisposeOnExit(false) stops it from disposing itself; its edits collect in
         * messageEdits until close disposes it.
         */
        private void loadErrorDialog() {
            if (messagesDialog == null) {
                messagesDialog = new MessageControlStylingAssistantDialog(null, pageModel.getComponentModel().getEditor(), control);
                messagesDialog.setDisposeOnExit(false);
                messageEdits = messagesDialog.useAssistantEditCompiler();
            }
            messagesDialog.showModal();
        }
    }

    public void onOK() {
        // Validates only the case of an editable, non-inherited message-control choice with
        // nothing selected: with controls on the page it reports an error and keeps the dialog
        // open; with none it asks for confirmation, and Cancel also keeps it open.
        if (editable && !inherit.isSelected() && msgControl.isSelected() && messageControlList.getSelectedIndices().length == 0) {
            if (!noMessageControls) {
                DesignerHelper.displayErrorMessage(null, "Please select a Message Control");
                return;
            }
            else {
                int i = DesignerHelper.displayOkCancelWarningMessage(null, "Not selecting a Message Control disables messages for this control. Please confirm.");
                if (i != JOptionPane.OK_OPTION) {
                    return;
                }
            }
        }
        OK = true;
        close();
    }

    /**
     * Also disposes the styling dialog, which does not dispose itself.
     */
    public void close() {
        super.close();
        if (messagesDialog != null)
            messagesDialog.dispose();
    }

    public boolean isOK() {
        return OK;
    }

    public boolean isInherit() {
        return inherit.isSelected();
    }

    public boolean isLocalMessage() {
        // Reports false whenever inherit is checked, even though the local radio can still be
        // selected.
        return localMessage.isSelected() && !isInherit();
    }

    /**
     * Null when the styling dialog was never opened.
     */
    public Edit getMessagesEdit() {
        return messageEdits != null ? messageEdits.getAllEdits() : null;
    }

    /**
     * Copies the selected list values into a String array; empty when nothing is selected.
     */
    public String[] getMessageControls() {
        String[] sa = new String[messageControlList.getSelectedIndices().length];
	    Object[] o = messageControlList.getSelectedValues();
	    for (int i = 0; i < o.length; i++) {
		    String s = ( String ) o[i];
		    sa[i] = s;
	    }
	    return sa;
    }
}
