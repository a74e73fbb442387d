package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.configuration.FieldInputType;

/**
 * A parameter field of a form that is about to be run from the designer, with the value the user
 * gives it. Parameters sort by name.
 */
public class RunFormParameter implements Comparable<RunFormParameter>
{
    private String name;
    private FieldInputType type;
    private String value;

    public RunFormParameter(String name, FieldInputType type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public FieldInputType getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public int compareTo(RunFormParameter other)
    {
        return name.compareTo(other.name);
    }
}
