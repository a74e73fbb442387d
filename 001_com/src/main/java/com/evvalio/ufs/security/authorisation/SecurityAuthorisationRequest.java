package com.evvalio.ufs.security.authorisation;

import java.io.Serializable;

/**
 * A request to be authorised: the type of the element (Form, DESIGNER, WORKFLOW ...), its name and
 * the function asked for (Read, Write, Execute ...). Checked against the SecurityAuthorisation
 * patterns of the user's roles.
 */
public class SecurityAuthorisationRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String type;
    private final String name;
    private final String function;

    public SecurityAuthorisationRequest(String type, String name, String function)
    {
        this.type = type;
        this.name = name;
        this.function = function;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getFunction()
    {
        return function;
    }

    public String toString()
    {
        return type + ":" + name + ":" + function;
    }
}
