package com.valratix.docker.utils;

/**
 * Where this tool works: rootPath, the working directory, is the folder under which tmp/ holds the
 * saved apps.
 */
public class Environment {

	/**
	 * One shared instance, created on the first getInstance call.
	 */
	public static Environment instance = null;

	/**
	 * Reassigned by tests; every caller of getInstance sees the change.
	 */
	public String rootPath = System.getProperty("user.dir");

	public static Environment getInstance() {
		if (instance == null) {
			instance = new Environment();
		}
		return instance;
	}
}
