/*
 * Describes one adapter command and whether it can fetch and update, with static helpers that
 * search an array of commands.
 */
package com.evvalio.ufs.configuration;

public class CommandConfig {
	private String command;
	private boolean fetch;
	private boolean update;

	public CommandConfig(String command, boolean fetch, boolean update) {
		this.command = command;
		this.fetch = fetch;
		this.update = update;
	}

	public String getCommand() {
		return command;
	}

	public boolean canFetch() {
		return fetch;
	}

	public boolean canUpdate() {
		return update;
	}

	/**
	 * Returns null rather than an empty array for null input, and otherwise lists the names in
	 * array order.
	 */
	public static final String[] getCommandNameList(CommandConfig[] commands) {
		String[] commandList = null;
		if (commands!=null) {
			commandList = new String[commands.length];
			for (int i=0;i<commands.length;i++) {
				commandList[i] = commands[i].getCommand();
			}
		}
		return commandList;
	}

	/**
	 * Uses an exact, case-sensitive match and returns the first match, or null when none matches
	 * or commands is null.
	 */
	public static final CommandConfig findCommandConfig(CommandConfig[] commands, String command) {
		CommandConfig cmd = null;
		if (commands!=null) {
			for (int i=0;i<commands.length;i++) {
				if (commands[i].getCommand().equals(command)) {
					cmd = commands[i];
					break;
				}
			}
		}
		return cmd;
	}


}
