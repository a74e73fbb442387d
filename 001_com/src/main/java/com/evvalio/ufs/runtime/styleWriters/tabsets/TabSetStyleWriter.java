/*
 * Builds the CSS rules for a tab set control and adds them to a StylingPropertiesSheet: the outer
 * div, the header list, each tab in its unselected, selected and hover states, the content panel
 * and the gaps between tabs. writeStyle reads the control's TabSetProperties once and passes them,
 * with the user state, down a fixed chain of private helpers. Each helper builds selectors from
 * makeClassName plus a sub-id suffix and then adds declarations. Tab backgrounds are split into
 * two layers: the li carries the left image anchored top left, and its inner span carries the
 * right image anchored top right. Each layer uses either an explicit image URL or a generated
 * "cornerImage" URL built from the tab and border colours.
 */
package com.evvalio.ufs.runtime.styleWriters.tabsets;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.controls.tab.TabStateProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabAllStateProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Writes styles for a tabset control.
 */
public class TabSetStyleWriter extends StyleWriterImpl {


    /**
     * Writes the rules in a fixed order: outer tab set, header list, tabs with all their states,
     * content panel, then tab spacing. Every helper resolves its values through
     * getRuntimeValue(state), so the output depends on the current control user state.
     */
    @Override
    protected void writeStyle(final StylingPropertiesSheet sheet,
                    final FormUserState userState,
                    final RuntimeControl runtimeControl,
                    final ControlUserState state,
                    final InheritableProperties inheritedProperties) {
        // The control's properties must be TabSetProperties; any other type fails here with a
        // ClassCastException before anything is written.
        final TabSetProperties props = (TabSetProperties) runtimeControl.getControlProperties();
        //  add tabset properties
        addTabSetProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);

        //  get rid of margins in the tab headers and turn off list dots
        addTabSetUlProperties(sheet, userState, runtimeControl, inheritedProperties);

