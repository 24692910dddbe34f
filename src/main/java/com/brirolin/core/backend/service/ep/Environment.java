package com.brirolin.core.backend.service.ep;

/** The environment in use: the test environment in debug mode, else production. */
public class Environment {

    public static Env current() {
        // Only TEST or PRODUCT come out of this, never PRE_PRODUCT.
        return EnvironmentProxy.isDebug() ? Env.TEST : Env.PRODUCT;
    }
}
