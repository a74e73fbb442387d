/*
 * A check box with a third, indeterminate state, reported by getValue as null. The constructor
 * swaps in a TristateButtonModel that copies the old model's flags. While the tristate flag is
 * set, paint styles a private helper JCheckBox like this one and forces its model to look armed
 * and pressed, so the box draws greyed. Calling setSelected, which Swing also does on a click,
 * clears the flag.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

class TristateCheckBox extends JCheckBox
{
  public TristateCheckBox(Boolean initValue)
  {
    this(initValue, null);
  }

  public TristateCheckBox(Boolean initValue, String text)
  {
    this(initValue, text, false);
  }

  /**
   * The text is placed to the left of the box and the border is not painted. A null initValue
   * starts the box in the indeterminate state.
   */
  public TristateCheckBox(Boolean initValue, String text, boolean isInverted)
  {    
    super(text);
    
    _inverted = isInverted;
    setHorizontalTextPosition(SwingConstants.LEFT);
    setModel(new TristateButtonModel(getModel()));
    setBorderPainted(false);
    
    if (initValue != null)
    {
      setSelected(initValue.booleanValue());
    }
    else
    {
      // Selection is set before the tristate flag, so setTristate finds the model already selected
      // and only fires a state change.
      setSelected(true);
      ((TristateButtonModel)getModel()).setTristate(true);
    }
  }

  // a checkbox displaying an indeterminate state
  public void paint(Graphics g)
  {
    ButtonModel model = getModel();

    if (((TristateButtonModel)model).isTristate())
    {
      _tristateComponent.setBackground(getBackground());
      _tristateComponent.setForeground(getForeground());
      _tristateComponent.setFont(getFont());
      _tristateComponent.setText(getText());
      _tristateComponent.setIcon(getIcon());
      _tristateComponent.setEnabled(isEnabled());
      _tristateComponent.setBorder(getBorder());
      // The helper copies this box's bounds and styling each time, so it draws at the same size
      // and place.
      _tristateComponent.setBounds(getBounds());
      _tristateComponent.setHorizontalTextPosition(getHorizontalTextPosition());

      ButtonModel componentModel = _tristateComponent.getModel();

      componentModel.setEnabled(model.isEnabled());
      // The helper is shown selected unless the real box is armed, while armed and pressed give it
      // the pressed look.
      componentModel.setSelected(!model.isArmed());   // draw the component gray
      componentModel.setArmed(true);
      componentModel.setPressed(true);
      componentModel.setRollover(model.isRollover());

      _tristateComponent.paint(g);
    }
    else
    {
      super.paint(g);
    }
  }

  public boolean isInverted()
  {
    return _inverted;
  }

  public Boolean getValue()
  {
    if (((TristateButtonModel)getModel()).isTristate())
    {
      return null;
    }
    else
    {
      return new Boolean(isSelected());
    }
  }

  // just like a normal button model, but if the current state is tristate it choses to stay
  // selected on click and allows for the correct painting
  public class TristateButtonModel extends JToggleButton.ToggleButtonModel
  {
    private boolean tristate;

    public TristateButtonModel()
    {
      tristate = false;
    }

    public TristateButtonModel(ButtonModel model)
    {
      // The new model rebuilds the protected stateMask from the old model's flags, so enabled,
      // selected and other states carry over.
      stateMask =
        (model.isArmed() ? ARMED   : 0) |
        (model.isEnabled() ? ENABLED : 0) |
        (model.isPressed() ? PRESSED : 0) |
        (model.isRollover() ? ROLLOVER : 0) |
        (model.isSelected() ? SELECTED : 0);

      actionCommand = model.getActionCommand();
      mnemonic = model.getMnemonic();

      tristate = false;
    }

    public boolean isTristate()
    {
      return tristate;
    }

    /**
     * Does nothing if the flag is unchanged. Turning it on for an unselected model selects it
     * through super.setSelected, which fires the change; otherwise listeners are notified
     * directly.
     */
    public void setTristate(boolean tristate)
    {
      if (tristate == this.tristate)
      {
        return;
      }

      this.tristate = tristate;

      if (tristate && !isSelected())
      {
        super.setSelected(true);
      }
      else
      {
        fireStateChanged();
      }
    }

    // setSelected acts a little different than on normal buttons
    // if we are in tristate and set the button as selected, the tristate flag is removed
    public void setSelected(boolean b)
    {
      // Returns early only outside tristate. For example, calling setSelected(true) in tristate
      // while already selected clears the flag and still fires a state change so the box repaints.
      if (!tristate && isSelected() == b)
      {
        return;
      }

      this.tristate = false;

      if (isSelected() != b)
      {
        super.setSelected(b);
      }
      else
      {
        fireStateChanged();
      }
    }
  }

  /**
   * Set only by the constructor and returned by isInverted; nothing else in this class reads it.
   */
  private boolean _inverted = false;
  /**
   * Never added to a container; it is used only as a painter for the indeterminate look.
   */
  private JCheckBox _tristateComponent = new JCheckBox();
}
