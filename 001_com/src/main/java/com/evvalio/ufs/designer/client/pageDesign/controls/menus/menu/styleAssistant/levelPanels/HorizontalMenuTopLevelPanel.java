/*
 * Edits a horizontal menu's top level by keeping LevelPanel's single-cell layout and putting
 * MenuTopLevelPropertiesPanel in place of the default item panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.menuLevels.MenuTopLevelPropertiesPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;

import javax.swing.JComponent;

public class HorizontalMenuTopLevelPanel extends LevelPanel {

    public HorizontalMenuTopLevelPanel(MenuProperties underlyingMenuProperties, MenuLevelProperties underlyingLevelProperties, PropertyChangedListener listener) {
        super(underlyingMenuProperties, underlyingLevelProperties, listener);
    }

    /**
     * Runs from LevelPanel's constructor after it has assigned underlyingLevelProperties and
     * listener, so both are already set here.
     */
    protected JComponent createMenuItemPanel() {
        return new MenuTopLevelPropertiesPanel(underlyingLevelProperties, listener);
    }
}
