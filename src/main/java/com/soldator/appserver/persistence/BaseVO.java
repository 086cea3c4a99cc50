/*
 * Gives the persistence value objects a common base: Serializable support, a per-instance cache of
 * reflectively found public getters, a null-to-empty string helper, and a JSON hook that here
 * yields an empty object.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so it is not serialized; after deserialization it is null again and
     * getMethods(Class) rebuilds it.
     */
    private transient List<Method> cachedMethods;

    public BaseVO() {
    }

    public BaseVO(BaseVO that) {
    }

    /**
     * Collects the public getters declared directly on clazz, skipping getDisplayString and
     * getMethods; inherited methods are excluded because getDeclaredMethods does not return them.
     * The list is built once per instance, and later calls return the cached list whatever class
     * is passed.
     */
    protected List<Method> getMethods(Class clazz) {
        List<Method> methods = getMethods();

        if (methods == null) {
            methods = new ArrayList<Method>(64);

            java.lang.reflect.Method[] declaredMethods = clazz
                    .getDeclaredMethods();

            for (int i = 0; i < declaredMethods.length; i++) {
                java.lang.reflect.Method method = declaredMethods[i];
                String name = method.getName();

                if (!name.startsWith("get")) {
                    continue;
                }
                if (name.equals("getDisplayString")) {
                    continue;
                }
                if (name.equals("getMethods")) {
                    continue;
                }
                if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
                    continue;
                }

                methods.add(method);
            }

            setMethods(methods);
        }

        return methods;
    }

    public List<Method> getMethods() {
        return cachedMethods;
    }

    public void setMethods(List<Method> l) {
        cachedMethods = l;
    }

    public String blankIfNull(String s) {
        return (s == null) ? "" : s;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        return json;
    }
}
