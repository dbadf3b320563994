package com.elrorio.rsa;

import java.io.FileInputStream;
import java.io.FileOutputStream;

//===================================================
//FileCodec
//===================================================

//Encrypts or decrypts the contents of a file with
//RsaTextCodec and writes the result to another file.

//ex. encryptFile("foo.txt","egoot.txt",rsakey);
//ex. decryptFile("egoot.txt","foo.txt",rsakey);

public 		class  	FileCodec
{

	//===================================================
	// FileCodec (default parameterless constructor)
	//===================================================
	
	public FileCodec() {}
	
	//===================================================
	//encryptFile
	//===================================================
	
	public void encryptFile
						(
						 String		srcFName,
						 String		dstFName,
						 RsaKey		key
						)
	{
		try
		{
			/*** get data byte stream from the source file ***/
			FileInputStream	inStream	= new FileInputStream(srcFName);

			byte	next				[];
			next						= new byte[inStream.available()];
			inStream.read(next);
			
			String	inData				= new String(next);

			/*** encrypt the data using the key ***/
			RsaTextCodec	cipherText	= new RsaTextCodec();			
			String encrypt				= cipherText.encode(inData, key);
			
			/*** write the encrypted character String to destination file ***/
			FileOutputStream	outStream	= new FileOutputStream(dstFName);
			outStream.write(encrypt.getBytes());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}

	}//end encryptFile
	
	//===================================================
	//decryptFile
	//===================================================
	
	public void decryptFile
						(
						 String		srcFName,
						 String		dstFName,
						 RsaKey		key
						 )
	{
		try
		{
			/*** get data byte stream from the source file ***/
			FileInputStream		inStream	= new FileInputStream(srcFName);
			
			byte		next	[];
			next						= new byte[inStream.available()];
			inStream.read(next);
			
			String		inData				= new String(next);

			/*** decrypt the data using the key ***/
			RsaTextCodec cipherText			= new RsaTextCodec();
			String	decrypt					= cipherText.decode(inData, key);
			
			/*** write the decrypted character String to the destination file ***/
			FileOutputStream	outStream	= new FileOutputStream(dstFName);
			outStream.write(decrypt.getBytes());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}//end decryptFile
}//end FileCodec
