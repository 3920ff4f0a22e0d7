/*
 * Static helpers for a character substitution code. decode, encode and decodeResponse pass their
 * input to CodeEntry with true as the second argument. generate builds a new random substitution
 * over a fixed alphabet and logs it as two lookup tables. main decodes a fixed string and logs
 * each element.
 */
package quararix.framework.rmi;

import java.util.Arrays;
import java.util.Random;

import org.apache.log4j.Logger;

import quararix.util.codeutil.CodeEntry;

public final class RMICoder {
	
	private RMICoder() {
	}

	public static void generate() {
		String original = "0123456789ABCDEF!'()*-.GHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~";
		char[] charList = original.toCharArray();
		Random rand = new Random();
		// Each position, from the last down to the second, swaps with a random index at or below
		// it, so the result is a permutation of the same characters.
		for ( int i = charList.length; i > 1; i-- ) {
			char ch = charList[i-1];
			int next = rand.nextInt( i );
			charList[i-1] = charList[next];
			charList[next] = ch;
		}
		String encodeStr = new String(charList);
		Logger.getLogger(RMICoder.class).info(encodeStr);
		byte[] encode = new byte[128];
		byte[] decode = new byte[128];
		Arrays.fill(encode, (byte)0);
		Arrays.fill(decode, (byte)0);
		// The tables are indexed by character code, and decode inverts encode. For example, if '0'
		// is shuffled to 'Q', then encode['0'] = 'Q' and decode['Q'] = '0'. Characters outside the
		// alphabet stay 0.
		for ( int i = 0; i < encodeStr.length(); i++ ) {
			char o = original.charAt(i);
			char e = encodeStr.charAt(i);
			encode[o] = (byte)e;
			decode[e] = (byte)o;
		}
		// None of these four characters is in the alphabet, so the loop never writes these slots
		// and these fixed values stand alone.
		encode[43] = 43; // +
		decode[32] = 32; // ' '
		encode[37] = 47; // %
		decode[47] = 37; // /

		Logger.getLogger(RMICoder.class).info("var encode = [");
		for ( int i = 0; i < encode.length; i += 10 ) {
			for ( int j = 0; j < 10 && i+j < encode.length; j++ ) {
				Logger.getLogger(RMICoder.class).info(encode[i+j]+",");
			}
		}
		Logger.getLogger(RMICoder.class).info("];");

		Logger.getLogger(RMICoder.class).info("byte[] decode = new byte[] {");
		// Uses encode.length as the bound; both arrays are 128 long.
		for ( int i = 0; i < encode.length; i += 10 ) {
			for ( int j = 0; j < 10 && i+j < encode.length; j++ ) {
				Logger.getLogger(RMICoder.class).info(decode[i+j]+",");
			}
		}
		Logger.getLogger(RMICoder.class).info("};");
	}
	
	public static String[] decode(String encode) {
		return (String[])CodeEntry.decode(encode, true);
	}

	public static char[] encode(String resultStr) {
		return CodeEntry.encode(resultStr, true);
	}
	
	public static String decodeResponse(String encode){
		// The result of CodeEntry.decode is returned as String.valueOf of that result.
		return String.valueOf(CodeEntry.decode(encode, true));
	}

	public static void main(String[] args) throws Exception {
		String encodeStr = "W54p(hDIppkjp5w4kFwhQSp 4p_4pDIjp5w4k /JV/uucK7u'(1_hM'mM'K9K71Kim'm9KK'~N7iM/uu/ut7/ut/uu/JV/JT/uu/ut/uu/uu/ut/9V/uu/aJ/mV/Va/a'/O1/O'/u71/uu/NO/uuDIppk7/ux7/ux6QSS/uxiI(4kyDIwby7q56-/uu/ut/uu/aK/VV/OO/a'/O1/O'/a9/mV/m'1/uu/NO/uuDIppk7/ux7/ux6QSS/uxiI(4kyDIwby1q56-/uu/9T/utk4Qp/ut/9V/9T/JT";
		String[] result = RMICoder.decode(encodeStr);
		for ( String temp : result ) {
			Logger.getLogger(RMICoder.class).info(temp);
		}
	}

}
