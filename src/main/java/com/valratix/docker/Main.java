/*
 * Command-line entry point. The first argument names a controller command and the second a machine
 * name; each further argument is a folder of compose files (up, down), an app spec (up_app) or a
 * saved root token (down_app). Arguments are gathered first, then dispatched through one
 * DockerController, and the combined output is printed at the end.
 */
package com.valratix.docker;

import com.valratix.docker.utils.Environment;
import com.valratix.docker.utils.SOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Main {
	
	/**
	 * Separator inside an app spec, as in "tomcat,8.0,9090".
	 */
	public static String token = ",";

	public static void main(String[] args) {

		DockerController.DockerControllerCommands cmd = null;
		String composeFile = "";
		String machineName = "";
		ArrayList<DockerApp> dockerAppsList = new ArrayList<DockerApp>();
		DockerApp dockerApp;
		if (args.length > 0) {
			if (args[0] != null) {
				// An unknown command name throws IllegalArgumentException here; with no arguments
				// cmd stays null and main returns without doing anything.
				cmd = DockerController.DockerControllerCommands.valueOf(args[0]);
			}
			if (args.length > 1 && args[1] != null) {
				machineName = args[1];
			}
			for (int i = 2; i < args.length; i++) {
				if (args[i] != null) {
					switch (cmd) {
					case up:
					case down:
						// The files of each folder are appended with leading spaces, so several
						// folders become one space-separated list passed as the compose path.
						composeFile = composeFile + " " + getComposeFilesPaths(args[i]);
						break;
					case up_app:
						dockerApp = getDockerApp(args[i]);
						dockerAppsList.add(dockerApp);
						break;
					case down_app:
						// The argument is the root token that up_app printed: stop the app saved under it.
						dockerApp = DockerApp.deserialize(Environment.getInstance().rootPath + "/" + DockerApp.tmpDirName).get(args[i]);
						if (dockerApp == null) {
							System.out.println("No app is saved under token " + args[i]);
							break;
						}
						dockerAppsList.add(dockerApp);
						break;
					}

				}
			}
		}
		if (cmd == null) {
			return;
		}
		DockerController dockerController = new DockerController();
		String result = "";
		switch (cmd) {
		case up:
		case down:
			result = dockerController.executeComposeCommand(cmd.cmd, machineName, composeFile);
			break;
		case up_app:
		case down_app:
			for (DockerApp app : dockerAppsList) {
				// Outputs of the apps are concatenated in argument order.
				result = result + dockerController.executeDockerAppCommand(cmd, machineName, app);
			}
			break;
		}
		System.out.println(result);
	}

	public static String getComposeFilesPaths(String dir) {
		String composeFilesPaths = "";
		List<File> composeFiles = SOUtils.getListFilesOfDirectory(dir);
		for (File file : composeFiles) {
			composeFilesPaths = composeFilesPaths + " " + file.getAbsolutePath();
		}
		return composeFilesPaths;
	}

	/**
	 * Splits on commas and trims each part: one part gives only the name, two add the version and
	 * three add the port. For example, "jenkins, 2.0 ,9000" gives jenkins, 2.0 and 9000; any other
	 * count returns null.
	 */
	public static DockerApp getDockerApp(String data) {
		String split[] = data.split(token);
		DockerApp dockerApp = null;

		if (split.length == 1) {
			dockerApp = new DockerApp(split[0].trim());
		}
		if (split.length == 2) {			
			dockerApp = new DockerApp(split[0].trim(), split[1].trim());
		}
		if (split.length == 3) {
			dockerApp = new DockerApp(split[0].trim(), split[1].trim(), split[2].trim());
		}
		return dockerApp;
	}
}
