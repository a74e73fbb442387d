package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.printing.model.TextDefinition;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

/**
 * Sets the TextPrimitive's originating text def to the new text def, and if initFromTextDef is true, reinits the text
 * from the new text def; otherwise applies the actual text, if any
 */
public class ConfigureTextSourceAction extends AbstractUndoablePrimitiveAction{

  private PrintCanvas _canvas;
  private TextDefinition _textDef;
  private boolean _initFromTextDef;
  private RelativeTextItem _actualText;

  /**
   * @param canvas cannot be null
   */
  public ConfigureTextSourceAction(PrintCanvas canvas){
    // Null text def, no reinit and no actual text: acting clears the primitive's originating text
    // def and leaves its text as it is.
    this(canvas, null, false, null);
  }

  /**
   * @param canvas cannot be null
   */
  public ConfigureTextSourceAction(PrintCanvas canvas, TextDefinition textDef, boolean initFromTextDef, RelativeTextItem actualText){
    _canvas = canvas;
    _textDef = textDef;
    _initFromTextDef = initFromTextDef;
    _actualText = actualText;
  }

  /**
   * Only acts on TextPrimitives
   */
  public void actOn(Primitive primitive){
    // Other primitive types are skipped entirely, including the call to super.actOn.
    if (primitive instanceof TextPrimitive){
      super.actOn(primitive);
      TextPrimitive textPrimitive = (TextPrimitive)primitive;
      // The new def is set before either branch below, so both run with it already in place.
      textPrimitive.setOriginatingTextDef(_textDef);
      if (_initFromTextDef)
        textPrimitive.initFromTextDef(_canvas.getFormFunction());
      else if (_actualText != null)
        textPrimitive.setLanguageTexts(_canvas.getFormFunction(), _actualText);
    }
  }

  protected void makeOrUpdateUndoAction(Primitive primitive){
    if (primitive instanceof TextPrimitive){
      TextPrimitive textPrimitive = (TextPrimitive)primitive;
      // The undo is built once, from the first primitive's text def and a clone of its text. Later
      // primitives are only added as victims, so undo gives them those same values. It passes
      // false so the undo puts back the saved text instead of regenerating it from the def.
      if (_undoAction == null){
        _undoAction = new ConfigureTextSourceAction(_canvas, textPrimitive.getOriginatingTextDef(), false, (RelativeTextItem)textPrimitive.getText().clone());
        _undoAction.setRedoAction(this);
      }
      _undoAction.addVictim(primitive);
    }
  }

  /**
   * @return String a human-readable value
   */
   public String toString() {
     StringBuffer str = new StringBuffer();
     str.append("Configure print element text");
     return str.toString();
   }

}
