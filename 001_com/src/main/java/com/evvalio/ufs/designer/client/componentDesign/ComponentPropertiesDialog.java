/*
 * Shows a dialog for a component's business view, presentation template and, unless its first page
 * is a dummy page, first page, each as a combo box. createContentPanel first creates the controls
 * in initComponents, then lays them out in makePanel. When OK is pressed, update turns each
 * changed choice into a property edit and performs them together as one compound edit on the
 * editor. The "None" entries are mapped back to null when values are read. Read-only editors get
 * disabled controls, and their OK does nothing.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.ChangePublisher;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetBusinessViewEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetComponentPropertiesEdit;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentPropertiesDialog extends ButtonDialog implements ChangePublisher, ActionListener 
{
	/**
	 * Taken from the editor's model once at construction; every combo and check reads it.
	 */
	private StandaloneUFSComponent rootComponent;
	private ComponentEditor componentEditor;
	// page selection
	private JComboBox firstPageAttr;
	private JLabel firstPageLabel;
	// business view
	private JComboBox businessViewAttr;
	private JLabel businessViewLabel;
	// template
	private JComboBox templateAttr;
	private JLabel templateLabel;

	/**
	 * These constants are the label texts shown beside the combos.
	 */
	public static final String FIRST_PAGE = "First Page:";
	public static final String BUSINESS_VIEW = "Business View:";
	public static final String PRESETATION_TEMPLATE = "Presentation Template:";

	public ComponentPropertiesDialog(ComponentEditor componentEditor)
	{
		super(false);

		this.componentEditor = componentEditor;
		rootComponent = componentEditor.getComponentModel().getComponent();
		initialise();
		// The dialog passes itself as listener, so the OK, HELP and CANCEL commands arrive in
		// actionPerformed.
		addStandardButtons(false, true, true, true, this);

		setLocation(300, 200);
		packAndSetMinimumSize();
		setVisible(true);
	}

	/**
	 * Builds the panel holding the component property controls.
	 */
	@Override
	protected JComponent createContentPanel()
	{
		String title = "Component properties: " + rootComponent.getId();
		setTitle(title);
		// initComponents must run first because makePanel adds the fields that it creates.
		initComponents();
		return makePanel();
	}

	private JPanel makePanel()
	{
		// Columns are margin, label, gap, control and margin; the three property rows are
		// separated by gaps, and row 6 stays empty when the first page cannot be edited.
		FormLayout layout = new FormLayout(
				"10dlu, pref, 5dlu, pref, 10dlu",  
				"10dlu, pref, 4dlu, pref, 4dlu, pref, 10dlu");  
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(businessViewLabel, cc.xy(2, 2));
		pb.add(businessViewAttr, cc.xy(4, 2));
		pb.add(templateLabel, cc.xy(2, 4));
		pb.add(templateAttr, cc.xy(4, 4));
		// Same check as initComponents, so the first-page fields are only added when they were
		// created.
		if(isFirstPageEditingSupported())
		{
			pb.add(firstPageLabel, cc.xy(2, 6));
			pb.add(firstPageAttr, cc.xy(4, 6));            
		}

		JPanel panel = pb.getPanel();
		setReadOnly(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	protected void initComponents()
	{
		String title = "Component properties: " + rootComponent.getId();
		setTitle(title);

		// When this is false, firstPageAttr stays null; every later read of it sits behind the
		// same check.
		if(isFirstPageEditingSupported())
		{
			// Page selection control.
			firstPageAttr = buildPageListCombo();
			firstPageLabel = new JLabel(FIRST_PAGE);
		}

		// Business View selection control.
		businessViewAttr = buildBusinessViewCombo();
		businessViewLabel = new JLabel(BUSINESS_VIEW);

		// Template selection control.
		templateAttr = buildPresentationTemplateCombo();
		templateLabel = new JLabel(PRESETATION_TEMPLATE);
	}

	// The first page can't be edited when the current first page is a dummy page.
	protected boolean isFirstPageEditingSupported()
	{
		// A component with no first page counts as editable.
		Page firstPage = rootComponent.getFirstPage(); 
		if (firstPage != null && firstPage.isDummy())
		{
			return false;
		}

		return true;
	}

	/**
	 * When the OK button was pressed.
	 */
	public void update()
	{
		// Read-only editors ignore OK, so no edit is ever performed for them.
		if( componentEditor.isReadOnly()) {
			return;
		}

		SetComponentPropertiesEdit compoundEdit = new SetComponentPropertiesEdit("component properties");

		addUndoablePropertyChanges(compoundEdit);

		// Each property edit was added only if it changed, and the compound edit is performed only
		// when it reports itself significant.
		if( compoundEdit.isSignificant()) {
			componentEditor.performEdit(compoundEdit);
		}
	}

	protected void addUndoablePropertyChanges(SetComponentPropertiesEdit compoundEdit)
	{
		// Business view.
		SetBusinessViewEdit businessViewEdit = new SetBusinessViewEdit();
		businessViewEdit.set(null, componentEditor, getBusinessView());
		addEditIfChanged(compoundEdit, businessViewEdit);

		// Presentation template.
		SetComponentPropertiesEdit.SetPresentationTemplateEdit templateEdit = new SetComponentPropertiesEdit.SetPresentationTemplateEdit();
		templateEdit.set(null, componentEditor, getTemplate());
		addEditIfChanged(compoundEdit, templateEdit);

		// First page.
		if(isFirstPageEditingSupported())
		{
			SetComponentPropertiesEdit.SetFirstPageEdit firstPageEdit = new SetComponentPropertiesEdit.SetFirstPageEdit();
			firstPageEdit.set(null, componentEditor, getFirstPage());
			addEditIfChanged(compoundEdit, firstPageEdit);
		}

	}

	protected void addEditIfChanged(SetComponentPropertiesEdit edit, SetPropertyEdit propertyEdit)
	{
		// Unchanged properties are left out, so the compound edit holds only real changes.
		if (propertyEdit.hasChanged())
		{
			edit.addEdit(propertyEdit);
		}
	}

	/**
	 * Returns true if there are no problems with values of the properties.
	 *
	 * @return true if validated ok.
	 */
	boolean validateProperties()
	{
		return true;
	}

	ComponentAccepter getRootComponent()
	{
		return rootComponent;
	}

	protected void displayFunctionHelp()
	{
		DesignerHelper.displayHelpPage("doc/Working_with_forms.htm#Form_properties");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Any other command is ignored.
		if(command.equals("OK"))
		{
			update();
			close();
		}
		else if(command.equals("HELP"))
		{
			displayFunctionHelp();
		}
		else if(command.equals("CANCEL"))
		{
			close();
		}
	}

	public ComponentEditor getComponentEditor()
	{
		return componentEditor;
	}

	/**
	 * Build a combo box for the list of pages.
	 */
	private JComboBox buildPageListCombo()
	{
		Vector pages = new Vector();
		Enumeration pageEnum = rootComponent.getPages().elements();
		while(pageEnum.hasMoreElements())
		{
			Page page = (Page)pageEnum.nextElement();
			// Each page is offered only if canBeFirstPage accepts it.
			if(canBeFirstPage(page))
			{
				pages.add(page.getPageName());
			}
		}
		Collections.sort(pages);
		// "None" is added after sorting so it stays at index 0; for pages "Zeta" and "Alpha" the
		// list becomes None, Alpha, Zeta.
		pages.add(0, "None");
		JComboBox combo = new JComboBox(pages);
		// Select the current first page.
		String firstPage = (rootComponent.getFirstPage() == null ? null : rootComponent.getFirstPage().getPageName());  
		if (firstPage != null)
		{
			// If the current first page was filtered out, it is not in the list; a non-editable
			// JComboBox then keeps its default first item, "None".
			combo.setSelectedItem(firstPage);
		} 
		else
		{
			combo.setSelectedIndex(0);
		}
		return combo;
	}

	/**
	 * Returns true iff the specified page can be selected as the first page of the component.
	 * A page outside a component holder can always be selected; otherwise it can be selected
	 * only if no other page in the same holder leads to it as its next page.
	 */
	private boolean canBeFirstPage(Page candidate)
	{
		// Example: pages A and B in holder 7 with A's next page B; B is refused because A leads to
		// it, while A is accepted unless another page in holder 7 leads to A.
		if(candidate.getContainingComponentHolderId()==0) return true;
		// Otherwise check for preceding pages.
		Enumeration pageEnum = rootComponent.getPages().elements();
		while(pageEnum.hasMoreElements())
		{
			Page page = (Page)pageEnum.nextElement();
			if(page.getContainingComponentHolderId() == candidate.getContainingComponentHolderId())
			{
				if(page.getNextPage() == candidate)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Build a combo box for the list of Business Views.
	 */
	private JComboBox buildBusinessViewCombo()
	{
		String selectedBusinessView = null;
		if(rootComponent.getBusinessViewId() != null)
		{
			selectedBusinessView = rootComponent.getBusinessViewId();
		}

		String[] businessViews = DesignerState.inst().entityTypes().getBusinessViewEntityType().getBusinessViewNames();
		Vector bvs = CollectionUtil.makeVectorFromArray(businessViews);

		// getBusinessView turns this entry back into null.
		bvs.add(0, "None");
		JComboBox combo = new JComboBox(bvs);

		// Add business view drill down.
		combo.addMouseListener( new DrillDownMouseListener( componentEditor.getFunctionFrame(), "ET_BUSINESS_VIEW", this, true));


		// Select the current business view.
		if (selectedBusinessView != null)
		{
			// An id missing from the names leaves the combo on its first item, "None".
			combo.setSelectedItem(selectedBusinessView);
		}
		else combo.setSelectedIndex(0);

		return combo;
	}

	private String getBusinessView()
	{
		String value = (String)businessViewAttr.getSelectedItem();
		if(value != null && value.equals("None")) value = null;
		return value;
	}

	private String getFirstPage()
	{
		String value = (String)firstPageAttr.getSelectedItem();
		if(value != null && value.equals("None")) value = null;
		return value;
	}

	private String getTemplate()
	{
		Object selectedTemplate= templateAttr.getSelectedItem();
		// NoneTemplate is not a String, so it gives null; UnknownTemplate keeps its stored id.
		if (selectedTemplate instanceof UnknownTemplate) return ((UnknownTemplate) selectedTemplate).templateId;
		return (selectedTemplate instanceof String? (String) selectedTemplate: null);
	}

	private void setReadOnly(JComponent component)
	{
		if(componentEditor.isReadOnly())
		{
			SwingUtil.setEnabled(SwingUtil.getAllComponents(component), false);
		}
	}

	/**
	 * Build a combo box for the list of Presentation Templates.
	 */
	private JComboBox buildPresentationTemplateCombo()
	{
		// Three cases: no template selects NoneTemplate, a known name is selected and gets a
		// drill-down, and an unlisted id is wrapped in UnknownTemplate so it survives OK
		// unchanged.
		String selectedTemplate = rootComponent.getPresentationTemplateId();

		String[] templateNames= DesignerState.inst().entityTypes().getPresentationTemplateEntityType2().getPresentationTemplateNames();
		Vector templates = CollectionUtil.makeVectorFromArray(templateNames);

		JComboBox combo= new JComboBox(templates);
		// A NoneTemplate object rather than the string "None" is used, so getTemplate can tell it
		// apart from a template actually named "None".
		combo.insertItemAt(new NoneTemplate(), 0);

		if( selectedTemplate == null) {
			combo.setSelectedIndex(0);
		} else if( templates.contains(selectedTemplate)) {
			combo.setSelectedItem( selectedTemplate);
			// Add presentation template drill down.
			combo.addMouseListener( new DrillDownMouseListener( componentEditor.getFunctionFrame(), "ET_PRESENTATION_TEMPLATE", this, false));
		} else {
			UnknownTemplate unknownTemplate = new UnknownTemplate();
			unknownTemplate.templateId = selectedTemplate;
			// Inserting at index 0 pushes NoneTemplate to index 1; for a stored id "T1" the list
			// starts with "T1 <unknown>", then "None".
			combo.insertItemAt( unknownTemplate, 0);
			combo.setSelectedIndex(0);
		}

		return combo;
	}


	/**
	 * Its toString supplies the text the combo shows, and because it is not a String, getTemplate
	 * reads it as null.
	 */
	private static class NoneTemplate
	{
		@Override
		public String toString()
		{
			return "None";
		}
	}


	/**
	 * Holds a stored id that is not among the listed templates; getTemplate returns templateId
	 * unchanged, and toString shows it with an " <unknown>" suffix.
	 */
	private static class UnknownTemplate
	{
		String templateId;

		@Override
		public String toString() 
		{
			return templateId + " <unknown>"; 
		}
	}

}
