package com.evvalio.ufs.designer.client.pageDesign.editors.printing;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;
import com.evvalio.cssgui.controls.NamedSizeControl;

/**
 * Extension of Named Size Control that associates a model
 * with the control.
 * Changes are applied to the model
 */
public class PropertyNamedSizeControl extends NamedSizeControl
{
  DefaultDeclarationsPanelModel model;

  public PropertyNamedSizeControl( String propertyName, String descriptiveName,
                 boolean allowRawNumbers,  String[] keywordSizes, String[] unitSizes, DefaultDeclarationsPanelModel model  )
  {
    // The last base constructor argument is null; updates reach the model through this class's own
    // field.
    super( propertyName,  descriptiveName,  allowRawNumbers,  keywordSizes,  unitSizes, null );
    this.model = model;
  }


  protected void sizeValueChanged()
  {
    String sizeValue = getSizeValue();

    // check to see what has changed before we act on it
    boolean changed = !StringUtil.areStringsEqual( sizeValue, getOldSizeValue() );

    // An unchanged value returns before anything else, so nothing is applied.
    if( !changed )
      return;

    // When the listener is disabled, the old value is not updated either, so the next change is
    // compared against the older value.
    if( listenerDisabled )
      return;

    boolean valid = ShallowCSSParser.testExpressionText( sizeValue );
    if( valid )
    {
      /* Apply the changes
       * via the model
       */
       TextChanges changes = Modifications.makeSetPropertyTextChanges( model.getDeclarations(), getPropertyName(), sizeValue );
       model.applyChanges( changes, getDescriptiveName() );
    }

    // The old value is recorded even when the text was invalid, so the same invalid text is not
    // tested again.
    setOldSizeValue( getSizeValue() );
  }
}
