// Stand-in for Minecraft's client Options: only what OptionsMixin shadows and targets.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    static final Logger LOGGER = LoggerFactory.getLogger(Options.class);
    private final File optionsFile = new File("options.txt");
    public String languageCode = "en_us";

    public void load(boolean limited) {
        try {
            for (String line : Files.readAllLines(optionsFile.toPath())) {
                if (line.startsWith("lang:")) {
                    languageCode = line.substring("lang:".length());
                }
            }
        } catch (IOException exception) {
            // No options.txt yet: the defaults stay.
        }
    }

    public void save() {
        try {
            // Writes only the lang entry, unlike Minecraft, which writes every option.
            Files.writeString(optionsFile.toPath(), "lang:" + languageCode + "\n");
        } catch (IOException exception) {
            LOGGER.error("Failed to save options", exception);
        }
    }
}
