/*
 * Shows and edits the declarations of the single rule selected in the style list, with a CSS
 * preview below the tabbed declarations editor. The panel observes the StyleSheetEditor. When the
 * selected rule changes in design mode, the inner Model re-reads the selection and the panel
 * refreshes. Edits come back through Model.applyChanges. It passes the text changes to
 * DesignView.setPropertyValue, sends an expression-changed notification, and re-reads the
 * selection.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation.designView;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.TextChanges;
import com.evvalio.common.gui.ESplitPane;
import com.evvalio.css.shallowCSSParser.Declaration;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.cssgui.CSSPreviewPanel;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.DeclarationsPanelModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.InternalStyleSheet;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetEditor;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetNotifications;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class PropertyPanel extends DeclarationsPanel implements Observer
{
    private final DesignView designView;
    private Model model;


    public PropertyPanel(DesignView designView, boolean readOnly)
    {
        this.designView = designView;
        model = new Model();
        // The model is set before the panel registers as an observer, so the first notification
        // already finds a model to refresh.
        setModel(model);
        styleSheetEditor().addObserver(this);
        setReadOnly(readOnly);
    }


    /**
     * Only SELECTED_RULE_CHANGED is handled, and other notifications are ignored. Outside design
     * mode the model keeps its previous rule.
     */
    public void update(Observable o, Object arg)
    {
        Change change = (Change) arg;
        switch (change.getChange()) {
        case StyleSheetNotifications.SELECTED_RULE_CHANGED:
            if (internalStyleSheet().isInDesignMode()) {
                model.refreshRule();
                refresh();
            }
            break;
        }
    }


    @Override
    protected JComponent getContentPanel()
    {
        JPanel contentPanel = new JPanel(new BorderLayout());
        CSSPreviewPanel previewPanel = new CSSPreviewPanel(null);
        // The preview panel is registered as a preview listener of this panel.
        addPreviewListener(previewPanel);
        ESplitPane splitter = new ESplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setDividerSize(5);
        // A resize weight of 1 gives all extra height to the inherited tab control, so the preview
        // keeps its size.
        splitter.setResizeWeight(1);
        splitter.setTopComponent(tabControl);
        splitter.setBottomComponent(previewPanel);
        contentPanel.add(splitter, BorderLayout.CENTER);
        return contentPanel;
    }


    private InternalStyleSheet internalStyleSheet()
    {
        return designView.getInternalStyleSheet();
    }


    private StyleSheetEditor styleSheetEditor()
    {
        return internalStyleSheet().getEditor();
    }


    // _______________________________________________________________________
    // ---------------------------------------------------- private class Model
    private class Model implements DeclarationsPanelModel
    {
        /**
         * Holds the single selected rule, or null when no rule or several rules are selected.
         */
        StyleRule rule;
        String text;


        public Declarations getDeclarations()
        {
            // Returns null when no single rule is selected, so the panel has no declarations to
            // show.
            return rule == null ? null : rule.getDeclarations();
        }


        public void applyChanges(TextChanges changes, String descriptiveName)
        {
            // Applies the edit as an undoable compound edit, tells observers the expression
            // changed, and then re-reads the selection so that rule follows what the list now
            // selects.
            designView.setPropertyValue(rule, changes, descriptiveName);
            styleSheetEditor().notifyChanged(new Change(this, StyleSheetNotifications.EXPRESSION_CHANGED, null));
            refreshRule();
        }


        void refreshRule()
        {
            ArrayList<StyleRule> rules = designView.getStyleList().getSelectedRules();
            // Only a selection of exactly one rule is editable; any other count clears the rule.
            rule = CollectionUtil.getSize(rules) == 1 ? rules.get(0) : null;
        }


        // Builds the rule's declarations as "property:expression;" text.
        public String getDeclarationsText()
        {
            // For declarations color:red and margin:0 this produces "color:red;margin:0;". It
            // produces an empty string when there is no rule or the rule has no declarations.
            StringBuilder sb = new StringBuilder();
            if (rule != null) {
                Declarations decs =rule.getDeclarations();
                if (decs != null) {
                    for (Declaration dec : decs.getDeclarations()) {
                        sb.append(dec.getProperty());
                        sb.append(":");
                        sb.append(dec.getExpression());
                        sb.append(";");
                    }
                }
            }
            return sb.toString();
        }
    }
}
