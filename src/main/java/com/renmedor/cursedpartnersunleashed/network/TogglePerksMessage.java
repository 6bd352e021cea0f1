/*
 * Carries a perk index from client to server, where it flips the matching boolean flag in the
 * sender's addon player variables and syncs them; NoCooldown and NoRikaCopy are read by the copy
 * and cooldown mixins.
 */
package com.renmedor.cursedpartnersunleashed.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class TogglePerksMessage {
	
	/**
	 * Any other value toggles nothing, but the handler still syncs.
	 */
	private final int type; // 0 = NoCooldown, 1 = NoCECost, 2 = NoRikaCopy

    public TogglePerksMessage(int type) {
        this.type = type;
    }

    /**
     * Reads the single int that encode writes, so both must stay in the same order and width.
     */
    public TogglePerksMessage(FriendlyByteBuf buffer) {
        this.type = buffer.readInt();
    }

    public static void encode(TogglePerksMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.type);
    }

    public static void handle(TogglePerksMessage message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The toggle runs as queued work rather than directly inside the network handler.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            player.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(addonVars -> {
                        if (message.type == 0) {
                            addonVars.NoCooldown = !addonVars.NoCooldown;
                        } else if (message.type == 1) {
                            addonVars.NoCECost = !addonVars.NoCECost;
                        } else if (message.type == 2) {
                            addonVars.NoRikaCopy = !addonVars.NoRikaCopy;
                        }
                        // Runs after every accepted packet, even one with an unknown type.
                        addonVars.syncPlayerVariables(player);
                    });
        });
        context.setPacketHandled(true);
    }
	

}
