package com.brirolin.core.backend.service.ep;

/** The cloud environments the SDK knows hosts for. */
public enum Env {
    /**
     * Environment.current only picks PRODUCT or TEST.
     */
    PRODUCT, PRE_PRODUCT, TEST
}
