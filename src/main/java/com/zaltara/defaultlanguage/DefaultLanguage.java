package com.zaltara.defaultlanguage;

import net.neoforged.fml.common.Mod;

/**
 * Holds only the mod ID; constructing it runs no code.
 */
@Mod(DefaultLanguage.MOD_ID)
public class DefaultLanguage {
    /**
     * The Mod ID of this mod, used to identify the mod in the mod loader.
     */
    public static final String MOD_ID = "default_language";

}
