package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.Templates;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**********************************************************************************
 * Upgrade phase that converts all presentation templates
 *
 **********************************************************************************/
public class TemplateConversionManager extends UpgradePhase
{
	// Attributes
	private ArrayList<String> templates = new ArrayList<String>();
	private int conversionCount;
	private HashMap<String,String> messagesLogged = new HashMap<String,String>();
	/**
	 * One shared instance is passed to every TemplateConverter, so whatever it gathers carries
	 * over from one template to the next. It is exposed through getTemplateJSPValues.
	 */
	private AllTemplateFormDefaults allTemplateFormDefaults = new AllTemplateFormDefaults();
	/**
	 * Shared across all conversions in the same way, and exposed through the getter below.
	 */
	private TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings = new TemplateSheetToPropertySetMappings();

	// variables to build a summary list of messages
	public static final String SUMMARY_MESSAGE_PREFIX = "Summary :  ";

	// SQL
	private static final String GET_ALL_TEMPLATES_SQL =
		"select distinct template_id from " +
		"presentation_templates_v34 order by template_id";

	public TemplateConversionManager(String version, IUFSServletContextProxy proxy,
		boolean debug)
	{
		super(version, "Template Conversion", proxy, debug);
	}

	/**********************************************************************************
	 * Convert a template
	 **********************************************************************************/
	protected void convertTemplate(String templateId) throws AbortConversionException
	{
		// for each template, in its own transaction,
		// write a message to the audit log as to whether
		// or not the template was converted.
		try
		{
			// A FormException from opening or committing this transaction ends the whole upgrade.
			// A failure while converting or saving only skips this template.
			TransactionUtility.createNewTransaction(proxy);
			// Any failure in this block rolls back only this template's work and returns before
			// the commit, so the loop moves on to the next template.
			try
			{
				// convert the template
				Templates templates = proxy.getElementFactory().getTemplates(templateId);
				TemplateConverter conv = new TemplateConverter(proxy, templates,
					allTemplateFormDefaults, templateSheetToPropertySetMappings);
				conv.convertTemplate();

				// save new PresentationTemplate and StyleSheet objects
				saveNewTemplateObjects(conv);

				// increment conversion counter
				conversionCount++;

				// report success to audit log
				log("Info :  presentation template " + templateId + " converted successfully");
			}
			catch (Exception e)
			{
				// report error to audit log
				log("Error :  error converting presentation template " + templateId + " - " +
					(e.getMessage() == null ? "Unexpected error" : e.getMessage()));
				e.printStackTrace();
				log("Error :  presentation template " + templateId + " not converted");

				// rollback this conversion
				TransactionUtility.rollbackTransactionIgnoreErrors();

				// don't terminate the upgrade process
				return;
			}

			// commit transaction
			TransactionUtility.commitTransaction();
		}
		catch (FormException e)
		{
			// rollback transaction
			TransactionUtility.rollbackTransactionIgnoreErrors();

			// report failure to audit log
			log("Error :  error converting presentation template " + templateId + " - " + e.getMessage());
			e.printStackTrace();

			// terminate the upgrade
			throw new AbortConversionException(e.getMessage());
		}
	}

	// save new PresentationTemplate and StyleSheet objects
	private void saveNewTemplateObjects(TemplateConverter conv) throws FormException
	{
		// save PresentationTemplate object
		PresentationTemplate t = conv.getTemplate();
		// The template and its style sheet are saved in the caller's transaction. If saving the
		// style sheet fails, the template save is rolled back too.
		proxy.getElementFactory().saveEntity(t.makeEntity(), t, true);

		// save StyleSheet object for that PresentationTemplate
		StyleSheet ss = conv.getStyleSheet();
		proxy.getElementFactory().saveEntity(ss.makeEntity(), ss, true);
	}

	// get an entity for a component
	protected Entity getEntity(StandaloneUFSComponent component)
	{
		// Forms get a form entity and every other component gets a component entity, both built
		// from the component id.
		if (component instanceof Form)
		{
			return StandaloneUFSComponent.makeFormEntity(component.getId());
		}
		else
		{
			return StandaloneUFSComponent.makeComponentEntity(component.getId());
		}
	}

