package com.renmedor.cursedpartnersunleashed.mixins;

import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts cursedfate.procedures.CopyProcedure.execute().
 *
 * Injects immediately after the procedure finishes (TAIL) and, when the
 * CopyId in PlayerVariables is between 1 and 100:
 *   1. Adds the copied ability ID to the player's KnownCopies set.
 *   2. If NoRikaCopy is active, resets CopyId back to 0.
 *
 * If NoRikaCopy is NOT active, only the KnownCopies tracking runs and the
 * CopyId is left as the procedure set it.
 */
@Mixin(targets = "cursedfate.procedures.CopyProcedure", remap = false)
public class CopyProcedureMixin {

    @Inject(method = "execute", at = @At("TAIL"))
    private static void onCopyExecuted(LevelAccessor world, Entity entity, CallbackInfo ci) {
        if (entity == null) return;

        boolean noRikaCopy = entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(cap -> cap.NoRikaCopy)
                .orElse(false);

        // Read the copy-id that the procedure just wrote into PlayerVariables
        entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
            int copyId = (int) cap.CopyId;

            if (copyId > 0 && copyId <= 100) {
                // Always track the copy in the known-copies set
                KnownCopiesHelper.addIfAbsent(entity, copyId);

                // If NoRikaCopy is ON, clear the copy again
                if (noRikaCopy) {
                    cap.CopyId = 0;
                    cap.syncPlayerVariables(entity);
                }
            }
        });
    }
}
