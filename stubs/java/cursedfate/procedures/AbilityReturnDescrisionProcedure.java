// Stand-in for the host mod cursedfate (not served): gives an ability's description while the player's Menu is "Menu".
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class AbilityReturnDescrisionProcedure {
	public static String execute(Entity entity, double id) {
		boolean inMenu = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).map(v -> "Menu".equals(v.Menu)).orElse(false);
		return inMenu ? "Ability " + (int) id + " of the host mod.\nIts description text, as the host mod gives it in the menu." : "";
	}
}
