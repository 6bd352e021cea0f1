// Stand-in for the host mod cursedfate (not served): its player variables, attached to every player, saved with the player,
// copied on respawn and synced to this process's one client.
package cursedfate.network;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber
public class CursedfateModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	@SubscribeEvent
	public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
		if (!(event.getObject() instanceof Player))
			return;
		PlayerVariables variables = new PlayerVariables();
		LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> variables);
		event.addCapability(new ResourceLocation("cursedfate", "player_variables"), new ICapabilitySerializable<CompoundTag>() {
			public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
				return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
			}

			public CompoundTag serializeNBT() {
				return variables.writeNBT();
			}

			public void deserializeNBT(CompoundTag nbt) {
				variables.readNBT(nbt);
			}
		});
	}

	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		event.getOriginal().reviveCaps();
		event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(clone -> event.getOriginal()
				.getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(original -> clone.readNBT(original.writeNBT())));
		event.getOriginal().invalidateCaps();
	}

	@SubscribeEvent
	public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(v -> v.syncPlayerVariables(event.getEntity()));
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(v -> v.syncPlayerVariables(event.getEntity()));
	}

	public static class PlayerVariables {
		public String Technique = "";
		public double InnateMastery = 0;
		public double CopyId = 0;
		public String RikaTargetUUID = "";
		public String Menu = "";
		public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7,
				AbilityNum8, AbilityNum9, AbilityNum10, AbilityNum11, AbilityNum12, AbilityNum13, AbilityNum14,
				AbilityNum15, AbilityNum16, AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21,
				AbilityNum22;

		/** Sends these variables to the player's client: here, when it is this process's client. */
		public void syncPlayerVariables(Entity entity) {
			Minecraft mc = Minecraft.m_91087_();
			// No network message is sent: the values go straight into this process's client
			// player, through an NBT round trip, and only when entity is the connected player.
			if (entity == SimpleChannel.connection && mc.f_91074_ != null)
				mc.f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(client -> client.readNBT(writeNBT()));
		}

		public CompoundTag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			try {
				for (Field field : PlayerVariables.class.getFields())
					if (field.getType() == String.class)
						nbt.m_128359_(field.getName(), (String) field.get(this));
					else
						nbt.m_128347_(field.getName(), field.getDouble(this));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return nbt;
		}

		public void readNBT(CompoundTag nbt) {
			try {
				for (Field field : PlayerVariables.class.getFields())
					if (field.getType() == String.class)
						field.set(this, nbt.m_128461_(field.getName()));
					else
						field.setDouble(this, nbt.m_128459_(field.getName()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
