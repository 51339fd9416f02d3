/*
 * Mutable header for one set of survey answers: the dni, coordinates, user id, date, survey code,
 * located flag, installed app version, the language used and up to four photos as raw bytes. Every
 * field is set through a setter after the empty constructor; none are parsed or validated, and the
 * byte arrays are stored and returned by reference.
 */
package pe.com.pritetra.mkl.model;

public class RespuestasPreguntasCabecera {
    String dni;
    /**
     * Longitude and latitude are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    String longitude;
    String latitude;
    String userId;
    /**
     * The date is a free string; this class fixes no format for it.
     */
    String fecha;
    int  codigoEncuesta;
    /**
     * An int flag with no range check; an unset value reads as 0.
     */
    int usuarioUbicado;
    String versionAplicacionInstalada;
    // columna para saber con que lengua se aplico la encuesta
    String lengua;
    /**
     * A photo not set stays null, so readers must handle fewer than four photos.
     */
    byte [] fotoUno ;
    byte [] fotoDos ;
    byte [] fotoTres;
    byte [] fotoCuatro;

    public RespuestasPreguntasCabecera(){}

    /**
     * These one-line accessors behave like the others: plain read and write with no checks.
     */
    public int getCodigoEncuesta() { return codigoEncuesta;    }
    public void setCodigoEncuesta(int codigoEncuesta) { this.codigoEncuesta = codigoEncuesta;    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public int getUsuarioUbicado() {
        return usuarioUbicado;
    }

    public void setUsuarioUbicado(int usuarioUbicado) {
        this.usuarioUbicado = usuarioUbicado;
    }

    public String getVersionAplicacionInstalada() {
        return versionAplicacionInstalada;
    }

    public void setVersionAplicacionInstalada(String versionAplicacionInstalada) {
        this.versionAplicacionInstalada = versionAplicacionInstalada;
    }

    public String getLengua() {
        return lengua;
    }

    public void setLengua(String lengua) {
        this.lengua = lengua;
    }

    public byte[] getFotoUno() {
        return fotoUno;
    }

    /**
     * The caller's array reference is stored as is, so later changes to that array are visible
     * through getFotoUno; the same holds for the other three photo setters.
     */
    public void setFotoUno(byte[] fotoUno) {
        this.fotoUno = fotoUno;
    }

    public byte[] getFotoDos() {
        return fotoDos;
    }

    public void setFotoDos(byte[] fotoDos) {
        this.fotoDos = fotoDos;
    }

    public byte[] getFotoTres() {
        return fotoTres;
    }

    public void setFotoTres(byte[] fotoTres) {
        this.fotoTres = fotoTres;
    }

    public byte[] getFotoCuatro() {
        return fotoCuatro;
    }

    public void setFotoCuatro(byte[] fotoCuatro) {
        this.fotoCuatro = fotoCuatro;
    }
}
