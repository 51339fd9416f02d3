/*
 * Mutable holder for version numbers: the survey, user and sample versions as ints, the current
 * application version as a string, and the sample size. Only the empty constructor exists, so
 * unset ints read as 0 and the string reads as null.
 */
package pe.com.pritetra.mkl.model;

public class VersionEncuesta {
    int versionEncuesta;
    int versionUsuario;
    /**
     * A string rather than an int, so comparisons with an installed version string must be done by
     * the caller.
     */
    String versionAplicacionVigente;
    int versionMuestra;
    int tamanioMuestra;

    public VersionEncuesta(){}

    public int getVersionEncuesta() {
        return versionEncuesta;
    }

    public void setVersionEncuesta(int versionEncuesta) {
        this.versionEncuesta = versionEncuesta;
    }

    public int getVersionUsuario() {
        return versionUsuario;
    }

    public void setVersionUsuario(int versionUsuario) {
        this.versionUsuario = versionUsuario;
    }

    public String getVersionAplicacionVigente() {
        return versionAplicacionVigente;
    }

    public void setVersionAplicacionVigente(String versionAplicacionVigente) {
        this.versionAplicacionVigente = versionAplicacionVigente;
    }

    public int getVersionMuestra() {
        return versionMuestra;
    }

    public void setVersionMuestra(int versionMuestra) {
        this.versionMuestra = versionMuestra;
    }

    public int getTamanioMuestra() {
        return tamanioMuestra;
    }

    public void setTamanioMuestra(int tamanioMuestra) {
        this.tamanioMuestra = tamanioMuestra;
    }
}
