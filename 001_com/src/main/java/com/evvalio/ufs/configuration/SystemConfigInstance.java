/*
 * Process-wide holder for the single SystemConfig. init builds it once, from the sysConfig.xml
 * resource beside UFSServletContextProxy, through ConfigurationAssembler. Later calls return the
 * stored instance, and setInstance can install or replace it directly.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSServletContextProxy;

import java.io.IOException;
import java.io.InputStream;

public class SystemConfigInstance {
    private static SystemConfig instance;

    public static synchronized void setInstance(SystemConfig config) {
        instance = config;
    }

    /**
     * Throws until init or setInstance has run.
     */
    public static SystemConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("System config has not been initialized");
        }
        return instance;
    }

    public static synchronized SystemConfig init() throws IOException, ConfigException {
        if (instance == null) {
            InputStream stream = UFSServletContextProxy.class.getResourceAsStream("sysConfig.xml");
            String xml = StringUtil.fromInputStream(stream);
            SystemConfig systemConfig = new ConfigurationAssembler().assembleConfig(xml);
            setInstance(systemConfig);
        }
        return instance;
    }
}
