/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back to bytes.
 * Encoding uses the static ALPHABET; decoding uses DECODE_TABLE, which the static block builds
 * once from that alphabet. Both directions turn each whole group of three bytes into four 6-bit
 * characters in a fast loop, then handle a shorter final group on its own. encodeToChars can
 * insert CRLF after every 76 characters, and decode detects that wrapping from the character at
 * index 76 and skips the pairs; encodeToString never wraps.
 */
package app.protocol;

import java.util.Arrays;

public class Base642 {
	
	public static final char[] ALPHABET = 
	        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Maps a character code below 256 to its 6-bit value; entries for characters outside ALPHABET
	 * stay -1.
	 */
	private static final int[] DECODE_TABLE = new int[256];
	
	static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        // '=' maps to 0, so a padding character adds no bits if it is read as part of a group.
        DECODE_TABLE['='] = 0;
    }
	
	public static String encodeToString(byte[] binaryData) {
		return new String(encodeToChars(binaryData, false));
    }
	
	public static byte[] decode(String encoded){
        final int    encodedLength =  encoded.length();
        
        if (encodedLength == 0)
        	return new byte[0];

        else{
            final int    lastCharIdx   =  encodedLength - 1;
            
            int numberOfPaddings = 0;
          
            if (encoded.charAt(lastCharIdx) == '=') {
                // With one or two '=' characters at the end, the output is that many bytes
                // shorter.
                if (encoded.charAt(lastCharIdx - 1) == '=')
                    numberOfPaddings = 2;
                else
                	numberOfPaddings = 1;
            }
            
            // CRLF pairs are only expected when the input was wrapped into 76 character lines
            final int    numberOfCRLFChars = encodedLength > 76 ?
                        (encoded.charAt(76) == '\r' ? encodedLength / 78 : 0) << 1 : 0;

            // Output length is the count of non-CRLF characters times 6 bits, divided by 8, minus
            // the padding; for "TQ==" that is (4*6>>3)-2 = 1 byte.
            final byte[]  decoded = new byte[((encodedLength - numberOfCRLFChars) * 6 >> 3) - numberOfPaddings];
            // Only whole triplets go through the fast loop; with padding present, the last group
            // is left to the tail code below.
            final int    fastDecodeEnd = (decoded.length / 3) * 3;

            int j0 = 0;
            int j2 = 0;
            int novelCharCount = 0;
            
            while (j2 < fastDecodeEnd){

                int     val = DECODE_TABLE[encoded.charAt(j0++)] << 18 | 
                              DECODE_TABLE[encoded.charAt(j0++)] << 12 |
                              DECODE_TABLE[encoded.charAt(j0++)] << 6  |
                              DECODE_TABLE[encoded.charAt(j0++)];
                decoded[j2++] = (byte)(val >> 16);
                decoded[j2++] = (byte)(val >> 8);
                decoded[j2++] = (byte)val;
                
                //Skip over the CRLF chars in the embedded string, if any exist
                if ((numberOfCRLFChars > 0) && 
                    (++novelCharCount == 19)){
                	j0 += 2;
                    novelCharCount = 0;
                }
            }

            if (j2 < decoded.length) {
                int     val=0;

                int i = 0;
                // Reads the remaining characters up to, but not including, the padding; for "TQ=="
                // these are two characters, placed at shifts 18 and 12.
                for (; j0 <= (lastCharIdx - numberOfPaddings); j0++)
                    val |= DECODE_TABLE[encoded.charAt(j0)] << (18 - i++ * 6);

                int shift = 16;
                // Writes the top byte first and stops once the output array is full.
                for (; j2 < decoded.length; j2++) {
                    decoded[j2] = (byte)(val >> shift);
                    shift -= 8;
                }
            }

            return decoded;
        }
    }
	
	public static char[] encodeToChars(byte[] binaryData, boolean wrapAt76Chars) {
		int binaryDataLen = binaryData != null ? binaryData.length : 0;
		
		if (binaryDataLen == 0)
			return new char[0];
		else{
            final int    fullTripletsByteCount = binaryDataLen / 3 * 3;

            // Four characters for each started triplet: 4 bytes give ((4-1)/3+1)<<2 = 8
            // characters.
            final int    encodedCharCount = ((binaryDataLen - 1) / 3 + 1) << 2;

            final int    totalCharCount = encodedCharCount +
                (wrapAt76Chars ? (encodedCharCount - 1) / 76 << 1 : 0);

            int j0 = 0;

            int retCharIdx = 0;
            int novelCharCount = 0;
            
            char[] retCharArr = new char[totalCharCount];

            while (j0 < fullTripletsByteCount) {

                int  val = ((binaryData[j0++] & 0xFF) << 16) |
                           ((binaryData[j0++] & 0xFF) << 8)  | 
                           (binaryData[j0++] & 0xFF);

                retCharArr[retCharIdx++] = ALPHABET[(val >>> 18) & 0x3F];
                retCharArr[retCharIdx++] = ALPHABET[(val >>> 12) & 0x3F];
                retCharArr[retCharIdx++] = ALPHABET[(val >>>  6) & 0x3F];
                retCharArr[retCharIdx++] = ALPHABET[ val         & 0x3F];


                if (wrapAt76Chars && (++novelCharCount == 19) && 
                    (retCharIdx < totalCharCount - 2)){
                	retCharArr[retCharIdx++] = '\r';
                	retCharArr[retCharIdx++] = '\n';
                	novelCharCount = 0;
                }
            }

            int binByteNo = binaryDataLen - fullTripletsByteCount;

            if (binByteNo > 0) {

                // A single leftover byte sits at bit 10, so its top 6 bits land at shift 12 and
                // its low 2 bits start the next character; a second byte sits at bit 2, giving 18
                // bits for three characters.
                int  val = ((binaryData[fullTripletsByteCount] & 0xFF) << 10) | 
                           ((binByteNo == 2) ? ((binaryData[binaryDataLen - 1] & 0xFF) << 2) : 0);

                // The tail is written at fixed offsets from the end of the array, which works
                // because totalCharCount already counts every line break.
                retCharArr[totalCharCount - 4] = ALPHABET[val >> 12];
                retCharArr[totalCharCount - 3] = ALPHABET[(val >>> 6) & 0x3F];
                retCharArr[totalCharCount - 2] = (binByteNo ==2)? ALPHABET[val & 0x3F]: '=';
                retCharArr[totalCharCount - 1] = '=';
            }

            return retCharArr;
        }
	}

}
