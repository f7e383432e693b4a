/*
 * Matches by name only, walking from type up through its superclasses and returning the first hit
 * made accessible. With overloads, the one returned follows getDeclaredMethods order, which is
 * unspecified.
 */
package com.melleren.app.common.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

	/**
	 * 查找类或其父类中的同名方法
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
