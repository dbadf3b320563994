package com.elrorio.rsa;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
		throws IOException
	{
		/*** get data byte stream from the source file ***/
		try (FileInputStream	inStream	= new FileInputStream(srcFName))
		{

			byte	data				[];
			data						= new byte[inStream.available()];
			inStream.read(data);
			
			String	inData				= new String(data);

			/*** encrypt the data using the key ***/
			RsaTextCodec	codec	= new RsaTextCodec();			
			String encrypt				= codec.encode(inData, key);
			
			/*** write the encrypted character String to destination file ***/
			try (FileOutputStream	outStream	= new FileOutputStream(dstFName))
			{
				outStream.write(encrypt.getBytes());
			}
		}
		catch (Exception e)
		{
			// report the failure, then pass it on to the caller
			System.out.println(e.toString());
			throw e;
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
		throws IOException
	{
		/*** get data byte stream from the source file ***/
		try (FileInputStream		inStream	= new FileInputStream(srcFName))
		{
			
			byte		data	[];
			data						= new byte[inStream.available()];
			inStream.read(data);
			
			String		inData				= new String(data);

			/*** decrypt the data using the key ***/
			RsaTextCodec codec			= new RsaTextCodec();
			String	decrypt					= codec.decode(inData, key);
			
			/*** write the decrypted character String to the destination file ***/
			try (FileOutputStream	outStream	= new FileOutputStream(dstFName))
			{
				outStream.write(decrypt.getBytes());
			}
		}
		catch (Exception e)
		{
			// report the failure, then pass it on to the caller
			System.out.println(e.toString());
			throw e;
		}
	}//end decryptFile
}//end FileCodec
