// Stand-in for the host mod cursedfate (not served): sets an ability's cooldown; this one keeps the last cooldown it was given.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AbilityCooldownSetProcedure {
	public static double lastCooldown;

	public static void execute(LevelAccessor world, Entity entity, double cooldown) {
		lastCooldown = cooldown;
	}
}
