/*
 * Checks whether a URL answers with HTTP 200 and pushes "Y" if it does and "N" otherwise. The run
 * method pops one formula argument and sends a GET request through the Apache Commons HttpClient
 * with a 20-second connection timeout. Any failure also gives "N", so the function never raises an
 * error for an unreachable or malformed URL.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Stack;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.nfunk.jep.ParseException;

/**
 * Purpose: This function tests whether a url is available. Returns Y or N

 * Syntax: TestURLIsAvailable ( URL )

 Where,
 URL: The url to connect to.
 Result: Y or N.

 */

public class TestURLIsAvailable extends UFSCustomFunction
{

    public TestURLIsAvailable(UFSFormInterface formInterface)
    {
        super(formInterface);
        numberOfParameters = NUMBER_OF_PARAMETERS;
    }

    private static int NUMBER_OF_PARAMETERS = 1;
    /**
     * Connection timeout in milliseconds (20 seconds), applied to the connection manager before
     * the request.
     */
    private static final int TIMEOUT = 20000;

    @Override
    public void run(Stack inStack) throws FormException, ParseException
    {
        checkStack(inStack);

        Object urlValue = inStack.pop();

        String url = null;
        // A non-String argument leaves url null; the failure that follows is caught below and
        // gives "N".
        if (urlValue != null && urlValue instanceof String)
        {
            url = (String) urlValue;
        }

        HttpURLConnection httpUrlConnection = null;
        InputStream input = null;
        try
        {
            HttpClient client = new HttpClient();
            client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
            GetMethod get = new GetMethod(url);
            // The request is sent synchronously and blocks until a status arrives or the
            // connection times out.
            int status = client.executeMethod(get);
            // The connection is released before the status check, so it is freed whether the
            // result is Y or N.
            get.releaseConnection();
            // Only exactly 200 counts as available; redirects, 204 and other 2xx codes all give
            // "N".
            if (status == HttpURLConnection.HTTP_OK)
            {
                inStack.push("Y");
            }
            else
            {
                inStack.push("N");
            }

        }

        catch (Exception e)
        {
            // Any exception while building or sending the request, such as a timeout or an invalid
            // URL, is reported as "N".
            inStack.push("N");
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception ex)
                {
                }
            }

            if (httpUrlConnection != null)
            {
                try
                {
                    httpUrlConnection.disconnect();
                }
                catch (Exception e)
                {
                }
            }
        }

    }
}
