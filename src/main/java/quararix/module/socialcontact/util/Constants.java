/*
 * Holds shared string keys; the private constructor prevents instantiation.
 */
package quararix.module.socialcontact.util;

public final class Constants {

	public static final String HEAD_PORTRAIT = "headPortrait";
	
	private Constants(){
		
	}
}
