/*
 * Names each styling target of a vertical menu: the menu itself, a global set of states, and the
 * first to fourth levels and the sub level. Each level comes as the bare level plus its All,
 * Normal, Selected and Hover states. Every constant carries a MenuLevel and, through
 * getProperties, maps VerticalMenuProperties to the ControlProperties node it styles. Class-name
 * lookups delegate to that MenuLevel: Normal and Selected constants switch to the level's normal
 * or selected content classes, while the rest use the generic ones. The style writer helpers pass
 * these constants to MenuStyleUtil to build level-specific selectors.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.vertical;

import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;

/**
 * Thirty constants in six groups of five: Menu plus the four global states, then five each for
 * FirstLevel, SecondLevel, ThirdLevel, FourthLevel and SubLevel.
 */
public enum VerticalMenuLevelState
{
    /**
     * Returns the menu properties object itself, so styles for this constant apply to the whole
     * menu rather than to one level or state.
     */
    Menu(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menu) {
            return menu;
        }
    },
    /**
     * The global states all use MenuLevel.ROOT, the same level as the first-level constants, so
     * their class names coincide and only getProperties tells them apart.
     */
    All(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            // Reads from the global level group rather than from a numbered level.
            return menuProperties.getGlobalLevel().getAllState();
        }
    },
    Normal(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getGlobalLevel().getNormalState();
        }

        // Overrides the generic content class with the normal one:
        // Normal.getContentStyleClassName(...) calls MenuLevel.ROOT.getContentNormalStyleClass
        // with the same three arguments.
        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * Selected mirrors Normal but routes both content lookups to the selected-class methods of
     * MenuLevel.ROOT.
     */
    Selected(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getGlobalLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * Hover keeps the generic content class methods, so its content class matches that of All and
     * Menu, which share the ROOT level.
     */
    Hover(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getGlobalLevel().getHoverState();
        }
    },
    /**
     * The first level shares MenuLevel.ROOT with the menu and the global states; the numbered
     * levels below get SECOND, THIRD and FOURTH.
     */
    FirstLevel(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            // Returns the level's own properties node, from which the next four constants take
            // their state nodes.
            return menuProperties.getFirstLevel();
        }
    },
    /**
     * FirstLevelAll keeps the generic class methods, so its class names equal those of FirstLevel.
     */
    FirstLevelAll(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFirstLevel().getAllState();
        }
    },
    /**
     * Normal and Selected are the only per-level states that override the content-class methods;
     * All, Hover and the bare level inherit the generic versions.
     */
    FirstLevelNormal(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFirstLevel().getNormalState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * FirstLevelSelected.getContentTextStyleClassName resolves to
     * MenuLevel.ROOT.getContentSelectedTextStyleClass, the same call Selected makes.
     */
    FirstLevelSelected(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFirstLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * FirstLevelHover takes its properties from the first level's hover node and its class names
     * through the generic ROOT methods.
     */
    FirstLevelHover(MenuLevel.ROOT)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFirstLevel().getHoverState();
        }
    },
    /**
     * From here the MenuLevel changes; SecondLevel.getMenuItemClassName(...) resolves through
     * MenuLevel.SECOND.getMenuItemClass.
     */
    SecondLevel(MenuLevel.SECOND)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSecondLevel();
        }
    },
    /**
     * SecondLevelAll, like FirstLevelAll, needs only getProperties; its class names come from the
     * generic SECOND methods.
     */
    SecondLevelAll(MenuLevel.SECOND) {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSecondLevel().getAllState();
        }
    },
    /**
     * Same override pattern as FirstLevelNormal, now against MenuLevel.SECOND.
     */
    SecondLevelNormal(MenuLevel.SECOND)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSecondLevel().getNormalState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * SecondLevelSelected.getContentStyleClassName calls
     * MenuLevel.SECOND.getContentSelectedStyleClass.
     */
    SecondLevelSelected(MenuLevel.SECOND)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSecondLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * SecondLevelHover has no content override, so getContentStyleClassName gives
     * MenuLevel.SECOND.getContentStyleClass.
     */
    SecondLevelHover(MenuLevel.SECOND)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSecondLevel().getHoverState();
        }
    },
    /**
     * Third-level constants repeat the five-member pattern with MenuLevel.THIRD and the
     * third-level properties node.
     */
    ThirdLevel(MenuLevel.THIRD)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getThirdLevel();
        }
    },
    ThirdLevelAll(MenuLevel.THIRD) {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getThirdLevel().getAllState();
        }
    },
    ThirdLevelNormal(MenuLevel.THIRD)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getThirdLevel().getNormalState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * ThirdLevelSelected.getContentStyleClassName calls
     * MenuLevel.THIRD.getContentSelectedStyleClass.
     */
    ThirdLevelSelected(MenuLevel.THIRD)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getThirdLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * ThirdLevelHover takes the third level's hover node and the generic THIRD class names.
     */
    ThirdLevelHover(MenuLevel.THIRD)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getThirdLevel().getHoverState();
        }
    },
    /**
     * Fourth-level constants use MenuLevel.FOURTH; FourthLevel is the deepest numbered level the
     * IE helpers style.
     */
    FourthLevel(MenuLevel.FOURTH)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFourthLevel();
        }
    },
    FourthLevelAll(MenuLevel.FOURTH) {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFourthLevel().getAllState();
        }
    },
    FourthLevelNormal(MenuLevel.FOURTH)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFourthLevel().getNormalState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * FourthLevelSelected sends both content lookups to the selected-class methods of
     * MenuLevel.FOURTH.
     */
    FourthLevelSelected(MenuLevel.FOURTH)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFourthLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    FourthLevelHover(MenuLevel.FOURTH)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getFourthLevel().getHoverState();
        }
    },
    /**
     * SubLevel uses MenuLevel.SUB and the sub-level properties node; the IE helpers position its
     * tables absolutely beside their parent item.
     */
    SubLevel(MenuLevel.SUB)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSubLevel();
        }
    },

    /**
     * SubLevelAll reads the sub level's all-state node and keeps the generic SUB class names.
     */
    SubLevelAll(MenuLevel.SUB) {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties) {
            return menuProperties.getSubLevel().getAllState();
        }
    },
    /**
     * SubLevelNormal and SubLevelSelected keep the same content-class overrides, against
     * MenuLevel.SUB.
     */
    SubLevelNormal(MenuLevel.SUB)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSubLevel().getNormalState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentNormalStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentNormalTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    SubLevelSelected(MenuLevel.SUB)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSubLevel().getSelectedState();
        }

        public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                               InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedStyleClass(formUserState, menu, inheritedProperties);
        }

        public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu,
                                                   InheritableProperties inheritedProperties)
        {
            return level.getContentSelectedTextStyleClass(formUserState, menu, inheritedProperties);
        }
    },
    /**
     * SubLevelHover takes the sub level's hover node and the generic SUB class names.
     */
    SubLevelHover(MenuLevel.SUB)
    {
        public ControlProperties getProperties(VerticalMenuProperties menuProperties)
        {
            return menuProperties.getSubLevel().getHoverState();
        }
    },
    /**
     * The lone semicolon ends the constant list so the shared members below can follow.
     */
    ;

    /**
     * Each constant body supplies this; the node chosen is fixed per constant and does not depend
     * on the level field.
     */
    public abstract ControlProperties getProperties(VerticalMenuProperties menuProperties);

    /**
     * Enum constructors run once per constant when the enum is initialised; each stores its
     * MenuLevel here.
     */
    VerticalMenuLevelState(MenuLevel l)
    {
        level = l;
    }

    /**
     * Default for constants without their own override: Menu, the bare levels, All and Hover.
     */
    public String getContentStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties) {
        return level.getContentStyleClass(formUserState, menu, inheritedProperties);
    }

    /**
     * Same default rule as getContentStyleClassName, applied to the text class.
     */
    public String getContentTextStyleClassName(FormUserState formUserState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties) {
        return level.getContentTextStyleClass(formUserState, menu, inheritedProperties);
    }

    /**
     * No constant overrides this, so menu item classes depend only on the MenuLevel:
     * FirstLevelHover and Menu give the same result. It accepts any MenuRuntimeControl, not only
     * vertical ones.
     */
    public String getMenuItemClassName(FormUserState userState, MenuRuntimeControl menu, InheritableProperties inheritedProperties)
    {
        return level.getMenuItemClass(userState, menu, inheritedProperties);
    }

    /**
     * Not private: constant bodies are subclasses and read this as an inherited field, which a
     * private field would not allow.
     */
    final MenuLevel level;

    /**
     * SecondLevelAll and SecondLevelHover both return MenuLevel.SECOND, and FirstLevel returns
     * ROOT, like Menu.
     */
    public MenuLevel getLevel()
    {
        return level;
    }
}
