/*
 * Describes one property change as a Swing undoable edit. set records the editor, the new value
 * and, through storeOldValue, the value held at that moment, so it must run before perform, undo
 * or redo. All three then go through the private setValue, which writes via the subclass's
 * setValue(Object) and, unless notification is turned off, sends the editor a Change with the
 * notify type and hint. perform puts the source view into that Change, while undo and redo pass
 * null. Optional flags, set before validate, limit the new value's type, nullness, emptiness and
 * sign. hasChanged treats null and the empty string as the same value.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class SetPropertyEdit
    extends AbstractUndoableEdit implements Edit {

  public enum ValueTypes {
    INTEGER, BOOLEAN, STRING, CHARACTER};

  protected AbstractEditor editor;
  protected Object sourceView;
  /**
   * oldValue is filled once by set; value is what perform and redo write back.
   */
  protected Object value, oldValue;
  /**
   * When false, setValue still writes the value but sends no Change to the editor.
   */
  protected boolean enableNotify = true;
  private String description = null;
  /**
   * notifyType and hint stay 0 and null unless the five-argument set is used, and they are read
   * again on every notification.
   */
  private int notifyType;
  private Object hint;

  /**
   * Null means validate does no type check.
   */
  private ValueTypes requiredType;
  private boolean mustNotBeNull = false;
  private boolean mustNotBeEmptyString = false;
  private boolean mustBePositiveNumber = false;
  private boolean mustBeZeroOrGreater = false;

  protected abstract Object getValue();

  protected abstract void setValue(Object value);

  /**
   * @param sourceView the view that should be ignored when notifying changes,
   *   Set to null to have changes be sent to all views
   */
  public void set(Object sourceView, AbstractEditor editor, Object value) {
    this.sourceView = sourceView;
    this.editor = editor;
    this.value = value;
    // Read here, before perform has written anything, so undo can restore the value present when
    // the edit was set up.
    oldValue = storeOldValue();
  }

  public void set( Object sourceView, AbstractEditor editor, Object value,
                   int notifyType, Object hint) {
    set(sourceView, editor, value);
    this.notifyType = notifyType;
    this.hint = hint;
  }

  protected int getNotifyType() {
    return notifyType;
  }

  protected Object getHint() {
    return hint;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * The default reads the current value through getValue, and a subclass can override it to keep
   * something else for undo.
   */
  protected Object storeOldValue() {
    return getValue();
  }

  public Object perform() {
    // Unlike undo and redo, this passes the source view on, so the Change names the view the edit
    // came from.
    setValue(value, sourceView);
    return null;
  }

  public void undo() throws CannotUndoException {
    // super.undo throws CannotUndoException when the edit cannot be undone, before any value is
    // written.
    super.undo();
    setValue(oldValue, null);
  }

  public void redo() throws CannotRedoException {
    super.redo();
    setValue(value, null);
  }

  private void setValue(Object value, Object sourceView) {
    setValue(value);
    if (enableNotify) {
      int notifyType = getNotifyType();
      // editor is only assigned in set, and the notify type and hint go through getters that
      // subclasses can override.
      editor.notifyChanged(new Change(sourceView, notifyType, getHint()));
    }
  }

  public void enabledNotify(boolean enable) {
    this.enableNotify = enable;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return value;
  }

  public AbstractUFSComponentModel getModel() {
    return (AbstractUFSComponentModel) editor.getModel();
  }

  /**
   * Null and the empty string count as equal, so old null with new "" gives false, while old "a"
   * with new null gives true.
   */
  public boolean hasChanged() {
    if (oldValue == null) {
      if (value == null || (value instanceof String && ((String) value).length() == 0)) {
        return false;
      }
      else {
        return true;
      }
    }
    else if (value == null) {
      if (oldValue instanceof String && ((String) oldValue).length() == 0) {
        return false;
      }
      else {
        return true;
      }
    }
    else if (oldValue instanceof DesignerAttributeValue &&
             ! (value instanceof DesignerAttributeValue)) {
      // If one is a field link / runtime-data then the other
      // must be a string
      DesignerAttributeValue old = (DesignerAttributeValue) oldValue;
      // An old DesignerAttributeValue against a plain new value compares its inner value, so an
      // inner "x" against new "x" gives false.
      if (old.getValue() != null) {
        return ! (old.getValue().equals(value));
      }
      else if (value == null ||
               (value instanceof String && ((String) value).length() == 0)) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      // Both values are non-null here, so the result rests on the old value's equals.
      return ! (oldValue.equals(value));
    }
  }

  // Validation code

  /**
   * If set then validation of the newValue will fail unless it has one of
   * the standard Java wrapper objects.  This type need not match the type
   * of the oldValue.
   * @param requiredType ValueTypes
   */
  public void setRequiredType(ValueTypes requiredType) {
    // Null turns the type check back off, and the setting applies to every later validate call.
    this.requiredType = requiredType;
  }

  /**
   * Values must be Character
   */
  public void setMustBeCharacter() {
    setRequiredType(ValueTypes.CHARACTER);
  }

  /**
   * Values must be String
   */
  public void setMustBeString() {
    setRequiredType(ValueTypes.STRING);
  }

  /**
   * Values must be Boolean
   */
  public void setMustBeBoolean() {
    setRequiredType(ValueTypes.BOOLEAN);
  }

  /**
   * Values must be Integer
   */
  public void setMustBeInteger() {
    setRequiredType(ValueTypes.INTEGER);
  }

  /**
   * Validation will fail if this is "true" and the newValue is a null value.
   * @param mustNotBeNull boolean
   */
  public void setMustNotBeNull(boolean mustNotBeNull) {
    this.mustNotBeNull = mustNotBeNull;
  }

  /**
   * This parameter determines whether empty strings are tolerated
   */
   public void setMustNotBeEmptyString(boolean mustNotBeEmptyString) {
    this.mustNotBeEmptyString = mustNotBeEmptyString;
  }

  /**
   * Fail if value is not greater than zero
   * @param mustBePositiveNumber boolean
   */
  public void setMustBePositiveInteger(boolean mustBePositiveNumber) {
    this.mustBePositiveNumber = mustBePositiveNumber;
  }

  public void setMustBeZeroOrGreater(boolean mustBeZeroOrGreater) {
    this.mustBeZeroOrGreater = mustBeZeroOrGreater;
  }


  /**
   * Checks the value stored by set, not the property's current value.
   */
  public void validate() throws EditPropertyException {
    validate(value);
  }

  protected void validate(Object newValue) throws EditPropertyException {
    // The type check skips null, so a null value is rejected only by the mustNotBeNull flag.
    if (newValue != null && requiredType != null) {
      switch(requiredType) {
         case INTEGER:
           if (! (newValue instanceof Integer)) {
             throw new EditPropertyException("Value must be an number");
           }
           break;
         case BOOLEAN:
           if (! (newValue instanceof Boolean)) {
             throw new EditPropertyException("Value must be a yes or no");
           }
           break;
         case STRING:
           if (! (newValue instanceof String)) {
             throw new EditPropertyException("Value must be a text");
           }
           break;
         case CHARACTER:
           if (! (newValue instanceof Character)) {
             throw new EditPropertyException("Value must be a character");
           }
           break;
         default:
      }
    }
    if (mustNotBeNull && newValue == null) {
      throw new EditPropertyException("Value cannot be empty");
    }
    if (mustNotBeEmptyString &&
        ! StringUtil.isObjectAString(newValue, false, false)) {
      throw new EditPropertyException("Value cannot be empty");
    }
    // An Integer 0 fails this check but passes the zero-or-greater check below, while -1 fails
    // both.
    if (mustBePositiveNumber && newValue != null &&
        ( (Integer) newValue).intValue() <= 0) {
      throw new EditPropertyException("Value must be greater than 0");
    }
    if (mustBeZeroOrGreater && newValue != null &&
        ( (Integer) newValue).intValue() < 0) {
      throw new EditPropertyException("Value must be 0 or greater");
    }
  }

  /**
   * Falls back to AbstractUndoableEdit's own string form when no description was set.
   */
  public String toString() {
    if (description != null) {
      return description;
    }
    else {
      return super.toString();
    }
  }

  /**
   * For example, ("Form", "main", "caption") yields "Form main property caption changed", and a
   * null argument appends the text "null".
   */
  public static String makePropertyEditDescription( String objectType, String objectName,
     String propertyDescr) {
   StringBuffer sb = new StringBuffer();
   sb.append(objectType);
   sb.append(' ');
   sb.append(objectName);
   sb.append(' ');
   sb.append("property");
   sb.append(' ');
   // Entity attribute
   sb.append(propertyDescr);
   sb.append(' ');
   sb.append("changed");
   return sb.toString();
 }

}
