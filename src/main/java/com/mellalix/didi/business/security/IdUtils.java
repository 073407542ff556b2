package com.mellalix.didi.business.security;

import java.util.Random;

/** Random parts of generated ids. */
public class IdUtils {

	private static final Random RANDOM = new Random();

	/** A random number from 0 to 9999. */
	public static int randomInt() {
		return RANDOM.nextInt(10000);
	}
}
