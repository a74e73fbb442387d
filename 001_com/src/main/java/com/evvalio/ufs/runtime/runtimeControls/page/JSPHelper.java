/*
 * Maps each of the four page sides to one shared helper that fetches that side's JSP from a page
 * runtime control, and for left and right also its width. The static block builds one anonymous
 * subclass per side and stores it in an array indexed by the side constants. Callers look a helper
 * up with getHelper and then call getJsp or getWidth with the current form and control state. Each
 * helper also carries a fixed element id, a location label and a flag saying whether it is the top
 * or bottom side.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;

public abstract class JSPHelper {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;

    /**
     * Indexed by the TOP, LEFT, BOTTOM and RIGHT constants (0 to 3), so its size of 4 must match
     * them; it is filled once, in the static initializer.
     */
    private static JSPHelper[] helpers = new JSPHelper[4];

    static {
        helpers[TOP] = constructTopJSPHelper();
        helpers[LEFT] = constructLeftJSPHelper();
        helpers[BOTTOM] = constructBottomJSPHelper();
        helpers[RIGHT] = constructRightJSPHelper();
    }

    /**
     * side must be one of the four constants; any other value, such as 4 or -1, throws
     * ArrayIndexOutOfBoundsException. Every call for a side returns the same instance built at
     * class load.
     */
    public static JSPHelper getHelper(int side) {
        return helpers[side];
    }

    public abstract String getJsp(FormUserState formUserState, EbasePageRuntimeControl pageRuntimeControl, ControlUserState controlUserState);

    private int side;
    private boolean isTopOrBottom;
    private String id;
    private String location;

    /**
     * Private, so the only subclasses are the anonymous ones built by the four factory methods
     * below.
     */
    private JSPHelper(int side, String id, String location, boolean isTopOrBottom) {
        this.side = side;
        this.id = id;
        this.location = location;
        this.isTopOrBottom = isTopOrBottom;
    }

    /**
     * Treats null, empty and the literal text NULL alike as no JSP; because equals is
     * case-sensitive, "NULL" gives true but "null" gives false.
     */
    public static boolean isNull(String jsp) {
        return (StringUtil.isStringNullOrEmpty(jsp) || jsp.equals("NULL"));
    }

    public int getSide() {
        return side;
    }

    public boolean isTopOrBottom() {
        return isTopOrBottom;
    }

    public String getID() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Default used by the top and bottom helpers, which have no width; the left and right helpers
     * override it to ask the control.
     */
    public String getWidth(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
        return null;
    }

    /**
     * Flagged as top or bottom, so it keeps the null width from the base class.
     */
    public static JSPHelper constructTopJSPHelper() {
        return new JSPHelper(TOP,
                "eb_top",
                "Top",
                true) {
            public String getJsp(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPTop(formState, state);
            }
        };
    }

    /**
     * Flagged as not top or bottom, and the only side besides right that reports a width.
     */
    public static JSPHelper constructLeftJSPHelper() {
        return new JSPHelper(LEFT,
                "eb_left",
                "Left",
                false) {
            public String getJsp(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPLeft(formState, state);
            }

            public String getWidth(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPLeftWidth(formState, state);
            }
        };
    }

    public static JSPHelper constructBottomJSPHelper() {
        return new JSPHelper(BOTTOM,
                "eb_bottom",
                "Bottom",
                true) {
            public String getJsp(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPBottom(formState, state);
            }
        };
    }

    public static JSPHelper constructRightJSPHelper() {
        return new JSPHelper(RIGHT,
                "eb_right",
                "Right",
                false) {
            public String getJsp(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPRight(formState, state);
            }

            public String getWidth(FormUserState formState, EbasePageRuntimeControl control, ControlUserState state) {
                return control.getJSPRightWidth(formState, state);
            }
        };
    }
}
