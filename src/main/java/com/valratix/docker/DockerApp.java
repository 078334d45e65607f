/*
 * Describes one containerized application: which of three bundled templates it uses, the image
 * tag, the host port and two random tokens. It saves itself with Java serialization so a later run
 * can find it again. Every constructor funnels into the single-argument one, which picks the enum
 * template and generates the tokens; the longer overloads then overwrite the defaults.
 * setDockerFile and setComposeFile patch a template copy, so appName, appVersion and appPort must
 * be final before they are called. serialize writes the object under its root token, and
 * deserialize reads such files back into a map keyed by that token.
 */
package com.valratix.docker;

import com.valratix.docker.utils.Environment;
import com.valratix.docker.utils.SOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class DockerApp implements Serializable{
	
	public enum DockerAppsNames {
		/**
		 * Each constant's name builds its template paths. The second value is the host port found
		 * in its compose template and the third the image tag in its Dockerfile, which
		 * setComposeFile and setDockerFile search for and replace. For tomcat this gives
		 * /docker-files/tomcat/Dockerfile, /yml/tomcat.yml, port 8888 and tag 7-jre7.
		 */
		tomcat("tomcat", "8888", "7-jre7"),
		jenkins("jenkins", "60000","latest"),
		rancher("rancher", "50000","latest");

		public final String dockerFilePath;
		public final String composeFilePath;
		public final String exposedPort;
		public final String version;

		private DockerAppsNames(String name, String exposedPort, String version) {
			this.dockerFilePath = "/docker-files/" + name + "/Dockerfile";
			this.composeFilePath = "/yml/" + name + ".yml";
			this.exposedPort = exposedPort;
			this.version = version;
		}
	}
	public enum DockerAppsCommands {
		up("up"),
		down("down");
		public final String cmd;

		private DockerAppsCommands(String command) {
			this.cmd = command;
		}
	};

	/**
	 * Suffix and subfolder name used by serialize for saved apps; downDockerApp and Main read the
	 * same subfolder back.
	 */
	public static String ext = ".app";
	public static String tmpDirName = "tmp";

	public DockerAppsNames appName;
	public String appVersion = "latest";
	public String appPort = "8080";
	public Boolean exposed = true;
	public File dockerFile;
	public File composeFile;
	/**
	 * Both tokens are set by every constructor through setTokens. tokenRoot names the saved file
	 * and the per-app temp folder and keys the deserialize map; tokenYml is spliced into the
	 * folder name of the compose copy.
	 */
	public String tokenRoot = null;
	public String tokenYml = null;
	/**
	 * Absolute path of the file written by the last serialize call; downDockerApp deletes this
	 * file after stopping the app.
	 */
	public String serialPathFile;

	/**
	 * Each longer overload delegates to the next shorter one and then overwrites one default, so
	 * the tokens are generated exactly once, in the single-argument constructor.
	 */
	public DockerApp(DockerAppsNames appName, String appVersion, String appPort, Boolean exposed) {
		this(appName, appVersion, appPort);
		this.exposed = exposed;
	}

	public DockerApp(DockerAppsNames appName, String appVersion, String appPort) {
		this(appName, appVersion);
		this.appPort = appPort;
	}

	public DockerApp(DockerAppsNames appName, String appVersion) {
		this(appName);
		this.appVersion = appVersion;
	}

	public DockerApp(DockerAppsNames appName) {
		this.appName = appName;
		setTokens();
	}
	
	/**
	 * The String overloads lower-case the name before lookup, so "Tomcat" maps to tomcat; an
	 * unknown name makes valueOf throw IllegalArgumentException, and a null name fails in
	 * toLowerCase.
	 */
	public DockerApp(String appName, String appVersion, String appPort, Boolean exposed) {
		this( DockerAppsNames.valueOf(appName.toLowerCase()), appVersion, appPort, exposed);
	}

	public DockerApp(String appName, String appVersion, String appPort) {
		this( DockerAppsNames.valueOf(appName.toLowerCase()), appVersion, appPort);
	}

	public DockerApp(String appName, String appVersion) {
		this( DockerAppsNames.valueOf(appName.toLowerCase()), appVersion);
	}

	public DockerApp(String appName) {
		this( DockerAppsNames.valueOf(appName.toLowerCase()));
	}

	public DockerAppsNames getAppName() {
		return appName;
	}

	public void setAppName(DockerAppsNames appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppPort() {
		return appPort;
	}

	public void setAppPort(String appPort) {
		this.appPort = appPort;
	}

	public Boolean getExposed() {
		return exposed;
	}

	public void setExposed(Boolean exposed) {
		this.exposed = exposed;
	}

	public void setComposeFile(File composeFile) {
		// Replaces the template port followed by a colon with the chosen port through SOUtils. For
		// example, for tomcat with appPort 9090 the text "8888:" becomes "9090:"; requiring the
		// colon keeps other occurrences of the number from matching.
		SOUtils.replaceTextFromFile(composeFile, appName.exposedPort + ":", appPort + ":");
		this.composeFile = composeFile;
	}

	public File getComposeFile() {
		return composeFile;
	}

	public void setDockerFile(File dockerFile) {
		// Swaps the template tag for appVersion before storing the file. For example, for jenkins
		// with appVersion 2.0 the text ":latest" becomes ":2.0".
		SOUtils.replaceTextFromFile(dockerFile, ":" + appName.version, ":" + appVersion);
		this.dockerFile = dockerFile;
	}

	public File getDockerFile() {
		return dockerFile;
	}
	public String getTokenRoot() {
		return tokenRoot;
	}

	public void setTokenRoot(String tokenRoot) {
		this.tokenRoot = tokenRoot;
	}

	public String getTokenYml() {
		return tokenYml;
	}

	public void setTokenYml(String tokenYml) {
		this.tokenYml = tokenYml;
	}

	public void setTokens() {
		// Lengths are ten and five characters. Calling this again replaces both tokens, so the
		// object no longer matches a file saved under its old root token.
		setTokenRoot(SOUtils.generateRndString(10));
		setTokenYml(SOUtils.generateRndString(5));
	}
	public void serialize() {

		try {
			// Creates rootPath/tmp if needed. The file is named after tokenRoot, so apps with
			// distinct tokens get distinct files; I/O errors are only printed, and serialPathFile
			// may already be set by then.
			File tmpDir = new File(Environment.getInstance().rootPath + "/"+ tmpDirName);
			tmpDir.mkdirs();
			serialPathFile = tmpDir.getAbsoluteFile() + "/" + tokenRoot + ext;
			FileOutputStream fileOut = new FileOutputStream(serialPathFile);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.close();
			fileOut.close();
			System.out.println("Serialized data is saved in /" + tmpDirName + "/" +"/" + tokenRoot + ext);
		} catch (IOException i) {
			i.printStackTrace();
		}
	}

	/**
	 * Walks path recursively: a directory contributes the union of its entries' results, and a
	 * file contributes one entry keyed by its tokenRoot. A file that cannot be read or is not a
	 * serialized DockerApp is printed and skipped, so a missing or empty folder yields an empty
	 * map. If two files share a root token, the one read last wins.
	 */
	public static HashMap<String, DockerApp> deserialize(String path) {
		HashMap<String, DockerApp> dockerAppList = new HashMap<String, DockerApp>();
		DockerApp app = null;
		File file = new File(path);
		if (file.isDirectory()) {
			String[] entries = file.list();
			for (String s : entries) {
				File currentFile = new File(file.getPath(), s);
				dockerAppList.putAll(deserialize(currentFile.getPath()));
			}
		} else {

			try (FileInputStream fileIn = new FileInputStream(path);
					ObjectInputStream in = new ObjectInputStream(fileIn)) {
				app = (DockerApp) in.readObject();
				dockerAppList.put(app.tokenRoot, app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dockerAppList;
	}
}
