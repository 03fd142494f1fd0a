package com.obletec.bplusc.plugin;

/**
 * Plugin IDs. Other classes compare these same literals, so the two must stay in sync.
 */
public class PluginIdList {
	// IDs of the known plugins
	public static final String[] pluginIds = {
		"0202",
		"0203",
		"0204",
		"0301",
		"0302",
		"0303",
		"0401",
		"0402"
	};
}
