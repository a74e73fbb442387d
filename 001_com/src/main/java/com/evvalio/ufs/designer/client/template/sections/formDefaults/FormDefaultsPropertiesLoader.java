/*
 * Fills the properties view with the form-default settings of the FormDefaults object held by the
 * base loader. loadProperties adds four groups in order: header, final page, focus and JSP. Simple
 * rows are each tied to one FormDefaults.Properties constant and a SetPropertyOfFormDefaultsEdit.
 * Style rows each pair a class property with a style property. initialiseEdit hands each edit the
 * view, the editor, the defaults and the new value. setControlState relies on the row fields that
 * loadProperties assigns. Clicking a popup row runs editUrl, which opens a remote file chooser and
 * applies the chosen path through the editor's performEdit.
 */
package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.properties.PropertiesLoader;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import javax.swing.filechooser.FileFilter;

/**
 * <p/>
 * Populates the properties view with the Form Defaults.
 */
public class FormDefaultsPropertiesLoader extends PropertiesLoader {

	/**
	 * These style rows are assigned in loadProperties, but setControlState never enables or
	 * disables them.
	 */
	private StyledFormDefaultsPropertyEdit headerStyle;
	private StyledFormDefaultsPropertyEdit finalPageStyle;
	private StyledFormDefaultsPropertyEdit finalPageContentsStyle;
	private StyledFormDefaultsPropertyEdit finalPageTableStyle;
	private StyledFormDefaultsPropertyEdit finalPageHeaderStyle;
	private StyledFormDefaultsPropertyEdit finalPageInfoStyle;
	private StyledFormDefaultsPropertyEdit finalPageMsgStyle;
	private StyledFormDefaultsPropertyEdit finalPageReturnButtonStyle;
	private StyledFormDefaultsPropertyEdit standardFocusStyle;
	private StyledFormDefaultsPropertyEdit errorFocusStyle;

	/**
	 * These fields stay null until loadProperties runs, so setControlState throws
	 * NullPointerException if it is called first.
	 */
	private EditPropertyTableRow showTopNavButtons;
	private EditPropertyTableRow nextPageImage;
	private EditPropertyTableRow prevPageImage;
	private EditPropertyTableRow finishImage;

	private EditPropertyTableRow jspLeft;
	private EditPropertyTableRow jspRight;
	private EditPropertyTableRow jspTop;
	private EditPropertyTableRow jspBottom;
	private EditPropertyTableRow useFormHeader;
	private EditPropertyTableRow jspLeftWidth;
	private EditPropertyTableRow jspRightWidth;

	private EditPropertyTableRow formPanelWidth;

	/**
	 * Get the form defaults for which the properties are to be added.
	 *
	 * @return get the active form defaults
	 */
	public FormDefaults getFormDefaults() {
		// object is the target set by the base loader, and the cast throws ClassCastException if
		// it is not a FormDefaults.
		return (FormDefaults) object;
	}

	/**
	 * The cast expects a SetFormDefaultsPropertyEdit; every addEditRow call in this class names
	 * SetPropertyOfFormDefaultsEdit.class as its edit type.
	 */
	protected void initialiseEdit(SetPropertyEdit edit, Object newValue) {
		((SetFormDefaultsPropertyEdit) edit).set(propertiesView, propertiesView().getEditor(),
				getFormDefaults(), newValue);
	}

	/**
	 * Populate the properties view
	 */
	public void loadProperties() {

		// The calls below add the groups in this order, and each group's rows are added in the
		// order written inside its method.
		propertiesView.setTitleText("Form");

		// Form Header
		addFormHeader();

		// FinalPage
		addFinalPage();

		// Focus
		addFocus();

		// JSP Pages
		addJSPConfiguration();
	}

	private void addFormHeader() {
		String formHeader = "Form Header";
		addGroup(formHeader);
		// The last two arguments give the edit class and the property the row writes; here that is
		// the boolean useFormHeader, which defaults to true.
		useFormHeader = addEditRow(formHeader, "Display form header", CHECK, BOOLEAN, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.useFormHeader);

		// One row covers both formHeaderClass and formHeaderStyle. It is added with addPropertyRow
		// because it is built directly rather than by addEditRow.
		headerStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Header style",
				getFormDefaults(), FormDefaults.Properties.formHeaderClass, FormDefaults.Properties.formHeaderStyle);
		addPropertyRow(formHeader, headerStyle);

