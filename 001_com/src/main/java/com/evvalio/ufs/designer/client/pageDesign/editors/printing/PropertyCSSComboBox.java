package com.evvalio.ufs.designer.client.pageDesign.editors.printing;

import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;

import javax.swing.text.JTextComponent;

/**
 * Extension of CSSCombo Box that associates a model
 * with the control.
 * Change are applied to the model
 */
public class PropertyCSSComboBox extends CSSComboBox
{
  /**
   * Every accepted change is written to this model; it is set once in the constructor.
   */
  DefaultDeclarationsPanelModel model;

  public PropertyCSSComboBox( String propertyName, String descriptiveName, Object[] items, 
                      boolean editable, boolean addEmptyItem, DefaultDeclarationsPanelModel model )
  {
    super( propertyName,  descriptiveName, items, editable,  addEmptyItem );
    this.model = model;
  }


  /**
   * A change has being made by the
   * user to the control's selection state.
   * Send notification
   *
   * @param type the type of change made: document, editor quick edit
   */
   protected void selectionChanged( ComboBoxWithSpecialIItem.ChangeType type )
   {
      // While disableListener is set, no selection change reaches the model.
      if( disableListener )
         return;

      if( type == ComboBoxWithSpecialIItem.ChangeType.DOC_CHANGE ) // user has changed text in Editor
      {
        JTextComponent editor = (JTextComponent)getEditor().getEditorComponent();
        String newValue = editor.getText();
        // Typed text is applied on every document change, without comparing against the previous
        // value.
        applyChanges( newValue );
      }
      else //user has selected a value
      {
        // refresh value to apply checker
        String propertyValue = getPropertyValue();

        // check to see what has changes before we act on it
        boolean changed = !propertyValue.equals( getPreviousValue() );
        // The previous value is stored whether or not it changed, so picking the same value again
        // applies nothing.
        setPreviousValue( propertyValue );

        if( changed )
          applyChanges( propertyValue );
      }
   }


  private void applyChanges( String text )
  {
    // Text the parser rejects is dropped silently, the model keeps its old value and nothing is
    // reported.
    boolean valid = ShallowCSSParser.testExpressionText( text );
    if( valid )
    {
      /* Apply the changes
       * via the model
       */
       TextChanges changes = Modifications.makeSetPropertyTextChanges( model.getDeclarations(), getPropertyName(), text );
       // The descriptive name labels the change applied to the model.
       model.applyChanges( changes, getDescriptiveName() );
    }
  }



}
