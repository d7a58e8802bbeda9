/*
 * Calls a public method picked at run time by name and argument count, and returns its result or
 * null.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import java.lang.reflect.Method;

/**
 * 反射调用工具: 调用不一定存在的方法(如旧版WebSettings的方法), 方法不存在时什么也不做
 */
public class ReflectionUtils {

    /**
     * 按方法名和参数个数查找public方法并调用, 失败时返回null
     */
    public static Object invoke(Object target, String methodName, Object[] args) {
        // Overloads with the same count are tried in turn until one accepts the arguments; a void
        // method also yields null.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    // 参数类型不符或方法不可用, 继续找同名方法
                }
            }
        }
        return null;
    }
}
