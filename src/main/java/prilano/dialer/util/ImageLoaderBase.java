/*
 * Marker interface with no methods, implemented by BitmapLoader.
 */
package prilano.dialer.util;

public abstract interface ImageLoaderBase {
	
}
