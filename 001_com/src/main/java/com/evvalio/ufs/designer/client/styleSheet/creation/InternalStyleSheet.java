/*
 * Hosts the internal style sheet editing panel as two tabs, a design view and a code view, both
 * built with a back reference to this panel. The code view's editor holds the working CSS text.
 * getStylesheet parses that text lazily and keeps the result until setStylesheetTextInvalid clears
 * it, so whatever changes the text must call that method or stale rules are returned. endEdit
 * pushes the editor text into the shared StyleSheetModel. Tab switches are reported to the
 * editor's observers as INTERNAL_TAB_CHANGED, along with a list of selected rules.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.css.shallowCSSParser.Stylesheet;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.designView.DesignView;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InternalStyleSheet extends JPanel
{
    private static final String CODE_VIEW_LABEL = "Code";
    private static final String DESIGN_VIEW_LABEL = "Design";
    private final StyleSheetEditor editor;
    private final StyleSheetModel model;
    private DesignView designView;
    private CodeView codeView;
    private JTabbedPane tabPane;
    /**
     * Null means either not parsed yet or invalidated; it is never set from blank text.
     */
    private Stylesheet cachedStyleSheet = null;    //cache the stylesheet parse so we don't have to continually reparse it

    public InternalStyleSheet(StyleSheetEditor editor)
    {
        super(new BorderLayout());
        this.editor = editor;
        model = editor.getModel();
        initialiseTabbedPane();
    }

    public void endEdit()
    {
        // Only copies text into the model; StyleSheetModel.endEdit later decides whether the
        // entity keeps it.
        model.setStyleSheetText(getCodeEditorText());
    }


    public StyleSheetEditor getEditor()
    {
        return editor;
    }

    public Editor getCodeEditor()
    {
        return codeView.getCodeEditor();
    }

    public String getCodeEditorText()
    {
        return getCodeEditor().getText();
    }

    /****************************************************************************************************************/
    //stylesheet text methods
    /****************************************************************************************************************/
    
    public Stylesheet getStylesheet()
    {
        if(cachedStyleSheet == null)
        {
            String txt = getCodeEditorText();
            // Null, empty or whitespace-only text yields null without caching, so each call
            // rechecks the editor text until it holds content.
            if(StringUtil.isStringNullOrEmpty(txt) || StringUtil.isWhitespace(txt)) //no text, return null
                return null;
            cachedStyleSheet = ShallowCSSParser.parseStylesheet(txt);
        }
        return cachedStyleSheet;
    }

    public void setStylesheetTextInvalid()
    {
        // The next getStylesheet call reparses the current editor text.
        cachedStyleSheet = null;
    }

    /****************************************************************************************************************/
    //tabbed pane initialisation
    /****************************************************************************************************************/

    //design view or code view?
    public boolean isInDesignMode()
    {
        // Returns false whenever the model is external, even if the design tab is selected.
        return !model.isExternal() && tabPane.getSelectedComponent() == designView;
    }

    private void initialiseTabbedPane()
    {
        tabPane = new JTabbedPane(JTabbedPane.TOP);
        designView = new DesignView(this);
        codeView = new CodeView(this);
        // Design is added first, so it is the tab selected initially.
        tabPane.addTab(DESIGN_VIEW_LABEL, designView);
        tabPane.addTab(CODE_VIEW_LABEL, codeView);
        tabPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                //notify the change listeners of the change, and send the CURRENTLY SELECTED classes
                ArrayList<StyleRule> selectedRules =
                    isInDesignMode() ? codeView.getSelectedRules() : designView.getStyleList().getSelectedRules();
                // The listener runs after the selection has changed, so isInDesignMode already
                // reflects the new tab when the rule list is chosen.
                getEditor().notifyChanged(new Change(this, StyleSheetNotifications.INTERNAL_TAB_CHANGED, selectedRules));
            }
        });

        add(tabPane, BorderLayout.CENTER);
    }

    public DesignView getDesignView() {return designView;}
}
