package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Allows designer user to supply parameters needed for running the process.
 */
public class RunProcessParamsDialog extends AbstractOkCancelDialog
{
	private JobContext _jobContext;
	private JComboBox _languageChooser;
	private JTextField _jobOpener;

	/* This map correlates a JobContext param name with the JTextField created to capture a value. */
	private Map _paramComponentsMap = new HashMap();

	/* Label text for obtaining the Job Opener */
	private static final String JOB_OPENER =
		"Specifiy the resource who is " + "opening this job or leave blank for an unknown member of the public";

	private static final String JOB_OPENER_TITLE = "Job Opener";

	/* Label text for obtaining the language for the job */
	private static final String LANGUAGE = "Language";

	private static final String LANGUAGE_TITLE = "Display language";

	private static final String PARAMS_TITLE = "Process input parameters";

	public RunProcessParamsDialog(WFCanvas canvas)
	{
		super();

		// grab the process context to be able to query the available fields to
		// build this dialog
		_jobContext =
			((WFProcessModel)canvas.getModel()).getProcessVersion().getJobContext();

		setTitle(PARAMS_TITLE);

		// createMainPanel reads _jobContext, so it is assigned before init().
		init();
	}

	@Override
	protected JComponent createMainPanel()
	{
		GridBagPanel panel = new GridBagPanel();
		int ypos = 0;

		/* Select the language to use for displayed labels */
		// put choices in a sorted collection first then populate the combo
		// with the sorted collection
		Vector langs = new Vector(DesignerFunctionFrame.applet.getEnabledLanguages().size());
		// Language texts are sorted in natural String order, which is case-sensitive.
		for (Enumeration e = DesignerFunctionFrame.applet.getEnabledLanguages().elements(); e.hasMoreElements();)
		{
			Language lang = (Language)e.nextElement();
			langs.add(lang.getLanguageText());
		}
		Collections.sort(langs);

		_languageChooser = new JComboBox(langs);
		// If the user's language text is not among the enabled languages, the combo keeps its
		// first entry selected.
		_languageChooser.setSelectedItem(DesignerFunctionFrame.applet.getUserLanguageText());
		GridBagPanel langPanel = new GridBagPanel();
		langPanel.add(
			new JLabel(LANGUAGE),
			0,
			ypos,
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			new Insets(12, 12, 12, 0),
			0,
			0);
		langPanel.add(
			_languageChooser,
			1,
			ypos++,
			1,
			1,
			1.0,
			0.0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL,
			new Insets(12, 12, 12, 12),
			0,
			0);
		langPanel.setBorder(BorderFactory.createTitledBorder(LANGUAGE_TITLE));

		/* Add optional job opener */
		_jobOpener = new JTextField(ServerCommander.Instance().getUserId());
		GridBagPanel openerPanel = new GridBagPanel();
		JLabel openerLabel = new JLabel(new HTMLText(JOB_OPENER).toString());
		openerLabel.setPreferredSize(new Dimension(300, 40));
		openerPanel.add(
			openerLabel,
			0,
			ypos++,
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH,
			new Insets(12, 12, 12, 12),
			0,
			0);
		openerPanel.add(
			_jobOpener,
			0,
			ypos++,
			1,
			1,
			1.0,
			0.0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL,
			new Insets(0, 12, 12, 12),
			0,
			0);
		openerPanel.setBorder(BorderFactory.createTitledBorder(JOB_OPENER_TITLE));

		/* Add parameter entry fields - one for each named param. */
		GridBagPanel paramsPanel = new GridBagPanel();
		// Each GridBagPanel has its own grid, so ypos restarts for the parameters. The opener
		// panel starts at row 1 because ypos carried over, which lays out the same as row 0 since
		// empty rows take no space.
		ypos = 0;
		// Stays true when there are no input parameters, in which case the parameters panel gets
		// no border and is not added.
		boolean firstParam = true;

		// add text component and label for each parameter
		for (Iterator iterator = _jobContext.getInParameterNames().iterator(); iterator.hasNext();)
		{
			String name = (String)iterator.next();

			JTextField component = new JTextField(30);
			_paramComponentsMap.put(name, component);

			paramsPanel.add(
				new JLabel(name),
				0,
				ypos,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(firstParam ? 12 : 0, 12, 4, 12),
				0,
				0);
			paramsPanel.add(
				component,
				1,
				ypos++,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(firstParam ? 12 : 0, 0, 4, 12),
				0,
				0);

			firstParam = false;
		}

		if (!firstParam)
		{
			paramsPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(PARAMS_TITLE),
					BorderFactory.createEmptyBorder(0, 0, 8, 0)));
		}

		/* Add the param boxes to the main panel */
		ypos = 0;
		panel.add(langPanel,
			0, ypos++, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 12, 12, 12), 0, 0);
		panel.add(openerPanel,
			0, ypos++, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 12, 12, 12), 0, 0);
		if (!firstParam)
		{
			panel.add(paramsPanel,
				0, ypos++, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 12, 12, 12), 0, 0);
		}
		// An empty filler with weighty 1.0 takes the extra height so the sections stay at the top.
		panel.add(new JPanel(),
			0, ypos, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0);

		return panel;
	}

	@Override
	protected void doOK()
	{
		super.doOK();
		close();
	}

	/**
	 * Returns the result of the dialog as a map correlating the names of the
	 * process input parameters with the resultant values entered in the text.
	 * The calling code should expect a '0' lengthed string when no input is
	 * provided in a particular param. 
	 * 
	 * @return a collection of param names vs. entered values excluding the
	 *         job opener or language entered
	 */
	public HashMap getInParamMap()
	{
		HashMap result = new HashMap();

		for (Iterator iterator = _paramComponentsMap.keySet().iterator(); iterator.hasNext();)
		{
			String name = (String)iterator.next();
			// Values are returned untrimmed; a blank field gives an empty string.
			result.put(name, ((JTextField)_paramComponentsMap.get(name)).getText());
		}

		return result;
	}

	public String getLanguage()
	{
		// Maps the display text back to an id, so it relies on enabled languages having distinct
		// texts.
		return DesignerState.inst().getLanguageIdFromText((String)_languageChooser.getSelectedItem());
	}

	public String getJobOpener()
	{
		// Trimmed, so a field of spaces returns an empty string.
		return _jobOpener.getText().trim();
	}
}
