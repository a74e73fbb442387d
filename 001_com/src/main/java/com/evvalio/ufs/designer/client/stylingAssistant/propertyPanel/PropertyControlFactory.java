/*
 * Builds the editing widgets for a styling property panel, each tied to one property of an
 * underlying ControlProperties object. Every creator first picks a concrete
 * PropertyPanelCSSControl (named size, column size, combo box, colour, text field, spinner,
 * checkbox, URL popup, container width, or a labeled button that opens a modal dialog). It then
 * hands that control to createPropertyPanelControl, which wraps it in a PropertyPanelControlImpl
 * and registers the wrapper with the shared listener. The listener given to the constructor is the
 * one sink for every control this factory makes, and its linked state sets the overridable flag of
 * simple controls. Dialog-backed controls are never overridable and carry no property path or
 * initial value of their own; their dialog factory supplies and reads the values instead.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import com.evvalio.common.NameValuePairImpl;
import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BackgroundDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BorderDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.CompactBorderDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.ImageDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.MarginDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.PaddingAndMarginDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.PaddingDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.TextDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControlImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.BoldCheckboxControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.ItalicCheckboxControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCheckboxControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelColourControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelComboBoxControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelContainerWidthControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelLabeledDialogPopupControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelMultipleColumnSizeControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelMultiplePropertySizeControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelNamedSizeControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelSpinnerControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelTextFieldControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelURLPopupControl;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.MultiplePropertyValueHandler;

import java.util.Collection;
import java.util.Map;

/**
 * Holds no state besides the listener, so one instance can create any number of controls; each
 * creation call registers exactly one new wrapper.
 */
public class PropertyControlFactory {

    /**
     * Shared by every created control: it is passed into each PropertyPanelControlImpl, asked
     * isUnderlyingControlLinked, and handed each new control through registerPropertyPanel. Every
     * creator dereferences it, so a factory built with a null listener throws NullPointerException
     * on its first create call.
     */
    private PropertyChangedListener listener;


