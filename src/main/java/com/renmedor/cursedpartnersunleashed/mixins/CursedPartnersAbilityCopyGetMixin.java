package com.renmedor.cursedpartnersunleashed.mixins;

import com.renmedor.cursedpartnersunleashed.AbilityCopyGetter;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin targeting cursedfate.procedures.AbilityCooldownSetProcedure.execute(world, entity, cooldown).
 *
 * Two behaviors:
 *
 * 1) MODIFY cooldown: When NoCooldown is enabled, zero out the cooldown.
 *
 * 2) SET AbilityCopyGetter: When a cooldown is set, store the player's current
 *    CopyId in AbilityCopyGetter, keyed by the entity's UUID.
 */
@Mixin(targets = "cursedfate.procedures.AbilityCooldownSetProcedure", remap = false)
public class CursedPartnersAbilityCopyGetMixin {

    /**
     * Modify the cooldown duration before it is applied.
     * Sets it to 0 when the player has NoCooldown enabled.
     */
    @ModifyVariable(
            method = "execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;D)V",
            at = @At("HEAD"),
            argsOnly = true,
            index = 2
    )
    private static double modifyCooldownForCopy(double original, LevelAccessor world, Entity entity) {
        if (entity == null) return original;
        boolean noCd = entity.getCapability(
                CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(cap -> cap.NoCooldown).orElse(false);
        return noCd ? 0 : original;
    }

    /**
     * After the procedure runs, store the player's current CopyId.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void onCooldownSet(LevelAccessor world, Entity entity, double cooldown,
                                      CallbackInfo ci) {
        if (entity == null) return;

        entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY)
                .ifPresent(cap -> AbilityCopyGetter.set(entity.m_20148_(), cap.CopyId));
    }
}
