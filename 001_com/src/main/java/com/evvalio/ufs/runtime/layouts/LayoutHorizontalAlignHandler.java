/*
 * Extends the horizontal alignment value handler with a "Fill" value, added through addValue with
 * a null second argument, and exposes one shared instance and a check for that value.
 */
package com.evvalio.ufs.runtime.layouts;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;

public class LayoutHorizontalAlignHandler extends HorizontalAlignHandler {

    public static final String FILL = "Fill";

    public static final LayoutHorizontalAlignHandler singleton = new LayoutHorizontalAlignHandler();

    private LayoutHorizontalAlignHandler() {
        addValue(FILL, null);
    }

    public static boolean isFill(String value) {
        return StringUtil.areStringsEqual(FILL, value);
    }


}
