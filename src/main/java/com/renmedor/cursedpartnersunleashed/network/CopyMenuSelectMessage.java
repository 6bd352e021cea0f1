package com.renmedor.cursedpartnersunleashed.network;

import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;

import cursedfate.network.CursedfateModVariables;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server.  Sent when the player picks an ability from the
 * copy menu.
 *
 * What it does on the server, for players whose Technique is "Cursed Partners",
 * with an ID from their KnownCopies: sets CopyId in PlayerVariables (equips the
 * technique for use).
 */
public class CopyMenuSelectMessage {

    private final int copyId;

    public CopyMenuSelectMessage(int copyId) {
        this.copyId = copyId;
    }

    public CopyMenuSelectMessage(FriendlyByteBuf buffer) {
        this.copyId = buffer.readInt();
    }

    public static void encode(CopyMenuSelectMessage msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.copyId);
    }

    public static void handle(CopyMenuSelectMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            boolean hasCursedPartners = player
                    .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY)
                    .map(cap -> "Cursed Partners".equals(cap.Technique)).orElse(false);
            if (!hasCursedPartners) return;

            // Accept copy IDs 1..999 that the player already knows
            if (msg.copyId <= 0 || msg.copyId > 999 || !KnownCopiesHelper.isKnown(player, msg.copyId)) return;

            // Equip it as the current technique (CopyId)
            player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
                cap.CopyId = msg.copyId;
                cap.syncPlayerVariables(player);
            });
        });
        context.setPacketHandled(true);
    }
}
