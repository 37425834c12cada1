package com.wa.sdk.core;

/**
 * One registered component: the platform (plaf) and module it serves and the class that
 * implements it.
 */
public class WAComponent {
    private final String plaf;
    private final String module;
    private final String className;

    public WAComponent(String plaf, String module, String className) {
        this.plaf = plaf;
        this.module = module;
        this.className = className;
    }

    public String getPlaf() {
        return plaf;
    }

    public String getModule() {
        return module;
    }

    public String getClassName() {
        return className;
    }
}
