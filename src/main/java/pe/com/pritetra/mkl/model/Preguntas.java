/*
 * Mutable record for one survey question: the survey and question codes, a display number, a base
 * description with three language-specific descriptions, and two int flags (multiseleccion and
 * preguntaEspecial). Only the empty constructor exists, so callers fill it field by field through
 * the setters, and nothing is validated or defaulted beyond Java's null and 0.
 */
package pe.com.pritetra.mkl.model;

public class Preguntas {
    int codigoEncuesta;
    int codigoPregunta;
    /**
     * numero is separate from codigoPregunta, so the display order and the identifying code can
     * differ.
     */
    int numero;
    String descripcion;
    /**
     * Kept as an int rather than a boolean; this class places no limit on its range.
     */
    int multiseleccion;
    /**
     * One text per language; a getter returns null for a language that was never set, and nothing
     * here falls back to descripcion.
     */
    String descripcionQuechuaAyacucho;
    String descripcionAymara;
    String descripcionQuechuaCusco;
    /**
     * Also an int flag with no range check; unset reads as 0.
     */
    int preguntaEspecial;


    public Preguntas(){}

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getCodigoPregunta() {
        return codigoPregunta;
    }

    public void setCodigoPregunta(int codigoPregunta) {
        this.codigoPregunta = codigoPregunta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getMultiseleccion() {
        return multiseleccion;
    }

    public void setMultiseleccion(int multiseleccion) {
        this.multiseleccion = multiseleccion;
    }

    public String getDescripcionQuechuaAyacucho() {
        return descripcionQuechuaAyacucho;
    }

    public void setDescripcionQuechuaAyacucho(String descripcionQuechuaAyacucho) {
        this.descripcionQuechuaAyacucho = descripcionQuechuaAyacucho;
    }

    public int getCodigoEncuesta() {
        return codigoEncuesta;
    }

    public void setCodigoEncuesta(int codigoEncuesta) {
        this.codigoEncuesta = codigoEncuesta;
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

    public int getPreguntaEspecial() {
        return preguntaEspecial;
    }

    public void setPreguntaEspecial(int preguntaEspecial) {
        this.preguntaEspecial = preguntaEspecial;
    }
}
