package il.org.cyneren.ptt.client.entities;

/**
 * Extract UDPVoice data parts from UDPVoice-received byte arrays (Packets)
 */
public class UDPVoiceResponseExtractor {

	/**
	 * This class's all int[] arrays' indexes start at LSB and end at MSB. 
	 * A byte in Java is signed, so each byte is taken unsigned (0..255) before it is shifted into place.
	 */

	public static final int MAXIMUM_RESPONSE_LENGTH = 500;
	
	public static final char TRAILING_ZERO = (char) 0;	

	/**
	 * Ranges are inclusive byte offsets, so {0, 15} spans 16 bytes and {16, 17} spans 2.
	 */
	public static final int[] REQUEST_ID_RANGE = new int[]{0, 15};	

	public static final int[] RETURN_CODE_RANGE = new int[]{16, 17};

	public static final int[] MAX_IDLE_RANGE = new int[]{18, 19};

	public static final int[] CONTACT_ID_RANGE = new int[] {4, 19};
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first, for the first length bytes; -1
	 * becomes "ff", 10 becomes "0a".
	 */
	public static String expandToHex(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			int b = bytes[i];
			// Adding 256 maps a negative byte into 0..255 (-16 becomes 240), so the nibble mask
			// and the shift below see the unsigned value.
			char lowDigit = parseByte((b < 0 ? ((b + 256) & 0xF) : (b & 0xF)));
			sb.append(parseByte((b < 0 ? (b + 256) : b) >> 4));
			sb.append(lowDigit);
		}

		return sb.toString();
	}

	/**
	 * Extracts an integer from a given byte-array range between given indexes. 
	 * Indexes are counted from LSB (0) to MSB (Java Max)
	 */
	public static int extractInteger(byte[] bytes, int[] range) {
		int i = range[1];
		int retVal = 0;
		int sh = 0;
		while (i >= range[0]) {
			int temp = bytes[i] & 0xFF;
			for (int j = 0; j < sh; j++) {
				temp <<= 8;
			}
			retVal |= temp;
			i--;
			sh++;
		}
		return retVal;
	}
	
	/**
	 * Extracts a string from a given byte-array range between given indexes.
	 * Indexes are counted from MSB (0) as string starts from 0. 
	 * Stops at first TRAILING_ZERO character
	 */
	public static String extractString(byte[] bytes, int[] range) {
		StringBuilder retVal = new StringBuilder();
		// Stops at range[1] inclusive or at the first zero byte, whichever comes first.
		for (int i = range[0]; i <= range[1] && ((char) bytes[i]) != TRAILING_ZERO; i++) {
			retVal.append((char) bytes[i]);
		}
		return retVal.toString();
	}
	
	public static byte[] extractBytes(byte[] bytes, int[] range) {
		// Inclusive range: {4, 19} copies 16 bytes.
		byte[] retVal = new byte[(range[1] - range[0]) + 1];
		System.arraycopy(bytes, range[0], retVal, 0, (range[1] - range[0]) + 1);		
		return retVal;
	}
	
	/**
	 * Copies from range[0] up to the first zero byte or the range end; a leading zero yields an
	 * empty array.
	 */
	public static byte[] extractBytesNoZeros(byte[] response, int[] range) {
		int nonZeroes = 0;
		int i = range[0];
		while (i <= range[1] && response[i] != 0) {
			nonZeroes++;
			i++;
		}
		byte[] retVal = new byte[nonZeroes];
		System.arraycopy(response, range[0], retVal, 0, nonZeroes);		
		return retVal;
	}		
		
		
	/**
	 * Expects 0..15: 0-9 map to digits, 10-15 to 'a'-'f'.
	 */
	private static char parseByte(int b) {
		if (b >= 0 && b <= 9) {
			return (char) ('0' + b);
		} else {
			return (char) ('a' + b - 10);
		}
	}
}
