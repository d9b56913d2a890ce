package org.bukkit;

/**
 * Stand-in for the server API's Material: the item types, by type id, that the parts' default
 * configs and the stand-in server's furnace recipes name.
 */
public enum Material
{
	AIR(0), STONE(1), COBBLESTONE(4), WOOD(5), SAND(12), GOLD_ORE(14), IRON_ORE(15), GLASS(20), WOOL(35), TNT(46),
	WORKBENCH(58), CACTUS(81), FLINT_AND_STEEL(259), IRON_INGOT(265), GOLD_INGOT(266), INK_SACK(351);

	private final int id;

	Material(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Null for a type id that is not listed here.
	 */
	public static Material getMaterial(int id)
	{
		for(Material material : values())
		{
			if(material.id == id)
			{
				return material;
			}
		}
		return null;
	}
}
