package com.lorlalio.framework.core.context;

/**
 * Stand-in for the framework's caller context: the current caller's user id, user code and tenant
 * id, bound to the calling thread by whoever handles the call (a request filter in a full deployment).
 */
public class InvocationInfoProxy {
    private static final ThreadLocal<String> USERID = new ThreadLocal<>();
    private static final ThreadLocal<String> USERCODE = new ThreadLocal<>();
    private static final ThreadLocal<String> TENANTID = new ThreadLocal<>();

    public static String getUserid() {
        return USERID.get();
    }

    public static void setUserid(String userid) {
        USERID.set(userid);
    }

    public static String getUsercode() {
        return USERCODE.get();
    }

    public static void setUsercode(String usercode) {
        USERCODE.set(usercode);
    }

    public static String getTenantid() {
        return TENANTID.get();
    }

    public static void setTenantid(String tenantid) {
        TENANTID.set(tenantid);
    }
}
