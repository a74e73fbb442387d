/*
 * Runs the presentation template conversion as an upgrade phase. upgrade first reads every
 * distinct template id in its own short transaction. It then converts each template in a separate
 * transaction through TemplateConversion, so one template failing is rolled back, logged and
 * counted without stopping the rest. Only a failure to read the list, or a Throwable that escapes
 * the per-template handling, aborts the phase with AbortConversionException. Success and failure
 * counts are logged at the end.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.PropertySettingsManager;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PresentationTemplateConverterv41  extends UpgradePhase
{
    /**
     * Used as a set: only the keys matter, and each is stored as its own value.
     */
    private HashMap<String, String> messagesLogged = new HashMap<String, String>();

    private static final String GET_ALL_TEMPLATES_SQL =
         "select distinct template_id " +
         "from presentation_templates " +
         "order by template_id";

    /**
     * Both counts are incremented per template in convertPresenationTemplate and reported in the
     * summary. They are never reset, so calling upgrade twice on one instance adds to the earlier
     * totals.
     */
    private int conversionCount;
    private int errorCount;

    public PresentationTemplateConverterv41(String upgradePhaseId,
    		                                IUFSServletContextProxy proxy,
                                            boolean overrideLoggedMessages)
    {
        super(upgradePhaseId, "Presentation Template Conversion", proxy, overrideLoggedMessages);
    }

    public void upgrade() throws AbortConversionException
    {
        log("Info :  ----------------------------------------------------------------");
        log("Info :  -------   Start of presentation template conversion v4.1  ----------");
        log("Info :  ----------------------------------------------------------------");
        try
        {
            ArrayList<String> templateIds = buildListOfTemplates();
            for (String templateId : templateIds)
            {
                convertPresenationTemplate(templateId);
            }
        }
        catch (AbortConversionException e)
        {
            String msg = "SEVERE ERROR: conversion of presentation templates aborted";
            log(msg);
            throw e;
        }
        catch (Throwable t)
        {
            String msg = "SEVERE ERROR: conversion of presentation templates aborted";
            log(msg);
            t.printStackTrace();
            throw (new AbortConversionException(msg));
        }
        // The summary is reached only when no exception escaped; per-template failures are already
        // counted in errorCount.
        log("Info :  ----------------------------------------------------------------");
        log("Info :  ---------  PRESENTATION TEMPLATE CONVERSION SUMMARY  ----------");
        log("Info :  " + conversionCount + " presentation templates converted successfully");
        log("Info :  " + errorCount + " presentation templates unsuccessfully converted");
        log("Info :  ---------------------------------------------------------------");
    }

    private void convertPresenationTemplate(String presentationTemplateId) throws FormException
    {
        try
        {
            Connection con = null;
            TransactionUtility.createNewTransaction(proxy);
            try
            {
                log("Info :  Converting " + presentationTemplateId);
                con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
                TemplateConversion.convertTemplate(con, presentationTemplateId);
                log("Info :  presentation template " + presentationTemplateId + " converted successfully");
                // Counted only after convertTemplate returns without throwing.
                conversionCount++;
            }
            catch (Exception e)
            {
                errorCount++;
                TransactionUtility.rollbackTransactionIgnoreErrors();
                log("Error :  error converting presentation template " + presentationTemplateId + " - " +
                    (e.getMessage() == null ? "Unexpected error" : e.getMessage()));
				e.printStackTrace();
				log("Error :  presentation template " + presentationTemplateId + " not converted");
            }
            finally
            {
                // Runs whether or not the template converted. The connection is closed and the
                // property settings cache is cleared before the transaction is ended, so each
                // later template starts from an empty property cache.
                try { con.close(); } catch (Exception e1) {}
                PropertySettingsManager.getManager().clearPropertiesCache();
                TransactionUtility.commitTransaction();
            }
        }
        catch (FormException e)
        {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            log("Error :  error converting presentation template " + presentationTemplateId + " - " + e.getMessage());
            errorCount++;
            e.printStackTrace();
        }
    }

    public boolean isMessageLogged(String msgKey)
    {
        return messagesLogged.containsKey(msgKey);
    }

    public void setMessageLogged(String msgKey)
    {
        messagesLogged.put(msgKey, msgKey);
    }

    private ArrayList<String> buildListOfTemplates() throws AbortConversionException
    {
        try
        {
            // The list is read in its own transaction, ended in the finally block, before any
            // template is converted.
            TransactionUtility.createNewTransaction(proxy);
            ArrayList<String> templateIds = new ArrayList<String>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
                ps = con.prepareStatement(GET_ALL_TEMPLATES_SQL);
                rs = ps.executeQuery();
                while (rs.next())
                    templateIds.add(rs.getString("template_id"));
            }
            catch (SQLException se)
            {
                TransactionUtility.rollbackTransactionIgnoreErrors();
                String msg = "Error :  Error reading presentation templates - " + se.getMessage();
                log(msg);
                throw new AbortConversionException(msg);
            }
            catch (PersistenceException pe)
            {
                TransactionUtility.rollbackTransactionIgnoreErrors();
                String msg = "Error :  Error reading presentation templates - " + pe.getMessage();
                log(msg);
                throw new AbortConversionException(msg);
            }
            finally
            {
                try { rs.close(); } catch (Exception e) {}
                try { ps.close(); } catch (Exception e) {}
                try { con.close(); } catch (Exception e1) {}
                TransactionUtility.commitTransaction();
            }
            log("Info :  Total number of presentation templates found: " + templateIds.size());
            return templateIds;
        }
        catch (FormException fe)
        {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Transaction error reading presentation templates - " + fe.getMessage();
            log(msg);
            throw new AbortConversionException(fe.getMessage());
        }
    }
}
