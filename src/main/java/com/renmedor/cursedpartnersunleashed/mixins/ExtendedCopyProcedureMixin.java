package com.renmedor.cursedpartnersunleashed.mixins;

import com.renmedor.cursedpartnersunleashed.InnateAbilityTable;
import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;
import com.mojang.util.UUIDTypeAdapter;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercept cursedfate.procedures.CopyProcedure.execute() on the server.
 *
 * Behaviour, only when CopyId is still 0 after the procedure:
 *  - Reads RikaTargetUUID from PlayerVariables.
 *  - If a target UUID is stored, looks up that entity on the server.
 *  - Reads the target's Technique string.
 *  - Looks up InnateAbilityTable[Technique]; picks a random ability ID from the pool.
 *  - Adds it to the current player's KnownCopies set.
 *  - Sets CopyId (if NoRikaCopy is off) so the copy is immediately usable.
 *  - Tells the player which ability was copied.
 */
@Mixin(targets = "cursedfate.procedures.CopyProcedure", remap = false)
public class ExtendedCopyProcedureMixin {

    @Inject(method = "execute", at = @At("TAIL"))
    private static void onCopyExecuted(LevelAccessor world, Entity entity, CallbackInfo ci) {
        if (entity == null) return;
        if (!(world instanceof ServerLevel level)) return;

        // ── RikaTargetUUID path ────────
        boolean noRikaCopy = entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(cap -> cap.NoRikaCopy).orElse(false);

        entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
            if (cap.CopyId != 0) return;

            String targetUUID = cap.RikaTargetUUID;
            if (targetUUID == null || targetUUID.isEmpty()) return;

            Entity targetEntity;
            try { targetEntity = level.m_8791_(UUIDTypeAdapter.fromString(targetUUID)); }
            catch (Exception e) { return; }
            if (targetEntity == null) return;

            targetEntity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(targetCap -> {
                String technique = targetCap.Technique;
                if (technique == null || technique.isBlank()) return;

                int[] pool = InnateAbilityTable.TECHNIQUE_TO_IDS.get(technique);
                if (pool == null || pool.length == 0) return;

                int randomCopyId = pool[RandomSource.m_216327_().m_188503_(pool.length)];
                KnownCopiesHelper.addIfAbsent(entity, randomCopyId);

                if (!noRikaCopy) {
                    cap.CopyId = randomCopyId;
                    cap.syncPlayerVariables(entity);
                }

                if (entity instanceof Player player && !player.m_9236_().m_5776_()) {
                    String[] info = InnateAbilityTable.ABILITY_INFO.get(randomCopyId);
                    String name = info != null ? info[0] : "ID " + randomCopyId;
                    player.m_5661_(
                            Component.m_237113_("§7Copied §b" + technique + " §7ability: §e" + name), true);
                }
            });
        });
    }
}
