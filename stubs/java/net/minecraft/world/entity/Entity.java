// Stand-in for Minecraft 1.20.1 (SRG names), not served: an entity, with Forge's capabilities and persistent data.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity implements ICapabilityProvider {
	private final EntityType<?> type;
	private final Level level;
	protected UUID f_19820_ = UUID.randomUUID();
	private final Map<ResourceLocation, ICapabilityProvider> capabilities;
	private CompoundTag persistentData;
	private boolean capsValid = true;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
		MinecraftForge.EVENT_BUS.post(event);
		capabilities = new LinkedHashMap<>(event.getCapabilities());
	}

	public UUID m_20148_() {
		return f_19820_;
	}

	public Component m_7755_() {
		return Component.m_237113_(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
	}

	public Level m_9236_() {
		return level;
	}

	public EntityType<?> m_6095_() {
		return type;
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
		if (!capsValid)
			return LazyOptional.empty();
		for (ICapabilityProvider provider : capabilities.values()) {
			LazyOptional<T> found = provider.getCapability(cap, side);
			if (found.isPresent())
				return found;
		}
		return LazyOptional.empty();
	}

	/** As Forge does when an entity is removed, such as a player who died. */
	public void invalidateCaps() {
		// Only a flag; Forge also runs the invalidation listeners registered through
		// AttachCapabilitiesEvent.
		capsValid = false;
	}

	public void reviveCaps() {
		capsValid = true;
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	/** saveWithoutId: as Forge does, capabilities go under ForgeCaps and persistent data under ForgeData. */
	public CompoundTag m_20240_(CompoundTag tag) {
		// Only Forge's two entries are written; Minecraft also saves the UUID, position, motion
		// and other fields.
		CompoundTag caps = new CompoundTag();
		capabilities.forEach((key, provider) -> {
			if (provider instanceof INBTSerializable<?> serializable)
				caps.m_128365_(key.toString(), serializable.serializeNBT());
		});
		tag.m_128365_("ForgeCaps", caps);
		tag.m_128365_("ForgeData", getPersistentData().m_6426_());
		return tag;
	}

	/** load */
	@SuppressWarnings("unchecked")
	public void m_20258_(CompoundTag tag) {
		// The UUID stays as it was; Minecraft reads it back from the tag.
		CompoundTag caps = tag.m_128469_("ForgeCaps");
		capabilities.forEach((key, provider) -> {
			if (provider instanceof INBTSerializable serializable && caps.m_128441_(key.toString()))
				serializable.deserializeNBT(caps.m_128469_(key.toString()));
		});
		persistentData = tag.m_128469_("ForgeData").m_6426_();
	}
}
