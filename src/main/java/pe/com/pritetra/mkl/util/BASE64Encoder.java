package pe.com.pritetra.mkl.util;

/**
 * Base64 coder using the standard alphabet, '=' padding, and a newline in the output after every
 * 72 input bytes.
 */
public class BASE64Encoder {
    static byte[] encodeData = null;

    static {
		String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        encodeData = new byte[64];
        for(int i=0;i<64;i++){
			encodeData[i] = (byte)charSet.charAt(i);
		}
	}

	BASE64Encoder(){}

	public static void main(final String rgstArgs[]){}

	public static String encode(final String strData){
		return BASE64Encoder.encode(strData.getBytes());
	}

	public static String encode(final byte bytData[]){
		return BASE64Encoder.encode(bytData,0,bytData.length);
	}

	public static String encode(final byte bytData[],final int intOffset,final int intLength){
		// Four characters per started group of three bytes, plus one newline per 72 input bytes.
		// For 100 bytes that is 34*4 + 1 = 137.
		final int intDoLength = (((intLength+2)/3)*4)+(intLength/72);
        final byte bytResult[] = new byte[intDoLength];
		final int intEnd = intOffset + intLength;
        int intIndex = 0;
        int intResult = 0;
        int test = 0;
		int intLast = 0;
		for(int intInt=intOffset; intInt<intEnd; intInt++){
			final byte bytTest = bytData[intInt];
			test++;
			// test counts the position inside the current group of three bytes; intLast keeps the
			// previous byte for the bits that spill over.
			switch(test){
		    	case 1:
					bytResult[intIndex++] = encodeData[(bytTest>>2) & 0x3F];
                    break;
				case 2:
					bytResult[intIndex++] = encodeData[((intLast<<4)&0x30)|((bytTest>>4)&0x0F)];
					break;
				case 3:
					bytResult[intIndex++] = encodeData[((intLast<<2)&0x3C)|((bytTest>>6)&0x03)];
					bytResult[intIndex++] = encodeData[bytTest&0x3F];
					test = 0;
                    break;
            }
			// Counts input bytes, not output characters, so a newline follows every 72 input
			// bytes, which is 96 characters.
			if(++intResult>=72){
				bytResult[intIndex++] = (byte)'\n';
				intResult = 0;
            }
            intLast = bytTest;
		}
		// A leftover of one byte ends with two '=' characters, a leftover of two bytes with one.
		switch(test){
			case 1:
				bytResult[intIndex++] = encodeData[(intLast<<4)&0x30];
				bytResult[intIndex++] = (byte)'=';
				bytResult[intIndex++] = (byte)'=';
                break;
			case 2:
				bytResult[intIndex++] = encodeData[(intLast<<2)&0x3C];
				bytResult[intIndex++] = (byte)'=';
                break;
        }
		return new String(bytResult);
	}

	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String source){
		// The newlines that encode puts after every 72 input bytes are dropped first, so they
		// neither stop the decoding nor count toward the length.
		source = source.replace("\n", "");
		// Three bytes per four characters, minus one for each trailing '='.
		int len = (source.length()+3)/4*3;
		if(source.endsWith("=")){
			len--;
		}
		if(source.endsWith("==")){
			len--;
		}
		final byte[] target = new byte[len];
		/** remember start position of current 4 input bytes */
		int start = 0;
		int index = 0;

		try {
			while(index < source.length()){
			    /** convert char to value 0..63 */
				final int chrVal = charSet.indexOf(source.charAt(index));
			    // Decoding stops at the first character outside the alphabet, such as '='.
			    // Everything after it is ignored.
			    if(chrVal==-1){
					break;
			    }
			    switch(index++ % 4){
					case 0:
						/** first 6 bits to first byte */
						target[start] = (byte)(chrVal << 2);
						break;
			        case 1:
						/** 2 last bits of first char to first byte */
						target[start++] |= (byte)((chrVal >> 4) & 0x03);
						/** remaining 4 bits to second byte */
						target[start] = (byte)(chrVal << 4);
						break;
			        case 2:
						/** first 4 bits to second byte */
						target[start++] |= (byte)((chrVal >> 2) & 0x0F);
						/** remaining 2 bits to third byte */
						target[start] = (byte)(chrVal << 6);
						break;
			        case 3:
						/** masked with binary 00111111 (0x3F) */
						target[start++] |= (byte)(chrVal & 0x3F);
						break;
			    }
			}
		}catch(ArrayIndexOutOfBoundsException e){}

		return target;
	}
}
