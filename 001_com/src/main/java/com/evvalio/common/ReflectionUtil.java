/*
 * Wraps Java reflection so callers can create objects, find and invoke methods, read and write
 * bean-style properties, and reach fields by name. There are two kinds of lookup. Those built on
 * getMethod see only public members, inherited ones included. Those built on getDeclared* see any
 * access level, but only in one class. Property access turns a name into a set, get or is method
 * name and finds the method by name and parameter count or types; setters first convert String
 * values to boolean or int. Every method is static and keeps no state.
 */
package com.evvalio.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class ReflectionUtil
{
    /**
     * Uses getDeclaredConstructor, so the constructor must be declared by cls itself and may be
     * private; makeAccessible lifts the language access check for later newInstance calls.
     */
    public static Constructor findConstructor(Class cls,Class[] parameterTypes,boolean makeAccessible)
        throws NoSuchMethodException
    {
        Constructor constr = cls.getDeclaredConstructor(parameterTypes);
        if (makeAccessible)
        {
            constr.setAccessible(true);
        }
        return constr;
    }

    public static Object instantiateConstructor(Constructor constr,Object[] arguments)
        throws IllegalAccessException,InvocationTargetException,InstantiationException
    {
        return constr.newInstance(arguments);
    }

    /**
     * Lets callers build objects whose constructor is private, because findConstructor is told to
     * make it accessible; exceptions thrown inside the constructor arrive wrapped in
     * InvocationTargetException.
     */
    public static Object instantiatePrivateConstructor(Class cls,Class[] parameterTypes,Object[] arguments)
        throws NoSuchMethodException,IllegalAccessException,InvocationTargetException,InstantiationException
    {
        Constructor c = findConstructor(cls,parameterTypes,true);
        return instantiateConstructor(c,arguments);
    }

    public static Object instantiateConstructorAndCheckCast(String clsname,Class[] castTo)
        throws ClassNotFoundException,IllegalAccessException,InstantiationException
    {
        return instantiateConstructorAndCheckCast(Class.forName(clsname),castTo);
    }

    /**
     * The type check runs before construction, so a class that fails any entry of castTo is never
     * instantiated, and an empty castTo array passes. Creation goes through the no-argument
     * constructor via Class.newInstance.
     */
    public static Object instantiateConstructorAndCheckCast(Class cls,Class[] castTo)
        throws IllegalAccessException,InstantiationException
    {
        multiCast(cls,castTo);
        return cls.newInstance();
    }

    public static Object instantiateConstructorAndCheckCast(Class cls,Class[] parameterTypes,Object[] arguments,
        Class[] checkCast)
            throws NoSuchMethodException,IllegalAccessException,InstantiationException,InvocationTargetException
    {
        multiCast(cls,checkCast);
        // Access checks stay on here, so a constructor the caller cannot reach ends in
        // IllegalAccessException rather than being opened.
        return findConstructor(cls,parameterTypes,false).newInstance(arguments);
    }

    /**
     * Checks that cls can be assigned to each listed type. For example, ArrayList checked against
     * List and RandomAccess passes, while ArrayList checked against Map throws ClassCastException
     * naming both classes.
     */
    public static void multiCast(Class cls,Class[] castTo)
    {
        for (Class clz : castTo)
        {
            if( !clz.isAssignableFrom(cls))
            {
                throw new ClassCastException(cls.getName() + " cannot be cast to " + clz.getName());
            }
        }
    }

    /**
     * Returns null on any Exception, including one thrown by the constructor, so callers cannot
     * tell a missing no-argument constructor from a failing one; Errors still propagate.
     */
    public static Object intantiateClassIgnoreException(Class cls)
    {
        try
        {
            return cls.newInstance();
        }
        catch(Exception e)
        {
            // ignore each exception
            return null;
        }
    }

    public static Method findMethod(Class cls,String methodName,Class[] parameterTypes,boolean makeAccessible)
        throws NoSuchMethodException
    {
        // getMethod finds only public methods, inherited ones included; a non-public method gives
        // NoSuchMethodException even when makeAccessible is set.
        Method method = cls.getMethod(methodName,parameterTypes);
        if (makeAccessible)
        {
            method.setAccessible(true);
        }
        return method;
    }

    /**
     * Matches by name and parameter count only and returns the first hit in getMethods order,
     * which the JDK does not specify. With overloads such as set(int) and set(String), either may
     * come back.
     */
    public static Method findSimpleMethod(Class cls,String methodName,int paramCount)
        throws NoSuchMethodException
    {
        Method[] methods = cls.getMethods();

        for (Method method : methods)
        {
            if (methodName.equals(method.getName()) && method.getParameterTypes().length == paramCount)
            {
                return method;
            }
        }

        throw new NoSuchMethodException(cls.getName() + " " + methodName);
    }

    public static Method findSimpleMethod(Class cls,String methodName,Class[] parameterTypes)
        throws NoSuchMethodException
    {
        return cls.getMethod(methodName,parameterTypes);
    }

    public static Object invokeMethod(Method method,Object obj,Object[] args)
        throws IllegalAccessException,InvocationTargetException
    {
        return method.invoke(obj,args);
    }

    public static Object invokeMethod(Object obj,String methodName,Class[] parameterTypes,Object[] args)
        throws NoSuchMethodException,InvocationTargetException,IllegalAccessException
    {
        // The lookup uses the runtime class of obj, so a public method declared only on a subclass
        // is found even when the caller's static type lacks it.
        Method method = findMethod(obj.getClass(),methodName,parameterTypes,false);
        return method.invoke(obj,args);
    }

    public static Object invokePrivateMethod(Object obj,String methodName,Class[] parameterTypes,Object[] args)
        throws IllegalAccessException,InvocationTargetException,NoSuchMethodException
    {
        // getDeclaredMethod looks only at the runtime class itself, so a private method declared
        // in a superclass of obj's class is not found.
        Method method = obj.getClass().getDeclaredMethod(methodName,parameterTypes);
        method.setAccessible(true);
        return invokeMethod(method,obj,args);
    }

    public static Object invokeStaticMethod(Class cls,String methodName,Class[] parameterTypes,Object... args)
        throws NoSuchMethodException,InvocationTargetException,IllegalAccessException
    {
        Method method = findMethod(cls,methodName,parameterTypes,false);
        // The null receiver needs a static method; Method.invoke throws NullPointerException for
        // an instance method.
        return method.invoke(null,args);
    }

    /********************************************************************************
     *
     * SetPropertyMethod
     *
     ********************************************************************************/

    public static void invokeSetPropertyMethod(Object obj,String propertyName,Object value)
        throws NoSuchMethodException,InvocationTargetException,IllegalAccessException
    {
        // Takes the first public one-argument method named after the property, whatever its
        // parameter type, and then converts the value to suit that type.
        Method m = findSetPropertyMethod(obj.getClass(),propertyName);
        if (m == null)
        {
            throw new NoSuchMethodException(obj.getClass().getName() + " " + propertyName);
        }

        value = convertPropertyValueForSetPropertyMethod(m,value);
        invokeMethod(m,obj,new Object[] {value});
    }

    public static Method findSetPropertyMethod(Class cls,String propertyName)
    {
        return findSetPropertyMethod(cls,propertyName,1);
    }

    public static Method findSetPropertyMethod(Class cls,String propertyName,int paramCount)
    {
        // Capitalises only the first letter, so "firstName" becomes "setFirstName"; an empty
        // property name makes charAt throw StringIndexOutOfBoundsException.
        String methodName = "set" + Character.toUpperCase(propertyName.charAt(0))
            + propertyName.substring(1);

        try
        {
            return findSimpleMethod(cls,methodName,paramCount);
        }
        catch(NoSuchMethodException e)
        {
            // A missing setter comes back as null; invokeSetPropertyMethod turns that into
            // NoSuchMethodException.
            return null;
        }
    }

    public static Method findSetPropertyMethod(Class cls,String propertyName,Class[] params)
    {
        String methodName = "set" + Character.toUpperCase(propertyName.charAt(0))
            + propertyName.substring(1);

        try
        {
            return findSimpleMethod(cls,methodName,params);
        }
        catch(NoSuchMethodException e)
        {
            return null;
        }
    }

    /**
     * Reverses the setter naming: "setFirstName" gives "firstName" and "setX" gives "x". A name
     * that is only "set", or that lacks the prefix, is returned unchanged.
     */
    public static String getPropertyNameForSetMethod(Method setMethod)
    {
        String methodName = setMethod.getName();
        if(methodName.startsWith("set") && methodName.length() > 3)
        {
            char first = Character.toLowerCase(methodName.charAt(3));
            if(methodName.length() == 4)
            {
                return Character.toString(first);
            }
            else
            {
                return first + methodName.substring(4);
            }
        }
        else
        {
            return methodName;
        }
    }

    public static String getPropertyNameForGetMethod(Method getMethod)
    {
        String methodName = getMethod.getName();
        return getPropertyNameForGetMethod(methodName);
    }

    public static String getPropertyNameForGetMethod(String methodName)
    {
        // Uses the same rule as for setters, with the get prefix. "isActive" is not stripped and
        // comes back as it is, so is-style getters do not map back to their property here.
        if(methodName.startsWith("get") && methodName.length() > 3)
        {
            char first = Character.toLowerCase(methodName.charAt(3));
            if(methodName.length() == 4)
            {
                return Character.toString(first);
            }
            else
            {
                return first + methodName.substring(4);
            }
        }
        else
        {
            return methodName;
        }
    }

    public static String getMethodNameAndClassName(Method method)
    {
        return method.getDeclaringClass().getName() + "." + method.getName();
    }

    public static Object convertPropertyValueForSetPropertyMethod(Method m,Object value)
    {
        // Assumes the method has at least one parameter; for a method without parameters, this
        // index throws ArrayIndexOutOfBoundsException.
        Class paramType = m.getParameterTypes()[0];
        return convertPropertyValue(paramType,value);
    }

    private static Object convertPropertyValue(Class paramType,Object value)
    {
        // Only String values are converted, and only to boolean or int. For example, "42" for an
        // int parameter becomes 42, "yes" for a boolean becomes false, and "abc" for an int throws
        // NumberFormatException. Other values pass through unchanged and must already fit the
        // parameter type.
        if (value instanceof String)
        {
            if (boolean.class == paramType || Boolean.class == paramType)
            {
                value = Boolean.valueOf((String)value);
            }
            else if (int.class == paramType || Integer.class == paramType)
            {
                value = Integer.valueOf((String)value);
            }
        }
        return value;
    }

    /********************************************************************************
     *
     * GetPropertyMethod
     *
     ********************************************************************************/

    public static Object invokeGetPropertyMethod(Object obj,String propertyName)
        throws NoSuchMethodException,InvocationTargetException,IllegalAccessException
    {
        Method m = findGetPropertyMethod(obj.getClass(),propertyName);
        if (m == null)
        {
            throw new NoSuchMethodException(obj.getClass().getName() + " " + propertyName);
        }

        // An empty argument array is passed because getters found by
        // findGetPropertyMethod(cls,name) take no parameters.
        return invokeMethod(m,obj,new Object[] {});
    }

    public static Method findGetPropertyMethod(Class cls,String propertyName)
    {
        // Delegates to the Class[] variant, which tries the get prefix before is.
        return findGetPropertyMethod(cls,propertyName,new Class[] {});
    }

    public static Method findGetPropertyMethod(Class cls,String propertyName,int paramCount)
    {
        String toUpper = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);

        try
        {
            // This count-based variant tries the is prefix first, the reverse of the Class[]
            // variant. A class with both isActive and getActive therefore gets different methods
            // from the two variants.
            return findSimpleMethod(cls,"is" + toUpper,paramCount);
        }
        catch(NoSuchMethodException e)
        {
            try
            {
                return findSimpleMethod(cls,"get" + toUpper,paramCount);
            }
            catch(NoSuchMethodException e1)
            {
                return null;
            }
        }
    }

    public static Method findGetPropertyMethod(Class cls,String propertyName,Class[] params)
    {
        String toUpper = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);

        try
        {
            return findSimpleMethod(cls,"get" + toUpper,params);
        }
        catch(NoSuchMethodException e)
        {
            try
            {
                return findSimpleMethod(cls,"is" + toUpper,params);
            }
            catch(NoSuchMethodException e1)
            {
                return null;
            }
        }
    }

    /********************************************************************************
     *
     * Field
     *
     ********************************************************************************/

    public static Field findField(Class cls,String fieldName,boolean makeAccessible)
        throws NoSuchFieldException
    {
        // Sees fields of any access, but only those declared by cls and not inherited ones;
        // getAllFields covers the whole superclass chain.
        Field field = cls.getDeclaredField(fieldName);
        if (makeAccessible)
        {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * Walks cls and each superclass up to Object and gathers declared fields of every access
     * level, static ones included. Interface fields are not visited, because only getSuperclass is
     * followed.
     */
    public static Field[] getAllFields(Class cls)
    {
        Field[] allFields = new Field[0];
        while (cls != null)
        {
            Field[] decl = cls.getDeclaredFields();
            allFields = (Field[])ArrayUtil.concat(new Field[decl.length + allFields.length],allFields,decl);
            cls = cls.getSuperclass();
        }
        return allFields;
    }

    public static Method findStaticMethod(String methodStr,Class[] parameterTypes)
        throws ClassNotFoundException,NoSuchMethodException
    {
        // Splits at the last dot, so "java.lang.Math.abs" gives class java.lang.Math and method
        // abs. A nested class needs its binary name, such as "pkg.Outer$Inner.run".
        int iPos = methodStr.lastIndexOf(".");
        if(iPos == -1)
        {
            return null;
        }
        Class objImplClass = Class.forName(methodStr.substring(0,iPos));

        Method method = objImplClass.getDeclaredMethod(methodStr.substring(iPos + 1),parameterTypes);

        // A method that is found but is not static gives null rather than an exception, the same
        // result as a string without a dot.
        if( !Modifier.isStatic(method.getModifiers()))
        {
            return null;
        }
        return method;
    }

    /**
     * Keeps nested-class markers, so java.util.Map$Entry becomes "Map$Entry", whereas
     * Class.getSimpleName gives "Entry".
     */
    public static String getSimpleClassName(Class cls)
    {
        String name = cls.getName();
        if( name.lastIndexOf('.') > 0)
        {
            name = name.substring( name.lastIndexOf('.') + 1);
        }
        return name;
    }

    public static boolean areClassesTheSame(Class<?> class1, Class<?> class2)
    {
        if( class1 == null && class2 == null)
            return true;

        if( class1 == null || class2 == null)
            return false;

        // Compares by identity, so the same class name loaded by two different class loaders gives
        // false.
        return class1 == class2;
    }

    /**
     * getMethod also returns public methods inherited from further up, so the same Method can be
     * added once for each superclass level it is visible from. Non-public superclass methods are
     * never added.
     */
    public static void addSuperMethods(ArrayList<Method> methods, Method method)
    {
        String methodName = method.getName();
        Class[] params = method.getParameterTypes();
        Class cls = method.getDeclaringClass().getSuperclass();
        while( cls != null )
        {
            try
            {
                Method m = cls.getMethod( methodName, params);
                methods.add( m);
            }
            catch(NoSuchMethodException e)
            {
                // ignore, no such method
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * Visits only the interfaces declared directly by the declaring class, though getMethod on
     * each also finds methods from its superinterfaces; interfaces of superclasses are skipped.
     */
    public static void addInterfaceMethods( ArrayList<Method> methods, Method method)
    {
        String methodName = method.getName();
        Class[] params = method.getParameterTypes();
        Class cls = method.getDeclaringClass();
        for( Class interfce : cls.getInterfaces())
        {
            try
            {
                Method m = interfce.getMethod( methodName, params);
                methods.add( m);
            }
            catch(NoSuchMethodException e)
            {
                // ignore, no such method
            }
        }
    }
}
