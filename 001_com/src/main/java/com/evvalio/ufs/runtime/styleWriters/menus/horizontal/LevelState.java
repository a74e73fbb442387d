/*
 * Turns each styled state of a horizontal menu into two things. For the global level, the top
 * level and submenus, the states are the whole level, all, normal, selected and hover. The first
 * thing is the ControlProperties block that getProperties reads from HorizontalMenuProperties. The
 * second is a MenuLevel, ROOT or SUB, that supplies the CSS class names. The global and top-level
 * constants carry ROOT and the submenu constants carry SUB. The class-name methods delegate to
 * that MenuLevel. The Normal and Selected variants ask it for state-specific content classes, and
 * the other constants get its generic ones. MenuStyleWriterHelper picks a constant and uses its
 * class names to build selectors.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.horizontal;

import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;

public enum LevelState {
    /**
     * The global level block itself rather than one of its state blocks. TopLevel and SubLevel
     * play the same role for their own levels.
     */
    Menu(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getGlobalLevel();
        }
    },
    /**
     * Reads the all-states block of the global level. It keeps the inherited content and text
     * methods, so it shares the generic ROOT content class with Menu and Hover.
     */
    All(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getGlobalLevel().getAllState();
        }
    },
    Normal(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getGlobalLevel().getNormalState();
        }

        // Normal-state constants override both content methods, so a selector built from them
        // names the level's normal-specific content class instead of the generic one.
        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentNormalStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentNormalTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    /**
     * Selected-state constants override the content methods in the same way, with the level's
     * selected-specific classes.
     */
    Selected(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getGlobalLevel().getSelectedState();
        }

        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentSelectedStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentSelectedTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    /**
     * Hover has no content override, so its class name is the generic ROOT content class.
     * MenuStyleWriterHelper.createHoverSelector adds the ":hover" part around it.
     */
    Hover(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getGlobalLevel().getHoverState();
        }
    },
    /**
     * Reads menu.getTopLevel() but is still mapped to ROOT. The TopLevel constants and the global
     * constants of the same state therefore produce the same class names and differ only in the
     * properties block they return.
     */
    TopLevel(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getTopLevel();
        }
    },
    TopLevelAll(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getTopLevel().getAllState();
        }
    },
    TopLevelNormal(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getTopLevel().getNormalState();
        }

        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentNormalStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentNormalTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    TopLevelSelected(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getTopLevel().getSelectedState();
        }

        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentSelectedStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentSelectedTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    TopLevelHover(MenuLevel.ROOT) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getTopLevel().getHoverState();
        }
    },
    /**
     * The first SUB constant. Every SubLevel constant draws its class names from the submenu
     * MenuLevel and its properties from menu.getSubMenu().
     */
    SubLevel(MenuLevel.SUB) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getSubMenu();
        }
    },
    SubLevelAll(MenuLevel.SUB) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getSubMenu().getAllState();
        }
    },
    /**
     * Same split as Normal: the SUB level's normal-specific content and text classes.
     */
    SubLevelNormal(MenuLevel.SUB) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getSubMenu().getNormalState();
        }

        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentNormalStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentNormalTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    /**
     * Same split as Selected, using the SUB level's selected-specific classes.
     */
    SubLevelSelected(MenuLevel.SUB) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getSubMenu().getSelectedState();
        }

        @Override
        public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
            return level.getContentSelectedStyleClass(userState, menu, inheritedProperties);
        }

        @Override
        public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                                   final InheritableProperties inheritedProperties) {
            return level.getContentSelectedTextStyleClass(userState, menu, inheritedProperties);
        }
    },
    SubLevelHover(MenuLevel.SUB) {
        @Override
        public ControlProperties getProperties(final HorizontalMenuProperties menu) {
            return menu.getSubMenu().getHoverState();
        }
    };

    /**
     * Fixed per constant by the constructor. The constant bodies read it directly to call the
     * state-specific MenuLevel methods.
     */
    final MenuLevel level;

    LevelState(final MenuLevel level) {
        this.level = level;
    }

    /**
     * Each constant must supply this. Menu, TopLevel and SubLevel return a whole level block, and
     * the rest return one state block within a level.
     */
    abstract public ControlProperties getProperties(HorizontalMenuProperties menu);

    /**
     * Default used by the constants that do not override it: Menu, All, Hover and their top-level
     * and submenu counterparts. Each returns its MenuLevel's generic content class.
     */
    public String getContentStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                           final InheritableProperties inheritedProperties) {
        return level.getContentStyleClass(userState, menu, inheritedProperties);
    }

    /**
     * Text-class counterpart of getContentStyleClassName, with the same split between overriding
     * and inheriting constants.
     */
    public String getContentTextStyleClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                               final InheritableProperties inheritedProperties) {
        return level.getContentTextStyleClass(userState, menu, inheritedProperties);
    }

    /**
     * No constant overrides this. Every constant with the same MenuLevel yields the same item
     * class whatever its state.
     */
    public String getMenuItemClassName(final FormUserState userState, final MenuRuntimeControl menu,
                                       final InheritableProperties inheritedProperties) {
        return level.getMenuItemClass(userState, menu, inheritedProperties);
    }

    /**
     * MenuStyleWriterHelper uses this to reach the item and last-item class names of a level
     * directly.
     */
    public MenuLevel getLevel() {
        return level;
    }
}
