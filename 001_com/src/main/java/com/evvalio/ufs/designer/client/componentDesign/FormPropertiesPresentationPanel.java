/*
 * Builds the Swing panel of a form-properties dialog that shows and edits a form's presentation
 * settings. These are the presentation template, the output HTML document type, the form header
 * options with three navigation images, and two focus styles. The constructor first reads the
 * current values from the form and the component model into controls in initialise, then lays them
 * out as four stacked sections in makePanel. Listeners keep enabled states consistent:
 * setFormHeaderAttributes gates the header controls and setOutputDocTypesState gates the
 * document-type radios. Results are read back through the public getters, and validateInput asks
 * for confirmation of a template change.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.SetFormDefaultsPropertyEdit;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.utility.RemoteFileChooserFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * No method here writes back to the form; edited values leave only through the public getters,
 * which return new AttributeValue objects, strings, codes or flags.
 */
public class FormPropertiesPresentationPanel extends JPanel {
   /**
    * Supplies the initial values read in initialise and the ControlSettings that each
    * AttributeValue getter wraps.
    */
   private Form form;
   /**
    * Supplies the form editor, whose component model resolves attribute values and the current
    * presentation template; also passed as the owner to the drill-down mouse listener.
    */
   private FormPropertiesDialog mainDialog;
   private JLabel formTitleStyleLabel;
   /**
    * When ticked, header settings come from the template: setFormHeaderAttributes disables every
    * header control below it, and the image getters return null values marked as template-sourced.
    */
   private JCheckBox useFormHeaderTemplateSettingsAttr;
   private JCheckBox useFormHeaderAttr;
   private JCheckBox showTopNavButtonsAttr;
   private PropertyStylePanel formTitlePanel;
   private JComboBox templateAttr;
   private JTextField nextPageImageAttr;
   private JTextField prevPageImageAttr;
   private JTextField finishImageAttr;
   private JButton nextPageImageButton, prevPageImageButton, finishImageButton;

   /**
    * html, xhtml and html5 share one ButtonGroup and transitional and strict share another, so at
    * most one of each set is selected.
    */
   private JRadioButton html, xhtml, html5, transitional, strict;
   private JCheckBox useSystemOutputDocumentType;

   private PropertyStylePanel standardFocusStyle;
   private PropertyStylePanel errorFocusStyle;

   public final static String LEGACY_FORM_PANEL = "Form Header Panel";

   public final static String USE_LEGACY_FORM_TEMPLATE_SETTINGS = "Use settings from template";
   public final static String USE_LEGACY_FORM_PANEL = "Display form header";
   public final static String FORM_TITLE_STYLE = "Form Header Style:";
   public final static String SHOW_TOP_NAV_BUTTONS = "Show top navigation images";
   public final static String NEXT_PAGE = "Next page image:";
   public final static String PREV_PAGE = "Previous page image:";
   public final static String FINISH = "Finish image:";

   public final static String HTML_DOCUMENT_TYPE_PANEL = "Html Document Type";
   public final static String HTML_VERSION = "Html Version:";
   public final static String DOCUMENT_TYPE = "Document Type:";
   public final static String USE_SYSTEM_DEFAULT = "Use system default";
   public final static String HTML_4 = "HTML 4";
   public final static String XHTML_1 = "XHTML 1";
   public final static String HTML_5 = "HTML 5";
   public final static String TRANSITIONAL = "Transitional";
   public final static String STRICT = "Strict";

   public final static String FOCUS_OPTIONS_TITLE = "Focus Options";
   public final static String STANDARD_FOCUS_STYLE = "Standard Focus Style:";
   public final static String ERROR_FOCUS_STYLE = "Error Focus Style:";

   public final static String TEMPLATE_LABEL = "Presentation Template:";
   public final static String TEMPLATE_CHANGE_WARNING = "Changing or removing the presentation template might result in the loss of configured styling properties:\n" +
                                                        "       - any linked property sets from the original template might not exist in the new template\n" +
                                                        "       - style sheets from the original template might not exist in the new template\n" +
                                                        "Click OK to confirm.";

