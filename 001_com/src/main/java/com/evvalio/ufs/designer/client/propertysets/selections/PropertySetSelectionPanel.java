/*
 * Shows one tile for the default property set and one for each set that the chosen template
 * defines for the original control's type, and tracks the selected tile. Tiles are cached across
 * template changes, keyed by template, set id and default flag. A new default tile renders its
 * preview at once, while other tiles are queued to a ButtonImageLoader. A double-click on a tile
 * selects it and confirms the dialog.
 */
package com.evvalio.ufs.designer.client.propertysets.selections;

import com.evvalio.common.gui.DialogWaitCursor;
import com.evvalio.common.gui.PalettePanel;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class PropertySetSelectionPanel extends PalettePanel {
	private AssistantPropertiesForm stylingForm;
	private Control originalControl;

	Logger log = Logger.getLogger(PropertySetSelectionPanel.class);

	public static final int DEFAULT_IMAGE_WIDTH = 150;

	private String selectedTemplateId;
	private PropertySetSelection selectedPropertySet;
	private int imageWidth;

	private ButtonDialog dialog;

	private ButtonImageLoader buttonLoader;
	/**
	 * Tiles that still need a preview for the current template; the running loader holds this same
	 * list.
	 */
	private ArrayList<PropertySetSelection> loadButtons;

	/**
	 * Keyed by createPropertySetKey, this survives template changes, so revisiting a template
	 * reuses its tiles and rendered icons until clearCache.
	 */
	private HashMap<String, PropertySetSelection> internalCache;

	public PropertySetSelectionPanel(AssistantPropertiesForm form,
			int imageWidth, ButtonDialog dialog) {
		super();
		loadButtons = new ArrayList<PropertySetSelection>();
		internalCache = new HashMap<String, PropertySetSelection>();

		this.stylingForm = form;
		this.originalControl = form.getOriginalControl();
		this.imageWidth = imageWidth;
		this.dialog = dialog;
	}

	public void setPresentationTemplate(
			PresentationTemplate presentationTemplate) {
		DialogWaitCursor wait = new DialogWaitCursor(dialog);
		try {
			wait.start();
			// Emptying the shared list and then waiting in finishLoading stops the previous loader
			// before the tiles are removed and the list is refilled.
			clearButtonsList();
			finishLoading();
			removeAll();

			selectedTemplateId = presentationTemplate != null ? presentationTemplate
					.getTemplateId()
					: null;

			ControlPropertySet[] controlSets = extractPropertySets(presentationTemplate);

			ControlPropertySet defaultPropertySet = findDefaultPropertySet(controlSets);
			// The default tile always comes first and is added even when the template has no sets
			// for this control type.
			addButton(defaultPropertySet, true);

			if (controlSets != null) {
				for (ControlPropertySet set : controlSets)
					addButton(set, false);
			}

			// No loader starts when no tile needs a preview.
			if (loadButtons.size() > 0) {
				buttonLoader = new ButtonImageLoader(this, loadButtons);
				buttonLoader.execute();
			}
		} catch (Exception e) {
			log.error(e);
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		} finally {
			wait.end();
		}
	}

	private String createPropertySetKey(ControlPropertySet propertySet,
			boolean isDefault) {
		// For example, template "T1" and set id "Wide" give "T1Wide" for a normal tile and
		// "T1Wide*" for the default tile; with no template the prefix is empty.
		String presentationTemplateId = selectedTemplateId != null ? selectedTemplateId
				: "";
		String propertySetId = propertySet.getPropertySetId();
		String defaultStr = isDefault ? "*" : "";
		return presentationTemplateId + propertySetId + defaultStr;
	}

	private ControlPropertySet findDefaultPropertySet(
			ControlPropertySet[] controlSets) {
		// A set flagged as default in the template takes precedence; otherwise the control's own
		// default property set is used.
		boolean hasControlSets = controlSets != null && controlSets.length > 0;

		if (hasControlSets)
			for (ControlPropertySet set : controlSets)
				if (set.isDefaultPropertySet())
					return set;

		return originalControl.getDefaultPropertySet();
	}

	public ControlPropertySet getSelectedPropertySet() {
		return selectedPropertySet != null ? selectedPropertySet
				.getSelectedPropertySet() : null;
	}

	public boolean isDefaultPropertySetSelected() {
		return selectedPropertySet != null ? selectedPropertySet.isDefault()
				: false;
	}

	public Control getOriginalControl() {
		return originalControl;
	}

	protected String getSelectedPresentationTemplate() {
		return selectedTemplateId;
	}

	public boolean hasSelectedPropertySet() {
		return selectedPropertySet != null;
	}

	public Color getBackground() {
		return Color.white;
	}

	protected void addButton(ControlPropertySet set, boolean isDefault)
			throws MalformedURLException, PageContentsException {

		String buttonKey = createPropertySetKey(set, isDefault);
		PropertySetSelection buttonPanel = internalCache.get(buttonKey);

		// A new default tile renders its icon now, on this thread. Other new tiles, and cached
		// tiles that still lack an icon, are queued for the background loader.
		if (buttonPanel == null) {
			buttonPanel = new PropertySetSelection(this, stylingForm, set,
					isDefault, imageWidth);
			if (!isDefault)
				loadButtons.add(buttonPanel);
			else
				buttonPanel.setIconImage();

			internalCache.put(buttonKey, buttonPanel);
		} else {
			if (!buttonPanel.hasImageIcon())
				loadButtons.add(buttonPanel);
		}

		addButton(buttonPanel);
	}

	public JComponent addButton(JComponent button) {
		// Clearing the cached size makes calculateMaxButtonSize measure again after this add.
		maxButtonSize = null;
		add(button, null);
		return button;
	}

	private ControlPropertySet[] extractPropertySets(
			PresentationTemplate selectedTemplate) {
		Control control = stylingForm.getOriginalControl();

		if (selectedTemplate != null) {
			ControlPropertySets controlSets = selectedTemplate
					.getPropertySetByControlType(control.getCtrlTypeId());

			if (controlSets != null)
				return controlSets.getSortedPropertySets();
		}

		return null;
	}

	protected void setSelectedPropertySet(PropertySetSelection selection,
			boolean close) {
		selectedPropertySet = selection;
		if (close)
			dialog.onOK();
	}

	protected void resetButtons() {
		// Only tiles are reset; other components in the panel are skipped.
		int nmembers = getComponentCount();
		for (int i = 0; i < nmembers; i++) {
			Component m = getComponent(i);
			if (m instanceof PropertySetSelection) {
				PropertySetSelection pss = (PropertySetSelection) m;
				pss.resetAll();
			}
		}
	}

	public void finishLoading() {
		if (buttonLoader != null)
			buttonLoader.finish();
	}

	public void clearButtonsList() {
		loadButtons.clear();
	}

	public void clearCache() {
		internalCache.clear();
	}

	/**
	 * The size is recomputed only after it has been cleared, as the largest minimum width and
	 * height over all non-label components. For example, tiles of 150x120 and 140x130 give
	 * 150x130.
	 */
	protected void calculateMaxButtonSize() {
		if (maxButtonSize != null)
			return;

		int maxHeight = 0;
		int maxWidth = 0;

		int nmembers = getComponentCount();
		for (int i = 0; i < nmembers; i++) {
			Component m = getComponent(i);
			if (!(m instanceof JLabel)) {
				Dimension buttonSize = m.getMinimumSize();
				maxHeight = Math.max(maxHeight, buttonSize.height);
				maxWidth = Math.max(maxWidth, buttonSize.width);
			}
		}
		maxButtonSize = new Dimension(maxWidth, maxHeight);
	}
}
