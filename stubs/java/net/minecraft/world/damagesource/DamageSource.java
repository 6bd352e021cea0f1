// Stand-in for Minecraft 1.20.1 (SRG names), not served: what dealt the damage: the direct entity (an arrow) and the one responsible (its shooter).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(Entity directEntity, Entity causingEntity) {
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public Entity m_7640_() {
		return directEntity;
	}

	public Entity m_7639_() {
		return causingEntity;
	}
}
