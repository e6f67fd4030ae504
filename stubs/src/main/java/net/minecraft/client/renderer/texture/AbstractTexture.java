// Stand-in for the game's texture base class.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
