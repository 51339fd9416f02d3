/*
 * Holds one account as it is saved for login on the device. Every field is text, including the
 * role, which SQLController turns into a numeric level.
 */
package pe.com.pritetra.mkl.model;

/**
 * Plain holder for one user allowed on this device; the password is kept in its stored form.
 */
public class Usuario {
    String userId;
    String userName;
    String userClave;
    /**
     * The role name maps to a level in SQLControllerTest, e.g. "PROMOTOR SOCIAL" gives 10 and
     * "ADMINISTRADOR" gives 99. A wrong password gives 0.
     */
    String userRol;
    String userDepartamento;
    String userMenu;

    public Usuario() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserClave() {
        return userClave;
    }

    public void setUserClave(String userClave) {
        this.userClave = userClave;
    }

    public String getUserRol() {
        return userRol;
    }

    public void setUserRol(String userRol) {
        this.userRol = userRol;
    }

    public String getUserDepartamento() {
        return userDepartamento;
    }

    public void setUserDepartamento(String userDepartamento) {
        this.userDepartamento = userDepartamento;
    }

    public String getUserMenu() {
        return userMenu;
    }

    public void setUserMenu(String userMenu) {
        this.userMenu = userMenu;
    }
}
