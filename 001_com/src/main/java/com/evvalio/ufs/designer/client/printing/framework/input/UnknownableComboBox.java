package com.evvalio.ufs.designer.client.printing.framework.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Combo box with the handling to make it deal with a value of indeterminate state. This allows a value to be considered
 * unknown at startup. Once the user makes an explicit choice from the list, the value will be known for ever.
 * 
 */
class UnknownableComboBox extends JComboBox implements Unknownable
{
  /**
   * A null initValue means unknown. unknownValue is then put at index 0 and selected, and a
   * listener waits for a real choice. Otherwise initValue is selected and no placeholder is added.
   * A non-editable JComboBox ignores an initValue that is not in valueSet.
   */
  public UnknownableComboBox(Object[] valueSet, Object initValue, Object unknownValue)
  {
    if (initValue == null)
    {
      addItem(unknownValue);
      _isUnknown = true;
    }

    for (int i = 0; i < valueSet.length; i++)
    {
      addItem(valueSet[i]);
    }

    if (!_isUnknown)
    {
      setSelectedItem(initValue);
    }
    else
    {
      setSelectedIndex(0);
      _listener = new UnknownComboListener(this, valueSet, unknownValue);
      addActionListener(_listener);
    }
  }

  /**
   * Indicate when the user has made a selection from the combo.
   * 
   * @return <code>true</code> if still unknown, <code>false</code> otherwise.
   */
  public boolean isUnknown()
  {
    return _isUnknown;
  }

  public Object getValue()
  {
    // Returns null while unknown, even though the placeholder is the selected item.
    if (_isUnknown)
    {
      return null;
    }
    else
    {
      return getSelectedItem();
    }
  }

  /**
   * Remove the listener that removes the unknown value once the user has selected something.
   */
  public void clearUnknown()
  {
    _isUnknown = false;

    if (_listener != null)
    {
      this.removeActionListener(_listener);
      _listener = null;
    }
  }

  /**
   * Listen for the user to select a value from the combo box. Remove the unknown value once the user has made a
   * selection.
   * 
   */
  private class UnknownComboListener implements ActionListener
  {
    public UnknownComboListener(UnknownableComboBox cb, Object[] valueSet, Object unknownValue)
    {
      _cb = cb;
      _valueSet = valueSet;
      _unknownValue = unknownValue;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Rebuilds only while the placeholder is still at the top and something else has been
      // picked. After that the placeholder is gone and the check fails.
      if (_cb.getItemAt(0).equals(_unknownValue) && !_cb.getSelectedItem().equals(_unknownValue))
      {
        // The item has changed from the original selection.
        Object sel = _cb.getSelectedItem();

        // Re-build the combo box
        _cb.removeAllItems();
        for (int i = 0; i < _valueSet.length; i++)
        {
          _cb.addItem(_valueSet[i]);
        }
        // Restores the user's choice, which removeAllItems cleared.
        _cb.setSelectedItem(sel);

        // No longer unknown
        _cb.clearUnknown();
      }
    }

    private UnknownableComboBox _cb;
    private Object[] _valueSet;
    private Object _unknownValue;
  }

  private boolean _isUnknown = false;
  private UnknownComboListener _listener = null;
}
