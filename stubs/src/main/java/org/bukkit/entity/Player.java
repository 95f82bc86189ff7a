// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	public boolean online;
	public boolean playedBefore;
	private final PlayerInventory inventory = new PlayerInventory();
	
	public Player(String name, StringBuilder out) {
		super(name, out);
	}
	
	public ItemStack getItemInHand() {
		// Any slot held names is read; Bukkit keeps it to hotbar slots 0 to 8.
		ItemStack item = inventory.items[inventory.held];
		return item == null ? new ItemStack(Material.AIR, 0, (short) 0) : item;
	}
	
	public PlayerInventory getInventory() {
		return inventory;
	}
	
	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
