/*
 * Contract for building selectors for a horizontal menu and writing its CSS rules;
 * MenuStyleWriterHelper implements it. Each selector method takes a LevelState that picks the menu
 * level and the state classes. writeBorderStyling needs a ControlUserState to resolve property
 * values, while writeStructuralStyles does not.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.horizontal;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.runtimeControls.menus.HorizontalMenuRuntimeControl;

public interface StyleWriterHelper {
    /**
     * Returns the "ul" selector for the level, whether top list or submenus, chosen through the
     * LevelState.
     */
    public String createSubMenuSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                        final InheritableProperties inheritedProperties, final LevelState level);
    public String createMenuItemSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                         final InheritableProperties inheritedProperties, final LevelState level);
    /**
     * Selects only the last item of the level, for rules such as restoring the closing border.
     */
    public String createLastMenuItemSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                             final InheritableProperties inheritedProperties, final LevelState level);
    public String createHoverSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                      final InheritableProperties inheritedProperties, final LevelState level);
    /**
     * Unlike the other selector methods, this takes the LevelState before the
     * InheritableProperties.
     */
    public String createHoverTextSelector(final FormUserState userState, final HorizontalMenuRuntimeControl menu,
                                          final LevelState level, final InheritableProperties inheritedProperties);
    /**
     * Border rules depend on runtime property values, which is why this takes a ControlUserState.
     */
    public void writeBorderStyling(final StylingPropertiesSheet sheet, final FormUserState userState,
                                   final HorizontalMenuRuntimeControl menu, final ControlUserState state,
                                   final InheritableProperties inheritedProperties);
    public void writeStructuralStyles(final StylingPropertiesSheet sheet, final FormUserState userState,
                                      final HorizontalMenuRuntimeControl menu, final InheritableProperties inheritedProperties);
}
