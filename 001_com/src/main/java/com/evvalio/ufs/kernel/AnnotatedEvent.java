/*
 * Binds one event type character, taken from an EventType annotation, to the class of the object
 * that owns it, and reads and writes that owner's stored event id. The annotation's text settings
 * become StringValueOrMethod or BooleanValueOrMethod holders. Each holder either returns a fixed
 * value or calls a named method on the owner with the event type. The event id is reached either
 * through a Control property found by PropertySettingsManager or through a reflected getter and
 * setter pair, and the constructor fixes which route is used. Instances keep only the owner's
 * class, so the owner object is passed to each call.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.runtime.PropertySettingsManager;
import com.evvalio.ufs.runtime.controls.Control;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnnotatedEvent
{
    private Class cls;
    private char eventType;
    private StringValueOrMethod description;
    private StringValueOrMethod containerTxt;
    private BooleanValueOrMethod isAvailable;
    private BooleanValueOrMethod isPref;
    private StringValueOrMethod newId;
    
    private Method getMethod;
    private Method setMethod;
    private Enum property;

    /**
     * For Control owners the property name is first looked up as a Control property. If it is
     * found, the reflected methods stay null and getEventId/setEventId go through the control.
     * Otherwise a getter and setter for the property must exist on the owner class, or
     * construction fails with a RuntimeException naming the class and property.
     */
    public AnnotatedEvent(Object owner, char eventType, EventType annotation)
    {
        this.cls = owner.getClass();
        this.eventType = eventType;
        this.description = new StringValueOrMethod(annotation.description(), cls);
        this.containerTxt = new StringValueOrMethod(annotation.containerTxt(), cls);
        this.isAvailable = new BooleanValueOrMethod(annotation.isAvailable(), cls);
        this.isPref = new BooleanValueOrMethod(annotation.pref(), cls);
        this.newId = new StringValueOrMethod(annotation.newId(), cls);
        
        String property = annotation.property();
        
        if (owner instanceof Control)
        {
            getMethod = null;
            setMethod = null;
            
            this.property = PropertySettingsManager.getManager().findProperty(cls, property);            
            if (this.property != null)
                return;
        }
        
        getMethod = ReflectionUtil.findGetPropertyMethod(owner.getClass(), property);
        setMethod = ReflectionUtil.findSetPropertyMethod(owner.getClass(), property);
        this.property = null;
        if (getMethod == null)
            throw new RuntimeException("get method not found for " + cls.getName() + " " + property);
        if (setMethod == null)
            throw new RuntimeException("set method not found for " + cls.getName() + " " + property);

    }
    
    public Class getCls() {
        return cls;
    }
    
    public char getEventType() {
        return eventType;
    }

    public boolean isPref(Object obj)
    {
        return isPref.getValue(obj);
    }

    public String getDescription(Object obj) {
        return description.getValue(obj);
    }
    public String getContainerText(Object obj) {
        return containerTxt.getValue(obj);
    }
    
    public String getNewId(Object obj) {
        return newId.getValue(obj);
    }
    
    public boolean isAvailable(Object obj) {
        return isAvailable.getValue(obj);
    }
    
    /**
     * Reads the id through the Control property when one was resolved; otherwise it calls the
     * reflected getter and casts the result to String. Reflection failures are rethrown unchecked.
     */
    public String getEventId(Object obj)
    {
        if (obj instanceof Control && property != null)
        {
            Control control = (Control) obj;
            return control.getPropertyAsString(property);
        }
        
        try
        {
            return (String) getMethod.invoke(obj);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the id by the route chosen in the constructor. A null eventId is passed through
     * unchanged, which is how AnnotatedEventsSupporter clears an id.
     */
    public void setEventId(Object obj, String eventId)
    {
        if (obj instanceof Control && property != null)
        {
            Control control = (Control) obj;
            control.setProperty(property, eventId);
        }
        else
        {
            try
            {
                setMethod.invoke(obj, eventId);
            }
            catch (InvocationTargetException e)
            {
                throw new RuntimeException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * A non-static inner class, so getValue can pass the enclosing eventType. Text starting with
     * '#' names a method taking one char parameter, e.g. "#describe" resolves describe(char) on
     * the owner class. Any other text, including "", is returned as is.
     */
    private class StringValueOrMethod
    {
        String strValue;
        Method method;
        
        public StringValueOrMethod(String txt, Class cls)
        {
            if (txt.length() > 0 && txt.charAt(0) == '#') // if first char is # then it is a method
            {
                try {
                    method = ReflectionUtil.findMethod(cls, txt.substring(1), new Class[] {char.class}, false);
                } 
                catch (NoSuchMethodException e)
                {
                    throw new RuntimeException(txt + " method not found for " + cls.getName());
                }
            }
            else
                strValue = txt;
        }
        
        /**
         * Calls the resolved method on obj with this event type and casts its result to String;
         * without a method it returns the fixed text.
         */
        String getValue(Object obj)
        {
            if (method != null)
            {
                try
                {
                    return (String) method.invoke(obj, eventType); // first parameter is an event type
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e); 
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e); 
                }
            }
            else
                return strValue; 
        }
        
        
    }
    /**
     * Uses the same '#' convention as StringValueOrMethod, but fixed text goes through
     * Boolean.parseBoolean. Only "true" in any letter case yields true; "", "yes" or "1" yield
     * false.
     */
    private class BooleanValueOrMethod
    {
        boolean booleanValue;
        Method method;
        
        public BooleanValueOrMethod(String txt, Class cls)
        {
            if (txt.length() > 0 && txt.charAt(0) == '#') // if first char is # then it is a method
            {
                try {
                    method = ReflectionUtil.findMethod(cls, txt.substring(1), new Class[] {char.class}, false);
                } 
                catch (NoSuchMethodException e)
                {
                    throw new RuntimeException(txt + " method not found for " + cls.getName());
                }
            }
            else
                booleanValue = Boolean.parseBoolean(txt);
        }
        
        /**
         * The called method's result is cast to Boolean and unboxed, so a null or non-Boolean
         * return fails here.
         */
        boolean getValue(Object obj)
        {
            if (method != null)
            {
                try
                {
                    return ((Boolean) method.invoke(obj, eventType)).booleanValue(); // first parameter is an event type
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e); 
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e); 
                }
            }
            else
                return booleanValue; 
        }
    }
}
