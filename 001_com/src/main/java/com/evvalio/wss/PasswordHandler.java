/*
 * Answers WS-Security password callbacks for one configured username and password. Only the first
 * callback in the array is examined, and what happens depends on its usage code.
 */
package com.evvalio.wss;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

public class PasswordHandler implements CallbackHandler
{
    private String password;
    private String username;

    public PasswordHandler(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
        WSPasswordCallback pwcb = (WSPasswordCallback) callbacks[0];

        String id = pwcb.getIdentifier();

        // Usage 5: both the identifier and the password already in the callback must equal the
        // stored pair, otherwise an UnsupportedCallbackException is thrown.
        if (pwcb.getUsage() == 5 )
        {
            if ( id.equals(username) && pwcb.getPassword().equals(password) )
            {
                return;
            } else
            {
                throw new UnsupportedCallbackException(pwcb, "Authentication check failed - username and password do not match.");
            }
        } else
        if (pwcb.getUsage() == 2)
        {
            // Usage 2: the stored password is supplied only when the identifier matches. Any other
            // usage gets the stored password without checking the identifier.
            if ( id.equals(username) )
                pwcb.setPassword(password);
            else
                throw new UnsupportedCallbackException(pwcb, "Authentication check failed - username and password do not match.");
        } else {
            pwcb.setPassword(password);
        }
    }
}
