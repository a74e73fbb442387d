package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Dialog to create a new component: asks for the component name,
 * the component type and the name of the first page.
 */
public class NewComponentDialog extends SimpleEntityNameDialog {

    /** The combo box containing the component types. */
    private JComboBox typeCombo;
    /** First page name; has a default. */
    private JTextField firstPageField;

    /**
     * Set only by validateInput; it stays null until the first validation.
     */
    private String firstPage;

    /** Default name for the first page. */
    private static String DEFAULT_FIRST_PAGE_NAME = "PAGE_1";
    /**
     * Constructs the dialog.
     */
    public NewComponentDialog(String title, String initialName, String[] illegalNames) {
        super(initialName, title, null, illegalNames);
    }
    /**
     * Returns the first page name as set by the last validation.
     * @return the first page
     */
    public String getFirstPage(){
        return firstPage;
    }
    /** Returns the type of the component. */
    public String getComponentType(){
        return (String)typeCombo.getSelectedItem();
    }
    /**
     * Checks the first page name, then the component name via
     * <code>super.validateInput()</code>.
     * @return true if input could be validated
     */
    @Override
    protected boolean validateInput(){
        boolean valide;
        // get name with upper characters
        firstPage = firstPageField.getText().toUpperCase();
        // if empty, use the default
        if(StringUtil.isStringNullOrEmpty(firstPage)) {
            // An empty field falls back to PAGE_1.
            firstPage = DEFAULT_FIRST_PAGE_NAME;
        }
        try{
            // The page name is checked even when the field is disabled, so its text must always be
            // a valid name.
            AssistantManager idman = DesignerState.inst().getIdManager().getPageAssistant(null/*res*/);
            idman.validateName(firstPage, null/*formAs*/, false/*autopopulate*/);
            valide = true;

        } catch(FormException e){
            valide = false;
            // On failure the error is shown and focus returns to the page field. The component
            // name is then not checked.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            firstPageField.requestFocus();
        }
        // The page name is checked first; the inherited name check runs only if it passed.
        if(!valide){return valide;}
        return super.validateInput();
    }
    /**
     * Creates the content panel.
     *  Layout Definition:
     *  <ul>
     *    <li> x = "pref, 5dlu, 80dlu:grow" </li>
     *    <li> y = "pref, 6dlu, pref, 6dlu, pref, 8dlu, pref" </li>
     * </ul>
     *
     */
    @Override
    protected JComponent createContentPanel(){
        firstPageField = new JTextField(DEFAULT_FIRST_PAGE_NAME);
        // Disabled because the initial selection below is "part-page".
        firstPageField.setEnabled(false); // default

        // only enabled for the page type
        typeCombo = new JComboBox(new String[]{"fields-only", "part-page", "one-or-more-pages"});
        // Selected before the listener is added, so the listener does not run for it. That is why
        // the field is disabled explicitly above.
        typeCombo.setSelectedItem("part-page");
        typeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Must match the combo item text exactly, or the field never gets enabled.
                boolean pagetypeSel = ObjectUtil.areObjectsEqual(typeCombo.getSelectedItem(), "one-or-more-pages");
                firstPageField.setEnabled(pagetypeSel);
            }
        });


        // Rows 2, 4 and 6 are gaps. Components sit in rows 1, 3 and 5, and the separator spans all
        // three columns in row 7.
        FormLayout layout = new FormLayout("pref, 5dlu, 80dlu:grow", "pref, 6dlu, pref, 6dlu, pref, 8dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEmptyBorder(10,8,8,8));

        pb.addLabel("Component name:",cc.xy(1, 1));
        pb.add(textField, cc.xy(3, 1));

        pb.addLabel("Component type:", cc.xy(1, 3));
        pb.add(typeCombo, cc.xy(3, 3));

        pb.addLabel("First page name:", cc.xy(1, 5));

        pb.add(firstPageField, cc.xy(3, 5));

        pb.addSeparator(null,cc.xyw(1,7,3));

        return pb.getPanel();
    }
}
