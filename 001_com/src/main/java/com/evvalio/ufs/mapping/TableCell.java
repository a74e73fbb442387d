package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormValueConversionException;

/**
 * Public interface for cell objects
 *
 */
public interface TableCell {
  /**
   * ID of the source field whose value this cell holds.
   */
  public String getSourceFieldId();

  /**
   * restituzione del valore corrente della cella.
   *
   * @return il valore della cella, null se la cella non contiene alcun valore
   */
  public Object getCurrentValue();
  /** Restituzione del valore corrente della cella nelle coordinate del resource di formfield.
   * @return il valore della cella, null se la cella non contiene alcun valore
   */
  public Object getCurrentValue2();

  /** Restituzione del valore originale della cella.
   *
   * @return il valore della cella, null se la cella non contiene alcun valore
   */
  public Object getOriginalValue();

  /** Restituzione del valore originale della cella nelle coordinate del resource di formfield.
   * @return il valore della cella, null se la cella non contiene alcun valore
   */
  public Object getOriginalValue2();

  /**
   * setValue.
   *
   * @param value
   *          Object
   * @throws FormValueConversionException
   */
  public void setValue(Object value) throws FormValueConversionException;

  /** Settaggio del valore originale all'interno di una cella.
   *
   * @param value Object
   * @throws FormValueConversionException
   */
  public void setOriginalValue(Object value) throws
      FormValueConversionException;

  /**
   * Restituzione del valore corrente della cella.
   *
   * @return
   *       il valore sotto forma di stringa.
   */
  public String getCurrentStringValue();

  /**
   * Reports whether the current value differs from the original value.
   */
  public boolean valueHasChanged();

	/**
	 * Presentation form of the original value, or null when the cell holds no value.
	 */
	public String getOriginalStringValue();
}
