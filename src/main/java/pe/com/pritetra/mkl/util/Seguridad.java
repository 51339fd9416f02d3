package pe.com.pritetra.mkl.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gives the stored form of a password: a SHA-256 digest of the key followed by the text, in
 * Base64. The same key and text always give the same value, so it is compared as it is stored.
 */
public class Seguridad {

    public static String fn_sEncrypting(String llave, String texto) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try {
            // The key is digested before the text. Swapping the two updates gives a different
            // digest, so stored passwords would no longer match.
            md.update(llave.getBytes("UTF-8"));
            md.update(texto.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return BASE64Encoder.encode(md.digest());
    }
}
