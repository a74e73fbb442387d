/*
 * Lets the user link a text primitive on a print canvas to a source element and a text type, then
 * applies that choice as an undoable editor edit. createMainPanel builds three combos and a check
 * box that start disabled. An item listener on the source-type combo enables them, fills the
 * source-name combo through populateSource1Combo and fills the text types. The primitive's
 * existing TextDefinition is then preselected. The name-to-id and id-to-name maps are rebuilt on
 * each source-type change and are read back in doOK. doOK runs verify, builds a
 * ConfigureTextSourceAction and passes it to the FormEditor inside a PrintingPrimitiveActionEdit.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.ConfigureTextSourceAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.TextDefinition;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TextPropertiesDialog extends AbstractOkCancelDialog
{
  private static final String TEXT_PROPERTIES = "Text properties";

  private static final String SOURCE_TYPE = "Source type";
  private static final String TEXT_TYPE = "Text type";
  private static final String INIT_TEXT = "Initialise text from this source?";

  private static final String SOURCE_TYPE_DESCR = "Select a web form element type (eg. Form, Page, Field) <br>from which "
      + "you would like to initialise this piece of text";
  private static final String TEXT_TYPE_DESCR = "Select the text item (eg. title, header, trailer) <br>which you would like" + " to use";

  private JComboBox _sourceType;
  private JComboBox _sourceName1;
  private JComboBox _textType;

  private JLabel _sourceName1Label;

  private JCheckBox _initTextFromSource;

  private HashMap _sourceNameToIdMap1 = new HashMap();
  private HashMap _idToSourceNameMap1 = new HashMap();

  private PrintCanvas _canvas;
  private TextPrimitive _primitive;

  public TextPropertiesDialog(DrawingCanvas canvas, TextPrimitive primitive)
  {
    _canvas = (PrintCanvas) canvas;
    _primitive = primitive;

    setTitle(TEXT_PROPERTIES);
    init();
  }

  protected JComponent createMainPanel()
  {
    GridBagPanel mainPanel = new GridBagPanel();

    boolean readOnly = _canvas.isReadOnly();

    _sourceType = new JComboBox(TextDefinition.SOURCE_TYPE_NAMES);
    _sourceName1 = new JComboBox();
    _textType = new JComboBox();
    _sourceName1Label = new JLabel();
    _initTextFromSource = new JCheckBox(INIT_TEXT);
    _sourceName1.setEnabled(false);
    _textType.setEnabled(false);
    _initTextFromSource.setEnabled(false);
    _sourceType.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // grey out option if source type = <none>
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          String sourceType = (String) e.getItem();
          boolean isNone = sourceType.equals("<none>");

          _sourceName1.setEnabled(!isNone);
          _textType.setEnabled(!isNone);
          _initTextFromSource.setEnabled(!isNone);

          // A source type with no display name for its first id gets an empty label rather than
          // keeping the previous type's label.
          int sourceTypeInt = TextDefinition.getSourceTypeCode(sourceType);
          String sourceName1Label = TextDefinition.getSourceId1DisplayName(sourceTypeInt);

          if (sourceName1Label != null)
          {
            _sourceName1Label.setText(sourceName1Label);
          }
          else
          {
            _sourceName1Label.setText("");
          }

          if (!isNone)
          {
            // This clears and refills both id maps, so the maps always match the source-name
            // combo's current items.
            populateSource1Combo(sourceType);
            ArrayList textTypes = TextDefinition.getTextTypesFor(sourceType);

            _textType.removeAllItems();
            // add <none> to enable the user to switch back to 'no text def'
            _textType.addItem("<none>");

            if (textTypes.size() > 0)
            {
              Iterator iter = textTypes.iterator();

              while (iter.hasNext())
              {
                Integer tt = (Integer) iter.next();
                // Each integer from getTextTypesFor is used directly as an index into
                // TEXT_TYPE_NAMES.
                _textType.addItem(TextDefinition.TEXT_TYPE_NAMES[tt.intValue()]);
              }
            }
          }
          else
          {
            _sourceName1.removeAllItems();
            _textType.removeAllItems();
            // add <none> to enable the user to switch back to 'no text def'
            _sourceName1.addItem("<none>");
            _textType.addItem("<none>");
          }
        }
      }
    });

    TextDefinition textDef = _primitive.getOriginatingTextDef();

    if (textDef != null)
    {
      // see if a source type is supplied and select it
      if (textDef.getTextSourceType() > 0)
      {
        // The field type is shown by its NAME_FIELD label instead of its SOURCE_TYPE_NAMES entry,
        // so verify compares against NAME_FIELD for fields. Selecting a different item fires the
        // listener above, which fills the id maps before the lookup below.
        _sourceType.setSelectedItem(textDef.getTextSourceType() == TextDefinition.SOURCE_TYPE_FIELD ? TextDefinition.NAME_FIELD : TextDefinition.SOURCE_TYPE_NAMES[textDef.getTextSourceType()]);
      }

      // if a source id1 is supplied, select it
      if (textDef.getSourceId1() != null)
      {
        // This lookup needs the maps filled by the selection above; an id absent from the map
        // yields null.
        _sourceName1.setSelectedItem(_idToSourceNameMap1.get(textDef.getSourceId1()));
      }

      // if a text type is supplied, select it
      if (textDef.getTextType() > 0)
      {
        _textType.setSelectedItem(TextDefinition.TEXT_TYPE_NAMES[textDef.getTextType()]);
      }
    }

    // Controls are disabled only after preselection, so a read-only canvas still shows the stored
    // link.
    if (readOnly)
    {
      // user can view only the current selections for both drop down boxes as well as the text initialisation check
      // box
      _sourceType.setEnabled(false);
      _sourceName1.setEnabled(false);
      _textType.setEnabled(false);
      _initTextFromSource.setEnabled(false);
    }

    // ypos is the grid row; it advances after the right-hand cell of each row, or after each
    // full-width row.
    int ypos = 0;
    mainPanel.add(new JLabel(new HTMLText(SOURCE_TYPE_DESCR).bold().toHTML()), 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0);

    mainPanel.add(new JLabel(SOURCE_TYPE), 0, ypos, 0.0, 0.0, new Insets(12, 12, 12, 12));
    mainPanel.add(_sourceType, 1, ypos++, new Insets(12, 0, 12, 12));

    mainPanel.add(_sourceName1Label, 0, ypos, new Insets(0, 12, 12, 12));
    mainPanel.add(_sourceName1, 1, ypos++, new Insets(0, 0, 12, 12));

    mainPanel.add(new JLabel(new HTMLText(TEXT_TYPE_DESCR).bold().toHTML()), 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0);

    mainPanel.add(new JLabel(TEXT_TYPE), 0, ypos, new Insets(0, 12, 12, 12));
    mainPanel.add(_textType, 1, ypos++, new Insets(0, 0, 12, 12));

    mainPanel.add(_initTextFromSource, 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,
        12, 12, 12), 0, 0);

    return mainPanel;
  }

  private void populateSource1Combo(String sourceType)
  {
    int sourceTypeCode = TextDefinition.getSourceTypeCode(sourceType);

    _sourceName1.removeAllItems();

    // clear ID maps
    _sourceNameToIdMap1.clear();
    _idToSourceNameMap1.clear();

    // get the form associated with the printform on the canvas
    PrintPageModel model = (PrintPageModel) _primitive.getModel();
    Form form = model.getPrintForm().getForm();

    switch (sourceTypeCode)
    {
    // form
    case 1:
      // For the form case the id serves as both the displayed name and the stored id.
      String id = form.getId();
      _sourceName1.addItem(id);
      _sourceNameToIdMap1.put(id, id);
      _idToSourceNameMap1.put(id, id);

      break;

    // page or field
    case 2:
    case 4:
      // populate source1 combo with fields from form that are not table fields
      _sourceName1.addItem("<none>");

      ArrayList list = new ArrayList();

      for (Iterator iter = form.getFields().values().iterator(); iter.hasNext();)
      {
        FormField field = (FormField) iter.next();

        if (!(field instanceof TableField))
        {
          list.add(field.getFieldName());
          // Field ids are stored as strings so they match the string returned by getSourceId1 when
          // preselecting. If two fields share a name, the name-to-id map keeps the one seen last.
          _sourceNameToIdMap1.put(field.getFieldName(), "" + field.getFieldId());
          _idToSourceNameMap1.put("" + field.getFieldId(), field.getFieldName());
        }
      }

      // sort the field names into alphabetical order before adding them to the combo box
      Collections.sort(list);

      for (Iterator iter = list.iterator(); iter.hasNext();)
      {
        _sourceName1.addItem(iter.next());
      }

      break;
    }
  }

  protected void doOK()
  {
    // check that the required fields are completed
    if (verify())
    {
      ConfigureTextSourceAction action = null;
      String sourceTypeName = (String) _sourceType.getSelectedItem();

      // With no source, the action is built from the canvas alone, with no TextDefinition.
      if (sourceTypeName.equals("<none>"))
      {
        action = new ConfigureTextSourceAction(_canvas);
      }
      else
      {
        // The displayed name is mapped back to its id; for a form source the name and id are the
        // same string.
        String sourceId1 = (String) _sourceNameToIdMap1.get(_sourceName1.getSelectedItem());
        TextDefinition textDefinition = new TextDefinition(_primitive, sourceId1, null, TextDefinition
            .getSourceTypeCode(sourceTypeName), TextDefinition.getTextTypeCode((String) _textType.getSelectedItem()));

        action = new ConfigureTextSourceAction(_canvas, textDefinition,
        // populate the text from the source if the user has requested it
            _initTextFromSource.isSelected(), _primitive.getText());
      }

      // The change goes through the editor's performEdit instead of being applied directly to the
      // primitive.
      FormEditor editor = (FormEditor) _canvas.getFormFunction().getEditor();
      ArrayList<DrawingElement> elementList = new ArrayList<DrawingElement>();
      elementList.add(_primitive);

      // create an action edit to change the text source
      PrintingPrimitiveActionEdit edit = new PrintingPrimitiveActionEdit(action, editor, elementList, true);
      // perform the editorAction
      editor.performEdit(edit);

      // The edit is performed before the dialog's own OK handling and close. Nothing here runs
      // when verify fails, so the dialog stays open.
      super.doOK();
      close();
    }
  }

  private boolean verify()
  {
    if (!_sourceType.getSelectedItem().equals("<none>"))
    {
      if (_sourceName1.getSelectedItem().equals("<none>"))
      {
        if (_sourceType.getSelectedItem().equals(TextDefinition.SOURCE_TYPE_NAMES[1]))
        {
          DesignerHelper.displayErrorMessage(null,
              "A form element must be selected.\n\nIf you don't want to link this text to a \nform element, select " + "Source type <none>.");
        }
        else if (_sourceType.getSelectedItem().equals(TextDefinition.SOURCE_TYPE_NAMES[2]))
        {
          DesignerHelper.displayErrorMessage(null,
              "A page element must be selected.\n\nIf you don't want to link this text to a \npage element, select "
                  + "Source type <none>.");
        }
        else if (_sourceType.getSelectedItem().equals(TextDefinition.NAME_FIELD))
        {
          DesignerHelper.displayErrorMessage(null,
              "A field element must be selected.\n\nIf you don't want to link this text to a \nfield element, select "
                  + "Source type <none>.");
        }

        // Focus moves even when the source type matches none of the three labels and no message is
        // shown.
        _sourceName1.requestFocus();

        return false;
      }

      if (_textType.getSelectedItem().equals("<none>"))
      {
        DesignerHelper.displayErrorMessage(null,
            "A text type must be selected.\n\nIf you don't want to link this text to a \nform element, select Source" + " type <none>.");
        _textType.requestFocus();

        return false;
      }
    }

    return true;
  }
}
