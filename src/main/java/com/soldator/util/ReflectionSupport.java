package com.soldator.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionSupport
{

    /**
     * Returns a printable list of the interfaces implemented by an object.
     *
     * @param obj The object whose interfaces are desired.
     *
     * @return A String of interface names, delimited by ", ".
     */
    public static String interfacesOf(Object obj)
    {
        /* Initialize */
        StringBuffer sb = new StringBuffer();

        // Only interfaces declared directly by the runtime class are listed, not those of
        // superclasses or superinterfaces.
        Class[] interfaces = obj.getClass().getInterfaces();

        /* Append each interface name */
        for (int n = 0; n < interfaces.length; ++n)
        {
            sb.append(interfaces[n].getName());
            if (n+1 < interfaces.length)
                sb.append(", ");
        }

        return sb.toString();
    }


    /**
     * Tests whether the named class has a public default
     * constructor, i.e., a constructor with no arguments.
     *
     * @param className The name of the class to test.
     */
    public static boolean hasDefaultConstructor(String className)
    {
        /* Initialize */
        boolean yep = true;

        /* See if there's a default constructor */
        try
        {
            Class myClass = Class.forName(className);
            myClass.getConstructor();
        }
        catch (NoSuchMethodException ex)
        {
            yep = false;
        }
        catch (SecurityException ex)
        {
            yep = false;
        }
        catch (ClassNotFoundException ex)
        {
            yep = false;
        }

        return yep;
    }



    /**
     * Invokes the named method with the supplied argument on the supplied
     * object.
     *
     * @param obj The object on which to invoke the method.
     * @param method The name of the method to invoke.
     * @param args An Object array of arguments to the method.
     * @param argTypes An String array of class names of the arguments.
     * @throws RenditionUncheckedException If the method could not be found or invoked.
     *
     * @return The results (if any) of the invoked method.
     */
    public static Object invoke(Object obj, String method, Object[] args, String[] argTypes)
    {
        try
        {
            Method[] methods = obj.getClass().getMethods();

            /*
             * Traverse the object's public methods looking for one with
             * the given name and argument types.
             */
            for (int i = 0; i < methods.length; i++)
            {
                // Takes the first public method that matches, including inherited ones.
                if (sameMethod(methods[i], method, argTypes))
                    return  methods[i].invoke(obj, args);
            }
            // Thrown inside the try, but it is not one of the caught types, so it reaches the
            // caller unchanged.
            throw new RenditionUncheckedException("Can't find method " + method +
                    " on object " + obj.getClass().getName());
        }
        catch (InvocationTargetException ex)
        {
            throw new RenditionUncheckedException("Can't invoke method " + method +
                    " on object " + obj.getClass().getName(), ex);
        }
        catch (IllegalAccessException ex)
        {
            throw new RenditionUncheckedException("Can't invoke method " + method +
                    " on object " + obj.getClass().getName(), ex);
        }
    }


     /**
      * Invokes a method with the supplied arguments on the supplied object.
      *
      * @param obj The supplied object.
      * @param method The method.
      * @param args Any argument objects.
      * @throws RenditionUncheckedException If an exception is raised.
      */
    public static Object invoke(Object obj, Method method, Object[] args)
    {
        Object returnValue = null;

        try
        {
            returnValue = method.invoke(obj, args);
        }
        catch (InvocationTargetException ite)
        {
            throw new RenditionUncheckedException("Can't invoke method " + method.getName() +
                    " on object " + obj.getClass().getName(), ite);
        }
        catch (IllegalAccessException iae)
        {
            throw new RenditionUncheckedException("Can't invoke method " + method.getName() +
                    " on object " + obj.getClass().getName(), iae);
        }

        return returnValue;
    }


    /**
     * Instantiates an object of the named class.  Does not support parametered
     * constructors.
     *
     * @param name The fully qualified name of a class to instantiate.
     * @throws RenditionUncheckedException If the object cannot be instantiated.
     */
    public static Object instantiateObject(String name)
    {
        Object returnValue = null;
        String errorMessage = "Can't instantiate object of type " + name + ".";

        try
        {
            Class c = Class.forName(name);
            Constructor constructor = c.getConstructor();
            // A null argument array is accepted for a no-argument constructor.
            returnValue = constructor.newInstance(null);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new RenditionUncheckedException(errorMessage, cnfe);
        }
        catch (NoSuchMethodException nsme)
        {
            throw new RenditionUncheckedException(errorMessage, nsme);
        }
        catch (InstantiationException ie)
        {
            throw new RenditionUncheckedException(errorMessage, ie);
        }
        catch (IllegalAccessException iae)
        {
            throw new RenditionUncheckedException(errorMessage, iae);
        }
        catch (InvocationTargetException ite)
        {
            throw new RenditionUncheckedException(errorMessage, ite);
        }

        return returnValue;
    }


    /**
     * Attempts to instantiate an object of the named class.  Does not support
     * parametered constructors.
     *
     * @param name The fully qualified name of a class to instantiate.
     *
     * @return Object The object if found and instantiated, or null.
     */
    public static Object tryToInstantiateObject(String name)
    {
        Object returnValue = null;

        try
        {
            Class c = Class.forName(name);
            Constructor constructor = c.getConstructor();
            returnValue = constructor.newInstance(null);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Ignored; null is returned.
        }
        catch (NoSuchMethodException nsme)
        {
            // Ignored; null is returned.
        }
        catch (InstantiationException ie)
        {
            // Ignored; null is returned.
        }
        catch (IllegalAccessException iae)
        {
            // Ignored; null is returned.
        }
        catch (InvocationTargetException ite)
        {
            // Ignored; null is returned.
        }

        return returnValue;
    }


    /**
     * Get the getter method for a field of a particular name in a particular
     * class.
     *
     * @param c The class to search for the field getter method.
     * @param fieldName The field name.
     *
     * @return The getter method, or null if not found.
     */
    public static Method getGetterMethod(Class c, String fieldName)
    {
        // The first character is upper-cased, so "name" gives "getName"; an empty field name
        // throws StringIndexOutOfBoundsException.
        String methodName = "get" + fieldName.substring(0,1).toUpperCase() +
            fieldName.substring(1);
        Method returnValue = null;

        try
        {
            returnValue = c.getMethod(methodName);
        }
        catch (NoSuchMethodException nsme)
        {
            // See if this is an "m_" member.
            if (fieldName.length() >=2 &&
                    fieldName.substring(0,2).equals("m_"))
            {
                // Retries without the "m_" prefix, so "m_size" is looked up as getSize.
                fieldName = fieldName.substring(2);
                returnValue = getGetterMethod(c, fieldName);
            }
        }
        catch (SecurityException se)
        {
            // Ignored; null is returned.
        }

        return returnValue;
    }


    /**
     * Get the setter method for a field of a particular name in a particular
     * class.
     *
     * @param c The class to search for the field setter method.
     * @param fieldName The field name.
     * @param fieldType The class of the field to be set.
     *
     * @return The setter method, or null if not found.
     */
    public static Method getSetterMethod(Class c, String fieldName, Class fieldType)
    {
        String methodName = "set" + fieldName.substring(0,1).toUpperCase() +
            fieldName.substring(1);
        Method returnValue = null;

        try
        {
            // The parameter type must match fieldType exactly.
            returnValue = c.getMethod(methodName, fieldType);
        }
        catch (NoSuchMethodException nsme)
        {
            // Ignored; null is returned.
        }
        catch (SecurityException se)
        {
            // Ignored; null is returned.
        }

        return returnValue;
    }


    /**
     * Get the value of the field by the supplied name from the supplied object.
     * Returns null if the field is not available
     *
     * @param o The instantiated object.
     * @param fieldname The name of the field to get the value of.
     *
     * @return The field value, or null if not found.
     */
    public static Object getFieldValue(Object o, String fieldname)
    {
        Object returnValue = null;
        Method getterMethod = getGetterMethod(o.getClass(), fieldname);

        if (getterMethod != null)
            returnValue = invoke(o, getterMethod, null);

        return returnValue;
    }

   
    private static boolean sameMethod(Method method,
                                      String   methodName,
                                      String[] argTypes)
    {
        if (!method.getName().equals(methodName))
            return false;

        Class[] argClasses = method.getParameterTypes();

        // A null argTypes array throws NullPointerException here.
        if (argClasses.length != argTypes.length)
            return false;

        /* Compare the argument types */
        for (int n = 0; n < argClasses.length; ++n)
        {
            if (!argClasses[n].getName().equals(argTypes[n]))
                return false;
        }

        /* This is a match */
        return true;
    }


    private static String formatMethod(String methodName, Class[] classes)
    {
        String[] classNames = new String[classes.length];

        /* Convert classes to strings */
        for (int n = 0; n < classes.length; ++n)
            classNames[n] = classes[n].getName();

        return formatMethod(methodName, classNames);
    }


    private static String formatMethod(String methodName, String[] classNames)
    {
        /* Initialize */
        StringBuffer sb = new StringBuffer();

        sb.append(methodName);
        sb.append("(");

        /* Add arguments */
        for (int n = 0; n < classNames.length; ++n)
        {
            sb.append(classNames[n]);
            if (n+1 < classNames.length)
                sb.append(",");
        }

        sb.append(")");

        return sb.toString();
    }
}
