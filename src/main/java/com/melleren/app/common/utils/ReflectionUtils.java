package com.melleren.app.common.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

	/**
	 * The first method of that name declared by the class or one of its superclasses.
	 */
	public static Method findOnlyMethod(Class<?> type, String name) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name)) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}
}
