/*
 * Plain mutable holder for one sample entry: a dni, a department name and code, three reemplazo
 * strings and an integer survey code. It has only a no-argument constructor and a getter/setter
 * pair for each field, with no checks, so string fields stay null and codigoEncuesta stays 0 until
 * set.
 */
package pe.com.pritetra.mkl.model;

public class Muestra {
    /**
     * Fields have package access, so code in pe.com.pritetra.mkl.model can read or write them
     * directly without the accessors.
     */
    String dni;
    String departamento;
    String codigoDepartamento;
    String reemplazo1;
    String reemplazo2;
    String reemplazo3;
    /**
     * An int, so a survey code that was never set reads as 0 and cannot be told apart from a real
     * 0.
     */
    int codigoEncuesta;

    public Muestra() {
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {this.dni = dni;    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getReemplazo1() {
        return reemplazo1;
    }

    public void setReemplazo1(String reemplazo1) {
        this.reemplazo1 = reemplazo1;
    }

    public String getReemplazo2() {
        return reemplazo2;
    }

    public void setReemplazo2(String reemplazo2) {
        this.reemplazo2 = reemplazo2;
    }

    public String getReemplazo3() {
        return reemplazo3;
    }

    public void setReemplazo3(String reemplazo3) {
        this.reemplazo3 = reemplazo3;
    }

    public String getCodigoDepartamento() {
        return codigoDepartamento;
    }

    public void setCodigoDepartamento(String codigoDepartamento) {
        this.codigoDepartamento = codigoDepartamento;
    }

    public int getCodigoEncuesta() {
        return codigoEncuesta;
    }

    public void setCodigoEncuesta(int codigoEncuesta) {
        this.codigoEncuesta = codigoEncuesta;
    }

}
