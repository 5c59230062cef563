/*
 * Runs the default-language handler directly on an OptionsMixin subclass whose save only records
 * languageCode. Each test writes an optional options.txt to a temporary folder, sets the default
 * locale and checks the saved code: lowercase language_country, en_us when language or country is
 * missing, and nothing when a lang entry exists or the load is limited.
 */
package com.zaltara.defaultlanguage.mixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Locale;

import com.zaltara.defaultlanguage.DefaultLanguage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class OptionsMixinTest {
    /**
     * Captured once at class load, so that restoreLocale can undo each test's change to the
     * JVM-wide default.
     */
    private static final Locale SYSTEM_LOCALE = Locale.getDefault();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so this starts null and stays null unless save
     * runs; it is not reset between two load calls in one test.
     */
    private String saved;

    @After
    public void restoreLocale() {
        Locale.setDefault(SYSTEM_LOCALE);
    }

    // Does the launcher's part, the injection at load's RETURN; gives what was saved.
    private String load(String options, boolean limited, Locale locale) throws Exception {
        OptionsMixin.LOGGER = LoggerFactory.getLogger(OptionsMixin.class);
        File file = new File(folder.getRoot(), "options.txt");
        // A null value leaves no options.txt at all, as on a first launch.
        if (options != null) {
            Files.writeString(file.toPath(), options);
        }
        Locale.setDefault(locale);
        // Stands for Options once the mixin is applied.
        OptionsMixin applied = new OptionsMixin() {
            @Override
            public void save() {
                saved = languageCode;
            }
        };
        // The private optionsFile is pointed at the temporary file through reflection.
        Field optionsFile = OptionsMixin.class.getDeclaredField("optionsFile");
        optionsFile.setAccessible(true);
        optionsFile.set(applied, file);
        Method apply = OptionsMixin.class.getDeclaredMethod("applyDefaultLanguage", boolean.class, CallbackInfo.class);
        apply.setAccessible(true);
        // The CallbackInfo is built as not cancellable.
        apply.invoke(applied, limited, new CallbackInfo("load", false));
        return saved;
    }

    @Test
    public void fullLoadWithoutOptionsSavesSystemLocale() throws Exception {
        assertEquals("pt_br", load(null, false, new Locale("pt", "BR")));
    }

    @Test
    public void localeWithoutCountryOrLanguageFallsBack() throws Exception {
        // "fr" has no country and ROOT has neither, so both give en_us.
        assertEquals("en_us", load("fov:0.0\n", false, new Locale("fr")));
        assertEquals("en_us", load("fov:0.0\n", false, Locale.ROOT));
    }

    @Test
    public void langEntryIsKept() throws Exception {
        // The leading spaces check that an indented lang entry still counts as present.
        assertNull(load("  lang:ja_jp\n", false, Locale.GERMANY));
    }

    @Test
    public void limitedLoadSavesNothing() throws Exception {
        assertNull(load(null, true, Locale.GERMANY));
    }

    // NeoForge loads the mod and applies the mixin only through this join.
    @Test
    public void modsTomlNamesModAndMixinConfig() throws Exception {
        String toml = resource("META-INF/neoforge.mods.toml");
        assertTrue(toml.contains("modId = \"" + DefaultLanguage.MOD_ID + "\""));
        assertTrue(toml.contains("config = \"default_language.mixins.json\""));
        assertTrue(resource("default_language.mixins.json").contains("\"OptionsMixin\""));
    }

    private String resource(String name) throws Exception {
        // getResourceAsStream gives null for a missing resource, so a missing file fails here with
        // a NullPointerException; the bytes are decoded with the platform charset.
        return new String(getClass().getClassLoader().getResourceAsStream(name).readAllBytes());
    }
}
