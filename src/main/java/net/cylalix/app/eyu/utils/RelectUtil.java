/*
 * Calls a method by name through reflection. It searches the object's runtime class, then each
 * superclass, for a declared method with the given parameter types, private ones included.
 */
package net.cylalix.app.eyu.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RelectUtil {
	@SuppressWarnings("rawtypes")
	public static Object invokeMethod(Object objthis, String methodName,
									  Object[] parameters, Class[] classParam) {
		Object returnObj = null;
		if (objthis == null) {
			return null;
		}
		Class c = objthis.getClass();
		Method m = null;
		// The search stops before Object, so methods declared only on Object are never found.
		while (c != Object.class) {
			try {
				m = c.getDeclaredMethod(methodName, classParam);
			} catch (NoSuchMethodException | SecurityException e) {
				c = c.getSuperclass();
				continue;
			}
			break;
		}
		// Returns null when the object is null, when no method matches, when the call fails (the
		// exception is printed), or when the method returns null or is void.
		if (m == null) {
			return null;
		}

		m.setAccessible(true);
		try {
			returnObj = m.invoke(objthis, parameters);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return returnObj;
	}
}
