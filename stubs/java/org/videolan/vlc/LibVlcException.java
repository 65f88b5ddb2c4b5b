/* Stand-in for libVLC's (old Android API) load failure, thrown by LibVLC.getInstance. */
package org.videolan.vlc;

public class LibVlcException extends Exception {
	private static final long serialVersionUID = 1L;
}
