/*
 * Declares the message board plugin under its package-name ID; start and stop do no work.
 */
package com.fenvoza.messageboard;

import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.extend.plugin.PluginException;

/** 留言板插件 */

public class MessageBoardPlugin extends AbstractPlugin {
	public static final String ID = "com.fenvoza.messageboard";

	public void start() throws PluginException {

	}

	public void stop() throws PluginException {

	}
}
