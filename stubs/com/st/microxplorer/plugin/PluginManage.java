package com.st.microxplorer.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's plug-in registry: keeps the plug-ins by name.
 */
public class PluginManage {

	private static final Map<String, PluginView> plugins = new HashMap<>();

	public static void addPlugin(String name, PluginView plugin) {
		plugins.put(name, plugin);
	}

	/**
	 * @return the plug-in registered under name, or null
	 */
	public static PluginView getPlugin(String name) {
		return plugins.get(name);
	}
}