		showTopNavButtons = addEditRow(formHeader, "Show top navigation button images", CHECK, BOOLEAN, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.showTopNavButtons);
		// This row takes typed text and also opens the chooser on click. Each click builds a new
		// edit object, so edits already performed are never reused.
		nextPageImage = addEditRow(formHeader, "Next page button image", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.nextPageImage);
		nextPageImage.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.nextPageImage, new WebImageIconFilter());
			}
		});

		// Same pattern as the next-page image, restricted by a WebImageIconFilter.
		prevPageImage = addEditRow(formHeader, "Previous page button image", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.prevPageImage);
		prevPageImage.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.prevPageImage, new WebImageIconFilter());
			}
		});

		finishImage = addEditRow(formHeader, "Finish button image", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.finishImage);
		// The finish image uses the same chooser flow, with the edit targeting finishImage.
		finishImage.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.finishImage, new WebImageIconFilter());
			}
		});
	}

	private void addFinalPage() {
		String finalPage = "Final Page";
		addGroup(finalPage);

		// Each final-page row gets a class property and a style property that together describe
		// one part of the final page.
		finalPageStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page style",
				getFormDefaults(), FormDefaults.Properties.finalPageClass, FormDefaults.Properties.finalPageStyle);
		addPropertyRow(finalPage, finalPageStyle);

		finalPageContentsStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page content style",
				getFormDefaults(), FormDefaults.Properties.finalPageContentsClass,
				FormDefaults.Properties.finalPageContentsStyle);
		addPropertyRow(finalPage, finalPageContentsStyle);

		finalPageTableStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page table style",
				getFormDefaults(), FormDefaults.Properties.finalPageTableClass,
				FormDefaults.Properties.finalPageTableStyle);
		addPropertyRow(finalPage, finalPageTableStyle);

		finalPageHeaderStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page header style",
				getFormDefaults(), FormDefaults.Properties.finalPageHeaderClass,
				FormDefaults.Properties.finalPageHeaderStyle);
		addPropertyRow(finalPage, finalPageHeaderStyle);

		finalPageInfoStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page info style",
				getFormDefaults(), FormDefaults.Properties.finalPageInfoClass,
				FormDefaults.Properties.finalPageInfoStyle);
		addPropertyRow(finalPage, finalPageInfoStyle);

		finalPageMsgStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page message style",
				getFormDefaults(), FormDefaults.Properties.finalPageMsgClass, FormDefaults.Properties.finalPageMsgStyle);
		addPropertyRow(finalPage, finalPageMsgStyle);

		// This is the last final-page row; the order of these addPropertyRow calls is the order of
		// the rows in the group.
		finalPageReturnButtonStyle =
				new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Final page return button style",
						getFormDefaults(), FormDefaults.Properties.finalPageReturnButtonClass,
						FormDefaults.Properties.finalPageReturnButtonStyle);
		addPropertyRow(finalPage, finalPageReturnButtonStyle);
	}

	private void addFocus() {
		String focusStyle = "Focus Style";
		addGroup(focusStyle);

		// Focus rows pass null as the class property, so only the style property is edited for
		// them.
		standardFocusStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Standard focus style",
				getFormDefaults(), null, FormDefaults.Properties.standardFocusStyle);
		addPropertyRow(focusStyle, standardFocusStyle);

		errorFocusStyle = new StyledFormDefaultsPropertyEdit(this, propertiesView(), "Error focus style",
				getFormDefaults(), null, FormDefaults.Properties.errorFocusStyle);
		addPropertyRow(focusStyle, errorFocusStyle);
	}

	private void addJSPConfiguration() {
		String jspConfiguration = "JSP Configuration";
		addGroup(jspConfiguration);

		// The JSP rows pass a JspAndHtmlFileFilter to the chooser instead of the image filter used
		// for the header buttons.
		jspTop = addEditRow(jspConfiguration, "JSP top", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class, FormDefaults.Properties.jspTop);
		jspTop.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.jspTop, new JspAndHtmlFileFilter());
			}
		});

		jspLeft = addEditRow(jspConfiguration, "JSP left", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class, FormDefaults.Properties.jspLeft);
		jspLeft.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.jspLeft, new JspAndHtmlFileFilter());
			}
		});

		jspRight = addEditRow(jspConfiguration, "JSP right", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class, FormDefaults.Properties.jspRight);
		jspRight.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.jspRight, new JspAndHtmlFileFilter());
			}
		});

		jspBottom = addEditRow(jspConfiguration, "JSP bottom", EDITABLE_POPUP, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class, FormDefaults.Properties.jspBottom);
		jspBottom.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editUrl(new SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit(),
						FormDefaults.Properties.jspBottom, new JspAndHtmlFileFilter());
			}
		});

		// Width rows are plain text with no chooser. Their initial values come from FormDefaults:
		// 10% for left, 80% for the panel and 10% for right.
		jspLeftWidth = addEditRow(jspConfiguration, "JSP left width", TEXT, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class, FormDefaults.Properties.jspLeftWidth);

		// The panel width row sits between the left and right widths, matching their left-to-right
		// order on the form.
		formPanelWidth = addEditRow(jspConfiguration, "Form panel width", TEXT, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.formPanelWidth);

		jspRightWidth = addEditRow(jspConfiguration, "JSP right width", TEXT, STRING, null,
				SetFormDefaultsPropertyEdit.SetPropertyOfFormDefaultsEdit.class,
				FormDefaults.Properties.jspRightWidth);
	}

	/**
	 * Applies the editor's read-only state to the rows created by addEditRow; the style rows are
	 * left as they are.
	 */
	public void setControlState() {
		// If the editor is readonly, the rows are disabled, otherwise they are enabled
		boolean enabled = !propertiesView().getEditor().isReadOnly();

		// For example, a read-only editor makes enabled false, so every row below is disabled.
		useFormHeader.setEnabled(enabled);

		showTopNavButtons.setEnabled(enabled);
		nextPageImage.setEnabled(enabled);
		prevPageImage.setEnabled(enabled);
		finishImage.setEnabled(enabled);

		jspTop.setEnabled(enabled);
		jspBottom.setEnabled(enabled);
		jspRight.setEnabled(enabled);
		jspLeft.setEnabled(enabled);


		jspLeftWidth.setEnabled(enabled);
		jspRightWidth.setEnabled(enabled);
		formPanelWidth.setEnabled(enabled);
	}

	/**
	 * <p/>Popup the file chooser to select a file for the supplied property.</p>
	 *
	 * @param edit the property edit to use for the new setting
	 * @param property the form default property that this is to refer to
	 * @param filter a filter to restrict the file types that can be selected
	 */
	private void editUrl(SetFormDefaultsPropertyEdit edit, Enum<?> property, FileFilter filter) {
		// The edit passed in has no property yet; the property, location and context are only
		// filled in after the user chooses a location.
		try {
			RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();

			// The current value, which getDefaultableValue may return as an inherited one, becomes
			// the chooser's starting selection. The cast to String matches the STRING type of
			// every popup row.
			DesignerAttributeValue attr = SetFormDefaultsPropertyEdit.getDefaultableValue(getFormDefaults(), property);
			chooser.makeSelection((String) attr.getValue(), filter);

			// When no location was set, the method returns without changing the property or
			// performing an edit.
			if (chooser.isLocationSet()) {
				// The property has to be assigned before set and performEdit, because the edit was
				// created without one.
				edit.setProperty(property);
				String newLocation = chooser.getLocation();
				edit.set(propertiesView, propertiesView.getEditor(), getFormDefaults(), newLocation);
				propertiesView.getEditor().performEdit(edit);
			}
		}
		catch (FormException e) {
			// Only FormException is caught here and shown in a message with no parent component;
			// any other exception passes up to the caller.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}

}
