/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class Background extends Object3D {
    public static final int REPEAT = 33;

    int color = 0x00000000;
    boolean colorClearEnabled = true;
    private Image2D image;
    private int imageModeX;
    private int imageModeY;
    private int cropX, cropY, cropWidth, cropHeight;

    public void setColor(int argb) {
        color = argb;
    }

    public void setColorClearEnable(boolean enable) {
        colorClearEnabled = enable;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        imageModeX = modeX;
        imageModeY = modeY;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
