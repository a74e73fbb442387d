package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.printing.model.drawingElement.TickListPrimitive;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Dialog to configure a list of items (choices) with ticks beside each selected item.
 * 
 */
public class TickListConfigDialog extends AbstractOkCancelDialog
{
  /**
   * Labels for the rows of the configuration panel.
   */
  private static final String ALIGNMENT = "Alignment: ";
  private static final String TEXT_POSITION = "Text position:";
  private static final String LIST = "List:";

  private static final String LEFT = "Left";
  private static final String RIGHT = "Right";

  // Parts
  JRadioButton _alignLeft;
  JRadioButton _alignRight;
  JRadioButton _textOnLeft;
  JRadioButton _textOnRight;

  JComboBox _selection;

  // State
  private TickListPrimitive _tickList;
  private Object[] _selectionList;

  /**
   * Creates the dialog for the given tick list and its choices.
   */
  public TickListConfigDialog(TickListPrimitive tickList, Object[] selectionList)
  {
    _tickList = tickList;
    _selectionList = selectionList;

    init();
  }

  /**
   * Make a panel with the controls on it.
   */
  protected JComponent createMainPanel()
  {
    GridBagPanel mainPanel = new GridBagPanel();

    // Tick alignment
    _alignLeft = new JRadioButton(LEFT);
    _alignRight = new JRadioButton(RIGHT);
    ButtonGroup alignGroup = new ButtonGroup();
    alignGroup.add(_alignLeft);
    alignGroup.add(_alignRight);

    // Text position
    _textOnLeft = new JRadioButton(LEFT);
    _textOnRight = new JRadioButton(RIGHT);
    ButtonGroup textGroup = new ButtonGroup();
    textGroup.add(_textOnLeft);
    textGroup.add(_textOnRight);

    // Selections from the tick list's current settings
    (_tickList.isRightAligned() ? _alignRight : _alignLeft).setSelected(true);
    (_tickList.isTextToLeftOfCheckBox() ? _textOnLeft : _textOnRight).setSelected(true);

    // List of choices
    _selection = new JComboBox();
    // _selectionList must be non-null. Its items appear in array order.
    for (int i = 0; i < _selectionList.length; i++)
    {
      _selection.addItem(_selectionList[i]);
    }

    // Build panel
    mainPanel.add(new JLabel(LIST), 0, 0, new Insets(12, 12, 12, 12));
    // Spans two columns, lining up with the Left and Right radio buttons below.
    mainPanel.add(_selection, 1, 0, 2, new Insets(12, 0, 12, 12));

    mainPanel.add(new JLabel(ALIGNMENT), 0, 1, new Insets(0, 12, 12, 12));
    mainPanel.add(_alignLeft, 1, 1, new Insets(0, 0, 12, 12));
    mainPanel.add(_alignRight, 2, 1, new Insets(0, 0, 12, 12));

    mainPanel.add(new JLabel(TEXT_POSITION), 0, 2, new Insets(0, 12, 12, 12));
    mainPanel.add(_textOnLeft, 1, 2, new Insets(0, 0, 12, 12));
    mainPanel.add(_textOnRight, 2, 2, new Insets(0, 0, 12, 12));

    return mainPanel;
  }

  /**
   * Handle OK button - configure the tick list.
   */
  protected void doOK()
  {
    super.doOK();

    // Configure: text position 0 = left, 1 = right; alignment 1 = left, 2 = right
    _tickList.setTextPosition(_textOnLeft.isSelected() ? 0 : 1);
    _tickList.setAlignment(_alignRight.isSelected() ? 2 : 1);
    // Notifies the model's listeners so the new settings are picked up.
    _tickList.getModel().fireModelChanged();

    close();
  }
}
