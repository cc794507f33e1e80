package com.st.microxplorer.plugin;

/**
 * Stand-in for the host application's plug-in interface: only the member that the tutorial
 * videos plug-in calls.
 */
public interface PluginView {

	/**
	 * Asks the plug-in to run one of its tasks.
	 */
	void getSpecificTask(int taskId, String taskName);
}
