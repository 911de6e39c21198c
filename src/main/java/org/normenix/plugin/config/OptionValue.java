/*
 * A selectable option for a plugin property, pairing display text with a stored value.
 */
package org.normenix.plugin.config;

import org.normenix.util.ConfigObject;
import org.normenix.util.config.IMultiValue;

public class OptionValue extends ConfigObject implements IMultiValue {

    public OptionValue() {
    }

    public String display;
    public String value;

    /**
     * Serves the display text as the alias required by IMultiValue.
     */
    public String getAlias() {
        return this.display;
    }

}
