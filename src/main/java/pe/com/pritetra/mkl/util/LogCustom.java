package pe.com.pritetra.mkl.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs a caught error with who and where it happened, through slf4j like BackupCustom.
 */
public class LogCustom {

    public static void error(String clase, String usuario, String imei, Exception e, String extra) {
        // The logger is named after LogCustom, not the caller; clase in the message says where the
        // error arose.
        Logger log = LoggerFactory.getLogger(LogCustom.class);
        log.error("Clase : " + clase + " - Usuario : " + usuario + " - Imei : " + imei + " - " + extra, e);
    }
}
