/*
 * Holds one cell of a table row: a current and an original SystemValue for a single source field,
 * kept in a TableCellState. The owning row's runtime source supplies the field mapping that
 * creates and converts those values. Getters return the SystemValue itself, its resource value
 * (the methods ending in 2) or its presentation string.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;

import java.io.Serializable;

import org.apache.log4j.Level;

public class TableCellImpl implements TableCell, Serializable {

  private TableRowImpl _rowImpl;
  private TableCellState _cellState;

  /**
   * Builds two separate SystemValue objects from the same input. Later setValue calls therefore
   * change only the current value, and the original stays available for valueHasChanged. Throws if
   * the source field has no mapping or the value cannot be converted.
   */
  public TableCellImpl(TableRowImpl rowImpl, String sourceFieldId, Object value) throws
      FormValueConversionException {
    _rowImpl = rowImpl;
    _cellState = new TableCellState(sourceFieldId);
    SystemValue currentValue = createAndSetSystemValue(value);
    SystemValue originalValue = createAndSetSystemValue(value);
    _cellState.setCurrentValue(currentValue);
    _cellState.setOriginalValue(originalValue);
  }

  /**
   * Adopts the given state object as it is, so this cell and any other holder of that state see
   * the same values.
   */
  public TableCellImpl(TableRowImpl rowImpl, TableCellState cellState) {
    _rowImpl = rowImpl;
    _cellState = cellState;
  }

  public String getSourceFieldId() {
    return _cellState.getSourceFieldId();
  }

  public Object getValue() {
    return _cellState == null ? null : _cellState.getCurrentValue();
  }

  /**
   * Converts the value into the existing current SystemValue in place. The state must already hold
   * a current value.
   */
  public void setValue(Object value) throws FormValueConversionException {
    setSystemValue(_cellState.getCurrentValue(), value);
  }

  public String getCurrentStringValue() {
    if (_cellState == null) {
      return null;
    }
    SystemValue sv = _cellState.getCurrentValue();
    if (sv == null) {
      return null;
    }
    return sv.getPresentationValue();
  }

  public String getOriginalStringValue() {
    if (_cellState == null) {
      return null;
    }
    SystemValue sv = _cellState.getOriginalValue();
    if (sv == null) {
      return null;
    }
    return sv.getPresentationValue();
  }

  public Object getCurrentValue() {
    return _cellState == null ? null : _cellState.getCurrentValue();
  }

  public Object getCurrentValue2() {
    if (_cellState == null) {
      return null;
    }
    SystemValue sv = _cellState.getCurrentValue();

    if (sv == null) {
      return null;
    }
    return sv.getResourceValue();
  }

  public SystemValue getSystemValue() {
    return _cellState == null ? null : _cellState.getCurrentValue();
  }

  public Object getOriginalValue() {
    return _cellState == null ? null : _cellState.getOriginalValue();
  }

  public Object getOriginalValue2() {
    if (_cellState == null) {
      return null;
    }
    SystemValue sv = _cellState.getOriginalValue();

    if (sv == null) {
      return null;
    }
    return sv.getResourceValue();
  }

  public void setOriginalValue(Object value) throws FormValueConversionException {
    setSystemValue(_cellState.getOriginalValue(), value);
  }

  private SystemValue createAndSetSystemValue(Object value) throws
      FormValueConversionException {
    // The cell knows only its source field id, so the field is looked up through the row's runtime
    // source. Its mapping then decides which SystemValue type to create.
    SourceField sf = _rowImpl.getRuntimeSource().getSource().getSourceField(_cellState.getSourceFieldId());

    RuntimeFieldMapping runtimeFieldMapping = _rowImpl.getRuntimeSource().
        getRuntimeFieldMapping(sf);
    // A field without a mapping cannot get a typed value, so this is logged and raised as a
    // conversion error.
    if (runtimeFieldMapping == null) {
      String message = "Source field " + _cellState.getSourceFieldId() +
          " has no mapping ";
      ELogger.log(Level.ERROR, message, true);
      throw new FormValueConversionException(message);
    }
    SystemValue sv = runtimeFieldMapping.getRuntimeField().createSystemValueObject();
    setSystemValue(sv, value);
    return sv;
  }

  private void setSystemValue(SystemValue sv, Object value) throws
      FormValueConversionException {
    // On a failed conversion, the exception is logged and replaced by one that names the form
    // field and its input format, so the message shows which field rejected which value.
    try {
      sv.setInternalValue(value);
    }
    catch (FormValueConversionException fvce) {
      SourceField sf = _rowImpl.getRuntimeSource().getSource().getSourceField(_cellState.getSourceFieldId());
      RuntimeFieldMapping runtimeFieldMapping = _rowImpl.getRuntimeSource().
          getRuntimeFieldMapping(sf);
      String message = "Unable to set value for field " +
          runtimeFieldMapping.getRuntimeField().getFormField().getFieldName() +
          ", value " + value.toString() + " not compatible with type " +
          runtimeFieldMapping.getRuntimeField().getFormField().
          getInputFormat();
      ELogger.log(Level.ERROR, message, true);
      throw new FormValueConversionException(message);
    }
  }

  public boolean valueHasChanged() {
  	boolean result = false;
  	Object currentValue = null;
  	Object oldValue = null;
  	if (_cellState != null) {
  		SystemValue svc = _cellState.getCurrentValue();
			if (svc != null) {
				currentValue = svc.getValueObject();
			}
			SystemValue svo = _cellState.getOriginalValue();
			if (svo != null) {
				oldValue = svo.getValueObject();
			}
  	}
  	// Compares the value objects with equals. Both null means unchanged, and exactly one null
  	// means changed. For example, an original of 5 and a current of 5 gives false, while 5 and 7
  	// gives true.
  	if (currentValue == null && oldValue == null) {
  		result = false;
  	}
  	else if (currentValue == null || oldValue == null) {
  		result = true;
  	}
  	else if (!currentValue.equals(oldValue)) {
  		result = true;
  	}
  	return result;
  }

  public String toString() {
  	String result = "";
  	if (_cellState != null) {
  		if (_cellState.getCurrentValue() != null) {
  			result += _cellState.getCurrentValue().getPresentationValue();
  		}
  	}
  	return result;
  }

  /**
   * Returns the live state object, not a copy, so changes made through it show in this cell.
   */
  public TableCellState getCellState() {
    return _cellState;
  }

}
