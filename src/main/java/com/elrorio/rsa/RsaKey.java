package com.elrorio.rsa;

import java.math.BigInteger;

//===================================================
//RsaKey
//===================================================

//Stores the exponent and the modulus n of an
//RSA key.

public class RsaKey
{
	/*** Class property exponent as BigInteger ***/
	BigInteger exponent;
	
	/*** Class property modulus as BigInteger ***/
	BigInteger modulus;
	
	public static int state;
	
	//===================================================
	//RsaKey
	//===================================================
	
	//Parses a string of the form "exponent:modulus"
	//and assigns the exponent and modulus properties.
	
	public RsaKey (String in)
	{
		// parse the BigIntegers of the exponent:modulus
		this.exponent = new BigInteger( in.substring( 0, in.indexOf(":") ) );

		// assign the modulus to the object
		this.modulus  = new BigInteger( in.substring( in.indexOf(":") + 1 ) );
	}
	
	//===================================================
	//getExponent
	//===================================================
	
	public BigInteger getExponent() 
	{
		return this.exponent;
	}


	//===================================================
	//getModulus
	//===================================================
	
	public BigInteger getModulus() 
	{
		return this.modulus;
	}
	
	
	//===================================================
	//toString
	//===================================================
	
	/* builds a string beginning with exponent and
	   concatenated to the modulus value */

	public String toString() 
	{
		return this.exponent + ":" + this.modulus;
	}
}//end RsaKey
