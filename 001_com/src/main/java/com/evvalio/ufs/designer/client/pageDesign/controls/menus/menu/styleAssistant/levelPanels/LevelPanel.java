/*
 * Base Swing panel for editing one menu level. It stores the menu properties, the level properties
 * and the change listener, builds a PropertyControlFactory from that listener, and then fills
 * itself by calling createPanel. Subclasses shape the result by overriding the protected create
 * methods: createPanel picks the layout, createMenuItemPanel gives the level editor, and
 * createMenuProperties gives an optional section that createGlobalPanel places above it. The
 * static addRow helper places two label/editor pairs on one row of a form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.menuLevels.MenuLevelPropertiesPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LevelPanel extends JPanel {

    protected PropertyControlFactory factory;
    protected MenuProperties underlyingMenuProperties;
    protected MenuLevelProperties underlyingLevelProperties;
    protected PropertyChangedListener listener;

    public LevelPanel(MenuProperties underlyingMenuProperties, MenuLevelProperties underlyingLevelProperties, PropertyChangedListener listener) {
        super(new BorderLayout());
        this.underlyingLevelProperties = underlyingLevelProperties;
        this.underlyingMenuProperties = underlyingMenuProperties;
        this.listener = listener;
        this.factory = new PropertyControlFactory(listener);
        // The fields are assigned before this call because subclass overrides of createPanel read
        // them. Any field declared in a subclass is still unset at this point.
        add(createPanel());
    }

    protected JComponent createPanel() {
        FormLayout layout = new FormLayout("pref:grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.add(createMenuItemPanel(), new CellConstraints(1, 1));
        return pb.getPanel();
    }

    protected JComponent createGlobalPanel() {
        FormLayout layout = new FormLayout("pref:grow", "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.add(createMenuProperties(), new CellConstraints(1, 1));
        pb.add(createMenuItemPanel(), new CellConstraints(1, 3));
        return pb.getPanel();
    }

    protected JComponent createMenuItemPanel() {
        return new MenuLevelPropertiesPanel(underlyingLevelProperties, listener);
    }

    /**
     * The base class supplies no section here. Each shown subclass whose createPanel goes through
     * createGlobalPanel overrides this method.
     */
    protected JPanel createMenuProperties() {
        return null;
    }

    /**
     * Adds one row with the "pref" spec through AssistantUtil.addRow. It then puts control1's
     * label and editor in columns 1 and 3 of the given row, and control2's in columns 5 and 7. A
     * null control leaves its half of the row blank. The caller supplies the index of the row
     * being filled.
     */
    public static void addRow(PanelBuilder panelBuilder, PropertyPanelControl control1, PropertyPanelControl control2, Integer row) {
        AssistantUtil.addRow(panelBuilder, "pref");
        if (control1 != null) {
            panelBuilder.add(control1.createLabelPanel(), new CellConstraints(1, row));
            panelBuilder.add(control1.createComponent(), new CellConstraints(3, row));
        }
        if (control2 != null) {
            panelBuilder.add(control2.createLabelPanel(), new CellConstraints(5, row));
            panelBuilder.add(control2.createComponent(), new CellConstraints(7, row));
        }
    }
}