    public PropertyControlFactory(final PropertyChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the caller's sizes array and defaultUnit unchanged to PropertyPanelNamedSizeControl.
     * The overridable flag is a snapshot of listener.isUnderlyingControlLinked() taken now, at
     * creation, and goes to the wrapper as a plain boolean.
     */
    public PropertyPanelControl createSizedPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue, final String[] sizes, final String defaultUnit) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelNamedSizeControl(propertyName, sizes, defaultUnit);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Same wiring as the overload above, with the unit list fixed to
     * StyleWriterConstants.size_units and "px" as the default unit.
     */
    public PropertyPanelControl createSizedPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelNamedSizeControl(propertyName, StyleWriterConstants.size_units, "px");

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Narrows the unit list to a single entry, CSSConstants.PERCENT, which is also the default
     * unit; initialNumber is forwarded to the control unchanged.
     */
    public PropertyPanelControl createMultipleColumnSizedPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue, final int initialNumber) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelMultipleColumnSizeControl(propertyName, new String[] { CSSConstants.PERCENT },
                CSSConstants.PERCENT,  initialNumber);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Unlike the single-property creators, the control's label is descriptiveName, while
     * propertyNames lists the several properties it edits together. Units are size_units with "px"
     * as default, yet pathToUnderlyingProperty and initialValue still give one path and one value
     * string for the wrapper.
     */
    public PropertyPanelControl createMultipleNamedSizedPropertyControl(final String descriptiveName, final ControlProperties underlyingControlProperties,
            final String pathToUnderlyingProperty, final String[] propertyNames, final String initialValue, final int initialNumber) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelMultiplePropertySizeControl(descriptiveName, propertyNames,
                StyleWriterConstants.size_units, "px",  initialNumber);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Uses the four-argument PropertyPanelNamedSizeControl constructor, which receives
     * StyleWriterConstants.auto_units in addition to size_units, with "px" as the default unit.
     */
    public PropertyPanelControl createMarginPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelNamedSizeControl(propertyName, StyleWriterConstants.auto_units,
                StyleWriterConstants.size_units, "px");

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Turns the handler's choices into combo entries in the handler's own order. Each user value
     * becomes a pair whose name is handler.getDisplayForUserChoice(value) and whose value is the
     * raw user value. For example, user values {"a","b"} give two pairs, (display of "a", "a") and
     * (display of "b", "b"); an empty array gives a combo with no entries. Both trailing booleans
     * are false here, whereas the String[] overload below passes the caller's editable flag and
     * true.
     */
    public PropertyPanelControl createComboPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue, final MultiplePropertyValueHandler handler) {

        final String[] userValues = handler.getUserValues();
        // Sized to userValues.length so that the loop fills each slot once, index for index.
        final NameValuePairImpl[] values = new NameValuePairImpl[userValues.length];

        for (int i = 0; i < userValues.length; i++) {
            values[i] = new NameValuePairImpl(handler.getDisplayForUserChoice(userValues[i]), userValues[i]);
        }

        final PropertyPanelCSSControl cssControl = new PropertyPanelComboBoxControl(propertyName, values, false, false);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Entries go to the combo as plain strings with no separate display text; the caller's
     * editable flag is the third argument and the fourth is fixed to true.
     */
    public PropertyPanelControl createComboPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue, final String[] entries, final boolean editable) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelComboBoxControl(propertyName, entries, editable, true);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createColourPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelColourControl(propertyName);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createTextFieldPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelTextFieldControl(propertyName);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * minValue is forwarded unchanged to PropertyPanelSpinnerControl; initialValue is handled by
     * the wrapper like every other simple control.
     */
    public PropertyPanelControl createSpinnerPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue, final int minValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelSpinnerControl(propertyName, minValue);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createCheckboxPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelCheckboxControl(propertyName);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Bold and italic use their own checkbox subclasses instead of PropertyPanelCheckboxControl;
     * their wrapping, overridable snapshot and registration match the generic checkbox.
     */
    public PropertyPanelControl createBoldPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new BoldCheckboxControl(propertyName);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createItalicPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new ItalicCheckboxControl(propertyName);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createURLPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelURLPopupControl(propertyName, true);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    public PropertyPanelControl createEditableURLPropertyControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String propertyName, final String initialValue) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelURLPopupControl(propertyName, true);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Offers size_units with "%" as the default unit; includeFill and includeMinimum are forwarded
     * unchanged to PropertyPanelContainerWidthControl.
     */
    public PropertyPanelControl createContainerWidthControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty, final String propertyName,
            final String initialValue, final boolean includeFill, final boolean includeMinimum) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelContainerWidthControl(propertyName, StyleWriterConstants.size_units, "%", includeFill, includeMinimum);

        return createPropertyPanelControl(underlyingControlProperties, pathToUnderlyingProperty, initialValue, cssControl, listener.isUnderlyingControlLinked());

    }

    /**
     * Wraps a TextDialog behind a PropertyDialogFactory, then builds the labeled popup control
     * through createLabeledDialogPopupControl using the same title.
     */
    public PropertyPanelControl createTextDialogPopupControl(final ControlProperties underlyingControlProperties, final String title) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {

            // Builds a fresh TextDialog on every call and ignores initialValues. The linked state
            // is read here, when the dialog is opened, not when the control was created, so it
            // reflects the listener at that moment. The result is whatever doModalDialog returns.
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new TextDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked()).doModalDialog();
            }

            // Delegates to TextDialog's static reader, using the properties object passed in
            // rather than the one captured by the enclosing method.
            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return TextDialog.getPropertyValues(underlyingProperties);
            }

        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Same pattern as the text dialog: a new BackgroundDialog per showModal call, initialValues
     * ignored, linked state read at show time.
     */
    public PropertyPanelControl createBackgroundDialogPopupControl(final BackgroundStyleProperties underlyingControlProperties, final String title) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new BackgroundDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked()).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return BackgroundDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Convenience overload that enables both the vertical and horizontal flags.
     */
    public PropertyPanelControl createPaddingDialogPopupControl(final PaddingStyleProperties underlyingControlProperties, final String title) {

        return createPaddingDialogPopupControl(underlyingControlProperties, title, true, true);
    }

    public PropertyPanelControl createPaddingDialogPopupControl(final PaddingStyleProperties underlyingControlProperties, final String title,
            final boolean vertical, final boolean horizontal) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                // Unlike the text, background and border dialogs, PaddingDialog receives
                // initialValues, together with the vertical and horizontal flags captured from the
                // enclosing call.
                return new PaddingDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked(), initialValues, vertical, horizontal).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return PaddingDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    public PropertyPanelControl createImageDialogPopupControl(final ImageStyleProperties underlyingControlProperties, final String title) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                // ImageDialog receives initialValues; the linked state is again read when the
                // dialog opens.
                return new ImageDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked(), initialValues).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return ImageDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    public PropertyPanelControl createMarginDialogPopupControl(final MarginStyleProperties underlyingControlProperties, final String title) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                // MarginDialog receives initialValues as well, so the padding, image, margin and
                // padding-and-margin dialogs all take the map they are shown with.
                return new MarginDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked(), initialValues).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return MarginDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Both support flags are captured by the anonymous factory and passed to every
     * PaddingAndMarginDialog it creates, in the order padding then margin.
     */
    public PropertyPanelControl createPaddingAndMarginDialogPopupControl(final PaddingAndMarginStyleProperties underlyingControlProperties, final String title,
            final boolean supportsTopAndBottomPadding, final boolean supportsTopAndBottomMargin) {
        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new PaddingAndMarginDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked(), initialValues, supportsTopAndBottomPadding, supportsTopAndBottomMargin).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return PaddingAndMarginDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Convenience overload that turns border-radius support on.
     */
    public PropertyPanelControl createBorderDialogPopupControl(final BorderStyleProperties underlyingControlProperties, final String title) {

        return createBorderDialogPopupControl(underlyingControlProperties, title, true);
    }

    public PropertyPanelControl createBorderDialogPopupControl(final BorderStyleProperties underlyingControlProperties, final String title,
            final boolean supportsBorderRadius) {

        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                // BorderDialog ignores initialValues and takes supportsBorderRadius as its last
                // argument; a new dialog is built each time showModal runs.
                return new BorderDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked(), supportsBorderRadius).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return BorderDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Compact variant: CompactBorderDialog takes no border-radius flag and ignores initialValues.
     */
    public PropertyPanelControl createCompactBorderDialogPopupControl(final BorderStyleProperties underlyingControlProperties, final String title) {

        final PropertyDialogFactory factory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new CompactBorderDialog(underlyingControlProperties, title, listener.isUnderlyingControlLinked()).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return CompactBorderDialog.getPropertyValues(underlyingProperties);
            }
        };

        return createLabeledDialogPopupControl(underlyingControlProperties, title, factory);

    }

    /**
     * Accepts any PropertyDialogFactory, so a caller can plug in a dialog not covered above. title
     * is used for both the first and second constructor arguments, and the same properties object
     * goes to the popup control and to the wrapper.
     */
    public PropertyPanelControl createLabeledDialogPopupControl(final ControlProperties underlyingControlProperties, final String title, final PropertyDialogFactory dialogFactory) {

        final PropertyPanelCSSControl cssControl = new PropertyPanelLabeledDialogPopupControl(title, title, dialogFactory, underlyingControlProperties);

        // Dialog popups pass an empty path, a null initial value and overridable false, whatever
        // the listener's linked state; the values live behind the dialog factory rather than in
        // one property string.
        return createPropertyPanelControl(underlyingControlProperties, "", null, cssControl, false);

    }

    /**
     * Every creator in this class funnels through here, so this is the one place that builds the
     * wrapper and registers it. The wrapper receives the CSS control, the properties, the path,
     * the initial value, the listener and the overridable flag.
     */
    public PropertyPanelControl createPropertyPanelControl(final ControlProperties underlyingControlProperties, final String pathToUnderlyingProperty,
            final String initialValue, final PropertyPanelCSSControl control, final boolean overridable) {

        final PropertyPanelControl propertyPanelControl = new PropertyPanelControlImpl(control, underlyingControlProperties, pathToUnderlyingProperty, initialValue, listener,
                overridable);

        // Runs after the wrapper is fully constructed, so the listener only ever receives a
        // complete control. It runs on each call with no duplicate check, so creating two controls
        // for the same property registers both.
        listener.registerPropertyPanel(propertyPanelControl);

        return propertyPanelControl;

    }

}
