package com.evvalio.ufs.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Without a licence file the server starts disabled: a new form user is refused with the reason
 * that sends EbaseFilter to the licence-invalid page.
 */
public class LicenceManagerTest
{
    @Test
    public void withoutALicenceAFormUserIsRefused()
    {
        LicenceManager manager = new LicenceManager(null);
        try
        {
            manager.addRuntimeUser("session1", "form1", "127.0.0.1");
            fail("a form user was admitted without a licence");
        }
        catch (LicenceException e)
        {
            assertEquals(LicenceConstants.REASON_LICENCE_INVALID, e.getErrorReason());
        }
        finally
        {
            manager.stopThread();
        }
    }
}
