/*
 * Describes each level of a menu being styled: its display strings, the property panel class that
 * edits it, and which level its child items belong to. Every constant overrides getPropertyPanel
 * to build one panel type from its own level and properties names. Each also overrides
 * getNextLevel to step one level deeper. Callers start at horizontalMenu or verticalMenu and call
 * getNextLevel repeatedly while descending the item tree, so this chain of results decides which
 * panel each depth gets.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu.DropDownPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu.HorizontalMenuPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu.TopLevelPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.FirstLevelPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.FourthLevelPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.SecondLevelPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.ThirdLevelPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.VerticalDropDownPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu.VerticalMenuPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;

public enum MenuLevels {
    top("Top Level", "Top Level Properties", "Top Level Items With No Children", "Top Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new TopLevelPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        // Children of top items are always drop-down items, whatever numberOfLevels is.
        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return dropdown;
        }
    },
    dropdown("Drop Down", "Drop Down Level Properties", "Drop Down Items with No Children", "Drop Down Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new DropDownPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            // Returns itself, so drop-down nesting of any depth keeps using DropDownPropertyPanel.
            return dropdown;
        }
    },
    first("First Level", "First Level Properties", "First Level Items with No Children", "First Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new FirstLevelPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            // Vertical chain from verticalMenu: first, then second if numberOfLevels is at least
            // 2, third if at least 3, fourth if at least 4, and nth once the count is passed. With
            // 3 levels this gives first, second (3 >= 2), third (3 >= 3), then nth (3 < 4) from
            // there on. With a count of 1 or less, first goes straight to nth.
            return numberOfLevels >= 2 ? second : nth;
        }
    },
    second("Second Level", "Second Level Properties", "Second Level Items with No Children", "Second Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new SecondLevelPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return numberOfLevels >= 3 ? third : nth;
        }
    },
    third("Third Level", "Third Level Properties", "Third Level Items with No Children", "Third Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new ThirdLevelPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return numberOfLevels >= 4 ? fourth : nth;
        }
    },
    fourth("Fourth Level", "Fourth Level Properties", "Fourth Level Items with No Children", "Fourth Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new FourthLevelPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            // fourth is the deepest named level, and beyond it every level is nth regardless of
            // the count.
            return nth;
        }
    },
    /**
     * Catch-all level for items deeper than the configured count; it uses the vertical drop-down
     * panel and maps to itself.
     */
    nth("Drop Out Level", "Drop Out Level Properties", "Drop Out Level Items with No Children", "Drop Out Level Items With Children") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new VerticalDropDownPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return nth;
        }
    },
    /**
     * horizontalMenu and verticalMenu share identical strings; only their panel classes and next
     * levels differ.
     */
    horizontalMenu("Global", "Global Properties", "Menu", "Menu") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new HorizontalMenuPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return top;
        }
    },
    verticalMenu("Global", "Global Properties", "Menu", "Menu") {
        @Override public BaseControlPropertyPanel getPropertyPanel(AssistantModel model,
            AssistantControl control) {
            return new VerticalMenuPropertyPanel(model, control, getLevelName(), getPropertiesName());
        }

        @Override public MenuLevels getNextLevel(int numberOfLevels) {
            return first;
        }
    };

    /**
     * Assigned only by the constructor. levelName is also the text the forms write into sample
     * menu items.
     */
    private String levelName;
    private String propertiesName;
    /**
     * The CSS names are only stored and returned here; one is for items without children and one
     * for items with children.
     */
    private String cssNoChildrenName;
    private String cssHasChildrenName;

    MenuLevels(String levelName, String propertiesName, String cssNoChildrenName, String cssHasChildrenName) {
        this.levelName = levelName;
        this.propertiesName = propertiesName;
        this.cssNoChildrenName = cssNoChildrenName;
        this.cssHasChildrenName = cssHasChildrenName;
    }

    /**
     * Implemented per constant; each call returns a new panel built from model, control and this
     * level's names.
     */
    public abstract BaseControlPropertyPanel getPropertyPanel(AssistantModel model, AssistantControl control);

    public String getLevelName() {
        return levelName;
    }

    public String getPropertiesName() {
        return propertiesName;
    }

    public String getCssHasChildrenName() {
        return cssHasChildrenName;
    }

    public String getCssNoChildrenName() {
        return cssNoChildrenName;
    }

    /**
     * Maps this level to the level of its child items. numberOfLevels matters only for the
     * vertical first, second and third levels.
     */
    public abstract MenuLevels getNextLevel(int numberOfLevels);
}
