/*
 * Shows a master page's name, page size and default style name, and lets the user change only the
 * page size and its orientation. The combo box and the radio buttons are filled from the page's
 * current page size name. On OK their values are combined back into one page size, whose database
 * name is applied through SetMasterPagePropertiesAction and pushed onto the canvas's undo manager.
 * A read-only canvas disables the size and orientation controls.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.printing.action.MasterPagePropertiesHolder;
import com.evvalio.ufs.designer.client.printing.action.SetMasterPagePropertiesAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintPageSize;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog box to edit page properties
 */
public class MasterPagePropertiesDialog extends AbstractOkCancelDialog {
    
    private static final String EDIT_MASTER_PAGE_PROPERTIES_TITLE = "Edit master page properties";
    private static final String PAGE_SIZE = "Page size: ";
    private static final String MASTER_PAGE_NAME = "Master page name: ";
    private static final String DEFAULT_STYLE_NAME = "Default style name: ";
    private static final String NONE = "<none>";
    
    /**
     * Holds base page size names only; orientation is chosen separately with the two radio
     * buttons.
     */
    JComboBox _pageSizeChooser;
    JRadioButton _portraitRB;
    JRadioButton _landscapeRB;
    
    private PrintCanvas _canvas;
    private MasterPage _masterPage;
    
    public MasterPagePropertiesDialog(PrintCanvas canvas)
    {
        _canvas = canvas;
        // The canvas's model is cast to MasterPage, so this dialog assumes the canvas is showing a
        // master page.
        _masterPage = (MasterPage) _canvas.getModel();
        setTitle(EDIT_MASTER_PAGE_PROPERTIES_TITLE);
        init();
    }
    
    protected JComponent createMainPanel() {
        GridBagPanel mainPanel = new GridBagPanel(1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 12, 12, 12),
                0, 0);

        // page size

        PrintPageSize pageSizeInitValue = PrintPageSize.getPageSizeForName(_masterPage.getPageSizeName());
        
        _pageSizeChooser = new JComboBox(PrintPageSize.PAGE_SIZE_NAMES);
        // When the page's size name matches no known size, the combo box keeps its default first
        // entry and neither radio button is selected.
        if (pageSizeInitValue != null) {
            _pageSizeChooser.setSelectedItem(pageSizeInitValue.getBaseName());
        }
        
        _portraitRB = new JRadioButton("Portrait");
        _landscapeRB = new JRadioButton("Landscape");
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(_portraitRB);
        buttonGroup.add(_landscapeRB);
        // Both buttons belong to one ButtonGroup, so at most one orientation is selected at a
        // time.
        if (pageSizeInitValue != null) {
            if (pageSizeInitValue.isLandscape()) {
                _landscapeRB.setSelected(true);
            } else {
                _portraitRB.setSelected(true);
            }
        }
        
        JPanel rbButtonPanel = new JPanel();
        rbButtonPanel.add(_portraitRB);
        rbButtonPanel.add(_landscapeRB);
        
        if (_canvas.isReadOnly()) {
            _pageSizeChooser.setEnabled(false);
            _portraitRB.setEnabled(false);
            _landscapeRB.setEnabled(false);
        }

        // Each row ends with ypos++ on its last cell, so the next row goes below it; the page name
        // and default style name are shown as plain labels, not editable fields.
        int ypos = 0;
        mainPanel.add(new JLabel(MASTER_PAGE_NAME),
                0, ypos, new Insets(12, 12, 12, 12));
        mainPanel.add(new JLabel(_masterPage.getName()),
                1, ypos++, new Insets(12, 0, 12, 12));
        
        mainPanel.add(new JLabel(PAGE_SIZE),
                0, ypos);
        mainPanel.add(_pageSizeChooser,
                1, ypos, 1.0, 1.0, new Insets(0, 0, 12, 12));
        mainPanel.add(rbButtonPanel,
                2, ypos++, new Insets(0, 0, 12, 12));

        mainPanel.add(new JLabel(DEFAULT_STYLE_NAME),
                0, ypos, new Insets(0, 12, 12, 12));
        String defaultStyleName = _masterPage.getDefaultStyleName();
        if (defaultStyleName == null)
            defaultStyleName = NONE;
		mainPanel.add(new JLabel(defaultStyleName),
                1, ypos++, new Insets(0, 0, 12, 12));

        return mainPanel;
    }
    
    protected void doOK() {
        
        String pageSizeName = null;
        
        String pageSizeBaseName = (String) _pageSizeChooser.getSelectedItem();
        boolean isLandscape = _landscapeRB.isSelected();
        // The base name and orientation are joined into one page size. Example: a base name with
        // Landscape selected looks up the landscape variant and stores its database name.
        pageSizeName = PrintPageSize.getPageSizeForName(pageSizeBaseName, isLandscape).getDBName();
        
        MasterPagePropertiesHolder propsHolder = new MasterPagePropertiesHolder(pageSizeName); 
        SetMasterPagePropertiesAction action = new SetMasterPagePropertiesAction(propsHolder);
        // The new size is applied to the page first and then the action is recorded, so undo can
        // restore the previous properties.
        action.actOn(_masterPage);
        action.pushUndo(_canvas.getUndoManager());

        // Unlike the styles dialog, the base OK handling runs here after the change has been
        // applied.
        super.doOK();
        
        close();

    }

}
