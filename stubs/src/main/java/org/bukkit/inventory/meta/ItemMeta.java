// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory.meta;

public class ItemMeta {
	public String displayName;
	
	public void setDisplayName(String name) {
		displayName = name;
	}
}
