/*
 * Lays out a two-column grid of label and value rows. The Dynamic check box is added only when the
 * primitive is a DynamicElement, and doOK uses whether that box exists to decide if there is a
 * setting to apply. A changed setting is wrapped in a SetDynamicAction inside a
 * PrintingPrimitiveActionEdit and handed to the form editor, so the change goes through the
 * editor's edit path rather than being set on the primitive directly. On a read-only canvas the
 * box is disabled and isAuthorised returns false.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.SetDynamicAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldPrimitive;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Properties of an input field on a print page: the form field it shows and, for elements that
 * can grow over pages (tick lists and text areas), whether it is dynamic. OK applies a change of
 * the dynamic setting as an undoable edit.
 */
public class InputFieldPropertiesDialog extends AbstractOkCancelDialog
{
  private static final String TITLE = "Field properties";

  private InputFieldPrimitive _primitive;
  private DrawingCanvas _canvas;
  /**
   * Stays null for primitives that are not a DynamicElement; doOK relies on that null to skip the
   * edit.
   */
  private JCheckBox _dynamic;

  public InputFieldPropertiesDialog(InputFieldPrimitive primitive, DrawingCanvas canvas)
  {
    _primitive = primitive;
    _canvas = canvas;
    setTitle(TITLE);

    // The caller sizes, positions and shows the dialog.
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(createMainPanel(), BorderLayout.CENTER);
    contentPane.add(getOKCancelPanel(), BorderLayout.SOUTH);
  }

  protected JComponent createMainPanel()
  {
    // Zero rows with two columns lets the grid add one row for each label and value pair added
    // below.
    JPanel panel = new JPanel(new GridLayout(0, 2, GAP, GAP));
    panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));

    FormFieldI field = _primitive.getField();
    panel.add(new JLabel("Field"));
    panel.add(new JLabel(field == null ? "<none>" : field.getFieldName()));

    if (_primitive instanceof DynamicElement)
    {
      _dynamic = new JCheckBox();
      _dynamic.setSelected(_primitive.isDynamic());
      // On a read-only canvas the box is still shown, with its current value, but cannot be
      // changed.
      _dynamic.setEnabled(!_canvas.isReadOnly());
      panel.add(new JLabel("Dynamic"));
      panel.add(_dynamic);
    }
    return panel;
  }

  protected boolean isAuthorised()
  {
    return !_canvas.isReadOnly();
  }

  protected void doOK()
  {
    // An edit is made only for a real change, so pressing OK without toggling the box, or for a
    // primitive that is not dynamic, records nothing.
    if (_dynamic != null && _dynamic.isSelected() != _primitive.isDynamic())
    {
      // Requires the canvas to be a PrintCanvas whose form function's editor is a FormEditor; the
      // casts throw otherwise.
      FormEditor editor = (FormEditor) ((PrintCanvas) _canvas).getFormFunction().getEditor();
      ArrayList<DrawingElement> elementList = new ArrayList<DrawingElement>();
      elementList.add(_primitive);
      // The edit's action carries the new value of the box and applies to the one-element list
      // holding this primitive.
      editor.performEdit(new PrintingPrimitiveActionEdit(new SetDynamicAction(_dynamic.isSelected()), editor, elementList, true));
    }
    // The base OK handling runs only after the edit has been performed, and then the dialog
    // closes.
    super.doOK();
    close();
  }
}
