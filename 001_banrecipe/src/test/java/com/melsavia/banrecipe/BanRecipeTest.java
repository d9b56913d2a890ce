/*
 * Runs the BanRecipe plug-in inside the stub Server and checks what it prints. Each test starts
 * with the config file deleted, so the plug-in writes and loads its defaults. Typed lines such as
 * "craft Steve 5" then go through run, and the printed text is compared. Log records, console text
 * and player messages all land in out, a player's message as a line beginning "to NAME: ". start
 * clears the plug-in's static maps before each new server, and restartWith rewrites the YAML file
 * before starting again, so a test sees only the config it wrote.
 */
package com.melsavia.banrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the part in the stand-in server and plays its jobs as typed lines. 004's build runs these
 * tests too, against 004's own BanRecipe with this part's listener and handler.
 */
public class BanRecipeTest
{
	/**
	 * Relative to the working folder, matching the plugins/NAME data folder that Server.load gives
	 * the plug-in named BanRecipe.
	 */
	private final File yml = new File("plugins/BanRecipe/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private BanRecipe plugin;

	@Before
	public void firstStart() throws Exception
	{
		// Without a file the plug-in takes its first-start path, and every test relies on the
		// default bans it writes.
		yml.delete();
		start();
	}

	private void start() throws Exception
	{
		// The loader in Server.load asks this test's class loader first, so the plug-in runs on
		// the same BanRecipe class as the test. Its static maps therefore outlive each Server, and
		// the cast below succeeds; clearing the maps keeps entries from an earlier start out of
		// this one.
		BanRecipe.globalBlockedIds.clear();
		BanRecipe.idStore.clear();
		out.reset();
		server = new Server(new PrintStream(out, true));
		// Loads from the folder or jar that BanRecipe's class came from, which is where
		// Server.load looks for plugin.yml.
		server.load(new File(BanRecipe.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.enable();
		plugin = (BanRecipe)server.getPluginManager().getPlugin("BanRecipe");
	}

	private void restartWith(String config) throws Exception
	{
		Files.write(yml.toPath(), config.getBytes(StandardCharsets.UTF_8));
		start();
	}

	private String run(String line)
	{
		out.reset();
		server.handle(line);
		return out.toString();
	}

	@Test
	public void firstStartWritesAndLoadsTheDefaults() throws Exception
	{
		assertTrue(out.toString().contains("[BanRecipe] Default configuration created."));
		String written = new String(Files.readAllBytes(yml.toPath()), StandardCharsets.UTF_8);
		// '5' is quoted because the default list holds it as text; an entry without '=' loads with
		// the permission "none", as the map below expects.
		for(String entry : Arrays.asList("BanMessage: You cannot craft %%MATERIAL%%!", "EnchantmentBanMessage: You were not granted %%ENCHANTMENT%%!", "259=banrecipe.grief", "46=banrecipe.grief", "58=op", "'5'"))
		{
			assertTrue(entry, written.contains(entry));
		}
		HashMap<Integer, String> defaults = new HashMap<Integer, String>();
		defaults.put(259, "banrecipe.grief");
		defaults.put(46, "banrecipe.grief");
		defaults.put(58, "op");
		defaults.put(5, "none");
		assertEquals(defaults, BanRecipe.globalBlockedIds);

		// A second start finds the file, so it prints no defaults message and loads the same four
		// entries from it.
		start();
		assertFalse(out.toString().contains("Default configuration created."));
		assertEquals(defaults, BanRecipe.globalBlockedIds);
	}

	@Test
	public void laterStartLoadsTheEditedFile() throws Exception
	{
		restartWith("config:\n  BanMessage: '%%PLAYER%% may not make %%MATERIAL%% (%%ID%%)'\n  EnchantmentBanMessage: No %%ENCHANTMENT%%\nids:\n- '35'\n- 4=op\n");
		// Trace: %%PLAYER%%, %%MATERIAL%% and %%ID%% become Steve, wool and 35; 4=op blocks the
		// non-op Steve; and 5, absent from the new list, crafts.
		assertEquals("to Steve: Steve may not make wool (35)\nresult slot: empty\n", run("craft Steve 35"));
		assertTrue(run("craft Steve 4").endsWith("result slot: empty\n"));
		assertEquals("to Steve: No fortune\nenchant cancelled\n", run("enchant Steve LOOT_BONUS_BLOCKS"));
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
	}

	@Test
	public void bareNumbersLoadIn001() throws Exception
	{
		// Assume skips rather than fails the test unless the plug-in's description reports version
		// 001.
		Assume.assumeTrue("004 takes strings only", plugin.getDescription().getVersion().equals("001"));
		restartWith("config:\n  BanMessage: No %%MATERIAL%%\n  EnchantmentBanMessage: Nope\nids:\n- 35\n- 4=op\n");
		assertEquals("to Steve: No wool\nresult slot: empty\n", run("craft Steve 35"));
	}

	@Test
	public void messagesLoadWithAnEmptyIdsList() throws Exception
	{
		// An empty ids list replaces the defaults, so wood crafts, while the enchantment ban still
		// applies because it rests on banrecipe.enchantment nodes, not on ids.
		restartWith("config:\n  BanMessage: Not %%MATERIAL%%\n  EnchantmentBanMessage: Not %%ENCHANTMENT%%\nids: []\n");
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		assertEquals("to Steve: Not silk touch\nenchant cancelled\n", run("enchant Steve SILK_TOUCH"));
	}

	@Test
	public void craftBanHonoursNoneOpAndNodeExemptions()
	{
		// Trace: 5 maps to "none", so even op Alex is blocked; 58=op spares only Alex; 259 needs
		// banrecipe.grief, which Steve is granted below.
		assertEquals("to Steve: You cannot craft wood!\nresult slot: empty\n", run("craft Steve 5"));
		assertEquals("result slot: COBBLESTONE 4:0\n", run("craft Steve 4"));
		run("op Alex");
		assertTrue(run("craft Alex 5").endsWith("result slot: empty\n"));
		assertTrue(run("craft Steve 58").endsWith("result slot: empty\n"));
		assertEquals("result slot: WORKBENCH 58:0\n", run("craft Alex 58"));
		assertEquals("to Steve: You cannot craft flint and steel!\nresult slot: empty\n", run("craft Steve 259"));
		run("perm Steve banrecipe.grief");
		assertEquals("result slot: FLINT_AND_STEEL 259:0\n", run("craft Steve 259"));
	}

	@Test
	public void enchantBanNeedsTheEnchantmentNode()
	{
		assertEquals("to Steve: You were not granted sharpness!\nenchant cancelled\n", run("enchant Steve DAMAGE_ALL"));
		run("perm Steve banrecipe.enchantment.sharpness");
		assertEquals("enchant went through\n", run("enchant Steve DAMAGE_ALL"));
		// With two enchantments, the one lacking its node cancels the whole enchant and is the one
		// named in the message.
		assertEquals("to Steve: You were not granted bane of arthropods!\nenchant cancelled\n", run("enchant Steve DAMAGE_ALL DAMAGE_ARTHROPODS"));
	}

	public static class Recorder implements Listener
	{
		private final List<BlockCraftEvent> events = new ArrayList<BlockCraftEvent>();

		@EventHandler
		public void onBlock(BlockCraftEvent event)
		{
			events.add(event);
		}
	}

	@Test
	public void blockCraftEventReachesOtherPlugins()
	{
		Recorder recorder = new Recorder();
		server.getPluginManager().registerEvents(recorder, null);
		run("craft Steve 4");
		run("craft Steve 46");
		run("enchant Steve SILK_TOUCH");
		// The allowed cobblestone craft fires no event, so the two events are the TNT craft ban
		// and the silk-touch enchant ban, in that order.
		assertEquals(2, recorder.events.size());
		assertEquals(Integer.valueOf(46), recorder.events.get(0).getBlockedItemID());
		assertEquals(server.getPlayer("Steve"), recorder.events.get(0).getPlayer());
		assertEquals(Enchantment.SILK_TOUCH, recorder.events.get(1).getEnchantment());
		assertEquals(server.getPlayer("Steve"), recorder.events.get(1).getPlayer());
	}

	@Test
	public void recipeHandlerKeepsPlayerAndGlobalLists()
	{
		RecipeHandler handler = plugin.recipeHandler;
		handler.addBlockedItem("Steve", 5);
		handler.addBlockedItem("Steve", 4);
		handler.removeBlockedItem("Steve", 5);
		assertEquals(Arrays.asList(4), handler.getBlockedItems("Steve"));
		handler.setBlockedItems("Steve", new ArrayList<Integer>(Arrays.asList(20)));
		assertEquals(Arrays.asList(20), handler.getBlockedItems("Steve"));
		// A missing id and a missing player log different INFO lines.
		assertEquals("[INFO] [BanRecipe] Tried to remove id 5 from player Steve, but no id could be found.\n", logOf(() -> handler.removeBlockedItem("Steve", 5)));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 5 from player Alex, but no entry for the player could be found.\n", logOf(() -> handler.removeBlockedItem("Alex", 5)));

		// Trace: with a null permission, Steve's cobblestone craft is blocked; removing the id
		// lets it craft again, and a second removal only logs.
		handler.addGlobalBlockedItem(4, null);
		assertTrue(run("craft Steve 4").endsWith("result slot: empty\n"));
		handler.removeGlobalBlockedItem(4);
		assertEquals("result slot: COBBLESTONE 4:0\n", run("craft Steve 4"));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 4 from globally blocked ids but no entry for the id could be found.\n", logOf(() -> handler.removeGlobalBlockedItem(4)));
		HashMap<Integer, String> ids = new HashMap<Integer, String>();
		ids.put(20, "op");
		// The set replaces the whole map, so the default ban on 5 is gone and only 20 is blocked.
		handler.setGlobalBlockedItems(ids);
		assertEquals(ids, handler.getGlobalBlockedItems());
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		assertTrue(run("craft Steve 20").endsWith("result slot: empty\n"));
	}

	/**
	 * Returns only what call logs, because the shared buffer is cleared first.
	 */
	private String logOf(Runnable call)
	{
		out.reset();
		call.run();
		return out.toString();
	}
}
