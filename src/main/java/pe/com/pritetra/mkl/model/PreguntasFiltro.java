/*
 * Mutable record of six int codes for one survey question: the question and one of its
 * alternatives, plus a question to close, an alternative to activate and a filter question. All
 * fields are ints, so any code not set reads as 0, and 0 cannot be told apart from an explicit 0.
 * Only the no-argument constructor exists, with a plain getter and setter per field.
 */
package pe.com.pritetra.mkl.model;

public class PreguntasFiltro {
    int codigoEncuesta;
    int codigoPregunta;
    /**
     * Taken with codigoPregunta, this names the alternative of that question that the record
     * concerns.
     */
    int codigoAlternativa;
    int codigoPreguntaCerrar;
    int codigoAlternativaActivar;
    int codigoPreguntaFiltro;

    public PreguntasFiltro(){}

    public int getCodigoPreguntaFiltro() {
        return codigoPreguntaFiltro;
    }

    public void setCodigoPreguntaFiltro(int codigoPreguntaFiltro) {
        this.codigoPreguntaFiltro = codigoPreguntaFiltro;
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

    public int getCodigoPreguntaCerrar() {
        return codigoPreguntaCerrar;
    }

    public void setCodigoPreguntaCerrar(int codigoPreguntaCerrar) {
        this.codigoPreguntaCerrar = codigoPreguntaCerrar;
    }

    public int getCodigoAlternativaActivar() {
        return codigoAlternativaActivar;
    }

    public void setCodigoAlternativaActivar(int codigoAlternativaActivar) {
        this.codigoAlternativaActivar = codigoAlternativaActivar;
    }
}
