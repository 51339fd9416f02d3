package pe.com.pritetra.mkl.model;

/**
 * Plain holder for one survey: its code, name, dd/MM/yyyy start and end dates and whether it is
 * checked against a sample (flagConMuestra 1) or not (0).
 */
public class Encuesta {
    int codigoEncuesta;
    String nombreEncuesta;
    /**
     * Both dates stay dd/MM/yyyy text. Nothing here parses or checks them, so their format and
     * order are up to the caller.
     */
    String fechaInicio;
    String fechaFinal;
    /**
     * Only 1 and 0 carry a meaning; the setter stores any other value unchanged.
     */
    int flagConMuestra;

    public Encuesta() {
    }

    public int getCodigoEncuesta() {
        return codigoEncuesta;
    }

    public void setCodigoEncuesta(int codigoEncuesta) {
        this.codigoEncuesta = codigoEncuesta;
    }

    public String getNombreEncuesta() {
        return nombreEncuesta;
    }

    public void setNombreEncuesta(String nombreEncuesta) {
        this.nombreEncuesta = nombreEncuesta;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(String fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public int getFlagConMuestra() {
        return flagConMuestra;
    }

    public void setFlagConMuestra(int flagConMuestra) {
        this.flagConMuestra = flagConMuestra;
    }
}
