/*
 * Builds an RSA public key spec once from base64 modulus and exponent string resources, then
 * encrypts PINs with it. getPinEncrypted, for card type "Ca", prefixes the PIN with digits cut
 * from the card number, encrypts the bytes with RSA and PKCS#1 v1.5 padding and returns base64
 * text, or null when any crypto step throws.
 */
package com.obsavel.smilescard.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.obsavel.smilescard.R;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PinEncrypter {
	private RSAPublicKeySpec publicKeySpec;

	@SuppressLint("TrulyRandom")
	public PinEncrypter(Context context) {
		String modulusStr = context.getString(R.string.tqs_global_rsakey_modulus);
		byte[] modulusBytes = Base64.decode(modulusStr, Base64.DEFAULT);
		// The leading zero byte makes BigInteger read the modulus as positive; without it, a first
		// byte of 0x80 or more would give a negative number.
		byte[] resultModulusBytes = new byte[modulusBytes.length + 1]; // add  additional sign byte
		resultModulusBytes[0] = 0; // 0 -> "+" sign
		System.arraycopy(modulusBytes, 0, resultModulusBytes, 1, modulusBytes.length); // store bytes of original modulus
		BigInteger bgiModulus = new BigInteger(resultModulusBytes);

		String exponentStr = context.getString(R.string.tqs_global_rsakey_exponent);
		// The exponent bytes are read as two's complement with no sign byte added.
		BigInteger publicExponent = new BigInteger(Base64.decode(exponentStr, Base64.DEFAULT));
		publicKeySpec = new RSAPublicKeySpec(bgiModulus, publicExponent);
	}	

	private String getGenPin(String cardNo,String pin,String prefix)
	{
		if(prefix.equals("Ca"))
		{
			return SubCardNo(cardNo) + pin;
		}
		else
		{
			return cardNo + pin;
		}
	}
	/**
	 * Keeps the characters from index 6 up to, but not including, the last one: "1234567890" gives
	 * "789", and any input of seven characters or fewer gives "".
	 */
	public String SubCardNo(String sCardNo)
	{
		String sub = "";
		
		if(sCardNo.length() > 6)
		{
			for(int i = sCardNo.length() - 1; i > 0; i--)
			{
				if((sCardNo.length() - i -1) > 5)
					sub = sub + sCardNo.charAt(sCardNo.length() - i - 1);
			}

			return sub;
		}
		
		return sub;
		
	}
	
	public String getPinEncrypted(String CardNo,String pinCode,String cardType) 
	{		
		String finalPin = "";
		
		if(cardType.equals("Ca")){
			finalPin = getGenPin(CardNo, pinCode, cardType);
		}
		else
		{
			finalPin = pinCode;	
		}
		
		// getBytes() uses the platform default charset.
		byte[] unencryptedBytes = finalPin.getBytes();

		Cipher cipher;
		KeyFactory keyFactory;
		try {

			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
		
			// PKCS#1 v1.5 padding is random, so the same PIN gives different output each call, and
			// input may be at most the key length in bytes minus 11, such as 245 bytes for a
			// 2048-bit key; longer input throws IllegalBlockSizeException and ends in null.
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE,publicKey);
			byte[] encryptedBytes = cipher.doFinal(unencryptedBytes);
			// Base64.DEFAULT wraps lines and ends with a newline, which the returned text
			// includes.
			return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
		} catch (InvalidKeyException e)
		{
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so callers must handle null.
		return null;
	}
}
