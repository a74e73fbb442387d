/*
 * Holds a fixed lookup from control element names to readable labels, filled once when the class
 * loads. isKnown answers whether a name is a key, and getDescription returns its label, both from
 * the same public static map.
 */
package com.evvalio.ufs.upgrade.v400;

import java.util.HashMap;

public class KnownControls
{
    /**
     * Keys are case-sensitive element names. "titlepanel" is all lower case while most others are
     * camel case, so lookups must match exactly. The map is public and mutable, so any caller can
     * change what isKnown and getDescription report.
     */
    public static HashMap<String, String> controlTypes;
    static
    {
        controlTypes = new HashMap<String, String>();
        controlTypes.put("panel", "Panel");
        controlTypes.put("titlepanel", "Titled Panel");
        controlTypes.put("groupPanel", "Group Panel");
        controlTypes.put("gridControl", "Grid");
        controlTypes.put("gridCell", "Grid Cell");
        controlTypes.put("pagePanel", "Page Panel");
        controlTypes.put("field", "Field");
        controlTypes.put("fieldTable", "Table");
        controlTypes.put("fieldColumn", "Table Column");
        controlTypes.put("tablePage", "Table Page");
        controlTypes.put("buttonColumn", "Button Column");
        controlTypes.put("text", "Text");
        controlTypes.put("hyperlink", "Hyperlink");
        controlTypes.put("image", "Image");
        controlTypes.put("html", "HTML");
        controlTypes.put("imageColumn", "Image Column");
        controlTypes.put("include", "Include");
        controlTypes.put("message", "Message");
        controlTypes.put("horizontalLine", "Horizontal Line");
        controlTypes.put("page", "Page");
        controlTypes.put("component", "Component");
        controlTypes.put("button", "Button");
        controlTypes.put("legacyButton", "Legacy Button Panel");
        controlTypes.put("nextPageButton", "Next Page Button");
        controlTypes.put("prevPageButton", "Previous Page Button");
        controlTypes.put("finishButton", "Finish Button");
        controlTypes.put("saveButton", "Save Button");
        controlTypes.put("restoreButton", "Restore Button");
        controlTypes.put("legacyPaging", "Legacy Paging");
        controlTypes.put("finalPagePanel", "Final Page");
        controlTypes.put("tabSet", "Tab Set");
        controlTypes.put("tab", "Tab");
        controlTypes.put("spacer", "Spacer");
        controlTypes.put("horizontalMenu", "Horizontal Menu");
        controlTypes.put("verticalMenu", "Vertical Menu");
        controlTypes.put("staticMenuItem", "Menu Item");
        controlTypes.put("dynamicMenuItem", "Dynamic Menu Item");
    }

    public static boolean isKnown(String controlType)
    {
        return controlTypes.containsKey(controlType);
    }

    public static String getDescription(String controlType)
    {
        // Returns null for any control type that isKnown would reject.
        return controlTypes.get(controlType);
    }
}
