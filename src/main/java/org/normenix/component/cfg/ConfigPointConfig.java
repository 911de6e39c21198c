/*
 * Configuration point of a component: its name and the class name of the bean that holds its
 * settings.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;

/**
 * 组件配置信息中涉及到的配置点信息 class ConfigPointConfig.java<br>
 * 组件的配置信息在config中的名称，及该配置信息所对应JavaBean的类名
 */
public class ConfigPointConfig extends ConfigObject {
    public String name ;
    public String configObjectClass ;
}
