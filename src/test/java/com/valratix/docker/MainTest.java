package com.valratix.docker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

	@TempDir
	Path dir;

	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		System.out.print(printed);
		return printed.toString();
	}

	@Test
	public void upAndDownRunComposeWithEveryFileOfTheFolder() throws Exception {
		Path compose = Files.createDirectory(dir.resolve("shop"));
		Files.write(compose.resolve("a.yml"), "services:\n  web:\n    image: nginx:1.25\n    ports:\n      - \"8081:80\"\n".getBytes());
		Files.write(compose.resolve("b.yml"), "services:\n  cache:\n    image: redis:7\n".getBytes());

		String up = run("up", "dev", compose.toString());
		assertTrue(up.contains("image: nginx:1.25") && up.contains("\"8081:80\"") && up.contains("image: redis:7"), up);
		assertTrue(up.contains("Started project shop on dev"), up);
		assertTrue(run("down", "dev", compose.toString()).contains("Stopped project shop on dev"));
	}
}
