package org.bukkit.command;

/**
 * Stand-in for the server API's Command: a command that a plugin.yml declares, run by its
 * executor, the plug-in itself unless another is set.
 */
public class Command
{
	private CommandExecutor executor;

	public Command(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args)
	{
		return executor.onCommand(sender, this, label, args);
	}
}
