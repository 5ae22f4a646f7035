/*
 * Encrypts and decrypts files with a password using PBEWithMD5AndDES. encryptFile streams a file
 * through the cipher into the same path with ".7za" appended and puts an 8-byte random salt first.
 * decryptFile reads such a file whole, takes the salt from its first 8 bytes and returns the
 * plaintext bytes. Both sides must agree on algorithm, salt length and the 100 iterations. The
 * encryption streams live in static fields that every call shares.
 */
package com.dorvinex.ichess.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class FileEncryptor {
	/**
	 * Reassigned by each encryptFile call; decryptFile uses its own local stream instead.
	 */
	private static FileInputStream inputStream;

	private static FileOutputStream outputStream;

	/**
	 * Encrypt an existing file into srcPath + ".7za"; the output starts with
	 * the random salt followed by the encrypted data.
	 */
	public static void encryptFile(final String srcPath, final String password) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		inputStream = new FileInputStream(srcPath);
		outputStream = new FileOutputStream(srcPath + ".7za");

		// The key comes from the password alone; salt and iteration count are supplied at cipher
		// init.
		final PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());

		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");

		final SecretKey key = keyFactory.generateSecret(pbeKeySpec);

		// random salt
		final byte[] salt = new byte[8];
		// A new salt on every call, so encrypting the same file twice gives different output.
		final SecureRandom random = new SecureRandom();
		random.nextBytes(salt);

		final PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 100);

		final Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

		// write the salt first
		outputStream.write(salt);
		// The DES block is 8 bytes, so update can hold back input until the next call. A 100-byte
		// file becomes 104 bytes after padding, plus 8 bytes of salt, for 112 in all.
		final byte[] buffer = new byte[64];
		int bytesRead = 0;

		while ((bytesRead = inputStream.read(buffer)) != -1) {
			final byte[] next = pbeCipher.update(buffer, 0, bytesRead);
			if (next != null) {
				// update may return null when no output is ready yet
				outputStream.write(next);
			}
		}

		// Writes any held-back bytes and the final padded block.
		final byte[] next = pbeCipher.doFinal();
		if (next != null) {
			outputStream.write(next);
		}

		inputStream.close();
		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Reads back a file written by encryptFile: the salt, then the data.
	 */
	public static byte[] decryptFile(final String path, final String password) throws IOException,
			GeneralSecurityException {
		final byte[] all;
		final FileInputStream in = new FileInputStream(path);
		try {
			// The whole file is held in memory, with its size cast to int.
			all = new byte[(int) in.getChannel().size()];
			int read = 0;
			while (read < all.length) {
				// A single read may return fewer bytes than asked, so the loop keeps going until
				// the array is full.
				read += in.read(all, read, all.length - read);
			}
		} finally {
			in.close();
		}
		final SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
				.generateSecret(new PBEKeySpec(password.toCharArray()));
		final Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		// The first 8 bytes are the salt that encryptFile wrote; the count of 100 must match
		// encryptFile.
		pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(Arrays.copyOf(all, 8), 100));
		// A wrong password usually shows up as a GeneralSecurityException such as
		// BadPaddingException.
		return pbeCipher.doFinal(all, 8, all.length - 8);
	}

}
