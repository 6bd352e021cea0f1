// Stand-in for Forge 47 (1.20.1), not served: an event.
package net.minecraftforge.eventbus.api;

public class Event {
}
