/**
 * Mutable three-component float vector: set, add, scale and normalize change this object, while
 * subtract and scaled return new ones. equals compares components exactly and hashCode agrees with
 * it. The static dot and compareAngle combine two vectors.
 */
public final class Vector3 {
    
    ////////////////////////////////////////////////////////////////////////////
    
    // variables
    
    public float  x, y, z;
    
    ////////////////////////////////////////////////////////////////////////////
    
    public Vector3 ( ) {
        
        this( 0, 0, 0 );
    
    }
    
    public Vector3 ( float x, float y, float z ) {
        
        set( x, y, z );
    
    }
    
    public final boolean equals( Object obj ) {
        
        if( !( obj instanceof Vector3 ) ) return false;
        Vector3 v = (Vector3)obj;
        // Exact float comparison: 0.0f equals -0.0f, and a NaN component never matches.
        return v.x == x && v.y == y && v.z == z; 
    
    }
    
    /**
     * Combines the components as x·961 + y·31 + z, where 961 is 31 squared.
     */
    public final int hashCode( ) {
        
        // + 0.0f: equals takes -0.0f for 0.0f, so both hash alike
        return Float.floatToIntBits( x + 0.0f ) * 961 + Float.floatToIntBits( y + 0.0f ) * 31 + Float.floatToIntBits( z + 0.0f );
    
    }

    public final void set( float x_, float y_, float z_ ) {
        
        x = x_;
        y = y_;
        z = z_;
    
    }
    
    public final void add( Vector3 v ) {
        
        x += v.x;
        y += v.y;
        z += v.z;
    
    }
    
    public final Vector3 subtract( Vector3 v ) {
        
        return new Vector3( x - v.x, y - v.y, z - v.z );
    
    }
    
    public final void scale( float value ) {
        
        x *= value;
        y *= value;
        z *= value;
    
    }
    
    public final Vector3 scaled( float value ) {
        
        return new Vector3( x * value, y * value, z * value );
    
    }
    
    public final float length( ) {
        
        return (float)Math.sqrt( x * x + y * y + z * z );
    
    }
    
    /**
     * A zero vector has length 0 and ends with NaN components.
     */
    public final void normalize( ) {
        
        float len = length( );
        x /= len;
        y /= len;
        z /= len;
    
    }
    
    public static float dot( Vector3 v1, Vector3 v2 ) {
        
        return v2.x * v1.x + v2.y * v1.y + v2.z * v1.z;
    
    }
    
    /**
     * Tests the sign of the y part of v1 × v2. For example, v1 (0, 0, 1) and v2 (1, 0, 0) give 1 >
     * 0, so -1; swapped they give 0 > 1, false, so 1. Parallel vectors also return 1.
     */
    public static int compareAngle( Vector3 v1, Vector3 v2 ) {
        
        return v1.z * v2.x > v1.x * v2.z ? -1 : 1;
    
    }
    
    public final String toString( ) {
        
        // Produces text like (1.0, 2.0, 3.0).
        return new StringBuffer().append( '(' ).append( x ).append( ',' ).append(' ').append( y ).append( ',' ).append(' ').append( z ).append( ')' ).toString( );
    
    }
    
    ////////////////////////////////////////////////////////////////////////////

}
