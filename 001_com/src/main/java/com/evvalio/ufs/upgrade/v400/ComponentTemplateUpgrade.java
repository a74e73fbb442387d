/*
 * Fills in a presentation template for every row of ufs_components that has none, as one upgrade
 * phase. upgrade reads the default template name from the UFSSetup resource bundle before opening
 * a transaction. It then runs a single update inside that transaction and commits it. Failures are
 * rolled back and printed rather than thrown, so this phase does not abort the wider upgrade.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public class ComponentTemplateUpgrade extends UpgradePhase
{
    public ComponentTemplateUpgrade(String upgradePhaseId, IUFSServletContextProxy proxy, boolean overrideLoggedMessages)
    {
        super(upgradePhaseId, "Component Template", proxy, overrideLoggedMessages);
    }

    /**
     * Always reports a message as not yet logged, so nothing is suppressed for this phase.
     */
    public boolean isMessageLogged(String msgKey)
    {
        return false;
    }

    /**
     * Records nothing, so isMessageLogged keeps returning false.
     */
    public void setMessageLogged(String msgKey)
    {
    }

    @Override
    public void upgrade() throws AbortConversionException
    {
        String defaultTemplate = readComponentDefaultTemplate();
        PreparedStatement stmt = null;
        Connection con = null;
        try
        {
            TransactionUtility.createNewTransaction(proxy);
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            // Only null templates are touched, so rows that already have a template keep it, and
            // running the phase again changes nothing further.
            stmt = con.prepareStatement("update ufs_components set presentation_template = ? where presentation_template is null");
            stmt.setString(1, defaultTemplate);
            stmt.executeUpdate();
            TransactionUtility.commitTransaction();
        }
        catch (Exception se)
        {
            // Any failure is rolled back and only printed, including one from opening the
            // transaction or the connection; no AbortConversionException is raised.
            TransactionUtility.rollbackTransactionIgnoreErrors();
            System.out.println(se.getMessage());
        }
        finally
        {
            try {
                stmt.close();
            } catch (Exception e ) { }
            try {
                con.close();
            } catch (Exception e ) { }
        }
    }

    private static String readComponentDefaultTemplate()
    {
        PropertyResourceBundle setupProperties = null;
        try {
            // A failing bundle lookup or a failing cast both land in the catch below, which gives
            // the same fallback as a missing key.
            setupProperties = (PropertyResourceBundle) PropertyResourceBundle.getBundle("UFSSetup");
            return getStringValue(setupProperties, "defaultComponentPresentationTemplate", "EBASE_DEFAULT");
        }
        catch (Exception e) {
            System.out.println("Can't read - property file UFSSetup, will use EBASE_DEFAULT for default component template");
            e.printStackTrace();
            System.out.println(e.getMessage());
            return "EBASE_DEFAULT";
        }
    }

    private static String getStringValue(PropertyResourceBundle setup,
                                         String propertyName,
                                         String defaultValue)
    {
        // A missing key leaves the default in place; a found value is trimmed, so " X " becomes
        // "X".
        String val = defaultValue;
        try
        {
            String tmpStr = setup.getString(propertyName);
            if (tmpStr != null)
            {
                val = tmpStr.trim();
            }
        }
        catch (MissingResourceException mre)
        {
            ;
        }
        return val;
    }
}
