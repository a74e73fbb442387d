/*
 * Builds the CSS rules for one tab of a tab set. writeStyle first makes a selector prefix from the
 * parent tab set's header, then adds text rules for four selection and hover states, image rules
 * with a text-to-image gap, and corner background rules. Each background is a cornerImage URL that
 * carries the fill colour, a corner position, and the parent's border colour and corner type,
 * written once for the left edge (li) and once for the right edge (span). When a state has no
 * colour of its own it takes the all-states colour. All rules go into the sheet passed in, and the
 * writer keeps no state between calls.
 */
package com.evvalio.ufs.runtime.styleWriters.tabs;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.IndividualTabStateProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.runtime.styleWriters.tabsets.TabSetStyleWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TabStyleWriter extends StyleWriterImpl {

    /**
     * Write a style sheet for an individual Tab control.
     */
    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {
        // The form wrapper is used only to resolve variables in the image URL.
        RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
        TabProperties tabProperties = (TabProperties) runtimeControl.getControlProperties();

        // The parent may be null; the prefix then falls back to plain "div", and no background
        // rules are written.
        final RuntimeControl parent = runtimeControl.getParent();

        // Apply the inherited styles assuming they are already assigned to some
        // element higher up the dom.
        String tabSetClassName = parent == null? "div":
            StyleWriterUtil.makeStyleSheetSelector(userState, parent, inheritedProperties, TabSetControl.TAB_HEADER_ID, "div");

        addTextStyles(sheet, userState, runtimeControl, state, inheritedProperties, tabSetClassName);
        addImageStyle(sheet, formWrapper, userState, runtimeControl, tabProperties, state, inheritedProperties, tabSetClassName);
        addBackgroundColours(sheet, userState, runtimeControl, state, inheritedProperties, tabSetClassName);
    }

    /**
     * Scopes the image rules under the tab-set prefix followed by this tab's "TabImage" img
     * selector; the same selector string also receives the text-to-image gap margin.
     */
    private void addImageStyle(StylingPropertiesSheet sheet, RuntimeFormWrapper formWrapper, FormUserState userState, RuntimeControl runtimeControl, TabProperties tabProperties, ControlUserState state, InheritableProperties inheritedProperties, String tabSetClassName) {
        String className = tabSetClassName + " " +
                StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "TabImage", "img");
        StyleWriterUtil.addImageProperties(sheet, state, className, (TabProperties) runtimeControl.getControlProperties());
        addTextImageGap(sheet, formWrapper, runtimeControl, tabProperties, state, className);
    }

    private void addTextImageGap(StylingPropertiesSheet sheet, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl, TabProperties tabProperties, ControlUserState state, String className) {
        final String imageUrl = formWrapper.replaceVariablesInText_ignoreError(
                tabProperties.getImageURL().getRuntimeValue(state));
        // The gap is written only when the resolved image URL is not empty, since without an image
        // there is nothing to separate from the text.
        if (! StringUtil.isStringNullOrEmpty(imageUrl)) {
            TabProperties tabControl = (TabProperties) runtimeControl.getControlProperties();
            String imagePosition = tabControl.getImagePosition().getRuntimeValue(state);
            // The margin goes on the side of the image that faces the text: an image on the left
            // gets margin-right, one on the right gets margin-left, and any other position adds no
            // margin.
            if (StringUtil.areStringsEqual("Left", imagePosition, true)) {
                sheet.addStyle(className, tabControl.getTextImageGap().getRuntimeValue(state), new DefaultHandler("margin-right"));
            } else if (StringUtil.areStringsEqual("Right", imagePosition, true)) {
                sheet.addStyle(className, tabControl.getTextImageGap().getRuntimeValue(state), new DefaultHandler("margin-left"));
            }
        }
    }

    /**
     * Writes four text rules, one for each tab state; each gets the properties for its own state
     * together with the all-states properties.
     */
    private void addTextStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, String tabSetClassName) {
        TabProperties props = (TabProperties) runtimeControl.getControlProperties();

        String contentClassName = tabSetClassName + " " + TabSetStyleWriter.createTabContentClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, contentClassName,
                props.getUnselectedState(),
                props.getAllState());

        String selectedClassName = tabSetClassName + " " + TabSetStyleWriter.createSelectedTabContentClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, selectedClassName,
                props.getSelectedState(),
                props.getAllState());

        // Both hover selectors, unselected and selected, take the same hover properties, so a
        // hovered tab looks the same whether or not it is selected.
        String unselectedHoverClassName = tabSetClassName + " " + TabSetStyleWriter.createUnselectedTabContentHoverClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, unselectedHoverClassName,
                props.getHoverState(),
                props.getAllState());

        String selectedHoverClassName = tabSetClassName + " " + TabSetStyleWriter.createSelectedTabContentHoverClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, selectedHoverClassName,
                props.getHoverState(),
                props.getAllState());
    }

    private void addBackgroundColours(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl tab, ControlUserState state, InheritableProperties inheritedProperties, String tabSetClassName) {
        TabProperties tabControl = (TabProperties) tab.getControlProperties();
        // Backgrounds need the parent tab set's border colour and corner type, which
        // buildBackgroundStyle reads through getParent(); returning here keeps a tab without a
        // parent out of that path.
        if (tab.getParent() == null) {
            return;
        }

        // The unselected, selected and hover colours are each resolved separately, and each can
        // fall back to the all-states colour.
        addBackground(sheet, userState, tab, state, inheritedProperties,
                determineUnselectedColour(state, tabControl.getAllState(), tabControl.getUnselectedState()), false, tabSetClassName);

        addBackground(sheet, userState, tab, state, inheritedProperties,
                determineSelectedColour(state, tabControl.getAllState(), tabControl.getSelectedState()), true, tabSetClassName);

        addHoverBackground(sheet, userState, tab, state, inheritedProperties,
                determineHoverColour(state, tabControl.getAllState(), tabControl.getHoverState()), tabSetClassName);
    }

    /**
     * The state's own colour wins, and only when it is null or empty does the all-states colour
     * apply; for example, unselected "" and all-states "#ccc" give "#ccc". If both are empty the
     * result is empty and addBackground writes nothing.
     */
    private String determineUnselectedColour(ControlUserState state, IndividualTabStateProperties allState, IndividualTabStateProperties unselectedState) {
        String colour = unselectedState.getColor().getRuntimeValue(state);
        if ( StringUtil.isStringNullOrEmpty(colour) ) {
            colour = allState.getColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Same fallback as for the unselected state, using the selected-state colour.
     */
    private String determineSelectedColour(ControlUserState state, IndividualTabStateProperties allState, IndividualTabStateProperties selectedState) {
        String colour = selectedState.getColor().getRuntimeValue(state);
        if ( StringUtil.isStringNullOrEmpty(colour) ) {
            colour = allState.getColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Same fallback again, using the hover-state colour.
     */
    private String determineHoverColour(ControlUserState state, IndividualTabStateProperties allState, IndividualTabStateProperties hoverState) {
        String colour = hoverState.getColor().getRuntimeValue(state);
        if ( StringUtil.isStringNullOrEmpty(colour) ) {
            colour = allState.getColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Writes two rules for one selection state: a left-corner background on the li and a
     * right-corner background on the span, both in the same colour. The flag picks the "Selected"
     * or "Unselected" suffix for the sub-id.
     */
    private void addBackground(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl tab, ControlUserState state, InheritableProperties inheritedProperties, String colour, boolean isSelected, String tabSetClassName) {
        if (! StringUtil.isStringNullOrEmpty(colour)) {
            String selection = isSelected ? "Selected" : "Unselected";

            String left = createBackgroundClassName(userState, tab, inheritedProperties, "li", selection, tabSetClassName);
            String leftBackground = buildBackgroundStyle(tab, state, colour, "left");
            sheet.addStyle(left, leftBackground);

            String right = createBackgroundClassName(userState, tab, inheritedProperties, "span", selection, tabSetClassName);
            String rightBackground = buildBackgroundStyle(tab, state, colour, "right");
            sheet.addStyle(right, rightBackground);
        }
    }

    /**
     * Joins the tab-set prefix, a space, and this tab's selector for the given element, with the
     * selection suffix added to TabControl.SUB_ID.
     */
    private String createBackgroundClassName(FormUserState userState, RuntimeControl tab, InheritableProperties inheritedProperties, String selector, String selected, String tabSetClassName) {
        StringBuilder sb = new StringBuilder();
        sb.append(tabSetClassName).append(" ").append(
                StyleWriterUtil.makeStyleSheetSelector(userState, tab, inheritedProperties, TabControl.SUB_ID + selected, selector)
        );
        return sb.toString();
    }

    /**
     * One comma-separated selector covers hovered tabs whether selected or not. The left rule
     * targets the hovered li, and the right rule targets the span directly inside a hovered li, so
     * hovering the tab recolours both corners. With prefix P, unselected selector U and selected
     * S, the left selector is "P liU:hover, P liS:hover" and the right is "P liU:hover > spanU, P
     * liS:hover > spanS".
     */
    private void addHoverBackground(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl tab, ControlUserState state, InheritableProperties inheritedProperties, String colour, String tabSetClassName) {
        if (! StringUtil.isStringNullOrEmpty(colour)) {
            // These selectors are built without an element name and are appended straight after
            // the literal "li" or "span" below.
            final String selected = StyleWriterUtil.makeStyleSheetSelector(userState, tab, inheritedProperties, TabControl.SUB_ID + "Selected");
            final String unSelected = StyleWriterUtil.makeStyleSheetSelector(userState, tab, inheritedProperties, TabControl.SUB_ID + "Unselected");

            StringBuilder left = new StringBuilder();
            left.append(tabSetClassName).append(" li").append(unSelected).append(":hover, ");
            left.append(tabSetClassName).append(" li").append(selected).append(":hover");

            String leftBackground = buildBackgroundStyle(tab, state, colour, "left");
            sheet.addStyle(left.toString(), leftBackground);

            StringBuilder right = new StringBuilder();
            right.append(tabSetClassName).append(" li").append(unSelected).append(":hover > span").append(unSelected).append(", ");
            right.append(tabSetClassName).append(" li").append(selected).append(":hover > span").append(selected);
            String rightBackground = buildBackgroundStyle(tab, state, colour, "right");
            sheet.addStyle(right.toString(), rightBackground);
        }
    }

    /**
     * Reads the border colour and corner type from the parent tab set's properties, so it relies
     * on the null-parent check made earlier. The corner is always a top corner: "left" gives
     * "top-left".
     */
    private String buildBackgroundStyle(RuntimeControl runtimeControl, ControlUserState state, String colour, String horizontalPosition) {
        TabSetProperties tabSet = (TabSetProperties) runtimeControl.getParent().getControlProperties();
        String borderColour = tabSet.getTabBorderColor().getRuntimeValue(state);
        String cornerType = tabSet.getTabCornerType().getRuntimeValue(state);

        String cornerPosition = "top-"+ horizontalPosition;
        return buildBackgroundStyle(colour, cornerPosition, borderColour, cornerType, horizontalPosition);
    }

    /**
     * For colour "#ff0000", position "top-left", border "#000000" and corner type T this gives
     * "background:url(cornerImage?colour=%23ff0000&corner-position=top-left&border-colour=%23000000&corner-type=T)
     * no-repeat top left;". The image is drawn once, anchored to the top edge on the given side.
     */
    private String buildBackgroundStyle(String colour, String cornerPosition, String borderColour, String cornerType, String horizontalPosition) {
        StringBuilder sb = new StringBuilder();
        sb.append("background:url(cornerImage?"+
            "colour=").append(this.translateColourForImageServer(colour));
        sb.append("&corner-position=").append(cornerPosition);
        sb.append("&border-colour=").append(this.translateColourForImageServer(borderColour));
        sb.append("&corner-type=").append(cornerType);
        sb.append(") no-repeat top").append(" ").append(horizontalPosition).append(";");
        return sb.toString();
    }
    /**
     * URL-encodes a colour for the query string, so "#" becomes "%23" and a space becomes "+";
     * null or empty input returns null.
     */
    public String translateColourForImageServer(String colour) {
        try {
            if (StringUtil.isStringNullOrEmpty(colour)) {
                return null;
            } else {
                return URLEncoder.encode(colour, "ISO-8859-1");
            }
        }
        catch(UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this only converts the checked
            // exception that encode declares.
            throw new RuntimeException(e); // Should never happen...
        }
    }

}
