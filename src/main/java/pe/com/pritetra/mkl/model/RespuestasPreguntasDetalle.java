/*
 * One stored answer row of a saved survey. Each row repeats the survey code, dni, user and date of
 * its header, so the row alone names which saved survey it belongs to.
 */
package pe.com.pritetra.mkl.model;

/**
 * Plain holder for one chosen alternative of a saved survey, with its free text.
 */
public class RespuestasPreguntasDetalle {
    int codigoEncuesta;
    int codigoPregunta;
    int codigoAlternativa;
    /**
     * This otros holds the typed text, unlike the int flag of the same name in
     * PreguntaAlternativas.
     */
    String otros;
    /**
     * The dni together with codigoEncuesta names the person surveyed in one survey;
     * Util.ExportarImagenes builds photo file names from the same pair.
     */
    String dni;
    String userId;
    String fecha;

    public RespuestasPreguntasDetalle() {
    }

    public int getCodigoEncuesta() {
        return codigoEncuesta;
    }

    public void setCodigoEncuesta(int codigoEncuesta) {
        this.codigoEncuesta = codigoEncuesta;
    }

    public int getCodigoPregunta() {
        return codigoPregunta;
    }

    public void setCodigoPregunta(int codigoPregunta) {
        this.codigoPregunta = codigoPregunta;
    }

    public int getCodigoAlternativa() {
        return codigoAlternativa;
    }

    public void setCodigoAlternativa(int codigoAlternativa) {
        this.codigoAlternativa = codigoAlternativa;
    }

    public String getOtros() {
        return otros;
    }

    public void setOtros(String otros) {
        this.otros = otros;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
