/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

/** A 4x4 matrix in row-major order, as the game reads it back. */
public class Transform {
    private float[] m = new float[16];

    public Transform() {
        m[0] = m[5] = m[10] = m[15] = 1.0f;
    }

    public Transform(Transform other) {
        set(other);
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void set(Transform other) {
        set(other.m);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postMultiply(Transform other) {
        multiply(other.m);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis leaves the matrix unchanged here for any angle, whereas JSR-184 throws
        // IllegalArgumentException when the axis is zero and the angle is nonzero.
        if (length == 0.0f) {
            return;
        }
        ax /= length;
        ay /= length;
        az /= length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1.0f - c;
        multiply(new float[] {
            t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
            t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
            t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
            0, 0, 0, 1 });
    }

    public void postScale(float sx, float sy, float sz) {
        multiply(new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 });
    }

    public void postTranslate(float tx, float ty, float tz) {
        multiply(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
    }

    /** Gauss-Jordan elimination; a singular matrix throws ArithmeticException as in the real API. */
    public void invert() {
        float[] a = (float[]) m.clone();
        float[] inverse = new Transform().m;
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
                    pivot = row;
                }
            }
            if (a[pivot * 4 + col] == 0.0f) {
                throw new ArithmeticException("singular matrix");
            }
            swapRows(a, col, pivot);
            swapRows(inverse, col, pivot);
            float scale = 1.0f / a[col * 4 + col];
            for (int k = 0; k < 4; k++) {
                a[col * 4 + k] *= scale;
                inverse[col * 4 + k] *= scale;
            }
            for (int row = 0; row < 4; row++) {
                float factor = a[row * 4 + col];
                if (row != col && factor != 0.0f) {
                    for (int k = 0; k < 4; k++) {
                        a[row * 4 + k] -= factor * a[col * 4 + k];
                        inverse[row * 4 + k] -= factor * inverse[col * 4 + k];
                    }
                }
            }
        }
        m = inverse;
    }

    /** Multiplies each 4-component vector in the array by this matrix. */
    public void transform(float[] vectors) {
        // Elements after the last whole group of four are skipped here, whereas JSR-184 throws
        // IllegalArgumentException when the array length is not a multiple of 4.
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float x = vectors[v], y = vectors[v + 1], z = vectors[v + 2], w = vectors[v + 3];
            for (int row = 0; row < 4; row++) {
                vectors[v + row] = m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z + m[row * 4 + 3] * w;
            }
        }
    }

    private void multiply(float[] b) {
        float[] product = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                for (int k = 0; k < 4; k++) {
                    product[row * 4 + col] += m[row * 4 + k] * b[k * 4 + col];
                }
            }
        }
        m = product;
    }

    private static void swapRows(float[] a, int r1, int r2) {
        for (int k = 0; k < 4; k++) {
            float swap = a[r1 * 4 + k];
            a[r1 * 4 + k] = a[r2 * 4 + k];
            a[r2 * 4 + k] = swap;
        }
    }
}
