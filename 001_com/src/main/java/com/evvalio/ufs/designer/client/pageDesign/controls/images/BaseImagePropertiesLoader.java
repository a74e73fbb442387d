/*
 * Fills the designer property table for an image control and keeps its rows enabled or disabled to
 * match the control. loadProperties builds the style rows first. When
 * overrideLocalValueUnsupported() holds, it then builds the image, hyperlink, event and text
 * groups and stores each row in a field, and setControlState later reads those fields under the
 * same condition. Clicking the image URL or hyperlink URL row opens a remote file chooser. A
 * chosen location is applied as a local value through a ControlPropertyEdit on the component
 * editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import java.util.ArrayList;
import java.util.List;

public class BaseImagePropertiesLoader extends StyledControlPropertiesLoader {

  /**
   * These are the group names passed to the table model; they are protected so subclasses can
   * reach them.
   */
  protected static final String PROPERTY_GROUP_TEXTS = "Texts";
  protected static final String PROPERTY_GROUP_EVENTS = "Events";
  protected static final String PROPERTY_GROUP_CONTROLS = "Image Control";
  protected static final String PROPERTY_GROUP_HYPERLINK = "Hyperlink";

  private static final String IMAGE_URL = "Image URL";
  private static final String MOUSE_OVER_TEXT = "Mouse over text";
  private static final String ALTERNATIVE_TEXT = "Alternative text";
  private static final String SKIP_VALIDATION = "Skip validation";
  private static final String DISPLAY_AS_HYPERLINK = "Display as hyperlink";
  private static final String HYPERLINK_URL = "Hyperlink URL";
  private static final String HYPERLINK_TARGET = "Hyperlink target window ";

  /**
   * One row per supported event type, filled by createEventProperties.
   */
  private final List<PropertyTableRow> eventRows = new ArrayList<PropertyTableRow>();
  /**
   * These rows are set only by the create methods below, so they stay null unless loadProperties
   * took the overrideLocalValueUnsupported() branch.
   */
  private PropertyTableRow skipValidationRow;
  private PropertyTableRow mouseText;
  private PropertyTableRow altText;
  private ControlPropertyTableRow imageURLRow;
  private ControlPropertyTableRow displayAsHyperlinkRow;
  private ControlPropertyTableRow hyperlinkUrlRow;
  private ControlPropertyTableRow hyperlinkTargetRow;

  @Override
  public void loadProperties() {
    super.loadProperties();
    setShowProperties(false, true, true);
    loadStyleProperties();
    final BaseImageControl imageControl = (BaseImageControl) getControl();
    if (overrideLocalValueUnsupported()) {
      // The groups are created in this order: control, hyperlink, events, texts.
      createControlProperties(imageControl);
      createHyperlinkProperties(imageControl);
      createEventProperties(imageControl);
      createTextProperties(imageControl);
    }
  }

  private void createTextProperties(BaseImageControl imageControl) {
    ImageControlProperties imageControlProperties = imageControl.getControlProperties();
    // Both text rows take the text reference id of the stored value and are tied to the image
    // control. The alternative text row is added before the mouse-over row.
    mouseText = new LocalTextPropertyRow(componentPropertiesView(), MOUSE_OVER_TEXT, EBValueUtil.getTextRefId(imageControlProperties.getMouseOverText()),
            imageControl, imageControl, 20);
    altText = new LocalTextPropertyRow(componentPropertiesView(), ALTERNATIVE_TEXT, EBValueUtil.getTextRefId(imageControlProperties.getAlternativeText()),
            imageControl, imageControl, 20);
    getTableModel().addGroup(PROPERTY_GROUP_TEXTS);
    getTableModel().addRow(PROPERTY_GROUP_TEXTS, altText);
    getTableModel().addRow(PROPERTY_GROUP_TEXTS, mouseText);
  }

  private void createEventProperties(BaseImageControl imageControl) {
    EventSupporter eventSupporter = imageControl.getEventSupporter();
    // Each supported event type gets one row. If there are no event types, no rows are added.
    char[] events = eventSupporter.getSupportedEventTypes();
    // Clearing first means a reload replaces the previous event rows instead of appending to them,
    // which matters because setControlState walks this list.
    eventRows.clear();
    for (char eventChar : events) {
      // Each event's display name comes from the supporter, and its char code is handed to the row
      // to identify the event.
      String eventName = eventSupporter.getTextForEvent(eventChar, false);
      PropertyTableRow eventProperty = new EventGridProperty(componentPropertiesView(), eventSupporter,
              imageControl.isLinkedComponent(), eventName, STRING, null, eventChar, 101, imageControl);
      // The group is only added inside the loop, so a control with no supported events gets no
      // Events group.
      getTableModel().addGroup(PROPERTY_GROUP_EVENTS);
      getTableModel().addRow(PROPERTY_GROUP_EVENTS, eventProperty);
      eventRows.add(eventProperty);
    }
  }

  private void createControlProperties(final BaseImageControl imageControl) {
    ImageControlProperties imageProperties = imageControl.getControlProperties();
    getTableModel().addGroup(PROPERTY_GROUP_CONTROLS);
    imageURLRow = addControlPropertyRow(PROPERTY_GROUP_CONTROLS, IMAGE_URL, EDITABLE_POPUP, STRING, null, imageProperties.getImageURL());
    // The row's click listener keeps the image control in a final variable, so the chooser always
    // edits the control this loader was built for.
    imageURLRow.setClickListener(new PropertyTableRowClickListener() {
      public void clicked(PropertyTableRow row) {
        editImageUrl(imageControl);
      }
    });
    // loadProperties calls this method only under the same check, so the display-as-hyperlink row
    // is created whenever the rest of this group is.
    if (overrideLocalValueUnsupported()) {
      displayAsHyperlinkRow = addControlPropertyRow(PROPERTY_GROUP_CONTROLS, DISPLAY_AS_HYPERLINK, CHECK, BOOLEAN, null, imageProperties.getDisplayAsHyperlink());
    }
    skipValidationRow = addControlPropertyRow(PROPERTY_GROUP_CONTROLS, SKIP_VALIDATION, CHECK, BOOLEAN, null, imageProperties.getSkipValidation(), false, false, true);
  }

  private void createHyperlinkProperties(final BaseImageControl imageControl) {
    ImageControlProperties imageProperties = imageControl.getControlProperties();
    // This is the same check as in loadProperties, so the Hyperlink group, with its URL and target
    // rows, is built in the same case as the other groups.
    if (overrideLocalValueUnsupported()) {
      addGroup(PROPERTY_GROUP_HYPERLINK);
      hyperlinkUrlRow = addControlPropertyRow(PROPERTY_GROUP_HYPERLINK, HYPERLINK_URL, EDITABLE_POPUP, STRING, null, imageProperties.getHyperlinkURL());
      hyperlinkUrlRow.setClickListener(new PropertyTableRowClickListener() {
        public void clicked(PropertyTableRow row) {
          editHyperlinkUrl(imageControl);
        }
      });
      hyperlinkTargetRow = addControlPropertyRow(PROPERTY_GROUP_HYPERLINK, HYPERLINK_TARGET, TEXT, BOOLEAN, null, imageProperties.getHyperlinkTarget());
    }
  }

  @Override
  protected boolean supportsDisplayOnly() {
    return false;
  }

  @Override
  public void setControlState() {
    super.setControlState();
    BaseImageControl imageControl = (BaseImageControl) getControl();
    // This flag disables the editable rows of a linked or read-only control, and it drives every
    // row below except the event rows.
    boolean isLinkedOrReadonly = isLinkedOrReadonly(imageControl);
    if (overrideLocalValueUnsupported()) {
      ImageControlProperties imageProperties = imageControl.getControlProperties();
      imageURLRow.setEnabled(!isLinkedOrReadonly);
      altText.setEnabled(!isLinkedOrReadonly);
      mouseText.setEnabled(!isLinkedOrReadonly);
      skipValidationRow.setEnabled(!isLinkedOrReadonly);
      // Display-as-hyperlink switches between event handling and link settings. With isHyperlink
      // true and the control neither linked nor read-only, the URL and target rows are enabled and
      // every event row is disabled. With isHyperlink false, the event rows are enabled and both
      // hyperlink rows are disabled.
      boolean isHyperlink = imageProperties.getDisplayAsHyperlink().getRuntimeValueForAllUsers();
      // Event rows depend only on isHyperlink, so they stay enabled on a linked or read-only
      // control that is not a hyperlink.
      for (PropertyTableRow eventRow : eventRows) {
        eventRow.setEnabled(!isHyperlink);
      }
      displayAsHyperlinkRow.setEnabled(!isLinkedOrReadonly);
      hyperlinkUrlRow.setEnabled(!isLinkedOrReadonly && isHyperlink);
      hyperlinkTargetRow.setEnabled(!isLinkedOrReadonly && isHyperlink);
    }
  }

  private void editImageUrl(BaseImageControl control) {
    String newLocation;
    try {
      RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
      ImageControlProperties imageProperties = control.getControlProperties();
      // The chooser opens at the current runtime URL and is given a WebImageIconFilter.
      chooser.makeSelection(imageProperties.getImageURL().getRuntimeValueForAllUsers(), new WebImageIconFilter());
      // If no location was chosen, nothing is changed.
      if (chooser.isLocationSet()) {
        newLocation = chooser.getLocation();
        // The chosen path becomes a local value. The edit finds the property by its metadata path
        // and goes through the component editor's performEdit instead of setting the property
        // directly.
        EBValueData newValue = EBValueDataImpl.makeLocalValue(newLocation);
        String path = imageProperties.getImageURL().getMetadata().getPath();
        ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), control, path, newValue);
        componentPropertiesView().getComponentEditor().performEdit(edit);
      }
    } catch (FormException e) {
      // A FormException raised while choosing or applying is shown as an error message with no
      // parent component.
      DesignerHelper.displayErrorMessage(null, e.getMessage());
    }
  }

  private void editHyperlinkUrl(BaseImageControl control) {
    ImageControlProperties imageProperties = control.getControlProperties();
    try {
      RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
      // This follows the same flow as editImageUrl, but the chooser is given a
      // JspAndHtmlFileFilter and the hyperlink URL property is the one changed.
      chooser.makeSelection(imageProperties.getHyperlinkURL().getRuntimeValueForAllUsers(), new JspAndHtmlFileFilter());
      String newLocation;
      if (chooser.isLocationSet()) {
        newLocation = chooser.getLocation();
        ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), control,
                imageProperties.getHyperlinkURL().getMetadata().getPath(), EBValueDataImpl.makeLocalValue(newLocation));
        componentPropertiesView().getComponentEditor().performEdit(edit);
      }
    } catch (FormException e) {
      DesignerHelper.displayErrorMessage(null, e.getMessage());
    }
  }
}
