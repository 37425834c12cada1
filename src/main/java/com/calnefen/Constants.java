/*
 * Holds one shared default count, fixed at five.
 */
package com.calnefen;

public abstract class Constants {

    // 默认字段
    public static final Integer defaultCount = 5;

}
