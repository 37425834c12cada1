/*
 * Wraps a single LogFragment reference in a final field, so the reference can be passed around as
 * one object.
 */
package com.wa.sdk.wa;

public final class ContextHolder {
        /**
         * 日志Fragment
         */
        public final LogFragment owner;

        /**
         * 构造函数
         * <p>
         * @param owner 日志Fragment
         */
        public ContextHolder(final LogFragment owner) {
            this.owner = owner;
        }
    }
