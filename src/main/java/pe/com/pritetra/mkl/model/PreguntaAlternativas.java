/*
 * Describes one selectable alternative of a question. It carries both the question code and its
 * own alternative code, and four texts, one per language, so a screen can show any of them. It
 * holds no logic, only values.
 */
package pe.com.pritetra.mkl.model;

/**
 * Plain holder for one alternative of a question, with its text in Spanish and three other
 * languages, its "otros" and numeric flags and the numeric range kept as text.
 */
public class PreguntaAlternativas {
    int codigoPregunta;
    int codigoAlternativa;
    String descripcion;
    /**
     * This otros is an int flag, while Respuesta and RespuestasPreguntasDetalle keep otros as the
     * typed text, so the two kinds of value can't be copied across as they are.
     */
    int otros;
    int flagNumerico;
    /**
     * Each alternate-language text stays null until its setter runs, so a reader that shows one of
     * them must be ready for null.
     */
    String descripcionQuechuaAyacucho;
    String descripcionAymara;
    String descripcionQuechuaCusco;
    /**
     * The bounds are text, so comparing them as strings gives the wrong order: "10" sorts before
     * "9". They have to be parsed first, and Util.isDouble tells whether a bound parses.
     */
    String rangoInicio;
    String rangoFin;

    public PreguntaAlternativas() {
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

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getOtros() {
        return otros;
    }

    public void setOtros(int otros) {
        this.otros = otros;
    }

    public int getFlagNumerico() {
        return flagNumerico;
    }

    public void setFlagNumerico(int flagNumerico) {
        this.flagNumerico = flagNumerico;
    }

    public String getDescripcionQuechuaAyacucho() {
        return descripcionQuechuaAyacucho;
    }

    public void setDescripcionQuechuaAyacucho(String descripcionQuechuaAyacucho) {
        this.descripcionQuechuaAyacucho = descripcionQuechuaAyacucho;
    }

    public String getDescripcionAymara() {
        return descripcionAymara;
    }

    public void setDescripcionAymara(String descripcionAymara) {
        this.descripcionAymara = descripcionAymara;
    }

    public String getDescripcionQuechuaCusco() {
        return descripcionQuechuaCusco;
    }

    public void setDescripcionQuechuaCusco(String descripcionQuechuaCusco) {
        this.descripcionQuechuaCusco = descripcionQuechuaCusco;
    }

    public String getRangoInicio() {
        return rangoInicio;
    }

    public void setRangoInicio(String rangoInicio) {
        this.rangoInicio = rangoInicio;
    }

    public String getRangoFin() {
        return rangoFin;
    }

    public void setRangoFin(String rangoFin) {
        this.rangoFin = rangoFin;
    }
}
