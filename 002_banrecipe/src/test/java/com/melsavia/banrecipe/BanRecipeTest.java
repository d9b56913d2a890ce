/*
 * Checks how the BanRecipe plug-in behaves with and without the Permissions plug-in present. start
 * loads the given main classes from their code locations in the order given and enables them, and
 * run feeds one typed line and returns its printed text. Without Permissions the plug-in writes an
 * ids map to the config and spares ops; with it, crafting needs a banrecipe.ID node.
 */
package com.melsavia.banrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

import com.nijikokun.bukkit.Permissions.Permissions;

/**
 * Starts the part in the stand-in server, with and without the Permissions stand-in, and plays
 * its jobs as typed lines.
 */
public class BanRecipeTest
{
	private final File yml = new File("plugins/BanRecipe/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void removeConfig()
	{
		// Only the file is removed; tests that need a config write their own before calling start.
		yml.delete();
	}

	private void start(Class<?>... mainClasses) throws Exception
	{
		// A new server process: the handler that an earlier start found is gone.
		Field handler = BanRecipe.class.getDeclaredField("permissionHandler");
		handler.setAccessible(true);
		// The field is static, so the instance argument is null.
		handler.set(null, null);
		out.reset();
		server = new Server(new PrintStream(out, true));
		for(Class<?> main : mainClasses)
		{
			server.load(new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()));
		}
		server.enable();
	}

	private String run(String line)
	{
		out.reset();
		server.handle(line);
		return out.toString();
	}

	private String written() throws Exception
	{
		return new String(Files.readAllBytes(yml.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startWithoutPermissionsWritesIdsToTheConfig() throws Exception
	{
		start(BanRecipe.class);
		assertEquals("[INFO] [BanRecipe] version [002] loaded.\n"
			+ "[INFO] [BanRecipe] Permission system not detected, defaulting to config file and Op.\n"
			+ "[INFO] [BanRecipe] Default configuration created.\n", out.toString());
		// The whole file is compared: ids is a map of quoted id keys to true.
		assertEquals("config:\n  UsePermissions: false\n  BanMessage: You cannot craft that!\nids:\n  '259': true\n  '46': true\n", written());
	}

	@Test
	public void startWithPermissionsUsesIt() throws Exception
	{
		start(Permissions.class, BanRecipe.class);
		assertTrue(out.toString().contains("[INFO] [BanRecipe] Found and will use plugin Permissions v1.0\n"));
		// With Permissions present, no ids section is written.
		assertEquals("config:\n  UsePermissions: true\n  BanMessage: You cannot craft that!\n", written());
	}

	@Test
	public void craftBanWithoutPermissionsSparesOps() throws Exception
	{
		start(BanRecipe.class);
		assertEquals("to Steve: You cannot craft that!\nresult slot: empty\n", run("craft Steve 259"));
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		run("op Steve");
		assertEquals("result slot: FLINT_AND_STEEL 259:0\n", run("craft Steve 259"));
	}

	@Test
	public void existingConfigIsKeptAndOnlyIdsListedTrueAreBanned() throws Exception
	{
		// The numeric keys 5 and 46 load as text through the stub FileConfiguration, so path
		// lookups find them; 46 is false and crafts, and 259 is absent and crafts.
		String config = "config:\n  UsePermissions: false\n  BanMessage: No crafting here\nids:\n  5: true\n  46: false\n";
		yml.getParentFile().mkdirs();
		Files.write(yml.toPath(), config.getBytes(StandardCharsets.UTF_8));
		start(BanRecipe.class);
		assertFalse(out.toString().contains("Default configuration created."));
		// The existing file is left exactly as written.
		assertEquals(config, written());
		assertEquals("to Steve: No crafting here\nresult slot: empty\n", run("craft Steve 5"));
		assertEquals("result slot: TNT 46:0\n", run("craft Steve 46"));
		assertEquals("result slot: FLINT_AND_STEEL 259:0\n", run("craft Steve 259"));
	}

	@Test
	public void craftBanWithPermissionsNeedsTheResultNode() throws Exception
	{
		start(Permissions.class, BanRecipe.class);
		assertEquals("to Steve: You cannot craft that!\nresult slot: empty\n", run("craft Steve 5"));
		run("op Alex");
		// Op status grants no node in the stub PermissionHandler, so op Alex is blocked;
		// replaceAll drops the message line so that only the slot is compared.
		assertEquals("result slot: empty\n", run("craft Alex 5").replaceAll("to Alex.*\n", ""));
		run("perm Steve banrecipe.5");
		assertEquals("result slot: WOOD 5:0\n", run("craft Steve 5"));
		// banrecipe.5 covers only id 5, so cobblestone stays blocked.
		assertTrue(run("craft Steve 4").endsWith("result slot: empty\n"));
	}

	@Test
	public void stopLogsDisabled() throws Exception
	{
		start(BanRecipe.class);
		out.reset();
		server.disable();
		assertEquals("[INFO] [BanRecipe] disabled.\n", out.toString());
	}
}
