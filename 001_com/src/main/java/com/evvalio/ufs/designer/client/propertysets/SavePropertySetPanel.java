package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel holds the template combo and the name field. Its getters read the widgets live, so
 * values reflect the state at the moment they are called.
 */
public class SavePropertySetPanel extends JPanel {
    private ClassEditor editor;
    private JDialog callingDialog;
    private JComboBox presentationTemplates;			//	The combo box of presentation templates
    private JTextField propertySetName;								// The name to save the new prop set as
    private String[] templateIds;						// Array of template id's (used to populate combo box)
    private String initialTemplateId;							//	The presentation template to select by default in the combo

    private static final String LOAD_PROPERTY_SET_DESCRIPTION = "Save the current control properties as a property set in the selected presentation template";
    private static final String EDIT_WARNING = "<b>Warning: this action cannot be undone</b>";
    private static final String PROPERTY_SET_TITLE = "Property Set";
    private static final String PRESENTATION_TEMPLATE_LABEL = "Presentation template";
    private static final String PROPERTY_SET_NAME_LABEL = "Property set name";

    // Constuctor
    public SavePropertySetPanel(ClassEditor editor, JDialog callingDialog, String[] templateIds, String initialTemplateId) {
        super(new BorderLayout());
        this.editor = editor;
        this.callingDialog = callingDialog;
        this.templateIds = templateIds;
        this.initialTemplateId = initialTemplateId;
        initialise();
    }

    // Initialise this panel
    private void initialise() {
        // Create the text widgets/components to put on this panel
        propertySetName = new JTextField();
        presentationTemplates = buildPresentationTemplateCombo();

        // Create the property set configuration panel
        JPanel propertySetPanel = createPropertySetConfigPanel();

        // Lay out the contents on a separate builder panel, which is then
        // added to the centre of this panel.
        FormLayout layout = new FormLayout ("5dlu, pref:grow, 5dlu", "5dlu, pref, 0dlu, pref, 5dlu, pref:grow, 5dlu");
        // Layout is a single growing centre column between 5dlu margins. The description goes in
        // row 2, the warning in row 4 with no gap after row 2, and the config panel in row 6,
        // which takes extra height.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(LOAD_PROPERTY_SET_DESCRIPTION, cc.xy(2, 2));
        pb.addLabel(new HTMLText(EDIT_WARNING).toHTML(), cc.xy(2, 4));
        pb.add(propertySetPanel, cc.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));

        this.add(pb.getPanel(), BorderLayout.CENTER);
    }

    // Create the property sets configuration panel.
    private JPanel createPropertySetConfigPanel() {
        // Labels go in column 1 and fields in the growing column 3. The template combo is in row 1
        // and the name field is in row 3.
        FormLayout layout = new FormLayout ("pref, 5dlu, pref:grow", "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(PRESENTATION_TEMPLATE_LABEL, cc.xy(1, 1));
        pb.add(presentationTemplates, cc.xy(3, 1));

        pb.addLabel(PROPERTY_SET_NAME_LABEL, cc.xy(1, 3));
        pb.add(propertySetName, cc.xy(3, 3));

        // Create the border for the property sets area
        TitledBorder border = BorderFactory.createTitledBorder(PROPERTY_SET_TITLE);
        border.setTitleFont(DesignerApplet.boldFont);
        pb.setBorder(border);

        return pb.getPanel();
    }

	/**
	 * Load presentation template id's into comboBox.
	 */
    private JComboBox buildPresentationTemplateCombo() {
        Vector templates = CollectionUtil.makeVectorFromArray(templateIds);
        JComboBox combo = new JComboBox(templates);
        // The match uses equals. A null or missing id leaves Swing's default selection, which is
        // the first template.
        if (templates.contains(initialTemplateId)) {
            // Set the combo to displayTemplate passed in.
            combo.setSelectedItem(initialTemplateId);
        }
        // allow drill down functionality.
        combo.addMouseListener(new DrillDownMouseListener(
            editor.getFunctionFrame(), 
            "ET_PRESENTATION_TEMPLATE", 
            callingDialog,false));

        return combo;
    }

    // Return the name/id to save the property set as
    public String getPropertySetName() {
        return propertySetName.getText();
    }

    /**
     * Returns the presentation template to save to.
     * It will throw an exception if the selected template is unknown.
     */
    public String getPresentationTemplate() throws Exception {
        // Returns the selected item as a String. An UnknownTemplate selection throws instead, and
        // the exception message names its id.
        Object presentationTemplate = presentationTemplates.getSelectedItem();
        if (presentationTemplate instanceof UnknownTemplate) {
            throw new Exception("Presentation template - " + ((UnknownTemplate)presentationTemplate).templateId + " does not exist");
        }
        else {
            return (String)presentationTemplate;
        }
    }

    /**
     * Never throws. A non-String selection gives "unknown", and this value is what the dialog's
     * lock messages show.
     */
    public String getPresentationTemplateId() {
        Object t = presentationTemplates.getSelectedItem();
        if (t instanceof String) {
            return (String)t;
        }
        else {
            return "unknown";
        }
    }


    /**
     * Used to store the entered text of any unrecognised template name in combo box.
     */
    private static class UnknownTemplate {
        String templateId;

        @Override
        public String toString() {
            // For example, a templateId of "Main" displays as "Main <unknown>".
            return templateId + " <unknown>";
        }
    }

    /**
     * Focus goes to the name field, because that is the value the user must type.
     */
    public void setDefaultFocus() {
        propertySetName.requestFocus();
    }
}
