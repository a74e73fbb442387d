/*
 * Provides a dialog that edits a barcode primitive's properties on a print canvas, with preview,
 * OK and cancel. The constructor takes two property sets from the primitive: an original snapshot
 * used for reverting, and a working set that stashNewProps overwrites from the input widgets.
 * createMainPanel fills the widgets from the primitive and adds listeners that change which fields
 * are enabled, and reset defaults, when the type or a checkbox changes. Preview and OK both
 * validate the input, stash it and apply it through a ConfigureBarcodeAction. Cancel restores the
 * original properties only if a preview has already changed the primitive, and OK also pushes the
 * final action onto the canvas undo manager.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelPreviewDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.ConfigureBarcodeAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.drawingElement.BarcodeFactory;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.BarcodeProperties;
import com.evvalio.ufs.printing.model.drawingElement.BarcodeType;
import com.lowagie.text.pdf.Barcode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class shows the user a list of all configurable barcode properties
 * and allows them to configure the barcode while seeing a preview
 */

public class BarcodeConfigDialog extends AbstractOkCancelPreviewDialog
{

  /**
   * Dialog components
   */
  private JComboBox       _barCodeType              = new JComboBox();
  /**
   * Read-only text area for the selected type's description; createMainPanel makes it non-editable
   * and gives it the panel background.
   */
  private JTextArea       _barCodeDesc              = new JTextArea( );
  private JTextField      _baseline                 = new JTextField( );
  private JCheckBox       _showChecksumText         = new JCheckBox( );
  private JCheckBox       _generateChecksum         = new JCheckBox( );
  private JComboBox       _fieldToEncode            = new JComboBox();
  private JTextField      _inkSpreading             = new JTextField( );
  private JTextField      _barMultiplierForWideBars = new JTextField( );
  private JTextField      _minBarWidth              = new JTextField( );
  /**
   * Kept as a field because enableAttributesBasedOnBarcodeType swaps its text between the
   * separator wording and the Codabar start/stop wording.
   */
  private JLabel          _separatorCharLabel       = new JLabel();
  private JCheckBox       _showGuardBars            = new JCheckBox( );
  private JCheckBox       _addStartStopText         = new JCheckBox( );
  /**
   * The listener added in createMainPanel ties the enabled state of _formUIDNumChars to this
   * checkbox.
   */
  private JCheckBox       _useFormUID               = new JCheckBox( );
  private JTextField      _formUIDNumChars          = new JTextField( );
  private JTextField      _userDataNumChars         = new JTextField( );
  /**
   * Under type 8 this field is labelled as the Codabar start/stop character; stashNewProps stores
   * "-" here when no field is chosen.
   */
  private JTextField      _separatorCharacter       = new JTextField( );

  private final static String  DESC_TITLE                = "Bar code Description";
  private final static String  BAR_CODE_TYPE_LABEL       = "Bar code type";
  private final static String  BASELINE_LABEL            = "Baseline";
  private final static String  SHOW_CHECKSUM_TEXT_LABEL  = "Show checksum text";
  private final static String  GENERATE_CHECKSUM_LABEL   = "Generate checksum";
  private final static String  FIELD_TO_ENCODE_LABEL     = "Field to encode";
  private final static String  INK_SPREADING_LABEL       = "ink spreading";
  private final static String  BAR_MULTIPLIER_FOR_WIDE_BARS_LABEL = "Bar multiplier for wide bars";
  private final static String  MIN_BAR_WIDTH_LABEL       = "Min bar width";
  private final static String  SHOW_GUARD_BARS_LABEL     = "Show guard bars";
  private final static String  ADD_START_STOP_TEXT_LABEL= "Add start stop text";
  private final static String  USE_FORM_UID_LABEL        = "Use the form UID as the first part of the code";
  private final static String  FORM_UID_NUM_CHARS_LABEL  = "Number of digits in Form UID";
  private final static String  USER_DATA_NUM_CHARS_LABEL = "Number of characters in user data";
  private final static String  SEPARATOR_CHAR_LABEL      = "Separator character to use between form UID and User data";
  private final static String  CODABAR_START_STOP_CHAR   = "Start/stop character (for use with Codabar only)";
  /**
   * Fills index 0 of both combo boxes, so the code treats index 0 as "no barcode type" or "no
   * field", and real entries start at index 1.
   */
  private final static String  NONE                      = "<none>";

