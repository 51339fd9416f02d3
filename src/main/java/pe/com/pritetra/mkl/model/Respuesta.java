/*
 * A write-only answer item placed in ListaRespuestas.respuesta. It has setters and no getters, so
 * nothing in this class reads its values back.
 */
package pe.com.pritetra.mkl.model;

/**
 * One uploaded answer: question, alternative and free text.
 */
public class Respuesta {
    int codigoPregunta;
    int codigoAlternativa;
    String otros;

    public Respuesta() {
    }

    public void setCodigoPregunta(int codigoPregunta) {
        this.codigoPregunta = codigoPregunta;
    }

    public void setCodigoAlternativa(int codigoAlternativa) {
        this.codigoAlternativa = codigoAlternativa;
    }

    public void setOtros(String otros) {
        this.otros = otros;
    }
}
