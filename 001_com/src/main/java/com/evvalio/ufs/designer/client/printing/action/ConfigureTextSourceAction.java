package com.evvalio.ufs.designer.client.printing.action;

import java.util.IdentityHashMap;
import java.util.Map;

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
  private Map _savedStates;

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
      TextDefinition textDef = _textDef;
      RelativeTextItem actualText = _actualText;
      Object[] saved = _savedStates == null ? null : (Object[])_savedStates.get(primitive);
      if (saved != null){
        textDef = (TextDefinition)saved[0];
        actualText = (RelativeTextItem)saved[1];
      }
      // The new def is set before either branch below, so both run with it already in place.
      textPrimitive.setOriginatingTextDef(textDef);
      if (_initFromTextDef)
        textPrimitive.initFromTextDef(_canvas.getFormFunction());
      else if (actualText != null)
        textPrimitive.setLanguageTexts(_canvas.getFormFunction(), actualText);
    }
  }

  protected void makeOrUpdateUndoAction(Primitive primitive){
    if (primitive instanceof TextPrimitive){
      TextPrimitive textPrimitive = (TextPrimitive)primitive;
      // The undo is built once; each primitive's text def and a clone of its text are saved in it,
      // so undo gives each primitive back its own values. It passes
      // false so the undo puts back the saved text instead of regenerating it from the def.
      if (_undoAction == null){
        _undoAction = new ConfigureTextSourceAction(_canvas, textPrimitive.getOriginatingTextDef(), false, (RelativeTextItem)textPrimitive.getText().clone());
        _undoAction.setRedoAction(this);
      }
      ((ConfigureTextSourceAction)_undoAction).saveState(textPrimitive);
      _undoAction.addVictim(primitive);
    }
  }

  private void saveState(TextPrimitive textPrimitive){
    if (_savedStates == null)
      _savedStates = new IdentityHashMap();
    _savedStates.put(textPrimitive, new Object[]{textPrimitive.getOriginatingTextDef(), (RelativeTextItem)textPrimitive.getText().clone()});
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
