package com.renmedor.cursedpartnersunleashed.client;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CopyMenuKeyTickHandler — automatically opens CopyMenuScreen when the "Copy menu" key is pressed.
 * Required conditions:
 * - Technique == "Cursed Partners"
 * - InnateMastery >= 35
 * - No other screen is currently open
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
class CopyMenuKeyTickHandler {

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Ticks fire in both START and END phases. Acting only on END handles the key once per
		// tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91080_ != null)
			return;
		while (CopyMenuKeyHandler.OPEN_COPY_MENU.m_90859_()) {
			if (mc.f_91080_ instanceof CopyMenuScreen) {
				mc.m_91152_(null);
				break;
			}
			// If a screen is already open (chat, inventory, etc.), do nothing
			if (mc.f_91080_ != null)
				break;
			// Check conditions
			CursedfateModVariables.PlayerVariables cap = mc.f_91074_
					.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY)
					.orElse(null);
			if (cap == null)
				break;
			// Technique check
			if (!"Cursed Partners".equals(cap.Technique))
				break;
			// Innate Mastery
			if (cap.InnateMastery < 35.0) {
				mc.f_91074_.m_5661_(Component.m_237113_(
						"§cYou need Innate Mastery level §4§l35 §cto open this menu!"),
						true);
				break;
			}
			mc.m_91152_(new CopyMenuScreen());
		}
	}

}