   /**
    * initialise must run before makePanel, because the make* methods add the control fields
    * directly and those fields are null until initialise creates them. The inner etched panel
    * draws its frame inside the 10-pixel empty margin set on this panel.
    */
   public FormPropertiesPresentationPanel(FormPropertiesDialog mainDialog, Form form) {
      this.form = form;
      this.mainDialog = mainDialog;
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      JPanel etched = new JPanel(new BorderLayout());
      etched.setBorder(BorderFactory.createEtchedBorder());
      initialise();
      JPanel panel = makePanel();
      etched.add(panel);
      add(etched);
   }

   /**
    * Each setting follows the same pattern: look up its DesignerAttributeValue, build the control
    * from it, then attach the listeners that keep dependent controls in step.
    */
   private void initialise() {
      // form header panel controls
      DesignerAttributeValue header = findDesignerAttributeValue("USELEGACYHEADERPANEL", FormDefaults.Properties.useFormHeader);
      useFormHeaderTemplateSettingsAttr = new JCheckBox(USE_LEGACY_FORM_TEMPLATE_SETTINGS);
      // Starts ticked when the stored header value is not a local one, meaning it is inherited
      // from the template.
      useFormHeaderTemplateSettingsAttr.setSelected(!header.isLocalValue());
      useFormHeaderTemplateSettingsAttr.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            setFormHeaderAttributes();
            // Only this checkbox refreshes defaults; ticking it copies the template's values into
            // the controls so they show what will apply.
            refreshDefaultValues();
         }
      });
      useFormHeaderAttr = new JCheckBox(USE_LEGACY_FORM_PANEL);
      // A null stored value counts as unticked; any other value is read as a Boolean.
      boolean formHeaderSelected = (header.getValue() != null) ? ((Boolean)header.getValue()).booleanValue() : false;
      useFormHeaderAttr.setSelected(formHeaderSelected);
      useFormHeaderAttr.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            setFormHeaderAttributes();
         }
      });

      // presentation template
      templateAttr = buildPresentationTemplateCombo();

      formTitleStyleLabel = new JLabel(FORM_TITLE_STYLE);
      formTitlePanel = new PropertyStylePanel(mainDialog.getFormEditor(),
                                                       findDesignerAttributeValue("FORMTITLECLASS", FormDefaults.Properties.formHeaderClass),
                                                       findDesignerAttributeValue("FORMTITLESTYLE", FormDefaults.Properties.formHeaderStyle),
                                                       "Form heading", false);
      DesignerAttributeValue navBut = findDesignerAttributeValue("SHOWTOPNAVBUTTONS", FormDefaults.Properties.showTopNavButtons);
      showTopNavButtonsAttr = new JCheckBox(SHOW_TOP_NAV_BUTTONS);
      boolean topNavSelected = (navBut.getValue() != null) ? ((Boolean)navBut.getValue()).booleanValue() : false;
      showTopNavButtonsAttr.setSelected(topNavSelected);

      showTopNavButtonsAttr.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            setFormHeaderAttributes();
         }
      });

      DesignerAttributeValue nextPage = findDesignerAttributeValue("NEXTPAGEIMAGE", FormDefaults.Properties.nextPageImage);
      // A null stored path gives an empty field, since JTextField treats null text as empty.
      nextPageImageAttr = new JTextField((String)nextPage.getValue());
      nextPageImageButton = RemoteFileChooserFactory.createImageFileChooserButton(nextPageImageAttr);

      DesignerAttributeValue prevPage = findDesignerAttributeValue("PREVPAGEIMAGE", FormDefaults.Properties.prevPageImage);
      prevPageImageAttr = new JTextField((String)prevPage.getValue());
      prevPageImageButton = RemoteFileChooserFactory.createImageFileChooserButton(prevPageImageAttr);

      DesignerAttributeValue finish = findDesignerAttributeValue("FINISHIMAGE", FormDefaults.Properties.finishImage);
      finishImageAttr = new JTextField((String)finish.getValue());
      finishImageButton = RemoteFileChooserFactory.createImageFileChooserButton(finishImageAttr);

      // Enablement can be computed only here, after every header control it touches exists; later
      // changes recompute it through the listeners.
      setFormHeaderAttributes();

      // Focus panels receive no class attribute, so only a style is edited; the matching getters
      // read only the style.
      standardFocusStyle = new PropertyStylePanel(mainDialog.getFormEditor(),
                                                       null,
                                                       findDesignerAttributeValue("STANDARDFOCUSSTYLE", FormDefaults.Properties.standardFocusStyle),
                                                       "Standard focus style", false);

      errorFocusStyle = new PropertyStylePanel(mainDialog.getFormEditor(),
                                                       null,
                                                       findDesignerAttributeValue("ERRORFOCUSSTYLE", FormDefaults.Properties.errorFocusStyle),
                                                       "Error focus style", false);


      // document type radio buttons
      ActionListener setOutputDocTypesState = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setOutputDocTypesState();
         }
      };

      useSystemOutputDocumentType = new JCheckBox(USE_SYSTEM_DEFAULT);
      useSystemOutputDocumentType.addActionListener(setOutputDocTypesState);
      html = new JRadioButton(HTML_4);
      xhtml = new JRadioButton(XHTML_1);
      html5 = new JRadioButton(HTML_5);
      transitional = new JRadioButton(TRANSITIONAL);
      strict = new JRadioButton(STRICT);

      html.addActionListener(setOutputDocTypesState);
      xhtml.addActionListener(setOutputDocTypesState);
      html5.addActionListener(setOutputDocTypesState);

      // Boolean.parseBoolean yields true only for "true" in any letter case, so an absent or other
      // value hides the HTML 5 radio.
      boolean html5Visible = Boolean.parseBoolean(System.getProperty("ufsHTML5", "false"));
      html5.setVisible(html5Visible);

      ButtonGroup group = new ButtonGroup();
      group.add(html);
      group.add(xhtml);
      group.add(html5);

      ButtonGroup typeGroup = new ButtonGroup();
      typeGroup.add(transitional);
      typeGroup.add(strict);

      // codes: 0 HTML 4 transitional, 1 HTML 4 strict, 2 XHTML 1 transitional, 3 XHTML 1 strict, 4 HTML 5
      int docType = form.getOutputDocTypeCode();

      useSystemOutputDocumentType.setSelected(form.isUseSystemOutputDocumentType());
      // Example: code 3 selects xhtml and strict; code 4 selects html5 and leaves both
      // transitional and strict unselected.
      html.setSelected(docType == 0 || docType == 1);
      xhtml.setSelected(docType == 2 || docType == 3);
      html5.setSelected(docType == 4);
      strict.setSelected(docType == 3 || docType == 1);
      transitional.setSelected(docType == 0 || docType == 2);

      // Runs after the selections are restored, so the enabled states match the stored
      // system-default flag and the chosen version.
      setOutputDocTypesState();
   }

   /**
    * Delegates the lookup with the form, the editor's component model, the form property key and
    * the FormDefaults key. Callers use the result for both its value and its isLocalValue flag.
    */
   private DesignerAttributeValue findDesignerAttributeValue(String formProperty, Enum property) {
      return SetFormDefaultsPropertyEdit.findDesignerAttributeFormValueProperty(form,
                                                                                mainDialog.getFormEditor().getComponentModel(),
                                                                                formProperty,
                                                                                property);
   }

   /**
    * The combo mixes template names, held as strings, with marker objects for "none" and for an
    * unmatched id. getPresentationTemplate relies on instanceof to tell these apart.
    */
   private JComboBox buildPresentationTemplateCombo() {
      String selectedTemplate = form.getPresentationTemplateId();
      String[] templateNames =
               DesignerState.inst().entityTypes().getPresentationTemplateEntityType2().getPresentationTemplateNames();
      Vector templates = CollectionUtil.makeVectorFromArray(templateNames);
      JComboBox combo = new JComboBox(templates);
      // Inserted after construction, so it sits at index 0 ahead of every template name.
      combo.insertItemAt(new NoneTemplate(),0);
      if (selectedTemplate == null) {
         combo.setSelectedIndex(0);
      }
      else if (templates.contains(selectedTemplate)) {
         combo.setSelectedItem(selectedTemplate);
         combo.addMouseListener(new DrillDownMouseListener(mainDialog.getFormEditor().getFunctionFrame(),
                                                           "ET_PRESENTATION_TEMPLATE",
                                                           mainDialog, false));
      }
      else {
         // An id missing from the known names stays selectable, so confirming without a change
         // keeps it. Example: stored id "X" not listed gives the items "X <unknown>", None, then
         // the names, with "X <unknown>" selected.
         UnknownTemplate unknown = new UnknownTemplate();
         unknown.templateId = selectedTemplate;
         combo.insertItemAt(unknown, 0);
         combo.setSelectedIndex(0);
      }
      return combo;
   }

   /**
    * Marker item for "no template"; getPresentationTemplate maps it to null.
    */
   private static class NoneTemplate {
      public String toString() {
         return "None";
      }
   }

   /**
    * Holds a stored template id that matched no known name; toString is used only as the combo
    * label.
    */
   private static class UnknownTemplate {
      String templateId;
      public String toString() {
         return templateId+" <unknown>";
      }
   }

   /**
    * When the system-default checkbox is ticked, all five radios are disabled. HTML 5 also
    * disables transitional and strict. When HTML 4 or XHTML is chosen with neither type selected,
    * for example after loading code 4 and switching away, transitional is selected. The display
    * then agrees with getDocumentTypeCode, which already treats no selection as transitional.
    */
   private void setOutputDocTypesState() {
      boolean isUseSystem = useSystemOutputDocumentType.isSelected();
      boolean ishtml5 = html5.isSelected();
      xhtml.setEnabled(!isUseSystem);
      html.setEnabled(!isUseSystem);
      html5.setEnabled(!isUseSystem);
      transitional.setEnabled(!isUseSystem && !ishtml5);
      strict.setEnabled(!isUseSystem && !ishtml5);
      if ((xhtml.isSelected() || html.isSelected())) {
         if (!transitional.isSelected() && !strict.isSelected()) {
            transitional.setSelected(true);
         }
      }
   }

   /**
    * Enablement is a chain. With the template box unticked, the header checkbox is enabled; with
    * the header also ticked, the style panel and navigation checkbox are enabled; with navigation
    * also ticked, the three image fields and buttons are enabled. Example: ticking the template
    * box disables everything below it, whatever the other states are.
    */
   protected void setFormHeaderAttributes() {
      boolean useDefaults = useFormHeaderTemplateSettingsAttr.isSelected();
      boolean useFormHeader = useFormHeaderAttr.isSelected();
      boolean showTopNavButtons = showTopNavButtonsAttr.isSelected();
      useFormHeaderAttr.setEnabled(!useDefaults);
      formTitlePanel.setEnabled(!useDefaults && useFormHeader);
      showTopNavButtonsAttr.setEnabled(!useDefaults && useFormHeader);
      nextPageImageAttr.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
      nextPageImageButton.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
      prevPageImageAttr.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
      prevPageImageButton.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
      finishImageAttr.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
      finishImageButton.setEnabled(!useDefaults && useFormHeader && showTopNavButtons);
   }

   /**
    * Has an effect only when the template box is ticked. The defaults come from the component
    * model's presentation template, not from the combo selection. If there is no template or it
    * has no form defaults, the controls keep their current values. Because ticking the box has
    * already disabled every header control, the values copied here do not change enablement.
    */
   private void refreshDefaultValues() {
      boolean useDefaults = useFormHeaderTemplateSettingsAttr.isSelected();
      if (useDefaults) {
         PresentationTemplate template = mainDialog.getFormEditor().getComponentModel().getPresentationTemplate();
         FormDefaults defaults = (template == null) ? null : template.getFormDefaults();

         if (defaults != null) {
            useFormHeaderAttr.setSelected( (Boolean)defaults.getProperty(FormDefaults.Properties.useFormHeader).getValue() );
            String headerClass = (String)defaults.getProperty(FormDefaults.Properties.formHeaderClass).getValue();
            String headerStyle = (String)defaults.getProperty(FormDefaults.Properties.formHeaderStyle).getValue();
            // Pushes the template's class and style into the header style panel together.
            formTitlePanel.setStyleText(headerClass, headerStyle);
            showTopNavButtonsAttr.setSelected( (Boolean)defaults.getProperty(FormDefaults.Properties.showTopNavButtons).getValue() );
            nextPageImageAttr.setText( (String)defaults.getProperty(FormDefaults.Properties.nextPageImage).getValue() );
            prevPageImageAttr.setText( (String)defaults.getProperty(FormDefaults.Properties.prevPageImage).getValue() );
            finishImageAttr.setText( (String)defaults.getProperty(FormDefaults.Properties.finishImage).getValue() );
         }
      }
   }

   /**
    * The four sections are stacked in rows 2, 4, 6 and 8 of a single growing column, with 10dlu
    * gutters on both sides and spacer rows between them.
    */
   private JPanel makePanel() {
      FormLayout layout = new FormLayout("10dlu, pref:grow, 10dlu",
                                         "5dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 5dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();

      pb.add(makeTemplatePanel(), cc1.xy(2, 2));
      pb.add(makeHtmlDocumentTypePanel(), cc1.xy(2, 4));
      pb.add(makeLegacyFormHeaderPanel(), cc1.xy(2, 6));
      pb.add(makeFocusPanel(), cc1.xy(2, 8));

      return pb.getPanel();
   }

   /**
    * Labels sit in column 2, and the style panels sit in column 4, which grows with the width.
    */
   private JPanel makeFocusPanel(){
      FormLayout layout = new FormLayout("4dlu, pref, 2dlu, pref:grow, 4dlu","4dlu, pref, 4dlu, pref, 4dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      pb.setBorder(BorderFactory.createTitledBorder(FOCUS_OPTIONS_TITLE));
      pb.addLabel(STANDARD_FOCUS_STYLE,cc.xy(2,2));
      pb.add(standardFocusStyle,cc.xy(4,2));
      pb.addLabel(ERROR_FOCUS_STYLE,cc.xy(2,4));
      pb.add(errorFocusStyle,cc.xy(4,4));
      return pb.getPanel();
   }

   /**
    * A single row with the label in column 2 and the combo in column 4, padded by 4dlu columns.
    */
   private JPanel makeTemplatePanel() {
      FormLayout layout = new FormLayout("4dlu, pref, 4dlu, pref, 4dlu",
                                         "2dlu, pref, 2dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();

      pb.addLabel(TEMPLATE_LABEL, cc1.xy(2, 2));
      pb.add(templateAttr, cc1.xy(4, 2));

      return pb.getPanel();
   }

   /**
    * Column 2 is a 10dlu indent: the template checkbox starts there, while the controls it governs
    * start in column 3, which shows the nesting. Each image row puts its text field in the growing
    * column 5 and its chooser button in column 7.
    */
   private JPanel makeLegacyFormHeaderPanel() {
      FormLayout layout = new FormLayout("2dlu, 10dlu, pref, 4dlu, pref:grow, 2dlu, pref, 4dlu",
                                         "0dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 3dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();

      // Spans columns 2 to 5, so it starts left of the indented controls below.
      pb.add(useFormHeaderTemplateSettingsAttr, cc1.xyw(2, 2, 4));
      pb.add(useFormHeaderAttr, cc1.xyw(3, 4, 4));
      pb.add(formTitleStyleLabel, cc1.xy(3, 6));
      pb.add(formTitlePanel, cc1.xy(5, 6));
      pb.add(showTopNavButtonsAttr, cc1.xyw(3, 8, 4));
      pb.addLabel(NEXT_PAGE, cc1.xy(3, 10));
      pb.add(nextPageImageAttr, cc1.xy(5, 10));
      pb.add(nextPageImageButton, cc1.xy(7, 10));

      pb.addLabel(PREV_PAGE, cc1.xy(3, 12));
      pb.add(prevPageImageAttr, cc1.xy(5, 12));
      pb.add(prevPageImageButton, cc1.xy(7, 12));

      pb.addLabel(FINISH, cc1.xy(3, 14));
      pb.add(finishImageAttr, cc1.xy(5, 14));
      pb.add(finishImageButton, cc1.xy(7, 14));

      pb.setBorder(BorderFactory.createTitledBorder(LEGACY_FORM_PANEL));

      return pb.getPanel();
   }

   /**
    * The checkbox spans columns 1 to 7 across the grid; the version radios sit in columns 4, 6 and
    * 8, and the type radios in columns 4 and 6 beneath them.
    */
   private JPanel makeHtmlDocumentTypePanel() {
      FormLayout layout = new FormLayout("10dlu, pref, 4dlu, pref, 2dlu, pref, 2dlu, pref, 4dlu",
                                         "2dlu, pref, 4dlu, pref, 4dlu, pref, 2dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      pb.setBorder(BorderFactory.createTitledBorder(HTML_DOCUMENT_TYPE_PANEL));

      pb.add(useSystemOutputDocumentType, cc.xyw(1, 2, 7));
      pb.addLabel(HTML_VERSION, cc.xy(2, 4));
      pb.add(html, cc.xy(4, 4));
      pb.add(xhtml, cc.xy(6, 4));
      pb.add(html5, cc.xy(8, 4));
      pb.addLabel(DOCUMENT_TYPE, cc.xy(2, 6));
      pb.add(transitional, cc.xy(4, 6));
      pb.add(strict, cc.xy(6, 6));

      return pb.getPanel();
   }

   /**
    * No prompt appears when the form had no template or the selection still equals the stored id;
    * otherwise an OK/Cancel warning decides the result. Example: stored "A" with None selected
    * gives null, which differs from "A", so the warning is shown; stored null with any template
    * selected returns true at once.
    */
   public boolean validateInput() {
      String originalTemplateId = form.getPresentationTemplateId();
      if (originalTemplateId != null && !originalTemplateId.equals(getPresentationTemplate())) {
         int result = DesignerHelper.displayOkCancelWarningMessage(null,
                                                          "Changing or removing the presentation template might result in the loss of configured styling properties:\n" +
                                                          "       - any linked property sets from the original template might not exist in the new template\n" +
                                                          "       - style sheets from the original template might not exist in the new template\n" +
                                                          "Click OK to confirm.");
         return (result == JOptionPane.OK_OPTION);
      }
      return true;
   }

   /**
    * Builds a new AttributeValue for the given settings, so each getter call returns a separate
    * object.
    */
   private AttributeValue createAttributeValue(ControlSettings settings, Object value, boolean useLocal) {
      AttributeValue attrValue = new AttributeValue(settings);
      attrValue.setValue(value);
      // 'L' = local value, 'T' = taken from template
      attrValue.setSourceType(useLocal ? 'L' : 'T');
      return attrValue;
   }

   public AttributeValue getFormTitleClass() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.formHeaderClass);
      // The panel's own default flag decides the result, not the template checkbox: a default
      // class gives null marked 'T', and any other gives the panel's class marked 'L'.
      String value = formTitlePanel.isClassesDefault() ? null : formTitlePanel.getCssClass();
      boolean useLocal = !formTitlePanel.isClassesDefault();
      return createAttributeValue(settings, value, useLocal);
   }

   public AttributeValue getFormTitleStyle() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.formHeaderStyle);
      // Same rule as the class getter, but it is driven by the panel's separate style-default
      // flag.
      String value = formTitlePanel.isStyleDefault() ? null : formTitlePanel.getStyle();
      boolean useLocal = !formTitlePanel.isStyleDefault();
      return createAttributeValue(settings, value, useLocal);
   }

   /**
    * Focus styles follow the same default-or-local rule as the header style, using each panel's
    * style-default flag.
    */
   public AttributeValue getStandardFocusStyle() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.standardFocusStyle);
      String value = standardFocusStyle.isStyleDefault() ? null : standardFocusStyle.getStyle();
      boolean useLocal = !standardFocusStyle.isStyleDefault();
      return createAttributeValue(settings, value, useLocal);
   }

   public AttributeValue getErrorFocusStyle() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.errorFocusStyle);
      String value = errorFocusStyle.isStyleDefault() ? null : errorFocusStyle.getStyle();
      boolean useLocal = !errorFocusStyle.isStyleDefault();
      return createAttributeValue(settings, value, useLocal);
   }

   public AttributeValue getUseFormHeader() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.useFormHeader);
      // The checkbox state is returned even when the template box is ticked; in that case it holds
      // whatever refreshDefaultValues last copied in, and it is marked 'T'.
      boolean value = useFormHeaderAttr.isSelected();
      boolean useLocal = !useFormHeaderTemplateSettingsAttr.isSelected();
      return createAttributeValue(settings, value, useLocal);
   }

   public AttributeValue getShowTopNavButtons() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.showTopNavButtons);
      // Same rule as getUseFormHeader: the checkbox state, with the source taken from the template
      // box.
      boolean value = showTopNavButtonsAttr.isSelected();
      boolean useLocal = !useFormHeaderTemplateSettingsAttr.isSelected();
      return createAttributeValue(settings, value, useLocal);
   }

   public AttributeValue getNextPageImage() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.nextPageImage);
      // With the template box ticked, any typed path is ignored and null is returned, marked 'T'.
      if (useFormHeaderTemplateSettingsAttr.isSelected()) {
         return createAttributeValue(settings, null, false);
      }
      else {
         String value = nextPageImageAttr.getText();
         // An empty field gives null but stays marked 'L'. Example: text "" produces a null value
         // with source 'L'.
         return createAttributeValue(settings, !StringUtil.isStringNullOrEmpty(value) ? value : null, true);
      }
   }

   /**
    * Same rule as getNextPageImage, applied to the previous-page field.
    */
   public AttributeValue getPrevPageImage() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.prevPageImage);
      if (useFormHeaderTemplateSettingsAttr.isSelected()) {
         return createAttributeValue(settings, null, false);
      }
      else {
         String value = prevPageImageAttr.getText();
         return createAttributeValue(settings, !StringUtil.isStringNullOrEmpty(value) ? value : null, true);
      }
   }

   /**
    * Same rule as getNextPageImage, applied to the finish field.
    */
   public AttributeValue getFinishImage() {
      ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finishImage);
      if (useFormHeaderTemplateSettingsAttr.isSelected()) {
         return createAttributeValue(settings, null, false);
      }
      else {
         String value = finishImageAttr.getText();
         return createAttributeValue(settings, !StringUtil.isStringNullOrEmpty(value) ? value : null, true);
      }
   }

   /**
    * Reverses buildPresentationTemplateCombo: None gives null, an unknown entry gives its original
    * id, and a known entry gives its name string.
    */
   public String getPresentationTemplate() {
      Object selected = templateAttr.getSelectedItem();
      if (selected instanceof NoneTemplate) {
         return null;
      }
      else if (selected instanceof UnknownTemplate) {
         return ((UnknownTemplate)selected).templateId;
      }
      else {
         return selected.toString();
      }
   }

   /**
    * Reverses the code mapping used in initialise. HTML 5 is checked first, so the type radios are
    * ignored for it. Example: XHTML with strict returns 3, and HTML 4 with neither type returns 0.
    * The system-default checkbox is not consulted here; it is reported separately.
    */
   public int getDocumentTypeCode() {
     if (html5.isSelected()) {
        return 4;
     }
     boolean isXHtml = xhtml.isSelected();
     boolean isStrict = strict.isSelected();
     if (isXHtml) {
        return (isStrict) ? 3 : 2;
     }
     return (isStrict) ? 1 : 0;
  }

  /**
   * Reports the checkbox directly; the stored code from getDocumentTypeCode is still available
   * alongside it.
   */
  public boolean isUseSystemOutputDocumentType(){
     return useSystemOutputDocumentType.isSelected();
  }
}
