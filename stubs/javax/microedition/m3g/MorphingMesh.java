/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class MorphingMesh extends Mesh {
    private VertexBuffer[] targets;

    /**
     * A null targets array is kept here, while JSR-184 throws NullPointerException.
     */
    public MorphingMesh(VertexBuffer base, VertexBuffer[] targets, IndexBuffer submesh, Appearance appearance) {
        super(base, submesh, appearance);
        this.targets = targets;
    }

    public VertexBuffer getMorphTarget(int index) {
        return targets[index];
    }
}
