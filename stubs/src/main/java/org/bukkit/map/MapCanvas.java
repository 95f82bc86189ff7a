// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.map;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapCanvas {
	public final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
	
	public void drawImage(int x, int y, Image img) {
		Graphics g = image.getGraphics();
		g.drawImage(img, x, y, null);
		g.dispose();
	}
}
