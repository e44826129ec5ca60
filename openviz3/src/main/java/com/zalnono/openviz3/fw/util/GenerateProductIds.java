/*
 * Prints Java source for a LicenseInfo constant to standard output: an 8-character and a
 * 4-character random string over the alphabet, three int arrays, two random hex literals and three
 * LicenseKeyInfo entries. main draws every value from one Random through randomChar, randomInt and
 * randomHexString, and prints class and method names as placeholder text.
 */
package com.zalnono.openviz3.fw.util;

import java.util.Random;

public class GenerateProductIds {
	private static char[] alphabet = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z' };

	public static void main(String[] args) {
		char[] id = new char[8];
		char[] key = new char[4];
		Random rnd = new Random();

		for (int i = 0; i < id.length; i++) {
			id[i] = randomChar(rnd);
		}
		for (int i = 0; i < key.length; i++) {
			key[i] = randomChar(rnd);
		}

		int[][] indices = new int[3][];

		for (int j = 0; j < indices.length; j++) {
			indices[j] = new int[9];
			for (int i = 0; i < indices[j].length; i++) {
				while (true) {
					// Redraws from 0..15 until the value is not among the first i entries, so each
					// row of 9 holds distinct values.
					int index = randomInt(0, 15, rnd);
					boolean alreadyHave = false;
					for (int k = 0; k < i; k++) {
						if (indices[j][k] == index) {
							alreadyHave = true;
							break;
						}
					}
					if (!alreadyHave) {
						indices[j][i] = index;
						break;
					}
				}
			}
		}

		for (int j = 0; j < indices.length; j++) {
			System.out.print("private static final int[] _INDICES_"+j+" = {");
			// Prints only the first 8 of the 9 values, since the ninth becomes the version below;
			// the comma test leaves none after i = 7.
			for (int i = 0; i < indices[j].length-1; i++) {
				System.out.print(indices[j][i]);
				if (i<indices[j].length-2) {
					System.out.print(", ");
				}
			}
			System.out.println("};");
		}

		System.out.println("private static final LicenseInfo _LICENSE_INFO = new LicenseInfo(");
		System.out.println("\t\""+new String(id)+"\",");
		System.out.println("\t\""+new String(key)+"\",");
		System.out.println("\tclass name goes here,");
		System.out.println("\tmethod name goes here,");
		System.out.println("\t0x"+randomHexString(rnd)+",");
		System.out.println("\t0x"+randomHexString(rnd)+",");
		for (int j = 0; j < indices.length; j++) {
			int version = indices[j][indices[j].length-1];
			int scale = j==2?10:16;
			// Rows 0 and 1 give 16..112, and row 2 gives 10..70.
			int expInfo = randomInt(1*scale, 7*scale, rnd);
			System.out.print("\tnew LicenseKeyInfo(" + version + ", _INDICES_"+j+", " + expInfo + ")");
			if (j<2)
				System.out.println(",");
			else
				System.out.println();
		}
		System.out.println(");");
	}

	private static char randomChar(Random rnd) {
		double rndVal = rnd.nextDouble();
		// Scaling by 35.49 keeps the rounded index within 0..35.
		int index = (int) Math.round((rndVal * (alphabet.length-0.51)));
		return alphabet[index];
	}

	private static int randomInt(int lo, int hi, Random rnd) {
		double rndVal = rnd.nextDouble();
		int retVal = lo+(int) Math.round(rndVal * (hi-lo));
		if (retVal<lo||retVal>hi)
			System.err.println("!!!!!! "+retVal+" is not between "+lo+" "+hi);
		return retVal;
	}

	private static String randomHexString(Random rnd) {
		long lo = 0;
		long hi = 255;
		long retVal = randomInt((int)lo,(int)hi,rnd);
		for (int i=0;i<3;i++)
			retVal = (256*retVal)+randomInt((int)lo,(int)hi,rnd);
		return Long.toHexString(retVal);
	}
}
