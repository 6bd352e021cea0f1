// Stand-in for Forge 47 (1.20.1), not served: a capability: a kind of data that providers attach to game objects.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
	/** The capability type's name. */
	final String name;

	Capability(String name) {
		this.name = name;
	}
}
