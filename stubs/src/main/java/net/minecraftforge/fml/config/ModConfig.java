// Stand-in for Forge's ModConfig: one mod's config spec and the file-backed night-config data it reads.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final ForgeConfigSpec spec;
    private final String fileName;
    private CommentedConfig configData;

    /**
     * Takes the mod id where Forge's constructor takes the mod container.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
    }

    public ForgeConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    public CommentedConfig getConfigData() { return configData; }

    public void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }
}
