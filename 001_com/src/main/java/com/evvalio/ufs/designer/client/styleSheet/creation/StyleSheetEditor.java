/*
 * Wires a style sheet entity into the docking editor framework. initialise takes the entity from
 * the function frame and wraps it in a StyleSheetModel. makeContentPanel builds a toolbar over a
 * StyleSheetView, and both of these observe this editor for Change notifications. initialise must
 * run before makeContentPanel, because the toolbar and the view read the model in their
 * constructors. makeContentPanel must in turn run before endEdits or
 * notifyExternalStyleSheetSelection, which use the view it creates.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.StyleSheetFunctionFrame;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.designView.DesignView;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class StyleSheetEditor extends AbstractEditor
{
	private StyleSheetFunctionFrame functionFrame;
	private StyleSheet styleSheet;
	private StyleSheetView styleSheetView;
	
	public StyleSheetEditor(StyleSheetFunctionFrame functionFrame)
	{
		super(functionFrame);
	}
	
	public void initialise(DesignerFunctionFrame frame)
	{
		// The frame passed in must be a StyleSheetFunctionFrame; any other frame type throws
		// ClassCastException here.
		final StyleSheetFunctionFrame functionFrame = (StyleSheetFunctionFrame)frame;
		this.functionFrame = functionFrame;

		styleSheet = functionFrame.getStyleSheet();
		// Restoring the frame from an icon reloads its contents.
		functionFrame.addInternalFrameListener(new InternalFrameAdapter(){
        public void internalFrameDeiconified(InternalFrameEvent e)
        {
            functionFrame.reloadFrameContents();
        }});
		
		// Assigns the inherited model field; getModel casts it back, so it must stay a
		// StyleSheetModel.
		model = new StyleSheetModel(this, styleSheet);
	}
	
	public DefaultEditorActions initActions()
	{
		return new DefaultEditorActions(this);
	}
	
	public StyleSheetModel getModel()
	{
		return (StyleSheetModel)model;
	}
	
	public JPanel makeContentPanel()
	{
		StyleSheetToolBar toolbar = new StyleSheetToolBar(this);
		this.styleSheetView = new StyleSheetView(this);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(styleSheetView, BorderLayout.CENTER);
		
		// The save action is registered on the panel in addition to the standard keyboard actions.
		registerKeyboardActions(panel);
		registerKeyboardAction(panel, actions.saveAction);
		return panel;
	}

  public boolean save()
  {
      boolean saved = super.save();
      // Only a successful save marks the entity as changed in the shared entity cache and
      // refreshes action states; a failed save returns false without doing either.
      if(saved)
      {
          //tell the entity cache that the style sheet has changed
          DesignerState.inst().getEntityCache().entityChanged(StyleSheet.makeEntity(styleSheet.getStyleSheetId()));
          actions.setActionStates();
          return true;
      }
      else return false;
  }

  public void setValues() {}

  public boolean validate()
	{
		return true;
	}
	
	/**
	 * The view goes first so the code editor text reaches the model before the model writes its
	 * values onto the style sheet entity.
	 */
	public void endEdits()
	{
		styleSheetView.endEdit();
		((StyleSheetModel)model).endEdit();
	}

  public void stopEdits() 
  {
  }
	
	public String getFunctionNameSingular()
	{
		return getFunctionNameSingular(false);
	}
	
	public String getFunctionNameSingular(boolean capitaliseFirstLetter)
	{
		// The two results differ only in the case of their initial letters.
		if (capitaliseFirstLetter) return "Style Sheet";
		else return "style sheet";
	}

	public String getFieldTerminology() {return null;}


    public DefaultEditorActions getActions() {return actions;}

    public void notifyExternalStyleSheetSelection(String[] selectedClasses)
    {
        //notify the change listeners of the change, and send the classes
        ArrayList<StyleRule> rules = new ArrayList<StyleRule>();
        DesignView view = styleSheetView.getInternalStyleSheet().getDesignView();
        // Class names with no matching rule in the design view are dropped. For ["a", "b"] where
        // only "a" has a rule, one rule is sent, and an empty array still sends a notification
        // with an empty list.
        for(String selected: selectedClasses)
        {
            StyleRule rule = view.findStyleRule(selected);
            if(rule != null)
                rules.add(rule);
        }
        notifyChanged(new Change(this, StyleSheetNotifications.INTERNAL_TAB_CHANGED, rules));
    }

    public StyleSheetFunctionFrame getFunctionFrame() {return functionFrame;}

    protected EntityObject getEntityObject()
    {
        return styleSheet;
    }
}
