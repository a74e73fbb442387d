/*
 * Wraps a designed style sheet and, for an internal sheet, turns its class rules into highlight
 * styles keyed by class name, each split between a table cell and the data inside it. intialise
 * parses the sheet text with the shallow CSS parser and keeps only style rules whose selector
 * starts with a dot. It stores each such rule under its upper-cased class name.
 * getCellHighlightStyle and getDataHighlightStyle look keys up in that map, so they return null
 * before intialise has run or for unknown keys. The remaining accessors pass straight through to
 * the wrapped StyleSheet.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.css.shallowCSSParser.Declaration;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.css.shallowCSSParser.Rule;
import com.evvalio.css.shallowCSSParser.Selectors;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.css.shallowCSSParser.Stylesheet;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RuntimeStyleSheet extends UFSObject {

    public static final String PROPERTY_BACKGROUND = "background";
    public static final String PROPERTY_BORDER = "border";
    public static final String PROPERTY_TEXT_ALIGN = "text-align";
    public static final String PROPERTY_PADDING = "padding";
    public static final String PROPERTY_MARGIN = "margin";

    private StyleSheet styleSheet;
    /**
     * Maps an upper-cased class name to its cell and data styles; a later rule with the same
     * selector replaces an earlier one, because put overwrites.
     */
    private HashMap<String, TwoString> highlightStyles = new HashMap<String, TwoString>();
    
    public RuntimeStyleSheet(StyleSheet styleSheet) {
        this.styleSheet = styleSheet;
    }

    /**
     * Builds the highlight map. External sheets and null, empty or whitespace-only text leave the
     * map empty. A repeated call overwrites matching keys but does not clear entries from an
     * earlier run.
     */
    public void intialise() {
        if (styleSheet.isInternal()) {
            String txt = styleSheet.getStyleSheetText();
            if (!StringUtil.isStringNullOrEmpty(txt) && !StringUtil.isWhitespace(txt)) {
                Stylesheet sheet = ShallowCSSParser.parseStylesheet(txt);
                List<Rule> rules = sheet.getRuleList().getRules();
                // Rules other than style rules are skipped, and so are style rules whose selector
                // yields no key.
                for (Object rule1 : rules) {
                    Rule rule = (Rule) rule1;
                    if (rule instanceof StyleRule) {
                        String selector = extractSelector((StyleRule) rule);
                        if (!StringUtil.isStringNullOrEmpty(selector)) {
                            TwoString twoString = getDeclaration((StyleRule) rule);
                            highlightStyles.put(selector, twoString);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the whole selector text, so ".warn" gives "WARN", while "td.warn" or "#id" gives null
     * and the rule is dropped. A grouped selector produces one combined key rather than one key
     * per class.
     */
    private String extractSelector(StyleRule rule) {
        Selectors selectors = rule.getSelectors();
        String selector = selectors.getText();
        if (!StringUtil.isStringNullOrEmpty(selector)) {
            if (selector.startsWith(".")) {
                return selector.substring(1).toUpperCase();
            }
        }
        return null;
    }

    /**
     * Sorts each declaration into the cell or the data style. For "color: red; background-color:
     * yellow", cellStyle receives "background-color: yellow" and dataStyle receives "color: red".
     */
    private TwoString getDeclaration(StyleRule rule) {
        StringBuffer dataStyle = new StringBuffer();
        StringBuffer cellStyle = new StringBuffer();

        Declarations declarations = rule.getDeclarations();
        if (declarations != null) {
            List<Declaration> declarationList = declarations.getDeclarations();
            for (Declaration declaration : declarationList) {
                // A declaration with no value expression adds nothing to either style.
                if (declaration.getExpression() == null) {
                    continue;
                }

                // Some significant CSS properties should be written to cell tags
                // rather than inner div tag.

                String property = declaration.getProperty().getText();
                // Matching is by prefix, so longhand forms such as "border-left", "padding-top" or
                // "background-color" also go to the cell, as does any property that merely begins
                // with one of these words.
                if (isBackgroundProperty(property) || isBorderProperty(property) || isTextAlignProperty(property) || isPaddingProperty(property) || isMarginProperty(property)) {
                    CSSUtil.appendStyles(cellStyle, property + ": " + declaration.getExpression().getText());
                } else {
                    CSSUtil.appendStyles(dataStyle, property + ": " + declaration.getExpression().getText());
                }
            }
        }

        // The argument order matches the TwoString constructor: cell first, then data.
        return new TwoString(cellStyle.toString(), dataStyle.toString());
    }

    private static boolean isBackgroundProperty(String property) {
        return property.startsWith(RuntimeStyleSheet.PROPERTY_BACKGROUND);
    }

    private static boolean isBorderProperty(String property) {
        return property.startsWith(RuntimeStyleSheet.PROPERTY_BORDER);
    }

    private static boolean isTextAlignProperty(String property) {
        return property.startsWith(RuntimeStyleSheet.PROPERTY_TEXT_ALIGN);
    }

    private static boolean isPaddingProperty(String property) {
        return property.startsWith(RuntimeStyleSheet.PROPERTY_PADDING);
    }

    private static boolean isMarginProperty(String property) {
        return property.startsWith(RuntimeStyleSheet.PROPERTY_MARGIN);
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public String getStyleSheetText() {
        return styleSheet.getStyleSheetText();
    }

    public String getExternalUrl() {
        return styleSheet.getExternalUrl();
    }

    public long getLastModifiedTime() {
        return styleSheet.getLastModifiedTime();
    }

    public boolean isExternal() {
        return styleSheet.isExternal();
    }

    public String getStyleSheetId() {
        return styleSheet.getStyleSheetId();
    }
    
    /**
     * The key is not upper-cased here, so callers must pass it already upper-cased to match keys
     * stored by intialise.
     */
    public String getCellHighlightStyle(String highlightKey) {
        TwoString twoString = highlightStyles.get(highlightKey);
        if (twoString != null) {
            return twoString.getCellStyle();
        }
        return null;
    }

    public String getDataHighlightStyle(String highlightKey) {
        TwoString twoString = highlightStyles.get(highlightKey);
        if (twoString != null) {
            return twoString.getDataStyle();
        }
        return null;
    }

    /**
     * Immutable pair holding the cell-level and data-level style strings for one class selector.
     */
    private class TwoString implements Serializable {
        private String cellStyle;
        private String dataStyle;

        private TwoString(String cellStyle, String dataStyle) {
            this.cellStyle = cellStyle;
            this.dataStyle = dataStyle;
        }

        private String getCellStyle() {
            return cellStyle;
        }

        private String getDataStyle() {
            return dataStyle;
        }
    }
}
