/*
 * Checks that BackupCustom.info writes a readable entry to Log/BckMKLEncuesta.log under external
 * storage, and that BASE64Encoder pads like standard Base64 and decodes back to the same bytes.
 */
package pe.com.pritetra.mkl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers other code calls: the backup log and the Base64 coder. */
@RunWith(RobolectricTestRunner.class)
public class AyudasTest {

    @Test
    public void backupEscribeSuRegistro() throws Exception {
        BackupCustom.info("MainActivity", "PROMOTOR1", "000000000000000", "{\"dni\":\"40000001\"}", "40000001", "CABECERA");
        File log = new File(Environment.getExternalStorageDirectory(), "Log/BckMKLEncuesta.log");
        String texto = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(texto, texto.contains("Usuario           : PROMOTOR1"));
        // The JSON comes back wrapped in brackets.
        assertTrue(texto, texto.contains("Json              : [{\"dni\":\"40000001\"}]"));
    }

    @Test
    public void base64IdaYVuelta() {
        // Three bytes make four characters with no padding, two bytes take one "=", and one byte
        // takes "==".
        assertEquals("QUJD", BASE64Encoder.encode("ABC"));
        assertEquals("QUI=", BASE64Encoder.encode("AB"));
        assertEquals("QQ==", BASE64Encoder.encode("A"));
        byte[] datos = new byte[100];
        for (int i = 0; i < datos.length; i++) {
            // The byte cast wraps the values: i=0 gives -100 and i=10 gives 270, which becomes 14.
            // This covers negative bytes, and the length of 100 leaves one byte over, so the round
            // trip also goes through "==" padding.
            datos[i] = (byte) (i * 37 - 100);
        }
        assertArrayEquals(datos, BASE64Encoder.decode(BASE64Encoder.encode(datos)));
        assertArrayEquals("AB".getBytes(), BASE64Encoder.decode("QUI="));
    }
}
