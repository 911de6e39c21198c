package org.normenix.component;

/**
 * Component.handleEvent rethrows fatal failures and returns the other kinds as the result.
 */
public enum RuntimeExceptionType {

    /**
     * fatal exception should be top thrown
     */
    fatal,
    /**
     * catched exception,and return as result
     */
    error,
    /**
     *  Just warning
     */
    warn;

}