  /**
   * The barcode being configured
   */
  private PrintPage         _printPage;
  /**
   * The primitive that previews, OK and revert all act on.
   */
  private BarcodePrimitive  _barcodePrimitive;
  /**
   * Snapshot that revertToOriginalProps applies on cancel after a preview, and again before the
   * final OK so the recorded edit starts from the original state.
   */
  private BarcodeProperties _originalProps;
  /**
   * Working set that is reused and overwritten by each stashNewProps call, then wrapped in a new
   * ConfigureBarcodeAction.
   */
  private BarcodeProperties _newProps;
  /**
   * True once doPreview has changed the primitive; doCancel and doOK use it to decide whether to
   * revert first.
   */
  private boolean           _preview            = false;
  /**
   * Replaced on every applyChanges call; doOK pushes the most recent one onto the undo manager.
   */
  private ConfigureBarcodeAction _configBarcodeAction = null;
  private PrintCanvas    _canvas;

  /**
   * Constructs the dialog
   */
  public BarcodeConfigDialog( PrintCanvas canvas, BarcodePrimitive barcodePrimitive, boolean createMode )
  {
    super( createMode );
    _canvas          = canvas;
    // May be null, which createMainPanel checks before listing form fields.
    _printPage       = _canvas.getPrintPage();
    _barcodePrimitive = barcodePrimitive;
    _originalProps   = barcodePrimitive.getPropsCopy();
    // The two calls produce separate objects, so stashNewProps writes only into _newProps and
    // leaves the snapshot untouched.
    _newProps        = barcodePrimitive.getPropsCopy();
    init();
  }

