/*
 * Sets up the mod when Forge constructs it: it loads the mob-kill config, then registers four
 * message types on one shared network channel. The channel is named after the mod ID. It accepts a
 * peer only when that peer's protocol string equals PROTOCOL_VERSION, on both client and server.
 * Each addNetworkMessage call takes the next discriminator from messageID, so the order of the
 * calls fixes which number each message class gets. Client and server must register in the same
 * order for packets to decode as the right class.
 */
package com.renmedor.cursedpartnersunleashed;

import com.renmedor.cursedpartnersunleashed.config.MobKillConfig;
import com.renmedor.cursedpartnersunleashed.network.CopyMenuSelectMessage;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;
import com.renmedor.cursedpartnersunleashed.network.SetAbilitySlotMessage;
import com.renmedor.cursedpartnersunleashed.network.TogglePerksMessage;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod(CursedPartnersUnleashedMod.MODID)
public class CursedPartnersUnleashedMod {
	public static final String MODID = "cursedpartnersunleashed";
	/**
	 * Both accept predicates compare the other side's version with this string, so a client and a
	 * server holding different values refuse each other's channel.
	 */
	private static final String PROTOCOL_VERSION = "1";
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID),
			() -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	private static int messageID = 0;

	public CursedPartnersUnleashedMod() {
		MobKillConfig.load();
		addNetworkMessage(CopyMenuSelectMessage.class, CopyMenuSelectMessage::encode, CopyMenuSelectMessage::new, CopyMenuSelectMessage::handle);
		addNetworkMessage(SetAbilitySlotMessage.class, SetAbilitySlotMessage::encode, SetAbilitySlotMessage::new, SetAbilitySlotMessage::handle);
		addNetworkMessage(TogglePerksMessage.class, TogglePerksMessage::encode, TogglePerksMessage::new, TogglePerksMessage::handle);
		addNetworkMessage(CursedPartnersUnleashedModVariables.PlayerVariablesSyncMessage.class, CursedPartnersUnleashedModVariables.PlayerVariablesSyncMessage::buffer,
				CursedPartnersUnleashedModVariables.PlayerVariablesSyncMessage::new, CursedPartnersUnleashedModVariables.PlayerVariablesSyncMessage::handler);
	}

	private static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		// Registers with the current ID before the increment: the first call gets 0, so the sync
		// message, registered fourth, gets 3.
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}
}
