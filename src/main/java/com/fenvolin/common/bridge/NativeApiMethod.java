/*
 * Carries one bridge entry: the name it is called by, the reflective Method that implements it,
 * and whether it runs asynchronously. The constructor fills all three fields. Each field also has
 * a plain setter, so an instance can be re-pointed after it is created.
 */
package com.fenvolin.common.bridge;

import java.io.Serializable;
import java.lang.reflect.Method;

public class NativeApiMethod implements Serializable {

    private static final long serialVersionUID = 4053739487475584474L;

    private String methodName;
    private Method method;
    private boolean isAsync;

    public NativeApiMethod(String methodName, Method method, boolean isAsync) {
        this.methodName = methodName;
        this.method = method;
        this.isAsync = isAsync;
    }

    public Method getMethod() {
        return method;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
