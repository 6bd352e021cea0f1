package com.renmedor.cursedpartnersunleashed.network;

import com.renmedor.cursedpartnersunleashed.InnateAbilityTable;
import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;

import cursedfate.network.CursedfateModVariables;

import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-bound message: put the given copy ID into a specific ability
 * slot (1–22).  Replaces any ability that was previously in that slot.
 * The ID must be 0 (empty), a known copy or a "Cursed Partners" ability.
 */
public class SetAbilitySlotMessage {

    private final int slot;    // 1-22, mapped onto the AbilityNum fields in handle()
    private final int copyId;

    public SetAbilitySlotMessage(int slot, int copyId) {
        this.slot    = slot;
        this.copyId  = copyId;
    }

    public SetAbilitySlotMessage(FriendlyByteBuf buffer) {
        this.slot   = buffer.readInt();
        this.copyId = buffer.readInt();
    }

    public static void encode(SetAbilitySlotMessage msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.slot);
        buffer.writeInt(msg.copyId);
    }

    public static void handle(SetAbilitySlotMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (msg.slot < 1 || msg.slot > 22) return;

            player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
                // Only a "Cursed Partners" player fills slots, and only with 0 (empty), a known copy
                // or one of the technique's own abilities.
                if (!"Cursed Partners".equals(cap.Technique)) return;
                if (msg.copyId != 0 && !KnownCopiesHelper.isKnown(player, msg.copyId)
                        && IntStream.of(InnateAbilityTable.TECHNIQUE_TO_IDS.get(cap.Technique)).noneMatch(id -> id == msg.copyId)) return;
                double val = msg.copyId;
                // Slots 8-18 are not numbered like their AbilityNum fields
                switch (msg.slot) {
                    case 1  -> cap.AbilityNum1  = val;
                    case 2  -> cap.AbilityNum2  = val;
                    case 3  -> cap.AbilityNum3  = val;
                    case 4  -> cap.AbilityNum4  = val;
                    case 5  -> cap.AbilityNum5  = val;
                    case 6  -> cap.AbilityNum6  = val;
                    case 7  -> cap.AbilityNum7  = val;
                    case 8  -> cap.AbilityNum15 = val;
                    case 9  -> cap.AbilityNum16 = val;
                    case 10 -> cap.AbilityNum17 = val;
                    case 11 -> cap.AbilityNum18 = val;
                    case 12 -> cap.AbilityNum8  = val;
                    case 13 -> cap.AbilityNum9  = val;
                    case 14 -> cap.AbilityNum10 = val;
                    case 15 -> cap.AbilityNum11 = val;
                    case 16 -> cap.AbilityNum12 = val;
                    case 17 -> cap.AbilityNum13 = val;
                    case 18 -> cap.AbilityNum14 = val;
                    case 19 -> cap.AbilityNum19 = val;
                    case 20 -> cap.AbilityNum20 = val;
                    case 21 -> cap.AbilityNum21 = val;
                    case 22 -> cap.AbilityNum22 = val;
                }
                cap.syncPlayerVariables(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
