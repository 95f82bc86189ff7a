// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;

public class CommandSender {
	public final String name;
	public boolean op;
	public final Set<String> permissions = new HashSet<String>();
	private final StringBuilder out;
	
	public CommandSender(String name, StringBuilder out) {
		this.name = name;
		this.out = out;
	}
	
	public boolean isOp() {
		return op;
	}
	
	// An op holds every permission
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}
	
	public void sendMessage(String message) {
		out.append(name).append(": ").append(ChatColor.stripColor(message)).append('\n');
	}
}
