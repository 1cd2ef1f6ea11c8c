/*
 * Holds one compile-time flag, SHOULD_LOG_SHOW, set to true.
 */
package com.evvenex.herolms.utils;

public interface Constant {

    boolean SHOULD_LOG_SHOW = true;
}
