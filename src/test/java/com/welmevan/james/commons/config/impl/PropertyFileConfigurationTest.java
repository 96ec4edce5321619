/*
 * Tests configurations read from properties files. A file can be given by path, by directory plus
 * file name, or as a resource of a class loader. The tests check that all four constructors read
 * the same file and that a missing file throws IConfiguration.Exception. They also check that
 * refresh replaces the loaded keys, and that a failed refresh returns false without losing them.
 */
package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class PropertyFileConfigurationTest {

    @TempDir
    Path dir;

    @Test
    void loadsFromFilePathsAndClassLoaderResources() throws Exception {
        Files.createDirectories(dir.resolve("conf"));
        Files.writeString(dir.resolve("conf/app.properties"), "name=value\n");
        // The class loader's root is the temporary directory, so the resource name
        // "conf/app.properties" resolves to the file just written.
        ClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() });

        // The four forms: full path, directory and file name, resource name with a loader, and
        // resource directory and file name with a loader.
        IConfiguration[] cfgs = {
                new PropertyFileConfiguration(dir.resolve("conf/app.properties").toString()),
                new PropertyFileConfiguration(dir.resolve("conf").toString(), "app.properties"),
                new PropertyFileConfiguration("conf/app.properties", loader),
                new PropertyFileConfiguration("conf", "app.properties", loader) };
        for (IConfiguration cfg : cfgs) {
            assertEquals("value", cfg.getValues().getStringValue("name"));
        }

        assertThrows(IConfiguration.Exception.class, () -> new PropertyFileConfiguration(dir.resolve("none.properties").toString()));
        assertThrows(IConfiguration.Exception.class, () -> new PropertyFileConfiguration("conf/none.properties", loader));
    }

    @Test
    void refreshReloadsAndReportsFailure() throws Exception {
        Path file = dir.resolve("app.properties");
        Files.writeString(file, "name=old\n");
        PropertyFileConfiguration cfg = new PropertyFileConfiguration(file.toString());

        Files.writeString(file, "name=new\nadded=1\n");
        assertTrue(cfg.refresh());
        assertEquals("new", cfg.getValues().getStringValue("name"));
        Files.writeString(file, "name=new\n");
        assertTrue(cfg.refresh());
        // Refresh replaces the loaded keys rather than merging, so a key deleted from the file is
        // no longer present.
        assertFalse(cfg.containsKey("added"), "a key removed from the file is gone after refresh");

        Files.delete(file);
        // With the file deleted, refresh returns false and the last loaded values remain readable.
        assertFalse(cfg.refresh());
        assertEquals("new", cfg.getValues().getStringValue("name"));
    }
}
