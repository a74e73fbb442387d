/*
 * Hosts the CSS text editor for an internal style sheet and links text selection with parsed
 * rules. It observes the StyleSheetEditor: on initialisation it loads the sheet text, and when the
 * internal tab changes it selects the source span of the rules passed as hint. getSelectedRules
 * goes the other way, mapping the caret selection to the style rules it touches, including those
 * nested in media rules. Every edit to the text marks the internal style sheet's text invalid.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.TextRange;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.css.shallowCSSParser.MediaRule;
import com.evvalio.css.shallowCSSParser.Rule;
import com.evvalio.css.shallowCSSParser.RuleList;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.css.shallowCSSParser.Stylesheet;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

public class CodeView extends JPanel implements Observer {

    private Editor codeEditor;
    private InternalStyleSheet internalStyleSheet;

    public CodeView(InternalStyleSheet internalStyleSheet) {
        super(new BorderLayout());

        this.internalStyleSheet = internalStyleSheet;

        initialize();
    }

    public Editor getCodeEditor() {
        return codeEditor;
    }

    /**
     * Change notifications other than these two are ignored.
     */
    public void update(Observable o, Object arg) {
        Change change = (Change) arg;
        switch (change.getChange()) {

            case Change.INITIALIZED:
                codeEditor.setText(styleSheetEditor().getModel().getStyleSheetText());
                // Swing's end-of-line document property; setting it to a newline makes text
                // written out from the document use "\n" on any platform.
                codeEditor.getDocument().putProperty ("__EndOfLine__", "\n");
                codeEditor.setEditable(!styleSheetEditor().isReadOnly());
                break;

            case StyleSheetNotifications.INTERNAL_TAB_CHANGED:
                Object hint = change.getHint();
                // Only a list hint is used, and only outside design mode.
                if (hint instanceof ArrayList && !internalStyleSheet.isInDesignMode()) {
                    selectRules((ArrayList) hint);
                }
                break;
        }
    }

    /**
     * Selects from the lowest start index to the highest stop index of the rules; the stop index
     * is inclusive, hence the + 1, e.g. rules at 10–20 and 30–45 select from 10 up to 46. An empty
     * list leaves min and max at their sentinels and changes nothing.
     */
    private void selectRules(ArrayList<Rule> rules) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Rule rule : rules) {
            min = Math.min(min, rule.getStartCharIndex());
            max = Math.max(max, rule.getStopCharIndex());
        }
        if (min != Integer.MAX_VALUE && max != Integer.MIN_VALUE) {
            codeEditor.select(new TextRange(min, max + 1));
        }
    }

    /**
     * Converts the caret selection to an inclusive character range, e.g. dot 12 and mark 5 give 5
     * to 11; with no selection the end is one before the start. Returns null when no parsed
     * stylesheet is available.
     */
    public ArrayList<StyleRule> getSelectedRules() {
        Caret caret = codeEditor.getEditorPane().getCaret();
        int start = Math.min(caret.getDot(), caret.getMark());
        int end = Math.max(caret.getDot(), caret.getMark()) - 1;
        Stylesheet ss = internalStyleSheet.getStylesheet();
        if (ss == null) return null;
        return addFoundRules(ss.getRuleList(), start, end, new ArrayList<StyleRule>());
    }

    /**
     * Walks the rule list depth first, appending in-range style rules to foundRules and recursing
     * into each media rule's own list; the same list is filled and returned.
     */
    private ArrayList<StyleRule> addFoundRules(RuleList ruleList, int start, int end, ArrayList<StyleRule> foundRules) {
        for (Rule rule : ruleList.getRules()) {
            if (rule instanceof StyleRule && rule.isAtCharIndexRange(start, end)) {
                foundRules.add((StyleRule) rule);
            }

            if (rule instanceof MediaRule) {
                addFoundRules(((MediaRule) rule).getRuleList(), start, end, foundRules);
            }
        }
        return foundRules;
    }

    private StyleSheetEditor styleSheetEditor() {
        return internalStyleSheet.getEditor();
    }

    private void initialize() {
        codeEditor = new Editor();
        codeEditor.registerBuiltinSyntaxes();
        codeEditor.useRegisteredSyntax("CSS");
        codeEditor.getEditorPane().setCaretPosition(0);
        codeEditor.addFindReplaceActions(ModalDialog.getMainFrame(), true, true);
        codeEditor.makePopupMenu(true);
        // Shares the style sheet editor's undo manager so edits here join the same undo history.
        codeEditor.setUndoManager(styleSheetEditor().getUndoManager());
        codeEditor.getEditorPane().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                internalStyleSheet.setStylesheetTextInvalid();
            }

            public void removeUpdate(DocumentEvent e) {
                internalStyleSheet.setStylesheetTextInvalid();
            }

            public void changedUpdate(DocumentEvent e) {
                internalStyleSheet.setStylesheetTextInvalid();
            }
        });
        add(codeEditor, BorderLayout.CENTER);
        // Registers as observer last, once codeEditor exists, since update writes to it.
        styleSheetEditor().addObserver(this);
    }
}