        //  tab properties
        addTabProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);

        //  the panel with the tab contents
        addPanelProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);

        //  if we have gaps between tabs add some indentation
        writeGapsBetweenTabs(sheet, userState, runtimeControl, state, inheritedProperties, props);
    }

    /**
     * Styles the outer div of the tab set, whose class suffix is "TabSet". It adds sizing, margins
     * and text properties. The width value itself is not written as a width declaration here.
     */
    private void addTabSetProperties(final StylingPropertiesSheet sheet,
                                     final FormUserState userState,
                                     final RuntimeControl runtimeControl,
                                     final ControlUserState state,
                                     final InheritableProperties inheritedProperties,
                                     final TabSetProperties props) {
        final String className = createTabSetClassName(userState, runtimeControl, inheritedProperties);
        //  if the width is child add inline block style so it sizes to the content
        final String width = props.getWidth().getRuntimeValue(state);
        // A null, empty or "Child" width makes the div inline-block so it shrinks to the tab
        // headers. Any other value, for example "400px", skips this rule entirely.
        if (StringUtil.isStringNullOrEmpty(width)
                || "Child".equals(width)) {
            sheet.addStyle(className, "display:inline-block;zoom:1;*display:inline;");
        }

        //  margins
        StyleWriterUtil.addMarginProperties(sheet, state, className, props);

        //  text properties
        StyleWriterUtil.addTextProperties(sheet, state, className, props);
    }

    /**
     * Resets list styling on the header ul so the li tabs start flush with its edge and show no
     * bullets.
     */
    protected void addTabSetUlProperties(final StylingPropertiesSheet sheet,
                                         final FormUserState userState,
                                         final RuntimeControl runtimeControl,
                                         final InheritableProperties inheritedProperties) {
        final String ul = createHeaderULClassName(userState, runtimeControl, inheritedProperties);
        sheet.addStyle(ul, "list-style:none;padding:0;margin:0;");
    }


    /**
     * Adds the rules shared by every tab li, selected or not, then the state-specific rules. The
     * fixed 8px left padding here is matched by the 8px that adjustPadding adds to the right
     * padding of the tab spans.
     */
    private void addTabProperties(final StylingPropertiesSheet sheet,
                                  final FormUserState userState,
                                  final RuntimeControl runtimeControl,
                                  final ControlUserState state,
                                  final InheritableProperties inheritedProperties,
                                  TabSetProperties props) {
        final String tabClassName = createTabClassName(userState, runtimeControl, inheritedProperties);

        //  add width
        sheet.addStyle(tabClassName, props.getTabWidth().getRuntimeValue(state), new DefaultHandler("width"));
        // Horizontal alignment comes only from the all-state properties; the selected, unselected
        // and hover states cannot override it.
        sheet.addStyle(tabClassName, props.getAllState().getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
        sheet.addStyle(tabClassName, "padding-left:8px;cursor:pointer;");
        sheet.addStyle(tabClassName, "display:inline-block;zoom:1;*display:inline;");

        //  add properties when unselected
        addUnselectedTabProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);

        //  add properties when selected
        addSelectedTabProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);

        //  mouse over properties
        addHoverProperties(sheet, runtimeControl, userState, props, state, inheritedProperties, props);
    }

    /**
     * Styles an unselected tab. The left background layer goes on the li ("li.<…Unselected>"), and
     * the content rules plus the right background layer go on its span. Padding is taken from the
     * all-state properties, while text properties combine the unselected state with the all-state
     * values.
     */
    private void addUnselectedTabProperties(final StylingPropertiesSheet sheet,
                                            final FormUserState userState,
                                            final RuntimeControl runtimeControl,
                                            final ControlUserState state,
                                            final InheritableProperties inheritedProperties,
                                            final TabSetProperties properties) {
        final TabAllStateProperties allState = properties.getAllState();
        final TabStateProperties unselectedState = properties.getUnselectedState();
        // Falls back from the unselected colour to the all-state colour. If both are empty, no
        // generated background is written, and only an image override can give the tab a
        // background.
        String colour = determineUnselectedColour(state, properties);
        final String unselectedTab = createUnselectedTabClassName(userState, runtimeControl, inheritedProperties);

        //  left side background
        addLeftUnselectedBackgroundImage(sheet, properties, state, colour, unselectedTab);

        //  get content ready
        final String unselectedTabContent = createTabContentClassName(userState, runtimeControl, inheritedProperties);
        // Text properties for the span come from the unselected-state values together with the
        // all-state values; how the two are merged is decided by
        // StyleWriterUtil.addTextProperties.
        StyleWriterUtil.addTextProperties(sheet, state, unselectedTabContent, unselectedState, allState);
        addUnselectedPaddingProperties(sheet, state, allState, unselectedTabContent);
        sheet.addStyle(unselectedTabContent, "display:block;");
        // The right half of the background sits on the span, not the li, so it can be anchored top
        // right while the li's image stays anchored top left.
        addRightUnselectedBackgroundImage(sheet, properties, state, colour, unselectedTabContent);
        // The free-form unselected text style is added last, after the generated declarations for
        // this span.
        sheet.addStyle(unselectedTabContent, properties.getUnselectedTextStyle().getRuntimeValue(state));
    }

    /**
     * Chooses the left background of an unselected li. A non-empty left image override wins and is
     * passed as a bare value to a "background" handler. Otherwise a non-empty colour produces a
     * complete "background:…;" declaration. With neither, nothing is added.
     */
    private void addLeftUnselectedBackgroundImage(final StylingPropertiesSheet sheet, final TabSetProperties tabSetProperties, final ControlUserState state, final String colour, final String unselectedTab) {
        String leftImageOverride = tabSetProperties.getLeftTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(leftImageOverride)) {
            sheet.addStyle(unselectedTab, getTabImageURL(leftImageOverride, "left"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(unselectedTab, buildBackgroundStyle(tabSetProperties, state, colour, "left"));
        }
    }

    /**
     * Mirror of the left-side method for the span, using the right image override and "right"
     * positioning.
     */
    private void addRightUnselectedBackgroundImage(final StylingPropertiesSheet sheet, final TabSetProperties tabSetProperties,
                                                   final ControlUserState state, final String colour, final String unselectedTabContent) {
        String rightImageOverride = tabSetProperties.getRightTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(rightImageOverride)) {
            sheet.addStyle(unselectedTabContent, getTabImageURL(rightImageOverride, "right"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(unselectedTabContent, buildBackgroundStyle(tabSetProperties, state, colour, "right"));
        }
    }

    /**
     * For example, an empty tab colour with an all-state colour of "#ccc" returns "#ccc". If both
     * are empty, the empty or null value is returned as is.
     */
    private String determineUnselectedColour(final ControlUserState state, final TabSetProperties properties) {
        //  if color missing from 'unselected' state properties use 'all state' color
        String colour = properties.getTabColor().getRuntimeValue(state);
        if (StringUtil.isStringNullOrEmpty(colour)) {
            colour = properties.getTabAllColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Padding for an unselected tab span. The shorthand "padding" is written first, then the
     * individual sides. Right padding comes from the right value or, if that is absent, from the
     * all-padding value, and is widened by 8px: an all-padding of "4px" with no right value gives
     * "12.0px".
     */
    private void addUnselectedPaddingProperties(final StylingPropertiesSheet sheet,
                                                final ControlUserState state, final PaddingStyleProperties padding,
                                                final String className) {
        //  add padding properties
        sheet.addStyle(className, padding.getAllPadding().getRuntimeValue(state), new DefaultHandler("padding"));
        sheet.addStyle(className, padding.getTopPadding().getRuntimeValue(state), new DefaultHandler("padding-top"));
        sheet.addStyle(className, padding.getBottomPadding().getRuntimeValue(state), new DefaultHandler("padding-bottom"));
        sheet.addStyle(className, padding.getLeftPadding().getRuntimeValue(state), new DefaultHandler("padding-left"));

        //  right padding is widened by 8px
        sheet.addStyle(className,
                adjustPadding(StyleWriterUtil.determineValue(state, padding.getRightPadding(), padding.getAllPadding()), 8),
                new DefaultHandler("padding-right"));
    }

    /**
     * Styles the selected tab the same way as the unselected one, with two differences: the li
     * gets a -1px bottom margin, and the span's bottom padding is raised by 1px.
     */
    private void addSelectedTabProperties(final StylingPropertiesSheet sheet,
                                          final FormUserState userState,
                                          final RuntimeControl runtimeControl,
                                          final ControlUserState state,
                                          final InheritableProperties inheritedProperties,
                                          final TabSetProperties properties) {
        final TabAllStateProperties allState = properties.getAllState();
        final TabStateProperties selectedState = properties.getSelectedState();
        final String selectedTab = createSelectedTabClassName(userState, runtimeControl, inheritedProperties);
        // The -1px bottom margin lets the selected li overlap the 1px top border of the panel
        // surround below it. The matching +1px bottom padding in addSelectedPaddingProperties
        // keeps the tab's visible height unchanged.
        sheet.addStyle(selectedTab, "margin-bottom:-1px;");

        //  figure out the background
        String colour = determineSelectedColour(state, properties);
        // Uses the selected-state left image override, or a generated background in the selected
        // colour.
        addLeftSelectedBackgroundImage(sheet, properties, state, colour, selectedTab);

        //  add content properties for selected
        final String selectedTabContent = createSelectedTabContentClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, selectedTabContent, selectedState, allState);
        // Padding comes from the all-state properties, as for unselected tabs, but bottom gets
        // +1px as well as right +8px.
        addSelectedPaddingProperties(sheet, state, allState, selectedTabContent);
        addRightSelectedBackgroundImage(sheet, properties, state, colour, selectedTabContent);
        sheet.addStyle(selectedTabContent, "display:block;");
        // The selected text style is added last, so its declarations follow the generated ones for
        // the selected span.
        sheet.addStyle(selectedTabContent, properties.getSelectedTextStyle().getRuntimeValue(state));
    }

    /**
     * Same precedence as the unselected left background: the image override first, then the
     * colour, else nothing. It reads the left selected image instead.
     */
    private void addLeftSelectedBackgroundImage(final StylingPropertiesSheet sheet, final TabSetProperties tabSetProperties, final ControlUserState state, final String colour, final String selectedTab) {
        String leftImageOverride = tabSetProperties.getLeftSelectedTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(leftImageOverride)) {
            sheet.addStyle(selectedTab, getTabImageURL(leftImageOverride, "left"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(selectedTab, buildBackgroundStyle(tabSetProperties, state, colour, "left"));
        }
    }

    /**
     * Right-side counterpart for the selected span, reading the right selected image override.
     */
    private void addRightSelectedBackgroundImage(final StylingPropertiesSheet sheet, final TabSetProperties tabSetProperties, final ControlUserState state, final String colour, final String selectedTabContent) {
        String rightImageOverride = tabSetProperties.getRightSelectedTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(rightImageOverride)) {
            sheet.addStyle(selectedTabContent, getTabImageURL(rightImageOverride, "right"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(selectedTabContent, buildBackgroundStyle(tabSetProperties, state, colour, "right"));
        }
    }

    /**
     * For example, with all-padding "3px" and no bottom or right value, bottom becomes "4.0px" and
     * right "11.0px". Values that are not a single px length, such as "1em" or "2px 4px", pass
     * through unchanged.
     */
    private void addSelectedPaddingProperties(final StylingPropertiesSheet sheet, final ControlUserState state, final PaddingStyleProperties padding, final String className) {
        //  bottom padding is increased by 1px and right padding by 8px
        sheet.addStyle(className, padding.getAllPadding().getRuntimeValue(state), new DefaultHandler("padding"));
        sheet.addStyle(className, padding.getTopPadding().getRuntimeValue(state), new DefaultHandler("padding-top"));
        sheet.addStyle(className,
                adjustPadding(StyleWriterUtil.determineValue(state, padding.getBottomPadding(), padding.getAllPadding()), 1),
                new DefaultHandler("padding-bottom"));
        sheet.addStyle(className, padding.getLeftPadding().getRuntimeValue(state), new DefaultHandler("padding-left"));
        sheet.addStyle(className,
                adjustPadding(StyleWriterUtil.determineValue(state, padding.getRightPadding(), padding.getAllPadding()), 8),
                new DefaultHandler("padding-right"));
    }

    /**
     * Falls back from the selected colour to the all-state colour; an empty result means no
     * generated background for selected tabs.
     */
    private String determineSelectedColour(final ControlUserState state, final TabSetProperties properties) {
        String colour = properties.getTabSelectedColor().getRuntimeValue(state);
        if (StringUtil.isStringNullOrEmpty(colour)) {
            colour = properties.getTabAllColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Hover rules target the span inside a hovered li, for both unselected and selected tabs. Both
     * spans get the hover text properties. Each keeps the padding of its own state, so hovering
     * does not shift the text. The left hover background goes on the hovered li and the right one
     * on its span. The tabSetProperties and properties parameters receive the same object from
     * addTabProperties.
     */
    private void addHoverProperties(final StylingPropertiesSheet sheet,
                                    final RuntimeControl runtimeControl,
                                    final FormUserState userState,
                                    final TabSetProperties tabSetProperties,
                                    final ControlUserState state,
                                    final InheritableProperties inheritedProperties,
                                    final TabSetProperties properties) {
        final TabAllStateProperties allState = properties.getAllState();
        final TabStateProperties hoverState = properties.getHoverState();

        //  unselected hover
        final String unselectedHoverClassName =
                createUnselectedTabContentHoverClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, unselectedHoverClassName,
                hoverState, allState);
        // Reapplies the unselected padding so the hover rule yields the same box, +8px on the
        // right, as the normal unselected span.
        addUnselectedPaddingProperties(sheet, state, allState, unselectedHoverClassName);

        //  hover when selected
        final String selectedHoverClassName =
                createSelectedTabContentHoverClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, selectedHoverClassName,
                hoverState, allState);
        // The selected hover span gets the selected padding, including the +1px bottom and +8px
        // right.
        addSelectedPaddingProperties(sheet, state, allState, selectedHoverClassName);
        // The hover colour falls back to the all-state colour when no hover colour is set.
        String colour = determineHoverColour(state, properties);
        // The left hover layer applies to both "li…Unselected:hover" and "li…Selected:hover" in a
        // single rule.
        addLeftHoverBackgroundImage(sheet, runtimeControl, userState, tabSetProperties, state, inheritedProperties, colour);
        addRightHoverBackgroundImage(sheet, tabSetProperties, state, unselectedHoverClassName, selectedHoverClassName, colour);
        //  the hover text style is only applied to the unselected hover class
        sheet.addStyle(unselectedHoverClassName,
                tabSetProperties.getHoverTextStyle().getRuntimeValue(state));
    }

    /**
     * Writes one rule whose selector lists both hover spans, separated by a comma. Either the
     * right hover image override or a generated right background in the hover colour is used; with
     * neither, nothing is written.
     */
    private void addRightHoverBackgroundImage(final StylingPropertiesSheet sheet, final TabSetProperties tabSetProperties, final ControlUserState state, final String unselectedHoverClassName, final String selectedHoverClassName, final String colour) {
        String right = unselectedHoverClassName + ", " + selectedHoverClassName;
        String rightImageOverride = tabSetProperties.getRightHoverTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(rightImageOverride)) {
            sheet.addStyle(right, getTabImageURL(rightImageOverride, "right"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(right, buildBackgroundStyle(tabSetProperties, state, colour, "right"));
        }
    }

    /**
     * The left hover background goes on the combined li hover selector from
     * createTabHoverClassName, with the same override-then-colour precedence as the other
     * background methods.
     */
    private void addLeftHoverBackgroundImage(final StylingPropertiesSheet sheet, final RuntimeControl runtimeControl, final FormUserState userState, final TabSetProperties tabSetProperties, final ControlUserState state, final InheritableProperties inheritedProperties, final String colour) {
        final String left = createTabHoverClassName(userState, runtimeControl, inheritedProperties);
        String leftImageOverride = tabSetProperties.getLeftHoverTabImage().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(leftImageOverride)) {
            sheet.addStyle(left, getTabImageURL(leftImageOverride, "left"), new DefaultHandler("background"));
        } else if (!StringUtil.isStringNullOrEmpty(colour)) {
            sheet.addStyle(left, buildBackgroundStyle(tabSetProperties, state, colour, "left"));
        }
    }

    /**
     * Falls back from the hover colour to the all-state colour; an empty result means no generated
     * hover background.
     */
    private String determineHoverColour(final ControlUserState state, final TabSetProperties properties) {
        String colour = properties.getTabHoverColor().getRuntimeValue(state);
        if (StringUtil.isStringNullOrEmpty(colour)) {
            colour = properties.getTabAllColor().getRuntimeValue(state);
        }
        return colour;
    }

    /**
     * Styles the area under the tab headers. The surround div has 1px solid borders on top, bottom
     * and left only. The inner panel div supplies the right border, so the four sides are split
     * across two elements. Both borders use the tab border colour.
     */
    private void addPanelProperties(final StylingPropertiesSheet sheet,
                                    final FormUserState userState,
                                    final RuntimeControl runtimeControl,
                                    final ControlUserState state,
                                    final InheritableProperties inheritedProperties,
                                    final TabSetProperties props) {
        // makeStyleSheetSelector is given "div" and the panel-surround sub-id, so this rule
        // targets the surround element, not the inner panel.
        final String tabPanelSurround = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TabControl.PANEL_SURROUND_SUB_ID, "div");
        // The right border is set to 0 here because the inner panel draws it.
        sheet.addStyle(tabPanelSurround, "border-width:1px 0px 1px 1px;border-style:solid;");
        String colour = props.getTabBorderColor().getRuntimeValue(state);
        sheet.addStyle(tabPanelSurround, colour, new DefaultHandler("border-color"));
        // The background is chosen from the all-state colour and the selected colour; which one
        // wins is decided inside StyleWriterUtil.addProperty.
        StyleWriterUtil.addProperty(sheet, state, tabPanelSurround, props.getTabAllColor(), props.getTabSelectedColor(), new DefaultHandler("background-color"));

        //  style the panel with the content
        final String panelClassName = createTabPanelClassName(userState, runtimeControl, inheritedProperties);
        StyleWriterUtil.addTextProperties(sheet, state, panelClassName, props.getContentPanel());
        // The control's height property is applied to the inner panel, not to the surround or the
        // outer tab set div.
        sheet.addStyle(panelClassName, props.getHeight().getRuntimeValue(state), new DefaultHandler("height"));
        StyleWriterUtil.addPaddingProperties(sheet, state, panelClassName, props.getContentPanel());
        // Clears every border first, then sets a 1px right border. The colour added on the next
        // line applies to that remaining side.
        sheet.addStyle(panelClassName, "border:0px; border-right-width:1px;border-style:solid;");
        sheet.addStyle(panelClassName, colour, new DefaultHandler("border-color"));
    }

    /**
     * Adds the border colour and corner type to the chosen fill colour. The corner position is
     * always on the top edge: "left" gives "top-left" and "right" gives "top-right".
     */
    private String buildBackgroundStyle(final TabSetProperties tabSetProperties, final ControlUserState state, final String colour, String horizontalPosition) {
        String borderColour = tabSetProperties.getTabBorderColor().getRuntimeValue(state);
        String cornerType = tabSetProperties.getTabCornerType().getRuntimeValue(state);
        String cornerPosition = "top-" + horizontalPosition;
        return buildBackgroundStyle(colour, cornerPosition, borderColour, cornerType, horizontalPosition);
    }

    //  background pointing at the corner image server; colours are encoded here
    private String buildBackgroundStyle(final String colour, final String cornerPosition, final String borderColour, final String cornerType, String horizontalPosition) {
        final StringBuilder sb = new StringBuilder();
        sb.append("background:url(cornerImage?");
        sb.append("colour=").append(translateColourForImageServer(colour));
        sb.append("&").append("corner-position=").append(cornerPosition);
        sb.append("&").append("border-colour=").append(translateColourForImageServer(borderColour));
        sb.append("&").append("corner-type=").append(cornerType);
        // The anchor repeats horizontalPosition, so the generated image sits in the same corner
        // the server was asked to draw.
        sb.append(") no-repeat top").append(" ").append(horizontalPosition).append(";");

        return sb.toString();
    }

    /**
     * Returns a bare background value, not a declaration. Callers pair it with a "background"
     * DefaultHandler, whereas buildBackgroundStyle's result is added as a complete declaration.
     */
    private String getTabImageURL(String overriddenURL, String leftOrRight) {
        String tabImageURL;
        tabImageURL = generateOverriddenImage(overriddenURL, leftOrRight);
        return tabImageURL;
    }

    private String generateOverriddenImage(String overriddenURL, String leftOrRight) {
        final StringBuilder sb = new StringBuilder();
        // For example, "tab.png" and "right" give "url(tab.png) no-repeat top right". The URL is
        // inserted without quoting or encoding.
        sb.append("url(").append(overriddenURL).append(")").append(" no-repeat top ").append(leftOrRight);
        return sb.toString();
    }

    /**
     * Percent-encodes a colour so it can sit in a query string: "#ff0000" becomes "%23ff0000".
     * Null or empty input returns null.
     */
    public String translateColourForImageServer(final String colour) {
        try {
            if (StringUtil.isStringNullOrEmpty(colour)) {
                return null;
            } else {
                // ISO-8859-1 is a charset every Java platform must support, so the exception
                // branch below is not expected to run.
                return URLEncoder.encode(colour, "ISO-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the space-between-tabs value as the right margin of each tab li. An empty value is
     * handed to the DefaultHandler like any other value.
     */
    private void writeGapsBetweenTabs(final StylingPropertiesSheet sheet,
                                      final FormUserState userState,
                                      final RuntimeControl runtimeControl,
                                      final ControlUserState state,
                                      final InheritableProperties inheritedProperties,
                                      final TabSetProperties properties) {
        sheet.addStyle(StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TabControl.SUB_ID, "li"),
                properties.getSpaceBetweenTabs().getRuntimeValue(state),
                new DefaultHandler("margin-right"));
    }

    /**
     * The selector "div." plus the class made from the panel sub-id targets the content panel
     * inside the surround.
     */
    private String createTabPanelClassName(final FormUserState userState,
                                           final RuntimeControl runtime,
                                           final InheritableProperties inheritedProperties) {
        return "div." + StyleWriterUtil.makeClassName(userState, runtime,
                inheritedProperties, TabControl.PANEL_SUB_ID);
    }

    /**
     * The selector "ul." plus the class for the tab header id matches the header list reset in
     * addTabSetUlProperties.
     */
    private String createHeaderULClassName(final FormUserState userState,
                                           final RuntimeControl runtime,
                                           final InheritableProperties inheritedProperties) {
        return "ul." + StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
                TabSetControl.TAB_HEADER_ID);
    }


    /**
     * Unlike the other selectors, this one uses the literal suffix "TabSet" instead of a control
     * id constant.
     */
    private String createTabSetClassName(final FormUserState userState,
                                         final RuntimeControl runtime,
                                         final InheritableProperties inheritedProperties) {
        return "div." +
                StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties, "TabSet");
    }

    /**
     * Selector for the span inside an unselected tab: "span." plus the class for the tab sub-id
     * with "Unselected" appended.
     */
    public static String createTabContentClassName(final FormUserState userState, final RuntimeControl runtime,
                                                   final InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "span", false, runtime, inheritedProperties);
    }

    /**
     * Selector for the span inside the selected tab: "span." plus the class for the tab sub-id
     * with "Selected" appended.
     */
    public static String createSelectedTabContentClassName(final FormUserState userState, final RuntimeControl runtime,
                                                           final InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "span", true, runtime, inheritedProperties);
    }

    /**
     * The state-independent tab selector "li." plus the class for the plain tab sub-id; rules here
     * apply to every tab.
     */
    private static String createTabClassName(final FormUserState userState, final RuntimeControl runtime,
                                             final InheritableProperties inheritedProperties) {
        return createClassName(userState, "li", runtime, inheritedProperties);
    }


    /**
     * The li selector for unselected tabs, also used to build the unselected hover selectors.
     */
    private static String createUnselectedTabClassName(final FormUserState userState, final RuntimeControl runtime,
                                                       final InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "li", false, runtime, inheritedProperties);
    }


    /**
     * The li selector for the selected tab, also used to build the selected hover selectors.
     */
    private static String createSelectedTabClassName(final FormUserState userState, final RuntimeControl runtime,
                                                     final InheritableProperties inheritedProperties) {
        return createSelectedClassName(userState, "li", true, runtime, inheritedProperties);
    }

    public static String createUnselectedTabContentHoverClassName(final FormUserState userState,
                                                                  final RuntimeControl runtime,
                                                                  final InheritableProperties inheritedProperties) {
        // Appends ":hover > span", so the rule matches only the direct child span of a hovered
        // unselected li.
        return createUnselectedTabClassName(userState, runtime, inheritedProperties) + ":hover > span";
    }

    public static String createSelectedTabContentHoverClassName(final FormUserState userState,
                                                                final RuntimeControl runtime,
                                                                final InheritableProperties inheritedProperties) {
        // Same pattern for the selected li: its direct child span while the li is hovered.
        return createSelectedTabClassName(userState, runtime, inheritedProperties) + ":hover > span";
    }

    /**
     * Joins the two li hover selectors with a comma into one selector list, so a single rule
     * covers hovering over either state.
     */
    private static String createTabHoverClassName(final FormUserState userState,
                                                  final RuntimeControl runtime,
                                                  final InheritableProperties inheritedProperties) {
        final StringBuilder sb = new StringBuilder();
        // both the unselected and the selected hover selectors are written
        sb.append(createUnselectedTabClassName(userState, runtime, inheritedProperties)).append(":hover,");
        sb.append(createSelectedTabClassName(userState, runtime, inheritedProperties)).append(":hover");
        return sb.toString();
    }

    /**
     * Builds "<selector>.<class>", where the class comes from the tab sub-id with "Selected" or
     * "Unselected" appended. A null or empty selector yields a bare ".<class>".
     */
    private static String createSelectedClassName(final FormUserState userState,
                                                  final String selector,
                                                  boolean selected,
                                                  final RuntimeControl runtime,
                                                  final InheritableProperties inheritedProperties) {
        final StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(selector)) {
            sb.append(selector);
        }
        sb.append(".")
                .append(StyleWriterUtil.makeClassName(userState, runtime,
                        inheritedProperties, TabControl.SUB_ID + (selected ? "Selected" : "Unselected")));
        return sb.toString();
    }


    /**
     * Same as createSelectedClassName but with no state suffix, giving the class shared by all
     * tabs.
     */
    private static String createClassName(final FormUserState userState,
                                          final String selector,
                                          final RuntimeControl runtime,
                                          final InheritableProperties inheritedProperties) {
        final StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(selector)) {
            sb.append(selector);
        }
        sb.append(".")
                .append(StyleWriterUtil.makeClassName(userState, runtime,
                        inheritedProperties, TabControl.SUB_ID));
        return sb.toString();
    }

    /**
     * Adds a pixel amount to a single px length and returns every other input unchanged.
     * Float.valueOf parses the number and float addition prints a decimal point, so "5px" plus 8
     * gives "13.0px". A null value is returned as null.
     */
    private static String adjustPadding(String padding, int adjustment) {
        final StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(padding) && padding.contains("px")) {
            String[] split = padding.split("px");
            // Splitting on "px" leaves exactly one element only for a single length such as "5px".
            // Multi-value input such as "2px 4px" splits into two elements and is returned
            // unchanged.
            if (split.length == 1) {
                // A non-numeric prefix, such as "calc(2px)", makes Float.valueOf throw
                // NumberFormatException, which propagates out of the style writer.
                float current = Float.valueOf(split[0]);
                sb.append(current + adjustment);
                sb.append("px");
                padding = sb.toString();
            }
        }
        return padding;
    }
}
