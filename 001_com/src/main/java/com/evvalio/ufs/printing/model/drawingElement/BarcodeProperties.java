/*
 * Holds the settings for one barcode element: its type, bar sizes, checksum and guard-bar options,
 * the field to encode and the form UID options. BarcodePrimitive keeps one instance and forwards
 * each of its own getters and setters to it. Before loading from the database or an import,
 * BarcodePrimitive builds a fresh instance, so any field not set there keeps the default given
 * here. Copies made with clone back both the element's editable properties copy and its deep copy.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import java.io.Serializable;

/**
 * Barcode properties contained when printing.
 */
public class BarcodeProperties implements Cloneable, Serializable
{
  /**
   * These numeric and checksum settings start at Java's zero or false defaults; BarcodePrimitive's
   * database and import loaders overwrite each of them from stored values.
   */
  private int _barCodeType;
  private float _baseline;
  private boolean _showChecksumText;
  private boolean _generateChecksum;
  private int _fieldToEncodeId;
  private float _inkSpreading;
  private float _barMultiplierForWideBars;
  private float _minBarWidth;
  /**
   * These six fields have explicit defaults, so a newly created barcode shows guard bars, adds no
   * start/stop text, uses the form UID with 5 characters and 0 user-data characters, and has "-"
   * as its separator character.
   */
  private boolean _showGuardBars = true;
  private boolean _addStartStopText = false;
  private boolean _useFormUID = true;
  private int _formUIDNumChars = 5;
  private int _userDataNumChars = 0;
  private String _separatorCharacter = "-";
  /**
   * Constructor
   */
  public BarcodeProperties()
  {
  }
  // GETTERS AND SETTERS
  public int getBarCodeType()
  {
    return _barCodeType;
  }
  public void setBarcodeType(int barCodeType)
  {
    _barCodeType = barCodeType;
  }
  public float getBaseline()
  {
    return _baseline;
  }
  public void setBaseline(float baseline)
  {
    _baseline = baseline;
  }
  public boolean isShowChecksumText()
  {
    return _showChecksumText;
  }
  public void setShowChecksumText(boolean showChecksumText)
  {
    _showChecksumText = showChecksumText;
  }
  public boolean isGenerateChecksum()
  {
    return _generateChecksum;
  }
  public void setGenerateChecksum(boolean generateChecksum)
  {
    _generateChecksum = generateChecksum;
  }
  public int getFieldToEncodeId()
  {
    return _fieldToEncodeId;
  }
  public void setFieldToEncodeId(int fieldToEncodeId)
  {
    _fieldToEncodeId = fieldToEncodeId;
  }
  public float getInkSpreading()
  {
    return _inkSpreading;
  }
  public void setInkSpreading(float inkSpreading)
  {
    _inkSpreading = inkSpreading;
  }
  public float getBarMultiplierForWideBars()
  {
    return _barMultiplierForWideBars;
  }
  public void setBarMultiplierForWideBars(float barMultiplierForWideBars)
  {
    _barMultiplierForWideBars = barMultiplierForWideBars;
  }
  public float getMinBarWidth()
  {
    return _minBarWidth;
  }
  public void setMinBarWidth(float minBarWidth)
  {
    _minBarWidth = minBarWidth;
  }
  public boolean isShowGuardBars()
  {
    return _showGuardBars;
  }
  public void setShowGuardBars(boolean showGuardBars)
  {
    _showGuardBars = showGuardBars;
  }
  public boolean isAddStartStopText()
  {
    return _addStartStopText;
  }
  public void setAddStartStopText(boolean addStartStopText)
  {
    _addStartStopText = addStartStopText;
  }
  public boolean isUseFormUID()
  {
    return _useFormUID;
  }
  public void setUseFormUID(boolean useFormUID)
  {
    _useFormUID = useFormUID;
  }
  public int getFormUIDNumChars()
  {
    return _formUIDNumChars;
  }
  public void setFormUIDNumChars(int formUIDNumChars)
  {
    _formUIDNumChars = formUIDNumChars;
  }
  public int getUserDataNumChars()
  {
    return _userDataNumChars;
  }
  public void setUserDataNumChars(int userDataNumChars)
  {
    _userDataNumChars = userDataNumChars;
  }
  public String getSeparatorCharacter()
  {
    return _separatorCharacter;
  }
  public void setSeparatorCharacter(String separatorCharacter)
  {
    _separatorCharacter = separatorCharacter;
  }
  // Allow object to be cloned (shallow copy)
  public Object clone()
  {
    try
    {
      // Copies field by field. Every field is a primitive or an immutable String, so the copy
      // shares nothing mutable with its source. The catch branch cannot run because this class
      // implements Cloneable.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
      return null;
    } 
  }

}    // end class BarcodeProperties
