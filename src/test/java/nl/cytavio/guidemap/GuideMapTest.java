/*
 * Drives the GuideMap plugin through the Server harness one line at a time, and checks its printed
 * text, the files in plugins/GuideMap and the pixels of held maps. Every test gets a fresh temp
 * folder and server. page writes one-colour images, and guide reloads so the plugin sees them,
 * then puts a three-page map in an op's hand. click waits past the 100 ms click limit.
 */
package nl.cytavio.guidemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the plugin in the stand-in server and types the lines a person would.
class GuideMapTest {
	/**
	 * Color.getRGB carries alpha 255, as BufferedImage.getRGB does for the read PNG, so pixels
	 * compare as plain ints.
	 */
	private static final int RED = Color.RED.getRGB();
	private static final int BLUE = Color.BLUE.getRGB();
	
	@TempDir
	File dir;
	File data;
	Server server;
	
	@BeforeEach
	void start() throws Exception {
		// The constructor enables the plugin at once, so its default files are written before any
		// test line runs.
		server = new Server(getClass().getClassLoader(), dir);
		data = new File(dir, "plugins/GuideMap");
	}
	
	// Writes a 2x2 page of one colour
	void page(String path, Color color) throws Exception {
		BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 4; i++) {
			img.setRGB(i % 2, i / 2, color.getRGB());
		}
		File f = new File(data, path);
		f.getParentFile().mkdirs();
		// The format is the text after the first dot, for example jpg for guide/2.jpg.
		ImageIO.write(img, path.substring(path.indexOf('.') + 1), f);
	}
	
	// The map "guide" of three pages, and Ann, an op, holding it
	void guide() throws Exception {
		page("guide/1.png", Color.RED);
		page("guide/2.jpg", Color.GREEN);
		page("guide/3.gif", Color.BLUE);
		server.line("reload");
		server.line("join Ann");
		server.line("op Ann");
		// A new player gets the welcome map in slot 0 on joining, so this map lands in slot 1.
		server.line("Ann /guidemap guide");
		server.line("hold Ann 1");
	}
	
	// The colour of the last pixel of the map the player sees
	int seen(String player) throws Exception {
		server.line("look " + player);
		// This is the far corner of the 128 by 128 canvas, which is reached only if the 2 by 2
		// page is scaled up to fill it.
		return ImageIO.read(new File(dir, player + ".png")).getRGB(127, 127);
	}
	
	// A line typed more than 100 ms after the last click
	String click(String line) throws Exception {
		Thread.sleep(110);
		return server.line(line);
	}
	
	@Test
	void enableSavesTheExampleMapAndConfig() {
		for (int i = 1; i <= 5; i++) {
			assertTrue(new File(data, "welcome/" + i + ".png").exists());
		}
		assertTrue(new File(data, "config.yml").exists());
		// The file has 4 bytes with no players, and 19 after one new player's entry, as the last
		// test checks.
		assertEquals(4, new File(data, "maps.dat").length());
	}
	
	@Test
	void listShowsEachMapWithItsPages() throws Exception {
		guide();
		String list = server.line("/guidemap list");
		assertTrue(list.contains("welcome 5 pages.") && list.contains("guide 3 pages."), list);
	}
	
	@Test
	void playerGetsANamedMapOnPageOne() throws Exception {
		guide();
		assertEquals("Ann: [GuideMap] Added a guide map to your inventory.\n", server.line("Ann /guidemap guide"));
		server.line("hold Ann 2");
		// Slot 2 holds the second guide map given above.
		assertEquals("Ann holds 1 MAP #2 drawn to " + new File(dir, "Ann.png") + " named [GuideMap] Guide\n", server.line("look Ann"));
		assertEquals(RED, seen("Ann"));
	}
	
	@Test
	void consoleGivesAMapToAPlayer() throws Exception {
		server.line("join Bo");
		assertEquals("console: [GuideMap] Given Bo a welcome map!\n", server.line("/guidemap welcome Bo"));
		server.line("hold Bo 1");
		assertTrue(server.line("look Bo").endsWith("named [GuideMap] Welcome\n"));
	}
	
	@Test
	void commandRefusals() throws Exception {
		assertTrue(server.line("/guidemap").contains("Usage: /guidemap"));
		assertTrue(server.line("/guidemap nope").contains("No map found with name 'nope'!"));
		assertTrue(server.line("/guidemap welcome Zed").contains("No player found with name Zed!"));
		assertTrue(server.line("/guidemap welcome").contains("You need to be a player"));
		server.line("join Dan");
		assertEquals("Dan: You don't have permissions to do this!\n", server.line("Dan /guidemap welcome"));
		server.line("perm Dan guidemap.admin");
		assertTrue(server.line("Dan /guidemap welcome").contains("Added a welcome map"));
		server.line("join Eve");
		// hasPermission here matches exact nodes only, so this passes because the plugin itself
		// accepts guidemap.*.
		server.line("perm Eve guidemap.*");
		assertTrue(server.line("Eve /guidemap welcome").contains("Added a welcome map"));
	}
	
	@Test
	void clicksTurnPagesWithinTheMap() throws Exception {
		guide();
		assertEquals("Ann: [GuideMap] You are now on page 2.\n", click("right Ann"));
		click("right Ann");
		// Right clicks stop at the last page: 1, 2, 3, then 3 again.
		assertTrue(click("right Ann").contains("page 3."));
		assertEquals(BLUE, seen("Ann"));
		click("left Ann");
		click("left Ann");
		assertTrue(click("left Ann").contains("page 1."));
		server.line("hold Ann 5");
		// Slot 5 is empty, so a click there prints nothing.
		assertEquals("", click("right Ann"));
		server.line("hold Ann 1");
		assertEquals(RED, seen("Ann"));
	}
	
	@Test
	void onlyNewPlayersGetTheFirstSpawnMap() throws Exception {
		server.line("join Fay");
		assertTrue(server.line("look Fay").endsWith("named [GuideMap] Welcome\n"));
		server.line("quit Fay");
		server.line("join Fay");
		server.line("hold Fay 1");
		// The harness marks Fay as played before, so the rejoin adds no map and slot 1 stays
		// empty.
		assertEquals("Fay holds 0 AIR\n", server.line("look Fay"));
	}
	
	@Test
	void pagesOutlastAReload() throws Exception {
		guide();
		click("right Ann");
		server.line("reload");
		assertTrue(click("right Ann").contains("page 3."));
	}
	
	@Test
	void pagesStopAtTheFirstGapPreferPngAndFillTheMap() throws Exception {
		page("mixed/1.png", Color.RED);
		page("mixed/1.jpg", Color.GREEN);
		page("mixed/2.png", Color.BLUE);
		page("mixed/4.png", Color.BLUE);
		server.line("reload");
		// 4.png is skipped after the gap at 3, and RED below shows that 1.png wins over 1.jpg.
		assertTrue(server.line("/guidemap list").contains("mixed 2 pages."));
		server.line("join Gus");
		server.line("/guidemap mixed Gus");
		server.line("hold Gus 1");
		assertEquals(RED, seen("Gus"));
	}
	
	@Test
	void clicksWithin100msAreIgnoredUntilThePlayerQuits() throws Exception {
		guide();
		assertTrue(click("right Ann").contains("page 2."));
		// A click within 100 ms of the last one is dropped silently.
		assertEquals("", server.line("right Ann"));
		server.line("quit Ann");
		server.line("join Ann");
		// After a quit and rejoin, an immediate click counts again.
		assertTrue(server.line("right Ann").contains("page 3."));
	}
	
	@Test
	void oneWelcomeEntryInMapsFileTakes19Bytes() throws Exception {
		server.line("join Hal");
		assertEquals(19, new File(data, "maps.dat").length());
	}
}
