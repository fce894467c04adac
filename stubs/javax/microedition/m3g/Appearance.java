/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Texture2D[] textures = new Texture2D[2];
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        // This stub fixes two texture units, while in JSR-184 the count depends on the device.
        textures[index] = texture;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }
}
