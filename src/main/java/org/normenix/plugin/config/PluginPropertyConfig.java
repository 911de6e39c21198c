/*
 * Describes one configurable plugin property: its name, label, display length, validation pattern,
 * read-only flag and the options it offers, keyed by string. getOptionStringValue flattens those
 * options into a display-to-value map that is cached on the instance.
 */
package org.normenix.plugin.config;

import java.util.HashMap;
import java.util.Map;

import org.normenix.util.ConfigObject;

public class PluginPropertyConfig extends ConfigObject {

	public PluginPropertyConfig() {
		
	}

	public String name;
	/**
	 * Properties are editable unless the configuration sets this to true.
	 */
	public boolean readOnly = false;
	public String displayName;
	public int displayLength;
	public String validatorPattern;
	public HashMap<String, OptionValue> optionValue = new HashMap<String, OptionValue>();
	/**
	 * Created lazily by getOptionStringValue and then reused across calls.
	 */
	private HashMap<String, String> optionStringValue = null;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, OptionValue> getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(HashMap<String, OptionValue> optionValue) {
		this.optionValue = optionValue;
	}

	/**
	 * Every call copies each option into the cached map as display to value, but never clears it,
	 * so entries for options since removed stay. If two options share display text, the one
	 * iterated last wins, and HashMap iteration order is unspecified.
	 */
	public HashMap<String, String> getOptionStringValue() {
		if(optionStringValue == null){
			optionStringValue = new HashMap<String, String>();
		}
		for (Map.Entry<String, OptionValue> e : optionValue.entrySet()) {
			optionStringValue.put(e.getValue().display, e.getValue().value);
		}
		return optionStringValue;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

    /**
     * Returns OptionValue for any hash field name, so optionValue entries are read as option
     * objects.
     */
    @Override
    public Class getHashStoredType(String hashFieldName) {
       return OptionValue.class;
    }

    public int getDisplayLength() {
        return displayLength;
    }

    public void setDisplayLength(int maxLength) {
        this.displayLength = maxLength;
    }

    public String getValidatorPattern() {
        return validatorPattern;
    }

    public void setValidatorPattern(String validatorPattern) {
        this.validatorPattern = validatorPattern;
    }

}
