/*
 * Shows a bar with a combo box of the form's print form names and a toolbar with create and manage
 * actions, and switches the designer between print forms. The Form is read from the component
 * model once, at construction. As an Observer it refills the combo on COMPONENT_LOADED and
 * PRINT_FORM_CHANGED changes. Picking a name runs ShowPrintFormAction on the function frame,
 * records it for undo, and reports a PRINT_FORM_CHANGED change carrying that name to the component
 * editor.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.printing.action.ShowPrintFormAction;
import com.evvalio.ufs.designer.client.printing.framework.input.AddPrintFormDialog;
import com.evvalio.ufs.designer.client.printing.framework.input.ManagePrintFormsDialog;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

public class PrintFormsView extends JPanel implements Observer {
    private ComponentModel model;

    private static final String PRINT_FORMS_LABEL = "Print form";
    private static final String NONE_OPTION = "<none>";

    /**
     * Holds print form names as strings, or just the NONE_OPTION entry when the form has none.
     */
    private JComboBox printForms;
    private Form form;
    /**
     * Kept in a field so populatePrintFormChooser can detach and reattach this same listener
     * instance.
     */
    private PrintFormSelected printFormSelectedListener;

    public PrintFormsView(ComponentModel model) {
        super(new BorderLayout());
        this.model = model;
        // The model's component must be a Form; any other type fails this cast.
        this.form = (Form) model.getComponent();
        initialise();
    }

    private void initialise() {
        printForms = new JComboBox();
        printFormSelectedListener = new PrintFormSelected();
        printForms.addActionListener(printFormSelectedListener);
        // One row with columns for the label, a gap, a 50 dlu wide combo, a gap, the toolbar and a
        // trailing gap; the cell indices 1, 3 and 5 below pick the non-gap columns.
        FormLayout layout = new FormLayout("pref, 5dlu, 50dlu, 5dlu, pref, 5dlu", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        JToolBar toolBar = initialiseToolbar();
        pb.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
        pb.addLabel(PRINT_FORMS_LABEL, cc.xy(1, 1));
        pb.add(printForms, cc.xy(3, 1));
        pb.add(toolBar, cc.xy(5, 1));
        // Placed WEST so the bar keeps its preferred width instead of stretching across the panel.
        this.add(pb.getPanel(), BorderLayout.WEST);
    }

    private JToolBar initialiseToolbar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(addPrintForm);
        toolBar.add(managePrintForms);
        return toolBar;
    }

    /**
     * Enabled only while the component editor is not read-only, checked each time isEnabled is
     * asked rather than cached. The event source becomes the owner of the create dialog.
     */
    private BaseAction addPrintForm = new BaseAction() {
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/Add24.gif";
        }

        protected String getItemText() {
            return "Create new print form...";
        }

        protected String getTooltip() {
            return "Create new print form...";
        }

        public void actionPerformed(ActionEvent e) {
            addPrintForm((JComponent) e.getSource());
        }

        public boolean isEnabled() {
            return !model.getComponentEditor().isReadOnlyComponent();
        }
    };

    private BaseAction managePrintForms = new BaseAction() {
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/managePrintForms.gif";
        }

        protected String getItemText() {
            return "Manage print forms...";
        }

        protected String getTooltip() {
            return "Manage print forms...";
        }

        public void actionPerformed(ActionEvent e) {
            managePrintForms();
        }

        public boolean isEnabled() {
            return !model.getComponentEditor().isReadOnlyComponent();
        }
    };

    private void populatePrintFormChooser() {
        // The listener is removed while the items change, because clearing and adding items
        // changes the combo's selection and fires action events that would otherwise switch print
        // forms.
        printForms.removeActionListener(printFormSelectedListener);
        printForms.removeAllItems();
        // TreeMap keys iterate in sorted order, so names appear alphabetically, e.g. Invoice
        // before Label.
        TreeMap<String, PrintForm> printFormsMap = form.getPrintFormsByName();
        if (printFormsMap != null && printFormsMap.size() != 0) {
            for (String printFormName : printFormsMap.keySet())
                printForms.addItem(printFormName);
        } else {
            // A null or empty map leaves only the placeholder entry.
            printForms.addItem(NONE_OPTION);
        }
        printForms.addActionListener(printFormSelectedListener);
    }

    private void setSelectedPrintForm(String printForm) {
        printForms.setSelectedItem(printForm);
    }

    public void update(Observable o, Object obj) {
        Change change = (Change) obj;
        switch (change.getChange()) {
            case Change.COMPONENT_LOADED:
                populatePrintFormChooser();
                break;
            case Change.PRINT_FORM_CHANGED:
                populatePrintFormChooser();
                // The hint holds the name of the form now shown. The listener is attached again by
                // this point, so this selection runs PrintFormSelected, which only switches when
                // the name differs from the frame's current print form.
                setSelectedPrintForm((String) change.getHint());
                break;
            default:
                break;
        }
    }

    public void addPrintForm(JComponent owner) {
        AddPrintFormDialog add = new AddPrintFormDialog(owner, model.getComponentEditor());
        // showModal blocks until the dialog closes and returns the close action name; only an OK
        // close is treated as accepted.
        String closeAction = add.showModal();
        if (StringUtil.areStringsEqual(closeAction, "OK")) {
            FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
        }
    }

    private void managePrintForms() {
        ManagePrintFormsDialog dialog = new ManagePrintFormsDialog(model
                .getComponentEditor());
        dialog.showModal();
    }

    private class PrintFormSelected implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JComboBox cb = (JComboBox) e.getSource();
            FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor()
                    .getFunctionFrame();
            String currentPrintFormName = frame.getCurrentPrintFormName();
            String selectedPrintFormName = (String) cb.getSelectedItem();
            // With no current print form in the frame, the combo is set back to the placeholder
            // instead of switching.
            if (StringUtil.isStringNullOrEmpty(currentPrintFormName))
                setSelectedPrintForm(NONE_OPTION);
            else if (!selectedPrintFormName.equals(currentPrintFormName)) {
                // switch to new canvas
                ShowPrintFormAction action = new ShowPrintFormAction(
                        selectedPrintFormName);
                // The action is applied to the frame first and only then handed to the canvas's
                // undo manager, so undo records a change that has already happened.
                action.actOn(frame);
                action.pushUndo(frame.getCanvas().getUndoManager());
                // Announces the switch with the chosen name as hint, the same change update
                // handles by refilling and reselecting.
                model.getComponentEditor().notifyChanged(
                        new Change(this, Change.PRINT_FORM_CHANGED,
                                selectedPrintFormName));
            }
        }
    }
}
