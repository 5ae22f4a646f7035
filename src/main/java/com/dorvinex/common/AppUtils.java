/*
 * Gathers static helpers that share no state. They parse piece letters, comma lists, quoted text
 * and PGN tag lines, test bits on byte flags, and do Java serialization to and from byte arrays.
 * Others query Android for packages, versions and screen size. log has an empty body, so its calls
 * print nothing.
 */
package com.dorvinex.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorvinex.common.codec.KeyedTextCodec;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class AppUtils {
    
	/**
	 * Maps a piece letter to its index (1 to 6), or -1 if it is not a piece.
	 */
	public static int pieceCodeToIndex(final char ch) {
		// Case is ignored, so 'N' and 'n' both give 2; any other character, digits included,
		// leaves -1.
		int piece = -1;
		switch(ch) {
		case 'P':
		case 'p':
			piece = 1;
			break;
		case 'N':
		case 'n':
			piece = 2;
			break;
		case 'B':
		case 'b':
			piece = 3;
			break;
		case 'R':
		case 'r':
			piece = 4;
			break;
		case 'Q':
		case 'q':
			piece = 5;
			break;
		case 'K':
		case 'k':
			piece = 6;
			break;
    	}
		return piece;
    }
	

	/**
	 * @return the bits of rhs that are not set in lhs
	 */
	public static byte clearBits(byte lhs, int rhs) {
		// The result is cast to byte, so only the low eight bits of rhs survive: lhs 5 (0101) and
		// rhs 7 (0111) give 2 (0010).
		return (byte) (~lhs & rhs);
	}

	/**
	 * @return true if all bits of lhs are set in rhs
	 */
	public static boolean hasBits(byte lhs, byte rhs) {
		// A zero lhs always passes; lhs 9 with rhs 7 gives 1, not 9, so the result is false.
		return (rhs & lhs) == lhs;
	}

	/**
	 * @return the bits set in either lhs or rhs
	 */
	public static byte setBits(byte lhs, byte rhs) {
		return (byte) (lhs | rhs);
	}

	public static int[] parseIntList(final String val) {
		// There is one slot per comma plus one, filled left to right, and null gives [0]. "1,2,"
		// yields [1, 2, 0], since the empty tail leaves the last slot 0. An empty inner field or a
		// space makes parseInt throw.
		final int[] ret = new int[countChar(val, ',') + 1];
		if (val != null) {
			int start = 0;
			int index = 0;
			while (val.indexOf(',', start) >= 0) {
				final String substring = val.substring(start, val.indexOf(',', start));
				start += substring.length() + 1;
				ret[index++] = Integer.parseInt(substring);
			}
			final String substring = val.substring(start);
			if (!"".equals(substring)) {
				ret[index] = Integer.parseInt(substring);
			}
		}
		return ret;
	}
	
	public static Long[] parseLongList(final String val) {
		Long[] arrayVal = null;
		if (val != null) {
			// Spaces around commas are absorbed and split drops trailing empty fields, so "1 , 2,"
			// gives [1, 2]. Spaces at either end, or an empty string, throw NumberFormatException,
			// and null returns null.
			final String[] arr = val.split("\\s*,\\s*");
			arrayVal = new Long[arr.length];
			int count = 0;
			for (final String id : arr) {
				arrayVal[count++] = Long.parseLong(id);
			}
		}
		return arrayVal;
	}

	private static int countChar(final String string, final char chr) {
		int count = 0;
		if (string == null) {
			return count;
		}
		int index = 0;
		while (index < string.length()) {
			if (string.charAt(index) == chr) {
				count++;
			}
			index++;
		}
		return count;
	}
    
	/**
	 * Returns the text between the first and the last double quote.
	 */
	public static String stripQuotes(final String inputString) {
		String newString = inputString;
        if (newString != null && newString.length() > 0) {
            int leftpos = newString.indexOf('\"');
            int rightpos = newString.lastIndexOf('\"');
            // A single quote makes leftpos equal rightpos, so substring's begin passes its end;
            // the exception is printed and rethrown. [Event "Club"] gives Club, and text with no
            // quote is returned unchanged.
            if (leftpos != -1 && rightpos != -1) {
            	try {
            		newString = newString.substring(leftpos + 1, rightpos);
				} catch (final StringIndexOutOfBoundsException e) {
					System.out.println("SIOBE for string " + newString);
					e.printStackTrace();
					throw e;
				}
            }
        }
        return newString;
    }
    
	/**
	 * Returns the token value: the text after the given index, without the
	 * last two characters.
	 */
	public static String stripTokenWrapper(final String inputString, int index) {
        if (inputString != null && inputString.length() > 2) {
			try {
				int start = index + 1;
				int end = inputString.length() - 2;
				log("getNewTokenValue : token " + inputString + " substring start " + start + " end " + end);
				// For "T{ab}}" with index 1, start is 2 and end is 4, giving "ab". The input comes
				// back unchanged when end falls before start or the string has two characters or
				// fewer. It also comes back unchanged when an index below -1 throws and the
				// exception is caught.
				if(end >= start){
					return inputString.substring(start, end);
				}
			} catch (final StringIndexOutOfBoundsException e) {
				System.out.println("SIOBE for string " + inputString + " e.getMessage() " + e.getMessage());
			}
        }
        return inputString;
    }
    
	/**
	 * Removes x, +, #, !, ?, commas and spaces from a string
	 */
	public static String removeSpecialChars(final String inputString) {
		// The brackets form one character class in which each comma is a literal comma: "Nxe4+!"
		// becomes "Ne4".
		return inputString.replaceAll("[x,+,#,!,?, ]", "");
	}
	
	/**
	 * Serializes an object with Java serialization.
	 */
	public static byte[] serialize(final Object obj){
		ByteArrayOutputStream  bos = null;
		byte[] result = null;
		ObjectOutputStream objStream = null;
		try {
			bos = new ByteArrayOutputStream();
			objStream = new ObjectOutputStream(bos);
			objStream.writeObject(obj);
            // flush pushes ObjectOutputStream's buffered block data into bos before toByteArray
            // copies it.
            objStream.flush();
            result = bos.toByteArray();
		} catch(final IOException e){
			e.printStackTrace();
		} finally {
	        try {
				objStream.close();
				bos.close();
    		} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Deserializes an object written by {@link #serialize(Object)}.
	 */
	public static Object deserialize(final byte[] data){
		ByteArrayInputStream bis = null;
		Object obj = null;
		ObjectInputStream is = null;
		if(data != null){
			final long start = System.currentTimeMillis();
			bis = new ByteArrayInputStream(data);
			try {
				is = new ObjectInputStream(bis);
				obj = is.readObject();
			} catch(final IOException e){
				e.printStackTrace();
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
		        try {
					// is stays null when the ObjectInputStream constructor rejects the stream
					// header, hence the check.
					if (is != null) {
						is.close();
					}
		            bis.close();
	    		} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			final long time = System.currentTimeMillis() - start;
			log("time taken toObject " + time);
		}
		return obj;
	}
	
	public static boolean isValidClassName(final String className) {
		// Rejects empty names, a trailing dot or a leading '$': "a.b." and "$x" fail, while "a.B"
		// passes.
		return className.length() > 0 && '.' != className.charAt(className.length() - 1) && '$' != className.charAt(0);
	}
	
	/**
	 * @return the part of the path after the last slash, or null for an empty path
	 */
	public static String getFileName(final String filePathName) {
		String fileName = null;
		if (filePathName != null) {
			if (filePathName.length() > 0) {
				// With no slash, lastIndexOf is -1 and the whole string returns; "/a/games.pgn"
				// gives "games.pgn", and a trailing slash gives "".
				final int lastSlash = filePathName.lastIndexOf('/');
				fileName = filePathName.substring(lastSlash + 1);
			}
		}
		return fileName;
	}
	
	public static long getFileLastModified(final String filename) {
		final File file = new File(filename);
		// File.lastModified returns 0 for a missing or unreadable file.
		return file.lastModified();
	}
	
	/**
	 * Counts the lines of a PGN file that start with "[White ".
	 * @return the number of such lines
	 * @throws IOException
	 */
	public static int countWhiteGames(final String filename) throws IOException {
		log("Count total games, filename " + filename);
		InputStream is = new BufferedInputStream(new FileInputStream(filename), 8192);
		try {
			final byte[] buffer = new byte[8192];
			final char[] keyChars = {'[', 'W', 'h', 'i', 't', 'e', ' '};
			final int keylength = keyChars.length;
			StringBuilder builder = new StringBuilder();
			final char[] nameChars = new char[keylength];
			int count = 0;
			// Each byte is cast to char, which is enough for the ASCII key. The builder carries a
			// partial line across reads, so a line split between buffers still matches.
			while (true) {
				int read = is.read(buffer);
				if (read <= 0) {
					return count;
				}
				for (int index = 0; index < read; index++) {
					builder.append((char) buffer[index]);
					// A line counts only if it starts with exactly "[White ", so leading spaces or
					// another case miss it; a last line without a newline is never tested.
					if (buffer[index] == '\n') {
						if (builder.length() >= keylength) {
							builder.getChars(0, keylength, nameChars, 0);
							if (Arrays.equals(nameChars, keyChars)) {
								count++;
							}
						}
						builder.delete(0, builder.length());
					}
				}
			}
		} finally {
			// Also closes the stream on the normal return inside the loop.
			is.close();
		}
    }
	 
	public static boolean isDigitChar(final char ch) {
		// Character.isDigit accepts any Unicode decimal digit, not only '0' to '9'.
		return Character.isDigit(ch);
	}
	
	// Logging is disabled.
	public static void log(String message) {
	}
	
	public static String getAppVersionName(Context context) {
		try {
		    PackageInfo pInfo = null;
		    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    return pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
		    return null;
		}
	}
	
	public static void sendEmail(Context context, String body) {
		try {
			// SENDTO with a mailto: URI reaches only apps that handle that scheme; if none exists,
			// startActivity throws and a toast shows. The text goes in the subject extra.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:feedback@developer.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, body);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
	
		}
		catch(ActivityNotFoundException  exception){
			Toast.makeText(context, "Sorry, could not find any app on your device that can compose an email", Toast.LENGTH_LONG).show();        
		}
	} 
	
	public static boolean isPackageInstalled(Context context, String packagename) {
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packagename, 0);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
	
    public static boolean isEmpty(String text) {
    	return text == null || text.length() <= 0;
    }
    
	public static int getVersionCode(Context ctx,String packageName) {        
	    final PackageManager pm = ctx.getPackageManager();
	    PackageInfo pi;
	    try {
	        pi=pm.getPackageInfo(packageName,-1);
	        return pi.versionCode;
	    } catch (PackageManager.NameNotFoundException e1) {
	        return -1;
	    }
	}
	
    public static boolean isPortrait(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
	
    /**
     * Width is in raw pixels, not dp, and only portrait counts: a 480-pixel-wide portrait screen
     * is small.
     */
    public static boolean isSmallScreen(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float screenWidth = metrics.widthPixels;
		final boolean isSmall = screenWidth < 600;
		final boolean isPortrait = isPortrait(activity);
		return isPortrait && isSmall;
	}
	
    public static boolean isTablet(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float screenWidth = metrics.widthPixels;
        final float screenHeight = metrics.heightPixels;
        final float densityDpi = metrics.density;
        // density is the dp-to-pixel scale, so dividing gives dp. For 1200 by 1920 pixels at
        // density 2.0 the sides are 600 and 960 dp, and 600 is not above 600, so the result is
        // false.
        final float dpWidth = screenWidth / densityDpi;
        final float dpHeight = screenHeight / densityDpi;
        final float dpMin = Math.min(dpWidth, dpHeight);
        final boolean isTablet = dpMin > 600;
        return isTablet;
    }
    
    public static String removeBom(String str) {
    	// Removes every U+FEFF, not only a leading one.
    	return str.replace("\uFEFF", ""); 
    }
	
	/**
	 * @return true if the package cc.madkite.freedom is installed
	 */
	public static boolean isFreedomInstalled(Context context) {
	    // Same test as isPackageInstalled, with the package name built from the char array.
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try {
	       char[] idArray = new char[]{'c','c','.','m','a','d','k','i','t','e','.','f','r','e','e','d','o','m'};
	       String id = new String(idArray);
	       pm.getPackageInfo(id, 0);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
	
	private static int getSignatureHash(Context context) {
		// This value is returned when there are no signatures or the lookup fails; otherwise only
		// the first signature's hashCode is used.
		int signatureHash = 1311007030;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures.length != 0) {
				signatureHash = packageInfo.signatures[0].hashCode();
			}
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return signatureHash;
	}
	
	public static String decodeWithSignature(Context context, String data) {
		// The key is this hash in decimal, so it follows the app's signing certificate.
		int signatureHash = getSignatureHash(context);
		KeyedTextCodec base64 = new KeyedTextCodec(String.valueOf(signatureHash));
		return base64.decode(data).trim();
	}
}
