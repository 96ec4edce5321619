package com.welmevan.james.commons.config.intf;

/**
 * Interface marking that this configuration can be complemented by another configuration.
 * Should be used ONLY if you exactly know what it implies.
 */
public interface IComplementableConfiguration extends IConfiguration {
    /**
     * Set complementary configuration to this one.
     * @param config configuration that is used to complement this configuration
     */
    void setComplementaryConfiguration(IConfiguration config);

    /**
     * Remove complementary configuration from this configuration which was supposed
     * to complement it.
     */
    void removeComplementaryConfiguration();

    /**
     * Get the configuration complementing this one.
     * @return the complementary configuration
     */
    IConfiguration getComplementaryConfiguration();
}
