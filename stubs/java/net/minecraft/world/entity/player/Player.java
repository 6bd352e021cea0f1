// Stand-in for Minecraft 1.20.1 (SRG names), not served: a player; what it is shown is printed as "[name action bar] text" or "[name chat] text".
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
	private final String name;

	public Player(Level level, String name) {
		super(EntityType.f_20532_, level);
		this.name = name;
		f_19820_ = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Component m_7755_() {
		return Component.m_237113_(name);
	}

	public void m_5661_(Component message, boolean actionBar) {
		System.out.println("[" + name + (actionBar ? " action bar] " : " chat] ") + message.getString());
	}
}
