package com.brirolin.core.backend.service.api;

/**
 * The cloud hosts in use; EnvironmentProxy sets them (from the SDK preferences, the environment defaults or the hub).
 */
public class CoreApiUrl {
    /** The business API (TGCoreServiceApi). */
    public static String TG_HOST;
    /**
     * TGCoreServiceApi.create reads TG_HOST anew on every call, so a new host applies to the next
     * request.
     */
    public static String TG_OPEN_API_HOST;
    /** The hub that hands out the hosts of a region. */
    public static String TG_HUB;
    public static String TG_STATIC;
}
