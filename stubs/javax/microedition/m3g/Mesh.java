/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    private VertexBuffer vertices;
    private Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
        this.appearances = new Appearance[] { appearance };
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    public Object3D duplicate() {
        Mesh copy = (Mesh) super.duplicate();
        copy.appearances = (Appearance[]) appearances.clone();
        return copy;
    }
}
