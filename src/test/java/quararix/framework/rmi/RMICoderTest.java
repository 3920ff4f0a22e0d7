/*
 * Checks that RMICoder output has no spaces or percent signs and differs even for plain ASCII.
 * That is what lets three encoded parts be joined with single spaces and split back by decode.
 * Responses round-trip through encode and decodeResponse.
 */
package quararix.framework.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RMICoderTest {

	@Test
	public void requestOfThreePartsSurvivesTheRoundTrip() {
		// The third part mixes non-ASCII letters, a space and characters that URLs reserve or
		// escape.
		String[] parts = { "UserService", "login", "[\"管理员 é\",\"a+b %2F/&=?~*'()!\"]" };
		StringBuilder request = new StringBuilder();
		for (String part : parts) {
			String encoded = new String(RMICoder.encode(part));
			assertFalse(encoded, encoded.contains(" ") || encoded.contains("%"));
			request.append(request.length() == 0 ? "" : " ").append(encoded);
		}
		assertNotEquals("UserService", new String(RMICoder.encode("UserService")));
		assertArrayEquals(parts, RMICoder.decode(request.toString()));
	}

	@Test
	public void responseSurvivesTheRoundTrip() {
		String response = "{\"result\":\"x y+z 中文 100%\"}";
		assertEquals(response, RMICoder.decodeResponse(new String(RMICoder.encode(response))));
	}
}
