/*
 * Carries one saved survey header to the server together with its answer list. It is filled only
 * through setters. Only the survey code and dni can be read back, which is how SQLControllerTest
 * checks which headers are listed for upload and in what order.
 */
package pe.com.pritetra.mkl.model;

import java.util.List;

/**
 * One pending survey as it is uploaded (serialised by Gson under these field names): the header,
 * its answers and its four photos as Base64 text.
 */
public class ListaRespuestas {
    int codigoEncuesta;
    String dni;
    /**
     * Coordinates stay text, so they go out exactly as they were stored, e.g. "-74.22" in the test
     * header.
     */
    String longitude;
    String latitude;
    String userId;
    String fecha;
    /**
     * Holds one entry per chosen alternative and stays null until setRespuesta is called.
     */
    List<Respuesta> respuesta;
    int usuarioUbicado;
    String versionAplicacion;
    String imei;
    String lengua;
    /**
     * Each photo slot holds one Base64 string or stays null when its setter never ran. The four
     * slots match the four photo byte arrays that Util.ExportarImagenes writes as files _1 to _4.
     */
    String fotoUno;
    String fotoDos;
    String fotoTres;
    String fotoCuatro;

    public ListaRespuestas() {
    }

    public int getCodigoEncuesta() {
        return codigoEncuesta;
    }

    public void setCodigoEncuesta(int codigoEncuesta) {
        this.codigoEncuesta = codigoEncuesta;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setRespuesta(List<Respuesta> respuesta) {
        this.respuesta = respuesta;
    }

    public void setUsuarioUbicado(int usuarioUbicado) {
        this.usuarioUbicado = usuarioUbicado;
    }

    public void setVersionAplicacion(String versionAplicacion) {
        this.versionAplicacion = versionAplicacion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLengua(String lengua) {
        this.lengua = lengua;
    }

    public void setFotoUno(String fotoUno) {
        this.fotoUno = fotoUno;
    }

    public void setFotoDos(String fotoDos) {
        this.fotoDos = fotoDos;
    }

    public void setFotoTres(String fotoTres) {
        this.fotoTres = fotoTres;
    }

    public void setFotoCuatro(String fotoCuatro) {
        this.fotoCuatro = fotoCuatro;
    }
}
