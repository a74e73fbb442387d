package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * <p> Dialog to create a new custom resource. The dialog validates input by
 * checking the name and having the server validate the specified
 * implementing class name. </p>
 */
public class NewCustomResourceDialog extends SimpleEntityNameDialog {

    /** Field for name of implementing Java class. */
    private JTextField implClassField;
    /**
     * Constructs the dialog.
     * @param initialName initial name, can be null
     * @param title title
     * @param message message
     * @param illegalNames list of illegal names
     */
    public NewCustomResourceDialog(String initialName, String title, String message, String[] illegalNames) {
        super(initialName, title, message, illegalNames);
    }
    /** Returns the class name the user entered. */
    public String getImplClassName(){
        // Returned as typed, possibly empty. The field exists only after createContentPanel has
        // run.
        return implClassField.getText();
    }
    /**
     * Dialog validation. Checks the name, then has the server validate the
     * implementing class name; shows the returned message if it is not "OK".
     *
     * @return true if valid
     */
    @Override
    protected boolean validateInput(){
        // checks the component name
        if(!super.validateInput()) return false;
        // check the implementing class name
        String classStatusMessage = ServerCall.serverValidateClassName(getImplClassName());
        // Only the exact reply "OK" is accepted; any other value is shown as the error text. The
        // server is asked only after the name check has passed.
        if("OK".equals(classStatusMessage)) return true;
        DesignerHelper.displayErrorMessage(null, classStatusMessage);
        return false;
    }
    /**
     * Creates the content panel.
     * Layout Definition:
     * <ul>
     *    <li> x = "pref, 5dlu, pref, 5dlu, 80dlu:grow" </li>
     *    <li> y = "pref, 3dlu, pref, 6dlu, pref" </li>
     * </ul>
     * @return the content panel
     */
    @Override
    protected JComponent createContentPanel(){
        // Created here, not in the constructor, so getImplClassName needs the content panel to
        // have been built.
        implClassField = new JTextField();

        // Column 1 stays empty, labels go in column 3 and fields in column 5. The separator in row
        // 5 spans all five columns.
        FormLayout layout = new FormLayout("pref, 5dlu, pref, 5dlu, 80dlu:grow", "pref, 3dlu, pref, 6dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEmptyBorder(8,5,5,5));
        // row 1: name
        pb.addLabel(message,cc.xy(3,1));
        pb.add(textField,cc.xy(5,1));
        // row 3: implementing class
        pb.addLabel("Implementing class",cc.xy(3,3));

        pb.add(implClassField,cc.xy(5,3));

        // row 5
        pb.addSeparator(null,cc.xyw(1,5,5));

        return pb.getPanel();
    }
}
