// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class MapView {
	private final short id;
	private int centerX;
	private int centerZ;
	private final List<MapRenderer> renderers = new ArrayList<MapRenderer>();
	// Kept between renders, as renderers may draw only once
	private final MapCanvas canvas = new MapCanvas();
	
	public MapView(short id) {
		this.id = id;
	}
	
	public short getId() {
		return id;
	}
	
	public void setCenterX(int x) {
		centerX = x;
	}
	
	public void setCenterZ(int z) {
		centerZ = z;
	}
	
	// A copy, as in Bukkit
	public List<MapRenderer> getRenderers() {
		return new ArrayList<MapRenderer>(renderers);
	}
	
	public boolean removeRenderer(MapRenderer renderer) {
		return renderers.remove(renderer);
	}
	
	public void addRenderer(MapRenderer renderer) {
		renderers.add(renderer);
	}
	
	// What the player sees
	public BufferedImage render(Player player) {
		for (MapRenderer r : renderers) {
			r.render(this, canvas, player);
		}
		return canvas.image;
	}
}
