/*
 * Renders a horizontal line control as an hr element and supplies its stylesheet rules.
 * writeControl puts the designer's CSS class and a generated class on the element, with an inline
 * style that gains a full width when fill is set. writeStyle emits width, margin and border colour
 * rules under a class selector built from the same generated name, which ties those rules to the
 * rendered element.
 */
package com.evvalio.ufs.runtime.controlWriters.lines;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.lines.HorizontalLineProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class HorizontalLineWriter extends AbstractControlWriter implements StyleWriter {

    /**
     * Passed to StyleWriterUtil.makeClassName so markup and stylesheet both build the same
     * generated class for horizontal lines.
     */
    public static final String SUB_TEXT = "HLine";
    public HorizontalLineWriter() {}

    /**
     * The hr takes the root element properties from the wrapper, then the class list, inline style
     * and a newline before being written.
     */
    public void writeControl(EbasePageInfo pageStuff, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
        FormUserState userForm = pageStuff.getUserForm();
        pageStuff.wrapWriter(
            pageStuff.htmlHrWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties()
        )
            .setCssClass(createClasses(userForm, controlUserState, runtimeControl, inheritedProperties))
            .setStyle(createStyle(controlUserState, runtimeControl, fill))
            .newLine().write();
    }

    /**
     * With fill set, width:100% is appended to the designer's style, so a style of color:red;
     * becomes that text with width:100%; appended through CSSUtil.appendStyles, and as an inline
     * declaration it normally outweighs the class rule's width.
     */
    private String createStyle(ControlUserState controlUserState, RuntimeControl runtimeControl, boolean fill) {
        String style = runtimeControl.getControlProperties().getStyle().getRuntimeValue(controlUserState);
        return fill ? CSSUtil.appendStyles(style, "width:100%;") : style;
    }

    /**
     * Builds the class attribute by hand: for a control class of myRule and a generated class of X
     * the result is myRule X, and with no control class it is just X.
     */
    private String createClasses(FormUserState userForm, ControlUserState controlUserState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        StringBuilder classes = new StringBuilder();
        String controlClass = runtimeControl.getControlProperties().getCssClass().getRuntimeValue(controlUserState);
        // An empty or null control class is skipped so the attribute does not begin with a stray
        // space.
        if (!StringUtil.isStringNullOrEmpty(controlClass)) {
            classes.append(controlClass).append(" ");
        }
        classes.append(StyleWriterUtil.makeClassName(userForm, runtimeControl, inheritedProperties, SUB_TEXT));
        return classes.toString();
    }


    /**
     * Width and border colour are added with DefaultHandler under the CSS property names width and
     * border-color, between which the shared margin rules are added.
     */
    protected void writeStyle(StylingPropertiesSheet propertiesSheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritedProperties) {
        String className = createClassName(userState, runtimeControl, inheritedProperties);
        HorizontalLineProperties props = (HorizontalLineProperties)runtimeControl.getControlProperties();
        propertiesSheet.addStyle(className, props.getWidth().getRuntimeValue(controlUserState), new DefaultHandler("width"));
        StyleWriterUtil.addMarginProperties(propertiesSheet, controlUserState, className, props);
        propertiesSheet.addStyle(className, props.getColor().getRuntimeValue(controlUserState), new DefaultHandler("border-color"));
    }


    /**
     * Prefixes the generated name with a dot so the rules select elements carrying the class that
     * createClasses puts on the hr.
     */
    private String createClassName(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        return "." + StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, SUB_TEXT);
    }
}
