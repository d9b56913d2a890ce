/*
 * Sets up a crafting-ban plugin. On enable it registers an inventory listener, makes sure a config
 * file exists, and writes default messages and ids if the ban message key is missing. It then
 * reloads the file and passes each id entry and both messages to the recipe handler.
 */
package com.melsavia.banrecipe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class BanRecipe extends JavaPlugin {
	
	private Logger logger;
	public static FileConfiguration config;
	public String file = "plugins"+File.separator+"BanRecipe"+File.separator+"config.yml";
	public File yml = new File(file);
	private Listener_Inventory inventoryListener;
	public RecipeHandler recipeHandler = new RecipeHandler(this);
	
	public static HashMap<String, ArrayList<Integer>> idStore = new HashMap<String, ArrayList<Integer>>();
	public static HashMap<Integer, String> globalBlockedIds = new HashMap<Integer, String>();
	public static String banMessage = "You cannot craft %%MATERIAL%%!";
	public static String enchantBanMessage = "You were not granted %%ENCHANTMENT%%!";
	
	@Override
	public void onEnable(){
	inventoryListener = new Listener_Inventory(this);
	PluginManager pm = getServer().getPluginManager();
	pm.registerEvents(inventoryListener , this);  
	// Must be set before checkConfig runs, because its default-creation branch calls log.
	logger = Logger.getLogger("Minecraft");
	
	/*
	 *  First time run stuff = create default config
	 */
	if(!yml.exists()){
		new File(getDataFolder().toString()).mkdir(); 
				try {
					yml.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	}
	checkConfig();
	} 
	
  @SuppressWarnings("unchecked")
  private void checkConfig(){
	  config = getConfig(); 
	  // Only BanMessage is tested, so if it exists, a missing EnchantmentBanMessage or ids key is
	  // not filled in.
	  if(config.get("config.BanMessage") == null){  // Only have to check for 1, right?
		  config.set("config.BanMessage", "You cannot craft %%MATERIAL%%!");
		  config.set("config.EnchantmentBanMessage", "You were not granted %%ENCHANTMENT%%!");
		  // Each entry is an item id, optionally followed by "=" and an exempt permission node.
		  String[] defid = {"259=banrecipe.grief","46=banrecipe.grief", "58=op", "5"};
		  config.set("ids", Arrays.asList(defid));
		  try {
				config.save(yml);
			} catch (IOException e) {
				e.printStackTrace();
			}
		log("Default configuration created.");
	  } 
	  
	  /*
	   * Load config
	   */
	  try {
		// Re-reads the file from disk, so the values loaded here are what the saved file holds.
		config.load(yml);  
		for(String i : (List<String>) config.getList("ids")){
			String[] s = i.split("="); 
			Integer id = Integer.parseInt(s[0]);
			String exempt;
			// For example, "259=banrecipe.grief" gives id 259 and exempt "banrecipe.grief", while
			// "5" gives exempt "none". An entry with two "=" signs also gets "none".
			if(s.length == 2){
				exempt = s[1];
			}else{
				exempt = "none";
			}
			// Populate our object with blocked ids!
			recipeHandler.addGlobalBlockedItem(id, exempt);
		}
		recipeHandler.setBanMessage((String)config.get("config.BanMessage"));
		recipeHandler.setEnchantBanMessage((String)config.get("config.EnchantmentBanMessage"));
	   }catch(Exception e){
		   e.printStackTrace();
	   }
  }
	  
  /*
   * Actual permissions checks
   */
  public boolean checkPermission(Player player, String node){
		if (player.hasPermission(node)){
			return true;
		}else{
			return false;
		}
  }
  
  /**
   * Works the same as checkPermission.
   */
  public boolean checkPermissionEnch(Player player, String node){
		if (player.hasPermission(node)){
			return true;
		}else{
			return false;
		}
}
  @Override
  public void onDisable(){
}
  public void log(String message){
  logger.info("[BanRecipe] " + message);
}
	

}
