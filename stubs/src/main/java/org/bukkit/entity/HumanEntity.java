package org.bukkit.entity;

/**
 * Stand-in for the server API's HumanEntity: whoever has an inventory open.
 */
public interface HumanEntity
{
}
