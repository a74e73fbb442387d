/*
 * Builds and runs a dialog that edits the master page, top and bottom margins and page size of
 * every print page in the current selection at once. The constructor takes the selected pages from
 * the editor's print pages panel. Each panel builder scans those pages to seed its controls, and a
 * tristate value of null marks a setting on which the pages disagree. The master page panel must
 * be built before the page size panel, because page size enablement reads the master page
 * controls. On OK the choices are checked, packed into a properties holder and applied to all
 * selected pages as one editor edit.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintPageActionEdit;
import com.evvalio.ufs.designer.client.printing.action.PrintPagePropertiesHolder;
import com.evvalio.ufs.designer.client.printing.action.SetPrintPagePropertiesAction;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintPageSelection;
import com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageSize;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintPagePropertiesDialog extends ButtonDialog
{
	private static final String EDIT_PRINT_PAGE_PROPERTIES_TITLE = "Edit print page properties";
	private static final String USE_DEFAULT = "Use default from print form";
	private static final String OVERRIDE = "Override for this page with";
	private static final String MASTER_PAGE = "Master page";
	private static final String PAGE_SIZE = "Page size";
	private static final String DEFAULT_MASTER_PAGE = "Default master page:  ";
	private static final String DEFAULT_PAGE_SIZE = "Default page size:  ";
	private static final String PAGE_SIZE_MESSAGE = "This page size setting will only be used if no master page is set for this page and the default master page is not set or is not being used. If a valid master page is set, the page size will be taken from that master page.";
   	private static final String MARGIN_TOP = "Margin Top";
   	private static final String MARGIN_BOTTOM = "Margin Bottom";

	private static final String NONE = "<none>";

	/**
	 * Holds TRUE when every selected page uses the form's default master page, FALSE when none
	 * does, and null when the pages are mixed; the same scheme applies to the page size box below.
	 */
	TristateCheckBox _useDefaultMasterPage;
	TristateCheckBox _useDefaultPageSize;

	/**
	 * Offers NONE followed by the known master page names, preset to the name shared by the
	 * selected pages when there is one.
	 */
	UnknownableComboBox _masterPageChooser;
	UnknownableComboBox _pageSizeChooser;

	JRadioButton _portraitRB;
	JRadioButton _landscapeRB;

	//may be NONE
   	String _defaultMasterPageName = null;
   	/**
   	 * Edited only while the pages override the master page; doOK reads them only in that case and
   	 * sends zero otherwise.
   	 */
   	IntegerField marginTop;
   	IntegerField marginBottom;

	private PrintCanvas _canvas;
	/**
	 * Pages the dialog edits, taken from the print page selection; both panel builders iterate it
	 * and doOK passes it to the edit.
	 */
	private ArrayList<PrintPage> _pages;

	public PrintPagePropertiesDialog(PrintCanvas canvas)
	{
		super(false);

		_canvas = canvas;

		// The cast assumes the form function's editor is a FormEditor; doOK relies on the same
		// cast.
		FormEditor editor = (FormEditor)canvas.getFormFunction().getEditor();
		PrintPagesPanel printPagesPanel = editor.getPrintPagesView().getPrintPagesPanel();

		if (printPagesPanel != null)
		{
   			PrintPageSelection pageSelection = printPagesPanel.getPrintPageSelection();
   			_pages = pageSelection.getPages();
		}

		setTitle(EDIT_PRINT_PAGE_PROPERTIES_TITLE);

		initialise();

		positionRelativeToOwner();
		setSize(new Dimension(545,400));
		packAndSetMinimumSize();
		setVisible(true);
	}

	@Override
	protected JComponent createContentPanel()
	{
	    // Uses three columns with 5dlu gutters, putting the master page panel in row 2 and the
	    // page size panel in row 4.
	    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref:grow, 5dlu, pref:grow, 5dlu");
	    PanelBuilder pb = new PanelBuilder(layout);

	    CellConstraints cc = new CellConstraints();

	    // Builds the master page panel first, because createPageSizePanel calls
	    // setPageSizePanelEnablement, which reads _useDefaultMasterPage and _masterPageChooser.
	    JComponent masterPage = createMasterPagePanel();
	    JComponent pageSize = createPageSizePanel();

	    pb.add(masterPage, cc.xy(2,2));
	    pb.add(pageSize, cc.xy(2,4));

	    JPanel panel = pb.getPanel();
	    return panel;
	}

	private JComponent createMasterPagePanel()
	{
   		// Folds every page's "has no master page name" flag into one tristate. For pages named
   		// null, "A", null: the first gives TRUE, the second FALSE differs so the value becomes
   		// null, and the third TRUE differs from null so it stays null.
   		Boolean useDefaultMasterPageInitValue = null;
		Iterator iter = _pages.iterator();

		//see if they are all default
		if (iter.hasNext())
		{
			PrintPage printPage = (PrintPage)iter.next();
   			useDefaultMasterPageInitValue = new Boolean(printPage.getMasterPageName() == null);
   			// The default master page name shown in the label comes from the first page's print
   			// form only.
   			_defaultMasterPageName = printPage.getPrintForm().getDefaultMasterPageName();
		}

		while (iter.hasNext())
		{
			PrintPage printPage = (PrintPage)iter.next();
			Boolean useDefaultMasterPageInitValue2 = new Boolean(printPage.getMasterPageName() == null);

			if ((useDefaultMasterPageInitValue2 != null) && !(useDefaultMasterPageInitValue2.equals(useDefaultMasterPageInitValue)))
			{
				//if they are not all the same then null
				useDefaultMasterPageInitValue = null;
			}
		}

    	String masterPageNameInitValue = null;
   		int marginT = 0;
   		int marginB = 0;

       	// The labelled block lets a mismatch stop the scan and keep the cleared values. For names
       	// "A", "A", "B" the value stays "A" until "B", then the name and both margins reset and
       	// the scan exits.
       	lookup:
       	{
	    	if ((useDefaultMasterPageInitValue != null) && useDefaultMasterPageInitValue.equals(Boolean.FALSE))
	    	{
	    		//see if they are all the same
	    		iter = _pages.iterator();

	    		if (iter.hasNext())
	    		{
	    			PrintPage printPage = (PrintPage)iter.next();
	    			masterPageNameInitValue = printPage.getMasterPageName();
	    			// Margins are taken from the first page alone and are not compared across
	    			// pages; they are cleared only when the master page names differ.
	    			marginT = printPage.getMarginTop();
	    			marginB = printPage.getMarginBottom();
	    		}

	    		while (iter.hasNext())
	    		{
	    			PrintPage printPage = (PrintPage)iter.next();
	   				String masterPageNameInitValue2 = printPage.getMasterPageName();

	    			if ((masterPageNameInitValue2 != null) && !(masterPageNameInitValue2.equals(masterPageNameInitValue)))
	    			{
	    				//if they are not all the same then null
	    				masterPageNameInitValue = null;
	    				marginT = 0;
	    				marginB = 0;
	    				break lookup;
	    			}
	    		}
	    	}
       	}

		// NONE is the first choice, so an override can explicitly select no master page;
		// setPageSizePanelEnablement compares against this entry.
		ArrayList masterPagesChoices = new ArrayList();
		masterPagesChoices.add(NONE);
		String[] masterPageNames = DesignerState.inst().entityTypes().getPrintMasterPageEntityType().getPrintMasterPageNames();
		CollectionUtil.addArrayToArrayList(masterPageNames, masterPagesChoices);

		_useDefaultMasterPage = new TristateCheckBox(useDefaultMasterPageInitValue, USE_DEFAULT);
		// A null initial value is passed when the pages disagree; doOK rejects the choice while
		// isUnknown() reports true.
		_masterPageChooser = new UnknownableComboBox(masterPagesChoices.toArray(), masterPageNameInitValue, "");

		 marginTop = new IntegerField(marginT,3);
		 marginBottom = new IntegerField(marginB,3);

		// The override controls are enabled only for FALSE; both TRUE and mixed (null) disable
		// them.
		_masterPageChooser.setEnabled(Boolean.FALSE.equals(_useDefaultMasterPage.getValue()));
		marginTop.setEnabled(Boolean.FALSE.equals(_useDefaultMasterPage.getValue()));
		marginBottom.setEnabled(Boolean.FALSE.equals(_useDefaultMasterPage.getValue()));


       	if (!_canvas.isReadOnly())
       	{
            _useDefaultMasterPage.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
              	  // Toggling the checkbox also recomputes the page size panel, since whether a
              	  // page size applies depends on the master page choice.
              	  TristateCheckBox source = (TristateCheckBox)e.getSource();
              	  Boolean selectedValue = source.getValue();
              	  _masterPageChooser.setEnabled(Boolean.FALSE.equals(selectedValue));
              	  marginTop.setEnabled(Boolean.FALSE.equals(selectedValue));
              	  marginBottom.setEnabled(Boolean.FALSE.equals(selectedValue));

              	  setPageSizePanelEnablement();
                }
            });

            _masterPageChooser.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                	// A combo box fires a DESELECTED and a SELECTED event per change, so filtering
                	// keeps the recomputation to once per change.
                	if (e.getStateChange() == ItemEvent.SELECTED)
                	{
                		setPageSizePanelEnablement();
                	}
                }
            });

		}

       	// Read-only mode gets no listeners and disables every control, so the initial values stay
       	// for display only.
       	if (_canvas.isReadOnly())
       	{
            _useDefaultMasterPage.setEnabled(false);
            _masterPageChooser.setEnabled(false);
            marginTop.setEnabled(false);
            marginBottom.setEnabled(false);
       	}

		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref, 5dlu",
		"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder(MASTER_PAGE));

		pb.add(_useDefaultMasterPage, cc.xy(2,2));
		// The label shows the first page's form default, which is a single value even when the
		// selection spans pages.
		pb.addLabel(DEFAULT_MASTER_PAGE + _defaultMasterPageName, cc.xy(4,2));

		pb.addLabel(OVERRIDE, cc.xy(2,4));
		pb.add(_masterPageChooser, cc.xy(4,4));

		pb.addLabel(MARGIN_TOP, cc.xy(2,6));
		pb.add(marginTop, cc.xy(4,6));

		pb.addLabel(MARGIN_BOTTOM, cc.xy(2,8));
		pb.add(marginBottom, cc.xy(4,8));

		return pb.getPanel();
	}

	protected JComponent createPageSizePanel()
	{
   		// Works like the master page scan: TRUE when all pages lack a page size name, FALSE when
   		// none does, null when mixed.
   		Boolean useDefaultPageSizeInitValue = null;
   		PrintPageSize defaultPageSizeName = null;
		Iterator iter = _pages.iterator();

		//see if they are all default
		if (iter.hasNext())
		{
			PrintPage printPage = (PrintPage)iter.next();
			useDefaultPageSizeInitValue = new Boolean(printPage.getPageSizeName() == null);
			// The form's default page size is resolved to a PrintPageSize so the label can show
			// its base name and orientation, or NONE when it is null.
			defaultPageSizeName = PrintPageSize.getPageSizeForName(printPage.getPrintForm().getDefaultPageSizeName());
		}

		while (iter.hasNext())
		{
			PrintPage printPage = (PrintPage)iter.next();
			Boolean useDefaultPageSizeInitValue2 = new Boolean(printPage.getPageSizeName() == null);

			if (!(useDefaultPageSizeInitValue2.equals(useDefaultPageSizeInitValue)))
			{
				//if they are not all the same then null
				useDefaultPageSizeInitValue = null;
			}
		}

    	String pageSizeNameInitValue = null;

    	if ((useDefaultPageSizeInitValue != null) && useDefaultPageSizeInitValue.equals(Boolean.FALSE))
    	{
    		//see if they are all the same
    		iter = _pages.iterator();

    		if (iter.hasNext())
    		{
    			PrintPage printPage = (PrintPage)iter.next();
    			pageSizeNameInitValue = printPage.getPageSizeName();
    		}

    		// On the first differing name the shared value is cleared and the scan stops, leaving
    		// the chooser unknown.
    		while (iter.hasNext())
    		{
    			PrintPage printPage = (PrintPage)iter.next();
   				String pageSizeNameInitValue2 = printPage.getPageSizeName();

    			if ((pageSizeNameInitValue2 != null) && !(pageSizeNameInitValue2.equals(pageSizeNameInitValue)))
    			{
    				//if they are not all the same then null
    				pageSizeNameInitValue = null;
    				break;
    			}
    		}
    	}

		PrintPageSize pageSizeInitValue = null;

		if (pageSizeNameInitValue != null)
		{
			pageSizeInitValue = PrintPageSize.getPageSizeForName(pageSizeNameInitValue);
		}

		_useDefaultPageSize = new TristateCheckBox(useDefaultPageSizeInitValue, USE_DEFAULT);

		// Only the base name is preset in the chooser; orientation is carried separately by the
		// radio buttons below.
		if (pageSizeInitValue != null)
		{
			_pageSizeChooser = new UnknownableComboBox(PrintPageSize.PAGE_SIZE_NAMES,
	                   pageSizeInitValue.getBaseName(), "");
		}
		else
		{
			_pageSizeChooser = new UnknownableComboBox(PrintPageSize.PAGE_SIZE_NAMES,
	                   null, "");
		}

	    _pageSizeChooser.setEnabled(Boolean.FALSE.equals(_useDefaultPageSize.getValue()));

       	if (!_canvas.isReadOnly())
       	{
            _useDefaultMasterPage.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
              	  TristateCheckBox source = (TristateCheckBox)e.getSource();
              	  Boolean selectedValue = source.getValue();
              	  _masterPageChooser.setEnabled(Boolean.FALSE.equals(selectedValue));
              	  setPageSizePanelEnablement();
                }
            });

            _masterPageChooser.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                	if (e.getStateChange() == ItemEvent.SELECTED)
                	{
                		setPageSizePanelEnablement();
                	}
                }
            });

            // The page size override controls follow their checkbox: only FALSE enables the size
            // chooser and both orientation buttons.
            _useDefaultPageSize.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
              	  TristateCheckBox source = (TristateCheckBox)e.getSource();
              	  boolean enable = Boolean.FALSE.equals(source.getValue());
              	  _pageSizeChooser.setEnabled(enable);
              	  _portraitRB.setEnabled(enable);
              	  _landscapeRB.setEnabled(enable);
                }
            });

		}

		_portraitRB = new JRadioButton("Portrait");
		_landscapeRB = new JRadioButton("Landscape");

		ButtonGroup buttonGroup = new ButtonGroup();
	    buttonGroup.add(_portraitRB);
	    buttonGroup.add(_landscapeRB);

		// The buttons are preselected only when all pages share a size; otherwise neither is
		// selected, and doOK then rejects an enabled override.
		if (pageSizeInitValue != null)
		{
			if (pageSizeInitValue.isLandscape())
			{
				_landscapeRB.setSelected(true);
			}
			else
			{
				_portraitRB.setSelected(true);
			}
		}

		// The radio buttons must exist before this call, because setPageSizePanelEnabled enables
		// or disables them.
		setPageSizePanelEnablement();

       if (_canvas.isReadOnly())
       {
           _landscapeRB.setEnabled(false);
           _portraitRB.setEnabled(false);
           _useDefaultPageSize.setEnabled(false);
       }

		JPanel rbButtonPanel = new JPanel();
		rbButtonPanel.add(_portraitRB);
		rbButtonPanel.add(_landscapeRB);

		String defaultPageSizeNameStr = null;

		if (defaultPageSizeName != null)
		{
			defaultPageSizeNameStr = defaultPageSizeName.getBaseName() + " " + defaultPageSizeName.getOrientationNameForDisplay();
		}
		else
		{
			defaultPageSizeNameStr = NONE;
		}

		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu", "5dlu, pref:grow, 5dlu, pref, 5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder(PAGE_SIZE));

		// The italic HTML note spans columns 2 to 6 (width 5) and fills its cell, letting the text
		// wrap across the panel.
		pb.addLabel(new HTMLText(PAGE_SIZE_MESSAGE).italic().toHTML(), cc.xyw(2, 2, 5, CellConstraints.FILL, CellConstraints.FILL));

		pb.add(_useDefaultPageSize, cc.xy(2, 4));
		pb.addLabel(DEFAULT_PAGE_SIZE + defaultPageSizeNameStr, cc.xy(4, 4));

		pb.addLabel(OVERRIDE, cc.xy(2, 6));
		pb.add(_pageSizeChooser, cc.xy(4, 6));

		pb.add(rbButtonPanel, cc.xy(6,6));

		return pb.getPanel();
	}

	@Override
	protected ButtonPanel createButtonPanel()
	{
		ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOK();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});

		panel.addButton(okButton);
	    panel.addButton(cancelButton);

	    return panel;
	}

	private void doCancel()
	{
		close();
	}

	private void setPageSizePanelEnablement()
	{
		Boolean useDefaultMP = _useDefaultMasterPage.getValue();

		if (_canvas.isReadOnly())
		{
			setPageSizePanelEnabled(false);
		}
		else if (Boolean.TRUE.equals(useDefaultMP) && NONE.equals(_defaultMasterPageName))
		{
			setPageSizePanelEnabled(true);
		}
		else if (Boolean.FALSE.equals(useDefaultMP) && NONE.equals(_masterPageChooser.getSelectedItem()))
		{
			setPageSizePanelEnabled(true);
		}
		else
		{
			setPageSizePanelEnabled(false);
		}
	}

	private void setPageSizePanelEnabled(boolean b)
	{
		_useDefaultPageSize.setEnabled(b);
		// Even inside an enabled panel, the size chooser and orientation stay disabled unless the
		// page size checkbox is FALSE; TRUE or mixed disables them.
		boolean overrideEnabled = b && Boolean.FALSE.equals(_useDefaultPageSize.getValue());
		_pageSizeChooser.setEnabled(overrideEnabled);
		_landscapeRB.setEnabled(overrideEnabled);
		_portraitRB.setEnabled(overrideEnabled);
	}

	protected void doOK()
	{
		// In read-only mode OK behaves like Cancel and applies nothing.
		if (_canvas.isReadOnly())
		{
			close();
			return;
		}
   		String masterPageName = null;
   		int marginT = 0;
   		int marginB = 0;

		Boolean useDefaultMP = _useDefaultMasterPage.getValue();

		// A mixed master page setting cannot be applied to all pages, so an error is shown and the
		// dialog stays open.
		if (useDefaultMP == null)
		{
			DesignerHelper.displayErrorMessage(null, "This is a multi select operation and will be applied to\nall print pages in the selection.\n\nPlease select whether all pages in this selection should\nuse the default master page or not.");
			return;
		}
		else if (Boolean.TRUE.equals(useDefaultMP))
		{
			// Using the default master page is sent as a null name with zero margins.
			masterPageName = null;
			marginT = 0;
			marginB = 0;
		}
		else
		{
			if (_masterPageChooser.isUnknown())
			{
				DesignerHelper.displayErrorMessage(null, "This is a multi select operation and will be applied to\nall print pages in the selection.\n\nPlease select the master page to use for all pages in the selection.");
				return;
			}

			// The selected entry is taken as shown, so choosing the NONE entry passes that string.
			masterPageName = (String) _masterPageChooser.getSelectedItem();

			marginT = marginTop.getInt();
			marginB = marginBottom.getInt();
		}

		String pageSizeName = null;

		// The page size checkbox is checked only while enabled; when a master page supplies the
		// size, a mixed value there is ignored.
		if (_useDefaultPageSize.isEnabled() && (_useDefaultPageSize.getValue() == null))
		{
			DesignerHelper.displayErrorMessage(null, "This is a multi select operation and will be applied to\nall print pages in the selection.\n\nPlease select whether all pages in this selection should\nuse the default page size or not.");
			return;
		}

		// The page size override is applied only when its chooser is enabled; otherwise
		// pageSizeName stays null.
		if (_pageSizeChooser.isEnabled())
		{
			if (_pageSizeChooser.isUnknown())
			{
				DesignerHelper.displayErrorMessage(null, "This is a multi select operation and will be applied to\nall print pages in the selection.\n\nPlease select the page size to use for all pages in the selection.");
				return;
			}

			if (!(_landscapeRB.isSelected() || _portraitRB.isSelected()))
			{
				DesignerHelper.displayErrorMessage(null, "This is a multi select operation and will be applied to\nall print pages in the selection.\n\nPlease select the page orientation (portrait/landscape)\nto use for all pages in the selection.");
				return;
			}

			String pageSizeBaseName = (String)_pageSizeChooser.getSelectedItem();
			boolean isLandscape = _landscapeRB.isSelected();

    		// Base name and orientation are combined into one PrintPageSize, whose database name
    		// is what gets stored.
    		pageSizeName = PrintPageSize.getPageSizeForName(pageSizeBaseName, isLandscape).getDBName();
			}

		PrintPagePropertiesHolder propsHolder = new PrintPagePropertiesHolder(masterPageName, pageSizeName, marginT, marginB);

		// Properties are applied against the print form currently shown in the form function,
		// looked up by name.
		PrintForm printForm = _canvas.getFormFunction().getForm().getPrintFormByName(_canvas.getFormFunction().getCurrentPrintFormName());
		SetPrintPagePropertiesAction action = new SetPrintPagePropertiesAction(printForm, _canvas, propsHolder);
		FormEditor editor = (FormEditor)_canvas.getFormFunction().getEditor();
		// Wraps the action with the selected pages into one edit, so the whole multi-page change
		// goes through the editor's performEdit.
		PrintPageActionEdit edit = new PrintPageActionEdit(editor, action, _canvas.getFormFunction(), null, printForm.getName(), _pages);

		editor.performEdit(edit);

		close();
	}
}
