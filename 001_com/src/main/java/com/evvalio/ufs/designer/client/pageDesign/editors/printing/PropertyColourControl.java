package com.evvalio.ufs.designer.client.pageDesign.editors.printing;

import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;

import javax.swing.text.JTextComponent;

/**
 * Extension of ColourControl that associates a model
 * with the control.
 * Change are applied to the model
 */
public class PropertyColourControl extends ColourControl
{
    /**
     * Every accepted change is written to this model; it is set once in the constructor.
     */
    DefaultDeclarationsPanelModel model;

    public PropertyColourControl( String propertyName, String descriptiveName, CSSStyleEditorPane editorPane, DefaultDeclarationsPanelModel model  )
    {
       super( propertyName, descriptiveName, editorPane );
       this.model = model;
    }

    /**
     * A change has being made by the
     * user to the control's selection state.
     * Send notification

     * @param type the type of change made: document, editor quick edit
     */
    protected void selectionChanged( ComboBoxWithSpecialIItem.ChangeType type )
    {
      // While listenerDisabled is set, no colour change reaches the model.
      if( listenerDisabled )
        return;

      if( type == ComboBoxWithSpecialIItem.ChangeType.DOC_CHANGE ) // user has changed text in Editor
      {
        JTextComponent editor = (JTextComponent)colorCombo.getEditor().getEditorComponent();
        String newValue = editor.getText();
        // Typed text is applied on every document change, without comparing against the previous
        // colour.
        applyChanges( newValue );
      }
      else //user has selected a value
      {
        // refresh value to apply checker
        String color = getColourTxt();

        // check to see what has changes before we act on it
        boolean changed = !color.equals( previousColour );
        // The previous colour is stored whether or not it changed, so picking the same colour
        // again applies nothing.
        previousColour = color;

        if( changed )
        {
          // The button colour and the recent colours list update before validation, so they change
          // even when applyChanges rejects the text.
          refreshButtonColour();
          updateRecentColours( color );
          applyChanges( color );
        }
      }
    }


    private void applyChanges( String text )
    {
      // Rejected text is dropped silently, and the model keeps its old value.
      boolean valid = ShallowCSSParser.testExpressionText( text );
      if( valid )
      {
        /* Apply the changes
         * via the model
         */
         TextChanges changes = Modifications.makeSetPropertyTextChanges( model.getDeclarations(), getPropertyName(), text );
         model.applyChanges( changes, getDescriptiveName() );
      }
    }
}
