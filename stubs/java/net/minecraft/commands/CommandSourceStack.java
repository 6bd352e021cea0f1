// Stand-in for Minecraft 1.20.1 (SRG names), not served: who runs a command; what it is sent is printed, failures marked.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack implements SharedSuggestionProvider {
	private final ServerLevel level;
	private final int permissionLevel;

	public CommandSourceStack(ServerLevel level, int permissionLevel) {
		this.level = level;
		this.permissionLevel = permissionLevel;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public ServerLevel m_81372_() {
		return level;
	}

	public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
		System.out.println(message.get().getString());
	}

	public void m_81352_(Component message) {
		System.out.println("[failure] " + message.getString());
	}
}
