package com.obvifen.commonsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the channel SDK stand-in (see CommonSdk): the plug-ins loaded at init.
 */
public class QdPluginsManager {

	private static final QdPluginsManager instance = new QdPluginsManager();
	final List<IPlugin> plugins = new ArrayList<IPlugin>();

	public static QdPluginsManager getInstance() {
		return instance;
	}

	public boolean hasWebusPlugin() {
		for (IPlugin plugin : plugins) {
			if ("Webus".equals(plugin.getName())) {
				return true;
			}
		}
		return false;
	}
}
