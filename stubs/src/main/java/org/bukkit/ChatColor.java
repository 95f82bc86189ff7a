// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	DARK_GRAY('8'), RED('c'), GREEN('a'), GOLD('6'), RESET('r');
	
	private final char code;
	
	ChatColor(char code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
	
	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
