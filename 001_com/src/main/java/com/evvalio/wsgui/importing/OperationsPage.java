package com.evvalio.wsgui.importing;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLOperation;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.wsgui.wsOperationTree.WSOperationTreeRenderer;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Wrapper class for displaying an OperationPanel.
 * The page displays a list of web service operations contained
 * in a WSDL document. The user is allowed to select one of the
 * operations.
 */
public class OperationsPage extends WizardPanelDescriptor implements TreeSelectionListener {

    private static final String TITLE = "WSDL Operation";
    /**
     * Created at field initialisation, so it already exists when the constructor registers its
     * listener.
     */
    private OperationsPanel panel = new OperationsPanel();
    //Selected document types
    private int inputDoc, outputDoc, faultDoc;

    public OperationsPage(int inputDoc, int outputDoc, int faultDoc) {
        // Every selection change re-evaluates whether Next is allowed.
        panel.getTreePanel().addTreeSelectionListener(this); //Monitor user selection
        JLabel title = new JLabel("WSDL Operation");
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));
        JLabel instructions1 = new JLabel("Select an operation ");
        JLabel icon = new JLabel(WSOperationTreeRenderer.operationImage);
        JLabel instructions2 = new JLabel(" from the list below.");
        JPanel insPanel = new JPanel();
        insPanel.setLayout(new BoxLayout(insPanel, BoxLayout.X_AXIS));
        insPanel.add(instructions1);
        insPanel.add(icon);
        insPanel.add(instructions2);
        insPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        // Columns are a 5dlu margin on each side of a growing column. Rows are title, gap,
        // separator, gap, instructions, gap, operations panel.
        FormLayout layout = new FormLayout(
        "5dlu, pref:grow, 5dlu", "pref, 2dlu, pref, 2dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(title, cc.xy(2, 1));
        pb.addSeparator(null, cc.xy(2, 3));
        pb.add(insPanel, cc.xy(2, 5));
        pb.add(panel, cc.xy(2, 7));
        setPanelComponent(pb.getPanel());
        // Kept only to be handed to setOperation when the user moves on.
        this.inputDoc = inputDoc;
        this.outputDoc = outputDoc;
        this.faultDoc = faultDoc;
    }

    /** Method called before a dialog page is displayed. */
    @Override
    public void aboutToDisplayPanel() {
        super.aboutToDisplayPanel();
        Wizard wizard = getWizard();
        // Any failure while loading the definition disables Next and reports the message, leaving
        // the user on this page.
        try {
            ImportWSDLUserData userData = ImportWSDLWizard.getWSDLUserData(wizard);
            WSDLDefinition definition = userData.getWSDLDefinition();
            // The schema is stored in the panel and used to convert operation structures for the
            // previews.
            panel.setWSDLDefinition(definition, userData.getSchema());
            setNextButtonStatus();
        } catch (Exception ex) {
            wizard.setNextFinishButtonEnabled(false);
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
    }

    /** Method called after a dialog page is completed. */
    @Override
    public boolean aboutToGoNext() {
        ImportWSDLUserData userData = ImportWSDLWizard.getWSDLUserData(getWizard());
        WSDLOperation operation = panel.getSelectedOperation();
        WSDLPort port = panel.getSelectedPort();
        // Must run before isSOAPEncoded, which reads the operation stored here. Next is only
        // enabled with an operation selected, so the operation is non-null here.
        userData.setOperation(operation, port, inputDoc, outputDoc, faultDoc);
        //now check if the operation uses soap encoding
        if (userData.isSOAPEncoded()) {
            // The user's answer becomes the result, so declining returns false.
            return DesignerHelper.displayConfirmationMessage(null,
            "This operation uses SOAP encoding.\n" +
            "SOAP encoded web services are not supported and this " +
            "resource is likely to fail.\n\nDo you want to continue?");
        }
        return true;
    }

    /** Monitors the user selection and sets wizard's NEXT button's status accordingly. */
    public void valueChanged(TreeSelectionEvent e) {
        setNextButtonStatus();
    }

    /**
     * Enables/Disables wizard's NEXT button according to the
     * validity of the user's replies. Enables it when an
     * operation has been selected
     */
    public void setNextButtonStatus() {
        // Enabled only when exactly one operation node is selected. Port and service nodes, or a
        // multiple selection, leave it disabled.
        getWizard().setNextFinishButtonEnabled(panel.getSelectedOperation() != null);
    }

}
