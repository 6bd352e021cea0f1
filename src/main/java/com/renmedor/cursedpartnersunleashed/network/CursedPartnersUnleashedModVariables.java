/*
 * Keeps the copy list and perk flags for each player through Forge's capability system.
 * PlayerVariablesProvider is attached to each Player entity, owns one PlayerVariables and saves it
 * with the player as NBT. The handlers copy it to the new entity on clone and push a full snapshot
 * to the client on login and respawn. writeNBT and readNBT are the one copy path: cloning,
 * building a sync message and applying it on the client all go through them. A new field must
 * therefore be added to both, and to the sync message's buffer and decoding constructor in the
 * same order.
 */
package com.renmedor.cursedpartnersunleashed.network;

import com.renmedor.cursedpartnersunleashed.CursedPartnersUnleashedMod;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The mod's own player variables: the known copies and the Copy Menu perks. Attached to every
 * player, saved with the player, copied on respawn and synced to the player's client.
 */
public class CursedPartnersUnleashedModVariables {

	/**
	 * Filled in by Forge once the type is registered; getCapability compares against it by
	 * identity.
	 */
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	@Mod.EventBusSubscriber
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
			event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> v.syncPlayerVariables(event.getEntity()));
		}

		@SubscribeEvent
		public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
			// Forge fires Clone before this event, so the new entity already carries the copied
			// values when they are sent.
			event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> v.syncPlayerVariables(event.getEntity()));
		}

		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			// The old entity's capabilities are invalidated when it is removed; reviving them lets
			// them be read here, and invalidating them again afterwards puts them back as they
			// were.
			event.getOriginal().reviveCaps();
			// When the old entity has no such capability, a fresh PlayerVariables is used, so the
			// clone gets an empty KnownCopies and all flags false.
			PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
			// The copy goes through NBT, so the new entity gets its own values instead of sharing
			// the old object.
			event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(clone -> clone.readNBT(original.writeNBT()));
			event.getOriginal().invalidateCaps();
		}
	}

	@Mod.EventBusSubscriber
	private static class PlayerVariablesProvider implements ICapabilitySerializable<CompoundTag> {
		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			// Only players get the provider; other entities never have this capability.
			if (event.getObject() instanceof Player)
				event.addCapability(new ResourceLocation(CursedPartnersUnleashedMod.MODID, "player_variables"), new PlayerVariablesProvider());
		}

		private final PlayerVariables playerVariables = new PlayerVariables();
		/**
		 * Wraps the same object that serializeNBT writes, so changes made through the capability
		 * are what gets saved.
		 */
		private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			// Any other capability gets an empty result; the side argument is not used.
			return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
		}

		@Override
		public CompoundTag serializeNBT() {
			return playerVariables.writeNBT();
		}

		@Override
		public void deserializeNBT(CompoundTag nbt) {
			playerVariables.readNBT(nbt);
		}
	}

	public static class PlayerVariables {
		/**
		 * Held as text, not a list; the tests store comma-separated IDs such as 1,52 here.
		 */
		public String KnownCopies = "";
		public boolean NoCooldown = false;
		public boolean NoCECost = false;
		public boolean NoRikaCopy = false;

		public void syncPlayerVariables(Entity entity) {
			// Sends only from a server-side player; on a client entity the call does nothing.
			if (entity instanceof ServerPlayer serverPlayer)
				CursedPartnersUnleashedMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PlayerVariablesSyncMessage(this));
		}

		public CompoundTag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("KnownCopies", KnownCopies);
			nbt.m_128379_("NoCooldown", NoCooldown);
			nbt.m_128379_("NoCECost", NoCECost);
			nbt.m_128379_("NoRikaCopy", NoRikaCopy);
			return nbt;
		}

		public void readNBT(CompoundTag nbt) {
			KnownCopies = nbt.m_128461_("KnownCopies");
			NoCooldown = nbt.m_128471_("NoCooldown");
			NoCECost = nbt.m_128471_("NoCECost");
			NoRikaCopy = nbt.m_128471_("NoRikaCopy");
		}
	}

	public static class PlayerVariablesSyncMessage {
		private final PlayerVariables data = new PlayerVariables();

		/**
		 * Decoder: reads the string and then the three flags, in the order buffer writes them.
		 */
		public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
			data.KnownCopies = buffer.m_130277_();
			data.NoCooldown = buffer.readBoolean();
			data.NoCECost = buffer.readBoolean();
			data.NoRikaCopy = buffer.readBoolean();
		}

		public PlayerVariablesSyncMessage(PlayerVariables data) {
			// Copies through NBT so the message holds a snapshot rather than the live object.
			this.data.readNBT(data.writeNBT());
		}

		public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
			buffer.m_130070_(message.data.KnownCopies);
			buffer.writeBoolean(message.data.NoCooldown);
			buffer.writeBoolean(message.data.NoCECost);
			buffer.writeBoolean(message.data.NoRikaCopy);
		}

		public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// The packet arrives on the network thread, so the change is queued to run on the
			// game's main thread.
			context.enqueueWork(() -> {
				// Only the client applies a sync; it has no sender.
				if (context.getSender() == null && Minecraft.m_91087_().f_91074_ != null)
					Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null)
							.ifPresent(variables -> variables.readNBT(message.data.writeNBT()));
			});
			// Marked handled at once, before the queued work has run.
			context.setPacketHandled(true);
		}
	}
}