  /**
   * Initializes the dialog
   */
  protected JComponent createMainPanel()
  {
    GridBagPanel mainPanel = new GridBagPanel();
    // Fill the list of barcode types

    for( int i = 0; i < BarcodeType.NAMES.length; ++i )
    {
      // Index 0 of NAMES is shown as NONE so that each combo index equals the barcode type number;
      // for example, a primitive of type 3 is selected at index 3 by the setSelectedIndex call
      // below.
      if (i == 0)
      {
        _barCodeType.addItem(NONE);
      }
      else
      {
        _barCodeType.addItem( BarcodeType.NAMES[ i ] );
      }
    }
    _barCodeType.setSelectedIndex( _barcodePrimitive.getBarcodeType() );

    _barCodeDesc.setEditable(false);
    _barCodeDesc.setWrapStyleWord( true );
    _barCodeDesc.setLineWrap( true );
    // Matching the panel background makes the read-only description look like a label and not an
    // input.
    _barCodeDesc.setBackground( mainPanel.getBackground() );

    // Get the description for the current bar code type
    int selectedType = _barCodeType.getSelectedIndex();
    // Index 0 is NONE, so no description is shown for it.
    if( selectedType > 0 )
    {
      _barCodeDesc.setText( BarcodeType.DESCRIPTIONS[ selectedType ] );
    }
    JScrollPane barCodeDescSC = new JScrollPane( _barCodeDesc );
    // The small preferred height leaves the real height to the grid layout, which gives this pane
    // a vertical weight of 1 further down.
    barCodeDescSC.setPreferredSize( new Dimension( 200, 10 ) );
    barCodeDescSC.setHorizontalScrollBarPolicy( javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

    // Changing the type updates the description, enables or disables type-specific controls, and
    // then overwrites the numeric fields and checkboxes with that type's defaults, so any values
    // typed earlier are lost.
    _barCodeType.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int selectedType = _barCodeType.getSelectedIndex();
        _barCodeDesc.setText( BarcodeType.DESCRIPTIONS[selectedType] );
        enableAttributesBasedOnBarcodeType(selectedType);
        setDefaults(selectedType);
      }
    });

    // Numbers are shown as text here; validateInput and stashNewProps parse them back with
    // parseFloat and parseInt.
    _baseline.setText( "" + _barcodePrimitive.getBaseline() );
    _showChecksumText.setSelected( _barcodePrimitive.isShowChecksumText() );
    _generateChecksum.setSelected( _barcodePrimitive.isGenerateChecksum() );
    // NONE goes first so that selected index 0 means no user data field.
    _fieldToEncode.addItem(NONE);
    if(_printPage != null)
    {
      PrintForm printForm = _printPage.getPrintForm();
      Form form = printForm.getForm();
      FormField ff;
      String selectedFieldName = null;
      for(Iterator iter = form.getFieldsByName().values().iterator(); iter.hasNext();)
      {
        // Fields are visited in the order the map returned by getFieldsByName yields them, which
        // sets the order of the combo entries.
        ff = (FormField) iter.next();
        if(ff.getFieldId() == _barcodePrimitive.getFieldToEncodeId())
        {
          // The name is recorded even for a table or button field, which is left out of the list.
          // In that case setSelectedItem on this non-editable combo finds no matching entry and
          // NONE stays selected.
          selectedFieldName = ff.getFieldName();
        }
        // Tables and buttons cannot be encoded in the barcode
        if(!(ff instanceof TableField) &&
           !ff.getDisplayType().equals("BUTTON"))
        {
          _fieldToEncode.addItem(ff.getFieldName());
        }
      }
      if( selectedFieldName != null )
      {
        _fieldToEncode.setSelectedItem(selectedFieldName);
      }
    }
    _inkSpreading.setText( "" + _barcodePrimitive.getInkSpreading());
    _barMultiplierForWideBars.setText( "" + _barcodePrimitive.getBarMultiplierForWideBars());
    _minBarWidth.setText("" + _barcodePrimitive.getMinBarWidth());
    _showGuardBars.setSelected( _barcodePrimitive.isShowGuardBars());
    _addStartStopText.setSelected( _barcodePrimitive.isAddStartStopText());
    _useFormUID.setSelected(_barcodePrimitive.isUseFormUID());
    _formUIDNumChars.setText("" + _barcodePrimitive.getFormUIDNumChars());
    // Starts in step with the saved flag; the listener below keeps it in step after that.
    _formUIDNumChars.setEnabled(_barcodePrimitive.isUseFormUID());
    _useFormUID.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _formUIDNumChars.setEnabled(_useFormUID.isSelected());
      }
    });
    _userDataNumChars.setText("" + _barcodePrimitive.getUserDataNumChars());
    _separatorCharacter.setText("" + _barcodePrimitive.getSeparatorCharacter());
    // These are only enabled if a User data field has been selected
    boolean hasUserData = true;
    // Index 0 is NONE, so the user data count and separator are disabled until a real field is
    // chosen.
    if(_fieldToEncode.getSelectedIndex() == 0)
    {
      hasUserData = false;
    }
    _userDataNumChars.setEnabled(hasUserData);
    _separatorCharacter.setEnabled(hasUserData);
    // Repeats the same index-0 test each time the selection changes, so the two user data inputs
    // follow the combo.
    _fieldToEncode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean hasUserData = true;
        if( _fieldToEncode.getSelectedIndex() == 0 )
        {
          hasUserData = false;
        }
        _userDataNumChars.setEnabled(hasUserData);
        _separatorCharacter.setEnabled(hasUserData);
      }
    });
    // Runs after the enablement set at 198, so for type 8 it disables the form UID controls
    // whatever the saved flag says.
    enableAttributesBasedOnBarcodeType(_barcodePrimitive.getBarcodeType());


    // Set up the overall layout
    int row = 0;
    // The panel to display the Barcode properties
    GridBagPanel topPanel = new GridBagPanel();
    // Three titled sections are built separately and then stacked in mainPanel, each with labels
    // in column 0 and inputs in column 1.
    topPanel.setBorder(BorderFactory.createTitledBorder( "Barcode properties" ));
    // The panel for  the Form identifier section
    GridBagPanel formUIDPanel = new GridBagPanel();
    formUIDPanel.setBorder(BorderFactory.createTitledBorder( "Form identifier" ));
    // The panel for  the additional user data section
    GridBagPanel userDataPanel = new GridBagPanel();
    userDataPanel.setBorder(BorderFactory.createTitledBorder( "Additional user data" ));

    // Fill in the topPanel
    topPanel.add( new JLabel( BAR_CODE_TYPE_LABEL ), 0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    // row++ is applied only on the input, so each label and its input share one grid row.
    topPanel.add( _barCodeType,                      1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( BASELINE_LABEL ),      0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _baseline,                         1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( SHOW_CHECKSUM_TEXT_LABEL ), 0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _showChecksumText,                 1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( GENERATE_CHECKSUM_LABEL ), 0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _generateChecksum,                 1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( INK_SPREADING_LABEL ),  0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _inkSpreading,                      1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( BAR_MULTIPLIER_FOR_WIDE_BARS_LABEL ), 0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _barMultiplierForWideBars,          1, row++,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( MIN_BAR_WIDTH_LABEL ),  0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _minBarWidth,                       1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( SHOW_GUARD_BARS_LABEL ),0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _showGuardBars,                     1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );
    topPanel.add( new JLabel( ADD_START_STOP_TEXT_LABEL ),0, row, 0, 0,
      new Insets( 0, 12, 12, 12 ) );
    topPanel.add( _addStartStopText,                  1, row++, .5, 0,
       new Insets( 0, 0, 12, 12 ) );
    // Add the barcode description
    topPanel.add( new JLabel( new HTMLText( DESC_TITLE ).bold().italic().underlined().toHTML() ), 2,0,1,1, .5, 0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 0, 12, 12 ), 0,0);
    // The description pane sits in column 2, beside the nine property rows that start at row 1,
    // while its title occupies row 0.
    topPanel.add( barCodeDescSC,                      2,1,1,9, .5, 1,
      GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 0, 12, 12 ), 0,0);

    // Fill in the formUIDPanel
    row = 0;
    // Add the header
    formUIDPanel.add( new JLabel( USE_FORM_UID_LABEL ),  0, row, 0, 0,
       new Insets( 0, 12, 12, 12 ) );
    // The checkbox shares row 0 with its label; the digit count field goes on the next row.
    formUIDPanel.add( _useFormUID,                       1, row++, .5, 0,
       new Insets( 0, 0, 12, 12 ) );
    formUIDPanel.add( new JLabel( FORM_UID_NUM_CHARS_LABEL ),0, row, 0, 0,
       new Insets( 0, 12, 12, 12 ) );
    formUIDPanel.add( _formUIDNumChars,                  1, row++, .5, 0,
      new Insets( 0, 0, 12, 12 ) );

    // Fill in the userDataPanel
    row = 0;
    // Add the Field to encode header
    userDataPanel.add( new JLabel( FIELD_TO_ENCODE_LABEL ),0, row,
       new Insets( 0, 12, 12, 12 ) );
    // The user data rows follow the same label/input pairing, with the separator label text set by
    // enableAttributesBasedOnBarcodeType.
    userDataPanel.add( _fieldToEncode,                     1, row++,
       new Insets( 0, 0, 12, 12 ) );
    userDataPanel.add( new JLabel( USER_DATA_NUM_CHARS_LABEL ),0, row,
       new Insets( 0, 12, 12, 12 ) );
    userDataPanel.add( _userDataNumChars,                  1, row++,
      new Insets( 0, 0, 12, 12 ) );
    userDataPanel.add( _separatorCharLabel,                0, row,
       new Insets( 0, 12, 12, 12 ) );
    userDataPanel.add( _separatorCharacter,                1, row++,
      new Insets( 0, 0, 12, 12 ) );

    // Add the main panel components
    row = 0;
    // Each section goes in column 0 on its own row, so the sections appear top to bottom in the
    // order added.
    mainPanel.add( topPanel,          0, row++,
       new Insets( 12, 12, 12, 12 ) );
    mainPanel.add( formUIDPanel,      0, row++,
       new Insets( 0, 12, 12, 12 ) );
    mainPanel.add( userDataPanel,         0, row,
      new Insets( 0, 12, 12, 12 ) );
    return( mainPanel );
  }

  /**
   * Resets the input fields to the default values of the selected barcode type
   */
  private void setDefaults(int selectedType)
  {
    // The factory shell is a library Barcode for the selected type, and its getters supply the
    // defaults. getN feeds the wide bar multiplier and getX feeds the minimum bar width.
    Barcode barcodeShell = BarcodeFactory.createBarcodeShell(selectedType);

    _baseline.setText( "" + barcodeShell.getBaseline());
    _showChecksumText.setSelected( barcodeShell.isChecksumText());
    _generateChecksum.setSelected( barcodeShell.isGenerateChecksum());
    _inkSpreading.setText( "" + barcodeShell.getInkSpreading());
    _barMultiplierForWideBars.setText("" + barcodeShell.getN());
    _minBarWidth.setText( "" + barcodeShell.getX());
    _addStartStopText.setSelected( barcodeShell.isStartStopText());
    _showGuardBars.setSelected( barcodeShell.isGuardBars());
  }

  /**
   * This opens or closes the ability to edit an attribute based on the
   * barcode type selected
   * @param barcodeType the barcode type selected
   */
  private void enableAttributesBasedOnBarcodeType(int barcodeType)
  {
    // Start Stop Text can only be added to barcode types 3 and 4
    if(barcodeType == 3 ||
       barcodeType == 4)
    {
      // Start/stop text is enabled only for types 3 and 4; the checkbox keeps its value when
      // disabled, and stashNewProps still stores it.
      _addStartStopText.setEnabled(true);
    }
    else
    {
      _addStartStopText.setEnabled(false);
    }

    // Guard Bars can only be added to barcode types 6, 12 and 11
    if(barcodeType == 6 ||
       barcodeType == 12 ||
       barcodeType == 11 )
    {
      // Guard bars follow the same pattern and are enabled only for types 6, 11 and 12.
      _showGuardBars.setEnabled(true);
    }
    else
    {
      _showGuardBars.setEnabled(false);
    }
    // For Codabar (type 8), set the label to indicate that this is different
    if(barcodeType == 8)
    {
      // Disabling the UID checkbox is enough to drop the form UID for this type, because
      // validateInput and stashNewProps both require it to be enabled as well as selected.
      _useFormUID.setEnabled(false);
      _formUIDNumChars.setEnabled(false);
      _separatorCharLabel.setText(CODABAR_START_STOP_CHAR);
    }
    else
    {
      _useFormUID.setEnabled(true);
      // When the UID controls come back, the digit field is enabled only if the checkbox is
      // ticked.
      _formUIDNumChars.setEnabled(_useFormUID.isSelected());
      _separatorCharLabel.setText(SEPARATOR_CHAR_LABEL);
    }
  }

  /**
   * Nothing changes if validation fails; the dialog stays open with an error shown.
   */
  protected void doOK()
  {
    if( validateInput())
    {
      super.doOK();
      // Copy the displayed values to new values
      stashNewProps();
      // _newProps was already stashed above, so reverting only resets the primitive; it does not
      // lose the values about to be applied.
      if(_preview)
      {
        // If you previewed before clicking OK, revert to the
        // original values so they will get properly stored on undo stack.
        revertToOriginalProps();
      }
      _preview = true;
      // false selects the path that goes through the editor's edit mechanism when a component
      // model exists.
      applyChanges( false );
      // Pushes the action built inside applyChanges, which holds _newProps.
      _configBarcodeAction.pushUndo(_canvas.getUndoManager());
      // Notifies the canvas model so that the changed barcode is shown.
      _canvas.getCurrentModel().fireModelChanged();
      close( );
    }
  }

  /**
   * If no preview happened, the primitive was never changed and there is nothing to revert.
   */
  protected void doCancel()
  {
    if(_preview)
    {
      revertToOriginalProps();
      _canvas.getCurrentModel().fireModelChanged();
    }
    super.doCancel();
  }

  /**
   * A preview applies the values straight to the primitive with no undo entry; repeated previews
   * each overwrite the last, and doOK or doCancel clears the effect later.
   */
  public void doPreview()
  {
    if( validateInput())
    {
      _preview = true;
      stashNewProps();
      applyChanges( true );
      _canvas.getCurrentModel().fireModelChanged();
    }
  }

    public void applyChanges( boolean isPreview )
    {
      // A fresh action is built on every call, so _configBarcodeAction always reflects the latest
      // stashed values.
      _configBarcodeAction = new ConfigureBarcodeAction( _newProps );
      if( isPreview )
      {
        _barcodePrimitive.doAction( _configBarcodeAction );
      }
      else // Actually applying changes
      {
        // With no drawing canvas interface, neither branch runs and the primitive is left
        // unchanged.
        DrawingCanvasInterface drawingCanvasIntf = _canvas.getDrawingCanvasInterface();
        if( drawingCanvasIntf != null )
        {
          FormEditor editor = (FormEditor) drawingCanvasIntf.getEditor();
          // A missing editor is treated the same way as a missing component model.
          ComponentModel model = editor != null ? editor.getComponentModel() : null;
          if( model != null ) // Component model exists
          {
            ArrayList<DrawingElement> elements = new ArrayList<DrawingElement>();
            elements.add(_barcodePrimitive);
            // Wraps the action in an edit over a one-element list holding this barcode, so the
            // editor performs it.
            PrintingPrimitiveActionEdit edit = new PrintingPrimitiveActionEdit(_configBarcodeAction, (FormFunctionFrame) editor.getFunctionFrame(),elements);
            editor.performEdit( edit );
          }
          else // no component model
          {
            // Without a component model, the action is applied directly, as in a preview.
            _barcodePrimitive.doAction( _configBarcodeAction );
          }
        }
      }
    }

  public void revertToOriginalProps()
  {
    // Applying the snapshot through the same action type restores every property the dialog can
    // change.
    ConfigureBarcodeAction action = new ConfigureBarcodeAction(_originalProps);
    _barcodePrimitive.doAction(action);
  }


  /**
   * Parses the text fields without catching errors, so it is only called after validateInput has
   * accepted the same text.
   */
  private void stashNewProps()
  {
    _newProps.setBarcodeType(_barCodeType.getSelectedIndex());
    _newProps.setBaseline(Float.parseFloat(_baseline.getText()));
    _newProps.setInkSpreading(Float.parseFloat(_inkSpreading.getText()));
    _newProps.setBarMultiplierForWideBars(Float.parseFloat(_barMultiplierForWideBars.getText()));
    _newProps.setMinBarWidth(Float.parseFloat(_minBarWidth.getText()));
    _newProps.setShowChecksumText(_showChecksumText.isSelected());
    _newProps.setGenerateChecksum(_generateChecksum.isSelected());
    _newProps.setShowGuardBars(_showGuardBars.isSelected());
    _newProps.setAddStartStopText(_addStartStopText.isSelected());
    // Uses the same enabled-and-selected test as validateInput; otherwise the UID is turned off
    // and its digit count stored as 0.
    if(_useFormUID.isEnabled() && _useFormUID.isSelected())
    {
      _newProps.setUseFormUID(true);
      _newProps.setFormUIDNumChars(Integer.parseInt(_formUIDNumChars.getText()));
    }
    else
    {
      _newProps.setUseFormUID(false);
      _newProps.setFormUIDNumChars(0);
    }
    if (_fieldToEncode.getSelectedIndex() > 0)
    {
      String fieldToEncodeName = (String) _fieldToEncode.getSelectedItem();
      // _printPage is non-null here, because entries beyond NONE are only added to the combo when
      // the page exists.
      int fieldToEncodeId = _printPage.getPrintForm().getForm().getFieldByName(fieldToEncodeName).getFieldId();
      _newProps.setFieldToEncodeId(fieldToEncodeId);
      _newProps.setUserDataNumChars(Integer.parseInt(_userDataNumChars.getText()));
      _newProps.setSeparatorCharacter(_separatorCharacter.getText());
    }
    else
    {
      // When NONE is selected, field id 0 and count 0 are stored, and the separator is reset to
      // "-", whatever the text field contains.
      _newProps.setFieldToEncodeId(0);
      _newProps.setUserDataNumChars(0);
      // Reset to the default
      _newProps.setSeparatorCharacter("-");
    }
  }

  /**
   * Validates all fields
   * @return true if all input is correct, otherwise false
   */
  private boolean validateInput()
  {
    // The checks run in order and stop at the first failure, each showing its own message; for
    // example, a baseline of "abc" is reported and the later fields are not checked.
    if( _barCodeType.getSelectedIndex() == 0)
    {
       DesignerHelper.displayErrorMessage(null, "Please select a barcode type");
       return false;
    }
    // Make sure baseline is a floating point number
    try
    {
      // The parsed value is thrown away; this call only tests that the text parses.
      Float.parseFloat(_baseline.getText());
    }
    catch(NumberFormatException nfe)
    {
      DesignerHelper.displayErrorMessage( null, "Baseline must be a floating point number" );
      return false;
    }

    // Make sure ink spreading is a floating point number
    try
    {
      Float.parseFloat(_inkSpreading.getText());
    }
    catch(NumberFormatException nfe)
    {
      DesignerHelper.displayErrorMessage( null, "ink spreading must be a floating point number" );
      return false;
    }

    // Make sure bar multiplier for wide bars is a floating point number
    try
    {
      Float.parseFloat(_barMultiplierForWideBars.getText());
    }
    catch(NumberFormatException nfe)
    {
      DesignerHelper.displayErrorMessage( null, "Bar multiplier for wide bars must be a floating point number" );
      return false;
    }

    // Make sure min bar width is a floating point number
    try
    {
      Float.parseFloat(_minBarWidth.getText());
    }
    catch(NumberFormatException nfe)
    {
      DesignerHelper.displayErrorMessage( null, "Min bar width must be a floating point number" );
      return false;
    }

    // Make sure formUIDNumChars is an integer
    int formUIDNumChars = 0;
    // Both counts stay 0 when their section is not in use, and those zeros are passed to makeCode.
    int userDataNumChars = 0;
    // The UID digit count is parsed only when the checkbox is both enabled and selected, matching
    // stashNewProps.
    if(_useFormUID.isEnabled() && _useFormUID.isSelected())
    {
      try
      {
        formUIDNumChars = Integer.parseInt(_formUIDNumChars.getText());
      }
      catch(NumberFormatException nfe)
      {
        DesignerHelper.displayErrorMessage( null, FORM_UID_NUM_CHARS_LABEL + " must be an integer" );
        return false;
      }
    }

    // Make sure userDataNumChars is an integer if a field has been selected
    if(_fieldToEncode.getSelectedIndex() > 0)
    {
      // The user data count is parsed only when a real field (index above 0) is chosen.
      try
      {
        userDataNumChars = Integer.parseInt(_userDataNumChars.getText());
      }
      catch(NumberFormatException nfe)
      {
        DesignerHelper.displayErrorMessage( null, USER_DATA_NUM_CHARS_LABEL + " must be an integer" );
        return false;
      }
    }

    // Build a test code and check that it is valid for the selected barcode type
    String testCode =  BarcodeFactory.makeCode(_barcodePrimitive,
                         _barCodeType.getSelectedIndex(),
                         _useFormUID.isEnabled() && _useFormUID.isSelected(),
                         _fieldToEncode.getSelectedIndex() > 0,
                         formUIDNumChars,
                         userDataNumChars,
                         _separatorCharacter.getText(),
                         null);
    // The final verdict comes from the factory, which checks a sample code built from the
    // primitive and the current dialog values against the selected type.
    return BarcodeFactory.validateCodeFromUI( _barCodeType.getSelectedIndex(), testCode);

  }

}
