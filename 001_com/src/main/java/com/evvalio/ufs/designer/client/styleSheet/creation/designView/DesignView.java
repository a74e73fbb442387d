/*
 * Builds the design-mode view of a style sheet and turns design actions into text edits on the
 * underlying code editor. The view is a horizontal split, with the rule list on the left and the
 * declarations panel on the right. The actions are renaming a selector, moving, adding and
 * deleting rules, and setting property values. Every mutating method first checks that the rules
 * passed in still belong to the current parsed stylesheet. It then opens a StyleSheetCompoundEdit
 * that records rule indexes for undo and redo, applies the text change through the code editor,
 * and ends the compound edit. StyleList supplies rule positions, and PropertyPanel calls back into
 * setPropertyValue.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation.designView;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.TextChanges;
import com.evvalio.common.TextRange;
import com.evvalio.common.gui.ESplitPane;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.Rule;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.css.shallowCSSParser.Stylesheet;
import com.evvalio.css.shallowCSSParser.StylesheetTree;
import com.evvalio.ufs.designer.client.styleSheet.creation.InternalStyleSheet;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetEditor;
import com.evvalio.ufs.designer.client.styleSheet.creation.edit.StyleSheetCompoundEdit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.BadLocationException;

public class DesignView extends JPanel
{
    /**
     * Supplies the parsed Stylesheet, the code editor that all text edits go through, and the
     * StyleSheetEditor.
     */
    private final InternalStyleSheet internalStyleSheet;
    private StyleList styleList;
    private PropertyPanel propertyPanel;


    public DesignView(InternalStyleSheet internalStyleSheet)
    {
        super(new BorderLayout());
        this.internalStyleSheet = internalStyleSheet;
        initialise();
    }


    public StyleList getStyleList()
    {
        return styleList;
    }


    public PropertyPanel getPropertyPanel()
    {
        return propertyPanel;
    }


    private void initialise()
    {
        // Prepare the horizontal splitter's components and left and right.
        ESplitPane splitter = new ESplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A resize weight of 0.25 gives the rule list a quarter of any extra width when the view
        // is resized.
        splitter.setDividerSize(5);
        splitter.setResizeWeight(0.25);

        // Zero minimum and preferred sizes mean neither side's content stops the divider from
        // moving, so the user can collapse either pane fully.
        Dimension zdim = new Dimension(0, 0);
        styleList = new StyleList(this);
        styleList.setMinimumSize(zdim);
        styleList.setPreferredSize(zdim);
        splitter.setLeftComponent(styleList);

        // The property panel is made read-only whenever the style sheet editor is read-only.
        propertyPanel = new PropertyPanel(this, internalStyleSheet.getEditor().isReadOnly());
        propertyPanel.setMinimumSize(zdim);
        propertyPanel.setPreferredSize(zdim);
        splitter.setRightComponent(propertyPanel);

        add(splitter, BorderLayout.CENTER);
    }


    public InternalStyleSheet getInternalStyleSheet()
    {
        return internalStyleSheet;
    }


    public StyleSheetEditor styleSheetEditor()
    {
        return internalStyleSheet.getEditor();
    }


    /**
     * The same index is used for undo and redo because renaming a selector does not change the
     * rule's position in the list.
     */
    public void setRuleSelectorText(StyleRule rule, String newSelectorText)
    {
        Stylesheet styleSheet = assertTree(rule);
        Editor editor = internalStyleSheet.getCodeEditor();
        int ruleIndex = styleList.findRule(rule);
        TextChanges changes = makeSetSelectorTextChanges(styleSheet, rule, newSelectorText);
        // BadLocationException is rethrown unchecked, and the finally block closes the compound
        // edit even when applying the changes fails.
        try {
            StyleSheetCompoundEdit edit = new StyleSheetCompoundEdit("Rule selector text");
            edit.setUndoRuleIndexes(ruleIndex);
            edit.setRedoRuleIndexes(ruleIndex);
            editor.getUndoListener().startCompoundEdit(edit);
            editor.applyChanges(changes);
        }
        catch (BadLocationException e) { throw new RuntimeException(e.getMessage()); }
        finally { editor.getUndoListener().endCompoundEdit(); }
    }


    /**
     * Throws for a null rule or one outside the given stylesheet; otherwise Modifications builds
     * the text changes that replace the selector.
     */
    private TextChanges makeSetSelectorTextChanges(Stylesheet stylesheet, StyleRule rule, String newSelectorText)
    {
        if (rule == null) throw new RuntimeException("Rule cannot be null");
        if ( ! rule.isDescendentOf(stylesheet)) throw new RuntimeException("Declarations are invalid");
        return Modifications.makeSetSelectorTextChanges(rule, newSelectorText);
    }


    /**
     * Requires a non-empty list in document order, because the text moved runs from the first
     * rule's start to the last rule's end, carrying everything in between. A null moveBefore moves
     * the block to the end of the text.
     */
    public void moveRules(ArrayList<StyleRule> rulesToMove, StyleRule moveBefore)
    {
        assertTree(rulesToMove);
        assertTree(moveBefore);
        Editor editor = internalStyleSheet.getCodeEditor();
        String text = editor.getText();
        int ruleCount = rulesToMove.size();
        Rule firstRule = rulesToMove.get(0);
        Rule lastRule = rulesToMove.get(ruleCount - 1);
        TextRange firstRuleRange = firstRule.getNaturalBoundaries();
        TextRange lastRuleRange = lastRule.getNaturalBoundaries();
        TextRange moveRange = new TextRange(firstRuleRange.getStart(), lastRuleRange.getEnd());
        int firstRuleIndex = styleList.findRule(firstRule);

        int insertPoint;
        int insertIndex;
        if (moveBefore == null) {
            insertPoint = text.length();
            insertIndex = styleList.getRuleCount();
        }
        else {
            insertPoint = moveBefore.getStartCharIndex();
            insertIndex = styleList.findRule(moveBefore);
        }
        // Removing the moved rules shifts later positions down. For example, with rules 0 to 5,
        // moving rules 1 and 2 before rule 5 gives insertIndex 5 - 2 = 3, and the result
        // 0,3,4,1,2,5 puts the first moved rule at index 3.
        if (insertIndex > firstRuleIndex) insertIndex -= ruleCount;

        try {
            StyleSheetCompoundEdit edit = new StyleSheetCompoundEdit("Move rules");
            // The undo indexes are built from the rules' old position and the redo indexes from
            // their new one, each with ruleCount entries.
            edit.setUndoRuleIndexes(ArrayUtil.makeIntArray(ruleCount, firstRuleIndex));
            edit.setRedoRuleIndexes(ArrayUtil.makeIntArray(ruleCount, insertIndex));
            editor.getUndoListener().startCompoundEdit(edit);

            editor.moveRange(moveRange, insertPoint);
        }
        catch(BadLocationException err) { throw new RuntimeException(err.getMessage()); }
        finally { editor.getUndoListener().endCompoundEdit(); }
    }


    /**
     * A null insertBefore appends the new rule at the end of the text and the list.
     */
    public void newRule(Rule insertBefore)
    {
        Stylesheet stylesheet = assertTree(insertBefore);
        Editor editor = internalStyleSheet.getCodeEditor();

        int insertPoint;
        int insertIndex;
        if (insertBefore == null) {
            insertPoint = editor.getText().length();
            // When there is no parsed stylesheet, the redo index is -1 because no list position
            // can be computed.
            insertIndex = (stylesheet == null) ? -1 : styleList.getRuleCount();
        }
        else {
            insertPoint = insertBefore.getStartCharIndex();
            insertIndex = (stylesheet == null) ? -1 : styleList.findRule(insertBefore);
        }

        try {
            // The selector is made unique against the existing selector texts, starting from
            // ".newRule", and is followed by an empty declaration block. Only a redo index is
            // recorded for this edit.
            String text = StringUtil.makeUniqueName(".newRule", getExistingNames(), true, "{0}{1}", 2, false) + "\n{\n}\n";
            StyleSheetCompoundEdit edit = new StyleSheetCompoundEdit("Add rule");
            edit.setRedoRuleIndexes(insertIndex);
            editor.getUndoListener().startCompoundEdit(edit);
            editor.insertText(text, insertPoint);
        }
        catch (BadLocationException e) { throw new RuntimeException(e.getMessage()); }
        finally { editor.getUndoListener().endCompoundEdit(); }
    }


    /**
     * Collects the full selector text of every listed rule, so name uniqueness is judged against
     * whole selector strings.
     */
    private ArrayList<String> getExistingNames()
    {
        ArrayList<StyleRule> rules = styleList.getRules();
        ArrayList<String> existingNames = new ArrayList<String>(rules.size());
        for (StyleRule rule : rules) existingNames.add(rule.getSelectors().getText());
        return existingNames;
    }


    /**
     * The caller builds the text changes, and the rule's list index serves as both the undo and
     * the redo index.
     */
    public void setPropertyValue(Rule rule, TextChanges changes, String descriptiveName)
    {
        assertTree(rule);
        Editor editor = internalStyleSheet.getCodeEditor();
        try {
            StyleSheetCompoundEdit edit = new StyleSheetCompoundEdit("Set " + descriptiveName);
            int ruleIndex = styleList.findRule(rule);
            edit.setUndoRuleIndexes(ruleIndex);
            edit.setRedoRuleIndexes(ruleIndex);
            editor.getUndoListener().startCompoundEdit(edit);
            editor.applyChanges(changes);
            editor.getUndoListener().endCompoundEdit();
        }
        catch (BadLocationException e) { throw new RuntimeException(e.getMessage()); }
    }


    /**
     * Rules whose list indexes follow one another are merged into a single text range, so
     * neighbouring rules are deleted as one span.
     */
    public void deleteRules(ArrayList<StyleRule> rules)
    {
        assertTree(rules);
        Editor editor = internalStyleSheet.getCodeEditor();

        ArrayList<TextRange> ranges = new ArrayList<TextRange>();
        int[] undoIndexes = new int[rules.size()];
        // The -99 sentinel means the first rule can never count as following a previous one.
        int lastRuleIndex = -99;
        int i = 0;

        for (Rule rule : rules) {
            TextRange boundaries = rule.getNaturalBoundaries();
            int ruleIndex = styleList.findRule(rule);
            // For example, rules at indexes 2, 3 and 5 give two ranges, one from the start of rule
            // 2 to the end of rule 3 and one for rule 5. The undo indexes are 2, 3 and 5.
            if (ruleIndex == lastRuleIndex + 1) {
                TextRange lastBoundary = ranges.get(ranges.size() - 1);
                lastBoundary.setEnd(boundaries.getEnd());
            }
            else {
                ranges.add(boundaries);
            }
            undoIndexes[i++] = ruleIndex;
            lastRuleIndex = ruleIndex;
        }
        try {
            // The undo label is singular or plural depending on how many rules are deleted.
            String message = rules.size() > 1 ? "Delete rules" : "Delete rule";
            StyleSheetCompoundEdit edit = new StyleSheetCompoundEdit(message);
            edit.setUndoRuleIndexes(undoIndexes);
            editor.getUndoListener().startCompoundEdit(edit);
            editor.deleteRanges(ranges);
        }
        catch (BadLocationException e) { throw new RuntimeException(e.getMessage()); }
        finally { editor.getUndoListener().endCompoundEdit(); }
    }


    /**
     * Returns the current stylesheet after the check; a null tree passes.
     */
    private Stylesheet assertTree(StylesheetTree tree)
    {
        Stylesheet stylesheet = internalStyleSheet.getStylesheet();
        assertTree(stylesheet, tree);
        return stylesheet;
    }


    /**
     * A null list passes, and each element is checked against the same current stylesheet.
     */
    private Stylesheet assertTree(ArrayList<? extends StylesheetTree> trees)
    {
        Stylesheet stylesheet = internalStyleSheet.getStylesheet();
        if (trees != null) for (StylesheetTree tree : trees) assertTree(stylesheet, tree);
        return stylesheet;
    }


    private static void assertTree(Stylesheet stylesheet, StylesheetTree tree)
    {
        // A tree that is not under the current stylesheet came from an earlier parse, so editing
        // with its positions is refused.
        if (tree != null && ! tree.isDescendentOf(stylesheet)) throw new RuntimeException("stylesheet is out of date.");
    }


    // Finds the rule whose selector text exactly matches the given class name.
    public StyleRule findStyleRule(String selected)
    {
        // A class name such as "header" matches only a rule whose whole selector text is
        // ".header", so ".header, .footer" does not match. Returns null when no rule matches.
        String ruleText = "." + selected;
        ArrayList<StyleRule> rules = styleList.getRules();
        for (StyleRule rule : rules) {
            if (StringUtil.areStringsEqual(rule.getSelectors().getText(), ruleText)) return rule;
        }
        return null;
    }
}
