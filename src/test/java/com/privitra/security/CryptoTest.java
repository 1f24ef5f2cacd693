/*
 * Checks that Crypto.encode and decode round-trip a password when both use the same DN as key. It
 * also checks that decoding with a different DN gives an empty string rather than an exception.
 */
package com.privitra.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoTest {
	private static final String DN = "cn=amy,ou=it,o=scsb,c=tw";

	@Test
	public void encodeThenDecodeWithDN() {
		String encoded = Crypto.encode("amypwd", DN);
		assertNotEquals("amypwd", encoded);
		assertEquals("amypwd", Crypto.decode(encoded, DN));
	}

	@Test
	public void decodeWithWrongKeyGivesEmpty() {
		assertEquals("", Crypto.decode(Crypto.encode("amypwd", DN), "cn=bob,ou=it,o=scsb,c=tw"));
	}
}
