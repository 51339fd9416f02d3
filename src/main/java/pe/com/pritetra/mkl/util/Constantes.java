package pe.com.pritetra.mkl.util;

/**
 * Fixed values shared by the screens.
 */
public class Constantes {

    /**
     * Peru's departments in the order of their codes: code 1 is index 0, up to code 25 at index 24.
     */
    public static final String[] nombreDepartamento = {
            "AMAZONAS", "ANCASH", "APURIMAC", "AREQUIPA", "AYACUCHO", "CAJAMARCA", "CALLAO", "CUSCO",
            "HUANCAVELICA", "HUANUCO", "ICA", "JUNIN", "LA LIBERTAD", "LAMBAYEQUE", "LIMA", "LORETO",
            "MADRE DE DIOS", "MOQUEGUA", "PASCO", "PIURA", "PUNO", "SAN MARTIN", "TACNA", "TUMBES", "UCAYALI"
    };
}
