package com.elrorio.rsa;

import java.math.BigInteger;
import java.security.SecureRandom;

//===================================================
//RsaKeyGenerator
//===================================================

//Generates an RSA public and private key pair
//for use with RsaTextCodec.

public class RsaKeyGenerator
{	
	/*** class keySize as integer property ***/
	int keySize = 1024;	// bits of each prime; the modulus has twice as many
	
	/*** class public and private vars ***/
	public RsaKey privateKey,
				  publicKey;
	
	
	/*** class default value for certainty ***/
	final int   certainty = 100;

	// get + set methods for keySize property
	
	public void setKeySize(int bits) { keySize = bits; }
	
	public int  getKeySize()         { return keySize; }
	
	//===================================================
	//RsaKeyGenerator (DEFAULT PARAMETERLESS CONSTRUCTOR)
	//===================================================

	public RsaKeyGenerator()
	{
		generateKeys(this.keySize);
	}

	//===================================================
	//RsaKeyGenerator
	//===================================================

	public RsaKeyGenerator(int inSize)
	{
		this.keySize	= inSize;
		generateKeys(this.keySize);
	}

	//===================================================
	//generateKeys
	//===================================================
	
	public void generateKeys(int bitLength)
	{
		/*** generate 2 distinct prime numbers ***/

		BigInteger	prime1	= new BigInteger (bitLength, certainty, new SecureRandom ());
		BigInteger	prime2;

		do
		{
			prime2		= new BigInteger (bitLength, certainty, new SecureRandom ());
		}
		while ( prime2.toString().equals(prime1.toString()) );

		/*** create a multiplication between primes stored as modulus ***/

		BigInteger modulus	= prime1.multiply(prime2);          // n
		
		// subtract a 1 from each prime, multiply results, and assign to phi
		
		prime1				= prime1.subtract(new BigInteger("1"));
		prime2				= prime2.subtract(new BigInteger("1"));

		BigInteger phi		= prime1.multiply(prime2);			// phi

		// public exponent: a probable prime of half phi's bit length,
		// stepped up while it divides phi

		BigInteger e		= new BigInteger(((phi.bitLength())/2), certainty, new SecureRandom()); // public exponent

		while ( phi.remainder(e).toString().equals("0") )
		{
			e = e.add(new BigInteger("1"));
			System.out.print(".");
		}
			
		BigInteger d	= modInverse(e,phi);	// private exponent

		System.out.println("");

		this.publicKey		= new RsaKey(e.toString()+":"+modulus.toString());
		this.privateKey		= new RsaKey(d.toString()+":"+modulus.toString());
	}
	
	// BigInteger modInverse //
	
	// Return w such that wx % m == 1, using the
	// extended Euclidean algorithm
	
	public BigInteger modInverse(BigInteger x, BigInteger m)
	{
		
		BigInteger	zero	= new BigInteger("0");
		BigInteger	one		= new BigInteger("1");

		BigInteger dividend = m;
		BigInteger divisor  = x;

		BigInteger w[] = new BigInteger[3];

		// Give initial settings to w[0] and w[1]
		w[0] = zero;
		w[1] = one;
		
		int i = 1;
		while (true)
		{
			BigInteger q = dividend.divide(divisor);
			BigInteger r = dividend.subtract( q.multiply(divisor) );

			dividend = divisor;
			divisor  = r;
			
			// set w[i+1], use previous two values in array!
			
			w[(i + 1) % 3] = w[(i - 1) % 3].subtract(w[i % 3].multiply(q));

			if (r.equals(one))
			{
				break;
			}

			// the index only matters modulo 3, so keep it small
			if (i == 300)
			{
				i = 0;
			}
			i++;
		}

		// Get the latest w out of array!
		
		BigInteger inverse = w[(i+1) % 3];
		
		if (inverse.compareTo(zero) < 0)
		{
			// pad the negative result by m*(1 - w/m)
			
			BigInteger mult = one.subtract(inverse.divide(m));
			mult = m.multiply(mult);
			
			inverse = inverse.add(mult);
		}

		return inverse;
	}
	
}// end RsaKeyGenerator
