/*
 * One tile in the property-set picker: a label ("Default" in blue, or the set id) above a button
 * whose icon is a rendered preview. The preview clones the panel's original control and copies in
 * the set's values, then configures the clone into the styling form. Page 0 of that form is
 * written as an XHTML DOM and rendered to an image. Button callbacks are forwarded to the owning
 * selection panel, which holds the current selection.
 */
package com.evvalio.ufs.designer.client.propertysets.selections;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.DOMDriver;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class PropertySetSelection extends JPanel implements
		PropertyButtonListener {
	private static Logger log = Logger.getLogger(PropertySetSelection.class);

	private static final int IMAGE_RESCALE_SIZE = 125;

	private PropertySetSelectionPanel selectionPanel;
	private AssistantPropertiesForm stylingForm;
	private ControlPropertySet propertySet;
	private boolean isDefault;

	private PropertyButton button;
	private int imageWidth;

	public PropertySetSelection(PropertySetSelectionPanel selectionPanel,
			AssistantPropertiesForm stylingForm,
			ControlPropertySet propertySet, boolean isDefault, int imageWidth)
			throws MalformedURLException, PageContentsException {
		super(new BorderLayout());
		this.selectionPanel = selectionPanel;
		this.stylingForm = stylingForm;
		this.isDefault = isDefault;
		this.propertySet = propertySet;
		this.imageWidth = imageWidth;

		initialise();
	}

	private void initialise() {
		button = createRoundedButton();
		JLabel label = createLabel();

		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(button, BorderLayout.CENTER);
		add(label, BorderLayout.NORTH);

		// This runs during construction, before the panel adds this tile, so any reset it triggers
		// only reaches tiles already added.
		initialisePropertySetValue(selectionPanel.getOriginalControl());
	}

	private JLabel createLabel() {
		JLabel label = isDefault ? new JLabel("Default") : new JLabel(
				propertySet.getPropertySetId());

		Color col = isDefault ? Color.BLUE : label.getForeground();
		label.setForeground(col);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		return label;
	}

	private PropertyButton createRoundedButton() {
		PropertyButton button = new PropertyButton(Color.lightGray,
				Color.lightGray);
		button.setPropertyButtonListener(this);
		// The border is light blue on hover and dark grey when selected, with focus painting and
		// content fill turned off.
		button.setHoverBorder(new Color(135, 206, 250),
				new Color(135, 206, 250));
		button.setSelectedBorder(Color.darkGray, Color.darkGray);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		return button;
	}

	public boolean isDefault() {
		return isDefault;
	}

	protected ControlPropertySet getSelectedPropertySet() {
		return propertySet;
	}

	/**
	 * ButtonImageLoader calls this off the event thread for queued tiles, and the panel calls it
	 * directly for a new default tile; revalidate lets the layout take the new icon size.
	 */
	public void setIconImage() throws MalformedURLException,
			PageContentsException {
		button.setIcon(createIconImage());
		revalidate();
		repaint();
	}

	private ImageIcon createIconImage() throws MalformedURLException,
			PageContentsException {
		Control cloneControl = createSelectedPropertySetControl(propertySet
				.getControlPropertySet());

		configureControl(cloneControl);

		Document document = createXHTMLDocument();
		// The server URL with an empty path is given to the renderer as its base URL, together
		// with the panel's image width and the fixed rescale size.
		String baseUrl = DesignerState.inst().makeServerURL("");

		return PreviewImage2DRenderer
				.renderToImageAutoSizeAndRescale(document, baseUrl, imageWidth,
						IMAGE_RESCALE_SIZE);
	}

	public boolean hasImageIcon() {
		return button.getIcon() != null;
	}

	/**
	 * Preselects a tile only when the control's property set is linked. For example, a local value
	 * "Compact" selects the tile with id "Compact", and a missing or non-local value selects the
	 * default tile. In both cases the picker's template must equal the styling form's template.
	 */
	private void initialisePropertySetValue(Control control) {
		boolean isLinked = control.isLinkedPropertySet();
		if (isLinked) {
			EBValue<String> propSetEBValue = control.getControlProperties()
					.getPropertySet();
			String value = EBValueUtil.isLocalValue(propSetEBValue) ? propSetEBValue
					.getLocalValue()
					: null;
			if ((StringUtil.areStringsEqual(propertySet.getPropertySetId(),
					value) || (value == null && isDefault))
					&& isSelectedTemplateSameAsStyling()) {
				// This simulates a release with no event. All tiles are reset, and then this tile
				// becomes the selection, without closing, if its button has focus.
				button.mouseReleased(null);
			}
		}
	}

	private boolean isSelectedTemplateSameAsStyling() {
		// No template on the styling form means no preselection.
		if (stylingForm.getPresentationTemplate() == null)
			return false;

		return StringUtil.areStringsEqual(selectionPanel
				.getSelectedPresentationTemplate(), stylingForm
				.getPresentationTemplate().getTemplateId());
	}

	/**
	 * The panel calls this on every tile before a click is handled.
	 */
	public void resetAll() {
		button.setFocus(false);
		resetSelectedPropertySet();
		button.repaint();
	}

	public void resetAllButtons() {
		selectionPanel.resetButtons();
	}

	public void resetSelectedPropertySet() {
		selectionPanel.setSelectedPropertySet(null, false);
	}

	public void setSelectedPropertySet(boolean close) {
		selectionPanel.setSelectedPropertySet(this, close);
	}

	/**
	 * The clone comes from the original control rather than from the set's control, and only
	 * values that support property sets are copied in. Its own property-set reference becomes a
	 * local null, and it takes the set's control context.
	 */
	protected Control createSelectedPropertySetControl(Control selectedControl) {
		Control cloneControl = selectionPanel.getOriginalControl()
				.cloneControl(false);
		cloneControl.copyValuesThatSupportPropertySet(selectedControl);
		EBValueUtil.setToLocalValue(cloneControl.getControlProperties()
				.getPropertySet(), null);

		cloneControl.setControlContext(selectedControl.getControlContext());

		return cloneControl;
	}

	protected void configureControl(Control control)
			throws PageContentsException {
		// The runtime is reinitialised after configuring, before the page is written.
		stylingForm.configurePageControl(control, false);
		stylingForm.reinitialiseRuntime();
	}

	protected Document createXHTMLDocument() {
		try {
			// Either failure is logged and yields a null document; writeXHTMLDocument also returns
			// null when the model or page is missing.
			return writeXHTMLDocument(stylingForm.getModel().getForm().getPage(
					0));
		} catch (FormException e) {
			log.error("", e);
		} catch (ControlWriterException e) {
			log.error("", e);
		}
		return null;
	}

	private Document writeXHTMLDocument(Page page)
			throws ControlWriterException, FormException {
		if (stylingForm.getModel() == null || page == null)
			return null;

		UserState userState = stylingForm.getModel().getUserState();
		// Each render uses a fresh request pointed at the page, with the page reinitialised and
		// JavaScript suppressed.
		Request request = userState.newRequest();

		FormUserState formUserState = request.getUserForm();
		formUserState.setCurrentPage(page.getPageId());
		formUserState.getRuntimeHeadless().reinitialisePage(
				stylingForm.getModel().getFormEngine(), page.getPageId());

		EbasePageInfo pageInfo = request.getPageInfo();
		pageInfo.setPreventJavascript(true);

		// With debug logging on, the page is written once more through a string writer only for
		// the log; the outbound call below is the one that produces the returned DOM.
		if (log.isDebugEnabled()) {
			StringPrintWriter writer = new StringPrintWriter();
			pageInfo.setPrintWriterDriver(writer, 2);
			request.outbound();
			log.debug(writer.getString());
		}
		pageInfo.setDocumentDriver(2);
		request.outbound();
		return ((DOMDriver) pageInfo.getDriver()).getDocument();
	}
}
