/*
 * Drives the command-line entry point end to end and checks what it prints. Each case calls run,
 * which sends Main.main's output to a buffer, restores the console and hands the text back for
 * assertions. The compose case writes two files into a temporary folder and expects both of them
 * in the output of up. The app case points the shared Environment singleton at the temporary
 * folder, so saved apps land there; that change stays on the instance for any later test in the
 * same JVM. The last case checks how getDockerApp parses an app spec.
 */
package com.valratix.docker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valratix.docker.DockerApp.DockerAppsNames;
import com.valratix.docker.utils.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

	@TempDir
	Path dir;

	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// The finally block restores the real stream even when main throws, so later tests still
		// print to the console.
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		// Echoes the captured text so it still shows in the test log.
		System.out.print(printed);
		return printed.toString();
	}

	@Test
	public void upAndDownRunComposeWithEveryFileOfTheFolder() throws Exception {
		Path compose = Files.createDirectory(dir.resolve("shop"));
		Files.write(compose.resolve("a.yml"), "services:\n  web:\n    image: nginx:1.25\n    ports:\n      - \"8081:80\"\n".getBytes());
		Files.write(compose.resolve("b.yml"), "services:\n  cache:\n    image: redis:7\n".getBytes());

		// Arguments are the command, the machine name and the compose folder; the printed project
		// name is the folder name, shop.
		String up = run("up", "dev", compose.toString());
		assertTrue(up.contains("image: nginx:1.25") && up.contains("\"8081:80\"") && up.contains("image: redis:7"), up);
		assertTrue(up.contains("Started project shop on dev"), up);
		assertTrue(run("down", "dev", compose.toString()).contains("Stopped project shop on dev"));
	}

	@Test
	public void upAppSavesEveryAppAndDownAppStopsTheOneItsTokenNames() {
		Environment.getInstance().rootPath = dir.toString();
		String saved = dir.resolve(DockerApp.tmpDirName).toString();

		// A spec of name,version,port such as tomcat,8-jre8,9090 maps host port 9090 to 8080;
		// jenkins with no version expects the latest tag.
		String up = run("up_app", "dev", "tomcat,8-jre8,9090", "jenkins");
		assertTrue(up.contains("\"9090:8080\"") && up.contains("FROM tomcat:8-jre8") && up.contains("FROM jenkins/jenkins:latest"), up);
		HashMap<String, DockerApp> apps = DockerApp.deserialize(saved);
		assertEquals(2, apps.size());
		DockerApp tomcat = apps.values().stream().filter(app -> app.appName == DockerAppsNames.tomcat).findFirst().get();

		String down = run("down_app", "dev", tomcat.tokenRoot);
		// The stopped project is named yml followed by the app's tokenYml, not by its tokenRoot.
		assertTrue(down.contains("Stopped project yml" + tomcat.tokenYml + " on dev"), down);
		assertFalse(new File(tomcat.serialPathFile).exists());
		// Running down_app again with the same token finds no saved app and prints a message.
		assertTrue(run("down_app", "dev", tomcat.tokenRoot).contains("No app is saved under token " + tomcat.tokenRoot));
		apps = DockerApp.deserialize(saved);
		assertEquals(DockerAppsNames.jenkins, apps.values().iterator().next().appName);
		assertEquals(1, apps.size());
	}

	@Test
	public void getDockerAppReadsNameVersionAndPort() {
		// Lower- and upper-case names both resolve.
		assertEquals(DockerAppsNames.tomcat, Main.getDockerApp("Tomcat").appName);
		// The space after the comma is dropped, so the version is exactly 2.0.
		DockerApp app = Main.getDockerApp("jenkins, 2.0");
		assertEquals(DockerAppsNames.jenkins, app.appName);
		assertEquals("2.0", app.appVersion);
		app = Main.getDockerApp("rancher,v1,9000");
		assertEquals("v1", app.appVersion);
		assertEquals("9000", app.appPort);
		// A spec with four comma-separated fields gives null instead of an app.
		assertNull(Main.getDockerApp("tomcat,8-jre8,9090,x"));
		assertThrows(IllegalArgumentException.class, () -> Main.getDockerApp("nginx"));
	}
}
