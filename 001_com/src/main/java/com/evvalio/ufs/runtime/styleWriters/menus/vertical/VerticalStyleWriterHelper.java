/*
 * Declares the selector and structural-style operations that a vertical-menu style writer relies
 * on. Every selector method takes the same form state, menu, inherited properties and
 * VerticalMenuLevelState, and returns a selector string. writeStructuralStyles instead adds its
 * rules straight into the given sheet. VerticalMenuStyleWriterHelper is one implementation.
 */
package com.evvalio.ufs.runtime.styleWriters.menus.vertical;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.runtimeControls.menus.VerticalMenuRuntimeControl;

/**
 * Provides methods to abstract selector creation for vertical menus
 * @exclude
 */
public interface VerticalStyleWriterHelper {
    java.lang.String createSubMenuSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);
    java.lang.String createMenuItemSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);
    java.lang.String createIndentMenuItemSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);
    java.lang.String createSubLevelBorderSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);
    java.lang.String createHoverSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);
    java.lang.String createTextHoverSelector(FormUserState userState, VerticalMenuRuntimeControl menu, InheritableProperties inheritedProperties, VerticalMenuLevelState level);

    /**
     * Returns nothing; callers see its effect only through the rules it adds to sheet.
     */
    void writeStructuralStyles(StylingPropertiesSheet sheet, FormUserState userState, VerticalMenuRuntimeControl menu, ControlUserState state, InheritableProperties inheritedProperties);
}
