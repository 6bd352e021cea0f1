// Stand-in for the host mod cursedfate (not served): its Copy ability. The real body copies from the Rika target; this one leaves CopyId
// as it was, so that the mod's mixins woven into it are what runs.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CopyProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
	}
}
