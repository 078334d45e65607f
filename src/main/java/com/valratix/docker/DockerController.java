/*
 * Runs docker-compose through a bundled batch or shell script and drives the lifecycle of a
 * DockerApp. Bringing an app up copies its Dockerfile and compose templates into a folder named by
 * the root token, patches tag and port, runs the script on the compose copy, deletes the copies
 * and then saves the app. Bringing it down reloads the saved app by token, repeats the same copy
 * and run with "down", and deletes the saved file. executeComposeCommand picks the script by the
 * operating system detected in the constructor.
 */
package com.valratix.docker;

import com.valratix.docker.utils.Environment;
import com.valratix.docker.utils.SOUtils;
import com.valratix.docker.utils.Settings;

import java.io.File;
import java.util.HashMap;

public class DockerController {

	/**
	 * Values of the first command-line argument: up and down act on plain compose folders, while
	 * up_app and down_app act on DockerApp templates.
	 */
	public enum DockerControllerCommands {
		up("up"),
		down("down"),
		up_app("up_app"),
		down_app("down_app");
		public final String cmd;

		private DockerControllerCommands(String command) {
			this.cmd = command;
		}
	};

	public Boolean isWindows;
	public Settings settings;

	public DockerController() {
		this.isWindows = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	}

	/**
	 * Runs the Windows batch script under settings.resouces and returns its output; on any other
	 * system it runs nothing and returns null.
	 */
	public String startCompose(String composePath, String machineName) {
		settings = Settings.getInstance();
		String cmd = settings.resouces + "sys/win/docker-compose.bat " + DockerControllerCommands.up.cmd + " " + machineName + " " + composePath;
		if(settings.isWindows){
			return SOUtils.execute(cmd);
		}
		else{
			return null;
		}
	}

	public String stopCompose(String composePath, String machineName) {
		settings = Settings.getInstance();
		String cmd = settings.resouces + "sys/win/docker-compose.bat " + DockerControllerCommands.down.cmd + " " + machineName + " " + composePath;
		if(settings.isWindows){
			return SOUtils.execute(cmd);
		}
		else{
			return null;
		}
	}

	/**
	 * Copies the script out of the resources into a temporary file, then runs it with command,
	 * machine name and compose path as space-separated arguments; on Linux the script is launched
	 * through bash. The script copy is deleted after it returns.
	 */
	public String executeComposeCommand(String command, String machineName, String composePath ) {
		File tmp = null;
		String resourcePath = "/sys/win/docker-compose.bat";
		String cmd = "";
		String result = "";

		if(!isWindows){
			System.out.println("SO:Linux");
			resourcePath = "/sys/linux/docker-compose.sh";
			cmd = "bash ";
		}
		tmp = new SOUtils().createTmpFile(resourcePath);
		cmd = cmd +  tmp.getPath() + " " + command + " " + machineName + " " + composePath ;		
		result = SOUtils.execute(cmd);
		tmp.delete();
		return result;
	}

	public String executeDockerAppCommand(DockerControllerCommands cmd, String machineName, DockerApp  dockerApp ) {
		String result = "";
		// Plain up and down fall through to default and return an empty string.
		switch (cmd) {
		case up_app:
			result = upDockerApp(machineName, dockerApp);
			break;
		case down_app:
			result = downDockerApp(machineName, dockerApp.getTokenRoot());
			break;
		default:
			break;
		}
		return result;
	}
	public String upDockerApp(String machineName, DockerApp dockerApp) {
		String command = DockerApp.DockerAppsCommands.up.cmd; 
		String result = runDockerAppCommand(command, machineName, dockerApp);
		// The app is saved only after the command has run, so its root token can later locate it
		// for down.
		dockerApp.serialize();
		return result;
	}
	public String downDockerApp(String machineName, String appToken) {
		String command = DockerApp.DockerAppsCommands.down.cmd; 
		// Looks up the app by token among all files under rootPath/tmp, the folder that serialize
		// writes to.
		HashMap<String, DockerApp> apps = DockerApp.deserialize(Environment.getInstance().rootPath + "/" + DockerApp.tmpDirName);
		DockerApp dockerApp = apps.get(appToken);
		String result = runDockerAppCommand(command, machineName, dockerApp);
		new File(dockerApp.serialPathFile).delete();
		return result;
	}

	public String runDockerAppCommand(String command, String machineName, DockerApp dockerApp) {
		// Both copies live under a subfolder named after the root token, and setDockerFile and
		// setComposeFile patch them before the script runs. For tomcat with root token R and yml
		// token Y, /yml/tomcat.yml is copied to /R/ymlY/tomcat.yml under the extracted file's
		// folder. After the run, the grandparent of the compose copy, that /R folder, is removed.
		String tmpDirName = "/" + dockerApp.getTokenRoot();

		File tmpDockerFile = createTmpFile(dockerApp.appName.dockerFilePath, tmpDirName + dockerApp.appName.dockerFilePath);		
		dockerApp.setDockerFile(tmpDockerFile);

		File tmp =  new File(dockerApp.appName.composeFilePath);
		String composeFilePath = tmpDirName + tmp.getParent() + dockerApp.getTokenYml() + "/" + tmp.getName();
		File tmpComposeFile = createTmpFile(dockerApp.appName.composeFilePath,composeFilePath ); 
		dockerApp.setComposeFile(tmpComposeFile);
		String result = executeComposeCommand(command, machineName, tmpComposeFile.getAbsolutePath());
		SOUtils.removeDirectory(tmpComposeFile.getParentFile().getParentFile());
		return result;
	}

	/**
	 * Extracts the resource through SOUtils, then moves it to the extracted file's parent folder
	 * plus destination, creating missing folders first, and returns the destination path.
	 */
	public File createTmpFile(String source, String destination) {
		File src = new SOUtils().createTmpFile(source);
		File dst = new File(src.getParent() + destination);
		File dstDir = dst.getParentFile();
		if(!dstDir.exists()){
			dstDir.mkdirs();
		}
		src.renameTo(dst);
		return dst;
	}
}
