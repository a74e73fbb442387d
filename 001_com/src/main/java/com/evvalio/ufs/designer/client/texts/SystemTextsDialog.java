package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.LoadFromServer;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.SystemText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Dialog for managing system texts.
 */
public class SystemTextsDialog extends TextsDialog
{
	private SystemTexts systemTexts;
	private SystemTextsModel systemTextsModel;
	private JTable systemTextsTable;

	public SystemTextsDialog()
	{
		super("System texts maintenance");
	}

	/**
	 * Saves any changes made to the system texts compoment.
	 */
	public void onOK()
	{
		// Read-only sessions skip saving and just close.
		if (!readOnly)
		{
			// Commits any cell still being edited, so its value reaches the model before the
			// changed flag is checked.
			DesignerFunctionFrame.stopTableEdit(systemTextsTable);

			if (systemTextsModel.changed)
			{
				updateTexts(displayTexts);
				// Open frames are refreshed so they show the updated system texts.
				DesignerFunctionFrame.applet.getDesktop().refreshOpenFrames();
			}
		}

		super.onOK();
	}

	/**
	 * Creates the dialogs content panel.
	 */
	protected JComponent createContentPanel()
	{
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Make a scrollpane and table for the system texts
		systemTextsModel = new SystemTextsModel(this, displayTexts);
		systemTextsTable = new JTable(systemTextsModel);
		systemTextsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollpane = new JScrollPane(systemTextsTable);
		setColumnWidths(systemTextsTable);
		// Uses the plain TextsMouseListener, which has no References item. readOnly is the value
		// set when the texts were loaded.
		systemTextsTable.addMouseListener(new TextsMouseListener(displayTexts, systemTextsTable, scrollpane, readOnly));
		systemTextsTable.setPreferredScrollableViewportSize(new Dimension(800, 500));
		scrollpane.setMinimumSize(new Dimension(800, 500));
		pb.add(scrollpane, cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}

	/**
	 * Gets the system texts to display from a list of system texts.
	 */
	private ArrayList<DesignerFormText> extractTextsToDisplay(ArrayList<SystemText> allTexts)
	{
		// One row per text per chosen language: 3 texts and 2 languages give 6 rows. A missing
		// language text appears as an empty string.
		ArrayList<DesignerFormText> displayTexts = new ArrayList<DesignerFormText>();
		// Add each text reference
		for (SystemText st : allTexts)
		{
			for (String lang : chosenLanguages)
			{
				// Get the text for the given language
				String text = st.getLanguageText(lang);
				if (text == null)
					text = "";
				// Add it to the list
				SystemTextDisplayItem di = new SystemTextDisplayItem(st.getTextId(), lang, text, st.getDescription());
				displayTexts.add(di);
			}
		}
		// Sort by text identifier
		Collections.sort(displayTexts);
		return displayTexts;
	}

	/**
	 * Sets column widths for system texts table.
	 */
	private void setColumnWidths(JTable table)
	{
		TextsModel model = (TextsModel) table.getModel();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setPreferredWidth(model.getColumnWidth(i));
		}
	}

	/**
	 * Displays a language choice panel allowing the user to choose the language
	 * texts to be maintained.
	 */
	@SuppressWarnings("unchecked")
	protected boolean displayLanguagesChoicePanel()
	{
		if (super.displayLanguagesChoicePanel())
		{
			// Load the system texts component
			try
			{
				LoadFromServer loader = new LoadFromServer();
				loader.retrieveEntity_forceReadonly(SystemTexts._makeEntity());
				systemTexts = (SystemTexts) loader.getObject();
				// readOnly comes from the loader's result and is not decided here.
				readOnly = loader.isReadOnly();
			}
			catch (ServerRequestException e)
			{
				DesignerHelper.displayErrorMessage(null, e);
				return false;
			}

			// The TreeMap copy orders texts by map key before extraction. The sort by id still
			// fixes the final row order.
			displayTexts = extractTextsToDisplay(new ArrayList<SystemText>(new TreeMap<String,SystemText>(systemTexts.getInnerMap()).values()));

			return true;
		}

		return false;
	}

	/**
	 * Updates the texts of the system texts component.
	 */
	private void updateTexts(ArrayList<DesignerFormText> texts)
	{
		// Add each text to the system texts component
		for (Object aV : texts)
		{
			SystemTextDisplayItem dft = (SystemTextDisplayItem) aV;
			// Every row writes its current text back for its language, whether or not that row was
			// edited.
			SystemText st = systemTexts.getText(dft.getTextId());
			st.addLanguageText(new LanguageText(dft.getLanguage(), dft.getText()));
		}

		// Update the system texts component
		try
		{
			Entity system = SystemTexts._makeEntity();
			ServerCall.updateEntity(system, null, systemTexts);
			// Only reached if updateEntity did not throw, so the cache is told of a change only
			// after the server accepted it.
			DesignerState.inst().getEntityCache().entityChanged(system);
		}
		catch (ServerRequestException e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}

	/**
	 * Determines whether or not the users is authorised to write to the dialog.
	 * 
	 * @return True if the user has authorisation, false otherwise.
	 */
	public boolean isWriteAuthorised()
	{
		return !readOnly;
	}

	/**
	 * Releases the system texts lock.
	 */
	public void releaseLock()
	{
		// The base class skips releasing the lock when the dialog is read-only.
		super.releaseLock(SystemTexts._makeEntity());
	}
}
