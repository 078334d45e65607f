package com.valratix.docker.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * Operating-system helpers: runs commands and handles the files the compose commands work on.
 */
public class SOUtils {

	public static String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
	public static Random random = new Random();

	/**
	 * Runs the command line, split on white space, and returns what it printed on standard output
	 * and error.
	 */
	public static String execute(String cmd) {
		String result = "";
		try {
			// No shell is involved, so quotes are not interpreted and no single argument can
			// contain a space.
			Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
			// The "\A" delimiter makes next() return the whole output as one token.
			Scanner scanner = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
			result = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			// Output is drained before waiting so the child cannot block on a full pipe.
			process.waitFor();
		} catch (Exception e) {
			// On failure, whatever output was already read, or an empty string, is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies a classpath resource to a new temporary file whose name ends with the resource's name.
	 */
	public File createTmpFile(String resourcePath) {
		File tmp = null;
		try {
			// The suffix keeps the resource's name, e.g. "/x/docker-compose.yml" gives
			// "docker<random>-docker-compose.yml".
			tmp = File.createTempFile("docker", "-" + new File(resourcePath).getName());
			// createTempFile has already made an empty file, so copying without REPLACE_EXISTING
			// would fail.
			Files.copy(getClass().getResourceAsStream(resourcePath), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if the temporary file could not be created.
		return tmp;
	}

	public static void replaceTextFromFile(File file, String text, String replacement) {
		try {
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			// Replaces every literal occurrence; text is not a regular expression.
			Files.write(file.toPath(), content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String generateRndString(int length) {
		StringBuilder rnd = new StringBuilder();
		for (int i = 0; i < length; i++) {
			rnd.append(chars.charAt(random.nextInt(chars.length())));
		}
		return rnd.toString();
	}

	public static void removeDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Contents go first because a folder must be empty before it can be deleted.
				removeDirectory(file);
			}
		}
		dir.delete();
	}

	/**
	 * The files, not sub-folders, directly in dir, in name order.
	 */
	public static List<File> getListFilesOfDirectory(String dir) {
		List<File> files = new ArrayList<File>();
		File[] entries = new File(dir).listFiles();
		Arrays.sort(entries);
		for (File file : entries) {
			if (file.isFile()) {
				files.add(file);
			}
		}
		return files;
	}
}
