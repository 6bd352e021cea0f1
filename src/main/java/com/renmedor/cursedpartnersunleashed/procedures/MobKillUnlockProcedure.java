/*
 * Grants a Cursed Partners player every ability id of a technique once they kill a configured mob
 * type enough times. Each death is traced back to a player, checked against the player's
 * technique, the mob's config entry and the player's mastery, then counted in a per-player
 * compound tag. Crossing the kill threshold sets a per-mob flag so the unlock runs once.
 */
package com.renmedor.cursedpartnersunleashed.procedures;

import com.renmedor.cursedpartnersunleashed.InnateAbilityTable;
import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;
import com.renmedor.cursedpartnersunleashed.config.MobKillConfig;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class MobKillUnlockProcedure {

    /**
     * Key under which the player's persistent data holds the per-mob counters and unlock flags.
     */
    private static final String NBT_KEY = "huragans_killed_mobs";

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // A death with no player behind it, either directly or through an ownable entity, is
        // ignored.
        Player player = findResponsiblePlayer(event.getSource());
        if (player == null) return;

        CursedfateModVariables.PlayerVariables cfCap = player
                .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (cfCap == null) return;
        // Gate: only Cursed Partners technique holders can earn ability copies from kills
        if (!"Cursed Partners".equals(cfCap.Technique)) return;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        if (key == null) return;
        String mobId = key.toString();

        MobKillConfig.MobEntry entry = MobKillConfig.getEntry(mobId);
        if (entry == null) return;

        // A mastery shortfall ends the handler before any counting, so kills made while
        // under-mastered never count toward the threshold.
        if (cfCap.InnateMastery < entry.requiredMastery) {
            // A message only appears when the requirement is positive; otherwise the return is
            // silent.
            if (entry.requiredMastery > 0) {
                player.m_5661_(Component.m_237113_(
                        "\u00a7cNeed Mastery \u00a74" + entry.requiredMastery
                        + " \u00a7cto unlock \u00a7b"
                        + entry.technique + " \u00a7cfrom this kill."), true);
            }
            return;
        }

        CompoundTag persistData = player.getPersistentData();
        // Starts from an empty tag when the key is absent; that new tag only reaches persistent
        // data when stored on the progress or unlock path.
        CompoundTag killedMobs = persistData.m_128441_(NBT_KEY)
                ? persistData.m_128469_(NBT_KEY) : new CompoundTag();

        // For example, "minecraft:zombie" gives flag "minecraft_zombie" and counter
        // "minecraft_zombie_count".
        String nbtEntry = mobId.replace(":", "_").replace("/", "_");
        String nbtCounter = nbtEntry + "_count";

        // Single-kill entries that are already unlocked return before the counter is touched.
        if (entry.requiredKills == 1 && killedMobs.m_128471_(nbtEntry)) return;

        int killCount = killedMobs.m_128451_(nbtCounter) + 1;
        killedMobs.m_128405_(nbtCounter, killCount);

        // With requiredKills 3, kills 1 and 2 show "1/3" and "2/3"; the third falls through to
        // unlock.
        if (killCount < entry.requiredKills) {
            persistData.m_128365_(NBT_KEY, killedMobs);
            player.m_5661_(Component.m_237113_(
                    "\u00a77Kill \u00a7e" + killCount + "\u00a77/\u00a7e" + entry.requiredKills
                    + " \u00a77of \u00a7f" + mobId + " \u00a77to unlock \u00a7b" + entry.technique), true);
            return;
        }

        // Guards against granting twice once the counter passes the threshold.
        if (killedMobs.m_128471_(nbtEntry)) return;

        killedMobs.m_128379_(nbtEntry, true);
        persistData.m_128365_(NBT_KEY, killedMobs);

        // A technique with no id list still leaves the flag set, so later kills never retry.
        int[] ids = InnateAbilityTable.TECHNIQUE_TO_IDS.get(entry.technique);
        if (ids == null) return;

        for (int id : ids)
            KnownCopiesHelper.addIfAbsent(player, id);

        player.m_5661_(Component.m_237113_("\u00a7aUnlocked all \u00a7b" + entry.technique + " \u00a7aabilities!"), true);
    }

    /**
     * Checks the direct entity first, then the indirect one only when it is a different object, so
     * the same entity isn't examined twice.
     */
    private static Player findResponsiblePlayer(DamageSource source) {
        Entity direct = source.m_7640_();
        Player player = extractPlayer(direct);
        if (player != null) return player;

        Entity indirect = source.m_7639_();
        if (indirect != direct) {
            player = extractPlayer(indirect);
            if (player != null) return player;
        }
        return null;
    }

    private static Player extractPlayer(Entity entity) {
        if (entity == null) return null;
        if (entity instanceof Player p) return p;
        // Credits the owner when the entity is ownable and its owner is a player.
        if (entity instanceof OwnableEntity oe && oe.m_269323_() instanceof Player owner) return owner;
        return null;
    }
}
