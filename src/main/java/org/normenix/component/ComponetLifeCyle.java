/*
 * Lifecycle contract for components; Component.handleEvent dispatches the start, reload and stop
 * commands to these methods.
 */
package org.normenix.component;

public interface ComponetLifeCyle{
    void start(ComponetRuntimeContext ctx) throws ComponetRuntimeException;

    void restart(ComponetRuntimeContext ctx) throws ComponetRuntimeException;
    void stop(ComponetRuntimeContext ctx) throws ComponetRuntimeException;

}
