/*
 * Holds configuration as a lazily built singleton. The first getInstance call starts a Spring
 * context on this class, which loads config.properties into the four @Value fields; it then takes
 * the bean, closes the context and fills the derived fields from the operating system name and the
 * environment root path. Later calls return the same object, and setInstance can replace it.
 */
package com.valratix.docker.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.stereotype.Service;

@Configuration
@PropertySource("classpath:config.properties")
@Service("settings")
public class Settings {

	/**
	 * Null until the first getInstance or setInstance call.
	 */
	public static Settings instance = null;

	/**
	 * Each of these keys must be present in config.properties, or the placeholder cannot be
	 * resolved and the context fails to start.
	 */
	@Value("${MACHINE_NAME}")
	public String machineName;
	@Value("${DISK_SIZE}")
	public String diskSize;
	@Value("${MEMORY_SIZE}")
	public String memorySize;
	@Value("${COMPOSE_FILE}")
	public String composeFile;
	public String root;
	
	/**
	 * Filled only by setParameters, never from the properties file; resouces is root plus
	 * /src/main/resources/, ending in a slash.
	 */
	public String resouces;
	public String so;
	public Boolean isWindows;
	
	public static Settings getInstance() {
		if (instance == null) {
			AnnotationConfigApplicationContext annotationContext = new AnnotationConfigApplicationContext(
					Settings.class);
			// The Spring bean fetched here holds the values injected from config.properties.
			instance = (Settings) annotationContext.getBean("settings");
			annotationContext.close();
			instance.setParameters();
		}
		return instance;
	}

	@Bean
	public static PropertySourcesPlaceholderConfigurer propertyConfigInDev() {
		return new PropertySourcesPlaceholderConfigurer();
	}

	/**
	 * Windows is detected by a case-insensitive "win" in os.name, so "Windows 10" gives true.
	 */
	public void setParameters(){
		so = System.getProperty("os.name");
		isWindows = so.toLowerCase().indexOf("win") >= 0;
		root = Environment.getInstance().rootPath;
		resouces = root + "/src/main/resources/";
	}
	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(String diskSize) {
		this.diskSize = diskSize;
	}

	public String getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(String memorySize) {
		this.memorySize = memorySize;
	}

	public String getComposeFile() {
		return composeFile;
	}

	public void setComposeFile(String composeFile) {
		this.composeFile = composeFile;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}
	public static void setInstance(Settings instance) {
		Settings.instance = instance;
	}

}
