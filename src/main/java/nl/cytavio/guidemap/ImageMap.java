/*
 * Loads the numbered images of one data-folder subdirectory as pages scaled to the 128 by 128 map
 * canvas, and draws a chosen page onto a map view. Pages are looked up as 1, 2, 3 and so on,
 * trying png, jpg, jpeg and gif in that order; the first missing number or failing read ends
 * loading and keeps the pages read so far. renderPage removes the view's current renderers and
 * adds one that draws the page once.
 */
package nl.cytavio.guidemap;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class ImageMap {
	private static final String[] EXTENSIONS = new String[] { "png", "jpg", "jpeg", "gif" };
	private static final int MAP_WIDTH = 128;
	private static final int MAP_HEIGHT = 128;
	
	private String name;
	private List<BufferedImage> pages = new ArrayList<BufferedImage>();
	
	public ImageMap(GuideMap plugin, String name) {
		this.name = name;
		File dir = new File(plugin.getDataFolder(), name);
		
		// Loading images
		int i = 0;
		// At most 100 pages are read; i is incremented before use, so file names start at 1.
		while (i < 100) {
			// Increase counter
			i++;
			
			// Search for an image
			File imgFile = null;
			for (String ex : EXTENSIONS) {
				File f = new File(dir, i + "." + ex);
				if (f.exists()) {
					imgFile = f;
					break;
				}
			}
			
			// File not found, we're done!
			if (imgFile == null) {
				return;
			}
			
			// File found, load image
			try {
				BufferedImage original = ImageIO.read(imgFile);
				BufferedImage img = new BufferedImage(MAP_WIDTH, MAP_HEIGHT, BufferedImage.TYPE_3BYTE_BGR);
				Graphics g = img.getGraphics();
				// The source is stretched to the full canvas, so its aspect ratio is not kept.
				g.drawImage(original, 0, 0, img.getWidth(), img.getHeight(), null);
				g.dispose();
				pages.add(img);
			} catch (Exception e) {
				Bukkit.getLogger().severe("[IntroImageMaps] Could not load image: " + e.toString());
				return;
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public List<BufferedImage> getPages() {
		return pages;
	}
	
	public BufferedImage getPage(int page) {
		return pages.get(page);
	}
	
	public int getPageCount() {
		return pages.size();
	}
	
	public void renderPage(int page, MapView map) {
		// Setting the default center
		map.setCenterX(Integer.MAX_VALUE - 10000);
		map.setCenterZ(Integer.MAX_VALUE - 10000);
		
		// Remove all other world-renderers
		for (MapRenderer r : map.getRenderers()) {
			map.removeRenderer(r);
		}
		
		// Creating the map-renderer
		map.addRenderer(new MapRenderer() {
			// Storing if rendered already
			boolean hasRendered = false;
			
			@Override
			public void render(MapView view, MapCanvas canvas, Player p) {
				// The flag belongs to this renderer instance, so the image is drawn on the first
				// render call only; a later renderPage adds a new renderer with its own flag.
				if (!hasRendered) {
					// Draw image
					canvas.drawImage(0, 0, pages.get(page));
					
					// Mark as rendered so it will only render the image once
					hasRendered = true;
				}
			}
		});
	}
}