	/**********************************************************************************
	 * Upgrade implementation
	 **********************************************************************************/
	@Override
	public void upgrade() throws AbortConversionException
	{
		// write start message to log
		try
		{
			log("Info :  ----------------------------------------------------------------");
			log("Info :  -------   Start of presentation template conversion   ----------");
			log("Info :  ----------------------------------------------------------------");

			// get list of all templates in the system
			buildListOfTemplates();

			// convert all templates found
			convertTemplates();
		}
		catch (AbortConversionException e)
		{
			// An abort from a lower level is rethrown as it is, keeping its own message. Any other
			// throwable is wrapped below.
			String msg = "SEVERE ERROR: conversion of presentation templates aborted";
			log(msg);
			throw e;
		}
		catch (Throwable t)
		{
			String msg = "SEVERE ERROR: conversion of presentation templates aborted";
			log(msg);
			t.printStackTrace();
			throw new AbortConversionException(msg);
		}

		// write finish messages to log
		log("Info :  ----------------------------------------------------------------");
		log("Info :  ---------  PRESENTATION TEMPLATE CONVERSION SUMMARY  ----------");
		// This line is reached only when no template aborted the run, so the count matches the
		// templates whose transaction committed. Failed templates are logged one by one and not
		// counted.
		log("Info :  " + conversionCount + " presentation templates converted successfully");
		log("Info :  ---------------------------------------------------------------");
	}

	// convert templates
	private void convertTemplates() throws AbortConversionException
	{
		for (String templateId : templates)
		{
			convertTemplate(templateId);
		}
	}

	// get an entity for a form
	protected Entity getFormEntity(String componentId)
	{
		return StandaloneUFSComponent.makeFormEntity(componentId);
	}

	// read list of all templates in system
	private void buildListOfTemplates() throws AbortConversionException
	{
		try
		{
			// create new transaction
			TransactionUtility.createNewTransaction(proxy);

			// read templates and add them to common list
			Connection con = null;
			// All three start as null. If an earlier step fails, the close calls in the finally
			// block throw, and their empty catch blocks swallow that.
			ResultSet rs = null;
			PreparedStatement stmt = null;
			try
			{
				// open connection
				con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

				// issue query to get list of all templates in system
				stmt = con.prepareStatement(GET_ALL_TEMPLATES_SQL);
				rs = stmt.executeQuery();

				// add templates to common list
				String id;
				// The query selects distinct ids in id order, so each template is converted once,
				// in that order.
				while (rs.next())
				{
					// get template id
					id = rs.getString("template_id");
					templates.add(id);
				}
			}
			catch (SQLException se)
			{
				// rollback transaction
				TransactionUtility.rollbackTransactionIgnoreErrors();

				// report error to audit log
				String msg = "Error :  Error reading presentation templates - " + se.getMessage();
				log(msg);
				throw new AbortConversionException(msg);
			}
			catch (PersistenceException pe)
			{
				// rollback transaction
				TransactionUtility.rollbackTransactionIgnoreErrors();

				// report error to audit log
				String msg = "Error :  Error reading presentation templates - " + pe.getMessage();
				log(msg);
				throw new AbortConversionException(msg);
			}
			finally
			{
				// close resources
				try { rs.close(); } catch (Exception e) {}
				try { stmt.close(); } catch (Exception e) {}
				try { con.close(); } catch (Exception e) {}
			}

			// commit transaction
			TransactionUtility.commitTransaction();
		}
		catch (FormException fe)
		{
			// rollback transaction
			TransactionUtility.rollbackTransactionIgnoreErrors();

			String msg = "Error :  Transaction error reading presentation templates - " + fe.getMessage();
			log(msg);
			throw new AbortConversionException(fe.getMessage());
		}

		// This is logged only after the read transaction has committed.
		log("Info :  Total number of presentation templates found: " + templates.size());
	}

	// get template JSP form values
	public AllTemplateFormDefaults getTemplateJSPValues()
	{
		return allTemplateFormDefaults;
	}

	// get template sheet to property set mappings
	public TemplateSheetToPropertySetMappings getTemplateSheetToPropertySetMappings()
	{
		return templateSheetToPropertySetMappings;
	}

	// convenience methods to keep track of messages logged
	public boolean isMessageLogged(String msgKey)
	{
		return messagesLogged.containsKey(msgKey);
	}
	/**
	 * The map is used as a set, with the key stored as its own value. Marking the same key twice
	 * has no further effect.
	 */
	public void setMessageLogged(String msgKey)
	{
		messagesLogged.put(msgKey, msgKey);
	}
}
