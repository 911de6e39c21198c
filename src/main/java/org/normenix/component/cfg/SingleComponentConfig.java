/*
 * Configuration bean for one component: its config point, class name, identifying strings, type,
 * dependency and private library set, with no behaviour of its own.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;

/**
 * SingleComponentConfig.java<br>
 * 表示单个组件的配置信息
 */
public final class SingleComponentConfig extends ConfigObject {
    /** 与组件配置相关配置点 */
    public ConfigPointConfig config_point;

    /** 组件配置信息中的类名 */
    public String className;

    public String name;
    public String version;

    public String type;

    public LibrarySet private_libraries;

    public String description;

    public String dependency;

}
