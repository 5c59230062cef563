/*
 * After a full options load, checks options.txt for a line starting with "lang:"; if none is
 * found, it builds a language code from the JVM default locale, stores it in languageCode and
 * persists it through the game's own save. The check reads the file itself, so an existing entry
 * is kept as written.
 */
package com.zaltara.defaultlanguage.mixin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.Options;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Options.class)
public abstract class OptionsMixin {
    private static final String DEFAULT_LANGUAGE = "en_us";

    @Shadow
    @Final
    static Logger LOGGER;

    @Final
    @Shadow
    private File optionsFile;

    @Shadow
    public String languageCode;

    @Shadow
    public abstract void save();

    /**
     * Runs at every return of load; a limited load exits without any change.
     */
    @Inject(method = "load(Z)V", at = @At("RETURN"))
    private void applyDefaultLanguage(boolean limited, CallbackInfo ci) {
        if (limited) {
            return;
        }

        if (optionsFile == null) {
            LOGGER.warn("Skipping default language apply because options file is null.");
            return;
        }

        if (defaultLanguage$hasLangEntry(optionsFile)) {
            return;
        }

        // For example, Locale de_DE yields "de_de", while a locale with only a language, such as
        // "de", falls back to "en_us".
        String chosenLanguage = defaultLanguage$resolveBestLanguageCode(Locale.getDefault());

        languageCode = chosenLanguage;
        // Saving writes a lang entry, so later loads find it and skip this step.
        save();

        LOGGER.info("Applied default language '{}' because options.txt has no 'lang' entry.", chosenLanguage);
    }

    @Unique
    private String defaultLanguage$resolveBestLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        if (language == null || language.isBlank()) {
            return DEFAULT_LANGUAGE;
        }

        String normalizedLanguage = language.toLowerCase(Locale.ROOT);
        String country = locale.getCountry();

        // With no country the default is used, as "de_us" is no game language; fr_CA gives "fr_ca".
        if (country == null || country.isBlank()) {
            return DEFAULT_LANGUAGE;
        }

        return normalizedLanguage + "_" + country.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns false when the file is missing or unreadable, so a failed read still leads to the
     * default being applied. Lines are trimmed first, so "  lang:x" also counts.
     */
    @Unique
    private static boolean defaultLanguage$hasLangEntry(File optionsFile) {
        if (optionsFile == null) {
            return false;
        }

        try {
            if (!optionsFile.exists()) {
                return false;
            }

            // The try-with-resources closes the file handle that Files.lines keeps open while
            // streaming.
            try (Stream<String> lines = Files.lines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                return lines.anyMatch(line -> line.trim().startsWith("lang:"));
            }
        } catch (IOException exception) {
            LOGGER.warn("Failed to read options file '{}': {}", optionsFile, exception.toString());
            return false;
        }
    }
}
