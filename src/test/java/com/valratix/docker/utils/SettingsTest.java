/*
 * Reads the Settings singleton and checks the machine name, disk and memory sizes, compose file
 * name and resource path that it loads from configuration. With isWindows false, both compose
 * calls on DockerController return null rather than a command result.
 */
package com.valratix.docker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valratix.docker.DockerController;

import org.junit.jupiter.api.Test;

public class SettingsTest {

	@Test
	public void settingsComeFromConfigAndComposeRunsOnlyOnWindows() {
		Settings settings = Settings.getInstance();
		assertEquals("default", settings.machineName);
		assertEquals("20000", settings.diskSize);
		assertEquals("2048", settings.memorySize);
		assertEquals("docker-compose.yml", settings.composeFile);
		assertFalse(settings.isWindows);
		// The resource path is built from Environment's rootPath, so a test that changed rootPath
		// earlier also changes this expected value.
		assertEquals(Environment.getInstance().rootPath + "/src/main/resources/", settings.resouces);

		DockerController controller = new DockerController();
		assertNull(controller.startCompose("docker-compose.yml", "dev"));
		assertNull(controller.stopCompose("docker-compose.yml", "dev"));
	}
}
