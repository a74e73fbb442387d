/*
 * Adapts a UFS form to Apache Velocity as a template context. A name looked up from a template is
 * mapped through the form interface to a relative field name. It is then resolved as a form field,
 * then as a table (giving its rows), and only then from a private map of put values. Both
 * constructors run setup, which caches the form and seeds the map with the form's fields under the
 * key "fields".
 */
package com.evvalio.ufs.velocity;

import com.evvalio.ufs.beans.FormBean;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.context.AbstractContext;
import org.apache.velocity.context.Context;

public class EbaseVelocityContext extends AbstractContext
{
    private UFSFormInterface formInterface;
    private FormBean form;
    private static final String FORM_FIELDS = "fields";
    private Map context;

    public EbaseVelocityContext(UFSFormInterface formInterface)
    {
        setup(formInterface);
    }

    public EbaseVelocityContext(Context inner, UFSFormInterface formInterface)
    {
        super(inner);
        setup(formInterface);
    }

    private void setup(UFSFormInterface formInterface)
    {
        this.formInterface = formInterface;
        form = formInterface.getForm();
        // The map must exist before the next line, because internalPut stores into it.
        context = new HashMap();
        internalPut(FORM_FIELDS, form.getFields());
    }

    public Object internalGet(String name)
    {
        // Form fields and tables win over put values, and the map fallback uses the unprefixed
        // name rather than prefixedName.
        String prefixedName = formInterface.getRelativeFieldName(name);
        if(form.containsField(prefixedName))
        {
            return form.getField(prefixedName);
        }
        else if(form.containsTable(prefixedName))
        {
            return form.getTable(prefixedName).getTableRows();
        }
        else
        {
            return context.get(name);
        }
    }

    public Object internalPut(String key, Object value)
    {
        if(key!= null)
        {
            return context.put(key, value);
        }
        return null;
    }

    public boolean internalContainsKey(Object key)
    {
        return false;
    }

    public Object[] internalGetKeys()
    {
        return null;
    }

    public Object internalRemove(Object key)
    {
        return null;
    }
}
