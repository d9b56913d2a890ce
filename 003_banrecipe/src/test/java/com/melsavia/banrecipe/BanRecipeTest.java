/*
 * Exercises the BanRecipe plug-in's bans keyed by "ID:DATA", its furnace bans, its enchantment
 * switch and its reload command, all through the stub Server. firstStart deletes the config before
 * every test, so each test begins from the written defaults. edit then rewrites part of that file,
 * and either start or a reload command picks up the change. start clears only the static idStore.
 * Log text, console text and player messages all reach the one buffer that run and logOf return
 * from.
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

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the part in the stand-in server and plays its jobs as typed lines.
 */
public class BanRecipeTest
{
	private final File yml = new File("plugins/BanRecipe/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private BanRecipe plugin;

	@Before
	public void firstStart() throws Exception
	{
		yml.delete();
		start();
	}

	private void start() throws Exception
	{
		// Per-player lists live in a static map that outlives each Server, so that map is emptied
		// before every start.
		BanRecipe.idStore.clear();
		out.reset();
		server = new Server(new PrintStream(out, true));
		server.load(new File(BanRecipe.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.enable();
		plugin = (BanRecipe)server.getPluginManager().getPlugin("BanRecipe");
	}

	private String run(String line)
	{
		out.reset();
		server.handle(line);
		return out.toString();
	}

	/**
	 * Replaces every occurrence of from in the config file; the assertion fails the test when from
	 * is absent, so a changed default cannot leave the file silently unedited.
	 */
	private void edit(String from, String to) throws Exception
	{
		String config = new String(Files.readAllBytes(yml.toPath()), StandardCharsets.UTF_8);
		assertTrue(from, config.contains(from));
		Files.write(yml.toPath(), config.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void firstStartWritesAndLoadsTheDefaults() throws Exception
	{
		assertTrue(out.toString().contains("[BanRecipe] Default configuration created."));
		assertEquals("config:\n  BanMessage: You cannot craft %%MATERIAL%%!\n  EnchantmentBanMessage: You were not granted %%ENCHANTMENT%%!\n"
			+ "  EnchantmentBlockingEnabled: true\n  FurnaceBanMessage: You cannot smelt %%MATERIAL%%!\n"
			+ "ids:\n- 259=banrecipe.grief\n- 46=banrecipe.grief\n- 58=op\n- '5'\n- 35:5=banrecipe.greenwool\n"
			+ "furnace:\n- 266=banrecipe.gold\n- 351:2=banrecipe.greendye\n", new String(Files.readAllBytes(yml.toPath()), StandardCharsets.UTF_8));
		// Entries load under "ID:DATA" keys, with a missing data value read as 0 and an entry
		// without '=' read as "none": '5' becomes "5:0" mapped to "none".
		HashMap<String, String> ids = new HashMap<String, String>();
		ids.put("259:0", "banrecipe.grief");
		ids.put("46:0", "banrecipe.grief");
		ids.put("58:0", "op");
		ids.put("5:0", "none");
		ids.put("35:5", "banrecipe.greenwool");
		assertEquals(ids, BanRecipe.globalBlockedIds);
		HashMap<String, String> furnace = new HashMap<String, String>();
		furnace.put("266:0", "banrecipe.gold");
		furnace.put("351:2", "banrecipe.greendye");
		assertEquals(furnace, BanRecipe.globalBlockedFurnaceIds);
		// A reload from the console reports through the log rather than as a message.
		assertEquals("[INFO] [BanRecipe] BanRecipe config reloaded!\n", run("/banrecipe reload"));
	}

	@Test
	public void craftBanGoesByIdAndDataValue()
	{
		// Trace: 35:5 is banned but 35:4 crafts, and 5 means 5:0, so 5:1 crafts; the key must
		// match both the id and the data value.
		assertEquals("to Steve: You cannot craft wool!\nresult slot: empty\n", run("craft Steve 35:5"));
		assertEquals("result slot: WOOL 35:4\n", run("craft Steve 35:4"));
		assertTrue(run("craft Steve 5").endsWith("result slot: empty\n"));
		assertEquals("result slot: WOOD 5:1\n", run("craft Steve 5:1"));
		// banrecipe.greenwool is the permission on 35:5, so Steve may now craft green wool.
		run("perm Steve banrecipe.greenwool");
		assertEquals("result slot: WOOL 35:5\n", run("craft Steve 35:5"));
		run("op Alex");
		assertTrue(run("craft Alex 5").endsWith("result slot: empty\n"));
		assertEquals("result slot: WORKBENCH 58:0\n", run("craft Alex 58"));
		assertTrue(run("craft Steve 58").endsWith("result slot: empty\n"));
	}

	@Test
	public void furnaceBanGoesBySmeltingResult()
	{
		// Smelting bans go by what the ore becomes in Bukkit's recipe list. Gold ore 14 gives
		// ingot 266, listed with banrecipe.gold, and cactus 81 gives 351:2, so both are cancelled.
		// Iron ore 15 gives 265, which is not listed, and wool 35 has no recipe, so both are
		// allowed.
		assertEquals("to Steve: You cannot smelt gold ingot!\nsmelt cancelled\n", run("smelt Steve 14"));
		assertEquals("to Steve: You cannot smelt ink sack!\nsmelt cancelled\n", run("smelt Steve 81"));
		assertEquals("smelt allowed\n", run("smelt Steve 15"));
		assertEquals("smelt allowed\n", run("smelt Steve 35"));
		run("perm Steve banrecipe.gold");
		assertEquals("smelt allowed\n", run("smelt Steve 14"));

		Player alex = server.getPlayer("Alex");
		// A click on furnace slot 1 or on a plain 27-slot inventory is expected to pass even with
		// gold ore and no node, unlike the slot-0 furnace click that smelt lines send.
		InventoryClickEvent fuelSlot = new InventoryClickEvent(new FurnaceInventory(alex), 1, new ItemStack(Material.GOLD_ORE, 1));
		InventoryClickEvent chest = new InventoryClickEvent(new Inventory(27, alex), 0, new ItemStack(Material.GOLD_ORE, 1));
		server.getPluginManager().callEvent(fuelSlot);
		server.getPluginManager().callEvent(chest);
		assertFalse(fuelSlot.isCancelled());
		assertFalse(chest.isCancelled());
	}

	@Test
	public void furnaceBanHonoursNoneAndOp() throws Exception
	{
		// Trace: 266 becomes "none", which blocks op Alex too, and 265=op lets Alex smelt iron
		// while Steve is blocked.
		edit("- 266=banrecipe.gold\n", "- '266'\n- 265=op\n");
		start();
		run("op Alex");
		assertEquals("to Alex: You cannot smelt gold ingot!\nsmelt cancelled\n", run("smelt Alex 14"));
		assertEquals("smelt allowed\n", run("smelt Alex 15"));
		assertEquals("to Steve: You cannot smelt iron ingot!\nsmelt cancelled\n", run("smelt Steve 15"));
	}

	@Test
	public void enchantBanNeedsTheNodeUnlessSwitchedOff() throws Exception
	{
		assertEquals("to Steve: You were not granted efficiency!\nenchant cancelled\n", run("enchant Steve DIG_SPEED"));
		run("perm Steve banrecipe.enchantment.efficiency");
		assertEquals("enchant went through\n", run("enchant Steve DIG_SPEED"));
		// With blocking switched off, no enchantment needs a node.
		edit("EnchantmentBlockingEnabled: true", "EnchantmentBlockingEnabled: false");
		start();
		assertEquals("enchant went through\n", run("enchant Steve DAMAGE_ALL SILK_TOUCH"));
		// A file without EnchantmentBlockingEnabled or a furnace section still blocks
		// enchantments, so a missing switch reads as enabled.
		Files.write(yml.toPath(), "config:\n  BanMessage: B\n  EnchantmentBanMessage: No %%ENCHANTMENT%%\nids:\n- '5'\n".getBytes(StandardCharsets.UTF_8));
		start();
		assertEquals("to Steve: No sharpness\nenchant cancelled\n", run("enchant Steve DAMAGE_ALL"));
		assertEquals("to Steve: B\nresult slot: empty\n", run("craft Steve 5"));
	}

	@Test
	public void reloadLoadsWhatTheFileNowSays() throws Exception
	{
		edit("- '5'\n", "- '4'\n");
		edit("- 266=banrecipe.gold\n", "");
		// Steve lacks banrecipe.reload, so the command prints nothing and the old config stays in
		// force: 5 is still blocked.
		assertEquals("", run("Steve /banrecipe reload"));
		assertTrue(run("craft Steve 5").endsWith("result slot: empty\n"));
		run("perm Steve banrecipe.reload");
		// With the node, the reply goes to Steve and the edited file takes effect: 5 crafts, 4 is
		// blocked and gold ore smelts.
		assertEquals("to Steve: BanRecipe config reloaded!\n", run("Steve /banrecipe reload"));
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		assertTrue(run("craft Steve 4").endsWith("result slot: empty\n"));
		assertEquals("smelt allowed\n", run("smelt Steve 14"));
		edit("- '4'\n", "");
		assertEquals("[INFO] [BanRecipe] BanRecipe config reloaded!\n", run("/banrecipe reload"));
		assertEquals("result slot: COBBLESTONE 4:0\n", run("craft Steve 4"));
	}

	@Test
	public void recipeHandlerKeepsPlayerGlobalAndFurnaceLists()
	{
		RecipeHandler handler = plugin.recipeHandler;
		handler.addBlockedItem("Steve", 5);
		handler.addBlockedItem("Steve", 4);
		handler.removeBlockedItem("Steve", 5);
		assertEquals(Arrays.asList(4), handler.getBlockedItems("Steve"));
		handler.setBlockedItems("Steve", new ArrayList<Integer>(Arrays.asList(20)));
		assertEquals(Arrays.asList(20), handler.getBlockedItems("Steve"));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 5 from player Steve, but no id could be found.\n", logOf(() -> handler.removeBlockedItem("Steve", 5)));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 5 from player Alex, but no entry for the player could be found.\n", logOf(() -> handler.removeBlockedItem("Alex", 5)));

		// The handler takes "ID:DATA" keys here; a null permission still blocks Steve.
		handler.addGlobalBlockedItem("4:0", null);
		assertTrue(run("craft Steve 4").endsWith("result slot: empty\n"));
		handler.removeGlobalBlockedItem("4:0");
		assertEquals("result slot: COBBLESTONE 4:0\n", run("craft Steve 4"));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 4:0 from globally blocked ids but no entry for the id could be found.\n", logOf(() -> handler.removeGlobalBlockedItem("4:0")));
		HashMap<String, String> ids = new HashMap<String, String>();
		ids.put("35:4", "op");
		// setGlobalBlockedItems replaces the map, so 5 crafts and only 35:4 is blocked.
		handler.setGlobalBlockedItems(ids);
		assertEquals(ids, handler.getGlobalBlockedItems());
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		assertTrue(run("craft Steve 35:4").endsWith("result slot: empty\n"));

		handler.addGlobalFurnaceBlockedItem("265:0", null);
		// replaceAll drops the message line whatever its text, leaving only the outcome.
		assertEquals("smelt cancelled\n", run("smelt Steve 15").replaceAll("to Steve.*\n", ""));
		handler.removeGlobalFurnaceBlockedItem("265:0");
		assertEquals("smelt allowed\n", run("smelt Steve 15"));
		assertEquals("[INFO] [BanRecipe] Tried to remove id 265:0 from globally blocked furnace ids but no entry for the id could be found.\n", logOf(() -> handler.removeGlobalFurnaceBlockedItem("265:0")));
		HashMap<String, String> furnace = new HashMap<String, String>();
		furnace.put("1:0", "none");
		// Replacing the furnace map frees gold ore, while 1:0 under "none" blocks smelting
		// cobblestone, which gives stone 1.
		handler.setGlobalBlockedFurnaceItems(furnace);
		assertEquals(furnace, handler.getGlobalBlockedFurnaceItems());
		assertEquals("smelt allowed\n", run("smelt Steve 14"));
		assertEquals("smelt cancelled\n", run("smelt Steve 4").replaceAll("to Steve.*\n", ""));
	}

	private String logOf(Runnable call)
	{
		out.reset();
		call.run();
		return out.toString();
	}
}
