package com.soldator.rpc;

import com.soldator.util.FileUtils;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls the server half of a remote-capable class. The method is named "<class>.<method>" and is
 * the public static method of that class with that name that takes the arguments given: their
 * number, and their runtime types where overloads differ in them (the most specific one wins).
 * A primitive result comes back boxed. Whatever the method throws comes back as the cause of an
 * RpcException with the same message.
 *
 * The server halves run in the local realm, in this process. This server has no way to another
 * realm, so a call for one is refused with an RpcException.
 */
public class Remote
{
    /**
     * The name of a realm that was given no name of its own (see CoreVO.getRealmName). It, an
     * empty name and null all mean the local realm.
     */
    public static final String DEFAULT_REALM = "Default Realm";

    private static LogPrinter s_log = Log.getLog("RPC/Remote");

    /**
     * Calls a method that makes a new server-side session: it is given an empty RpcID, which it
     * replaces with the id of the session it made.
     */
    public static Object call(String realmName, String method)
    {
        return call(realmName, method, new Object[] { new RpcID("") });
    }

    public static Object call(String realmName, String method, Object[] args)
    {
        if (realmName != null && realmName.length() > 0 && !DEFAULT_REALM.equals(realmName))
            throw new RpcException(Message.get("rpc/unknown_realm", realmName, method));

        Method target = null;
        int dot = method.lastIndexOf('.');
        if (dot > 0)
        {
            try
            {
                target = findMethod(Class.forName(method.substring(0, dot)), method.substring(dot + 1), args);
            }
            catch(ClassNotFoundException ex)
            {
                // reported below as an unknown method
            }
        }
        if (target == null)
            throw new RpcException(Message.get("rpc/unknown_method", method, Integer.valueOf(args.length)));

        s_log.trace(null, "call " + method);
        try
        {
            return target.invoke(null, args);
        }
        catch(InvocationTargetException ex)
        {
            Throwable cause = ex.getCause();
            s_log.debug(null, method + " failed", cause);
            throw new RpcException(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
        catch(IllegalAccessException ex)
        {
            throw new RpcException(Message.get("rpc/unknown_method", method, Integer.valueOf(args.length)), ex);
        }
    }

    /**
     * Reads the stream to its end; the stream is left open.
     */
    public static byte[] readBinary(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.binaryCopy(in, out);
        return out.toByteArray();
    }

    /**
     * The most specific public static method of the class with the name that the arguments fit,
     * or null.
     */
    private static Method findMethod(Class cls, String name, Object[] args)
    {
        Method best = null;
        Method[] methods = cls.getMethods();
        for(int i = 0; i < methods.length; i++)
        {
            Method m = methods[i];
            if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals(name)
                || !fits(m.getParameterTypes(), args))
                continue;
            if (best == null || takesAll(best.getParameterTypes(), m.getParameterTypes()))
                best = m;
        }
        return best;
    }

    /**
     * Whether each argument fits its parameter type; null fits any type but a primitive one.
     */
    private static boolean fits(Class[] types, Object[] args)
    {
        if (types.length != args.length)
            return false;
        for(int i = 0; i < types.length; i++)
        {
            if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i]))
                return false;
        }
        return true;
    }

    /**
     * Whether a method with the first parameter types takes every argument list that one with the
     * second takes.
     */
    private static boolean takesAll(Class[] types, Class[] others)
    {
        for(int i = 0; i < types.length; i++)
        {
            if (!wrap(types[i]).isAssignableFrom(wrap(others[i])))
                return false;
        }
        return true;
    }

    private static Class wrap(Class type)
    {
        return MethodType.methodType(type).wrap().returnType();
    }
}
