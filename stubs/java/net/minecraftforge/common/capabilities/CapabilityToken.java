// Stand-in for Forge 47 (1.20.1), not served: names a capability's type through its generic parameter.
package net.minecraftforge.common.capabilities;

public abstract class CapabilityToken<T> {
	String getType() {
		return getClass().getGenericSuperclass().getTypeName();
	}
}
