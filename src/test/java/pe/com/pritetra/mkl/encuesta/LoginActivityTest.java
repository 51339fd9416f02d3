package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.com.pritetra.mkl.dao.SQLController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void arrancaSinServidorYNoGuardaUsuarios() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), lanzador.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lanzador).setup().get();
        for (int i = 0; i < 400 && login.pd.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(login.findViewById(R.id.txtusuario));
        assertNotNull(login.findViewById(R.id.txtcontrasenia));
        assertNotNull(login.findViewById(R.id.btnIngresar));

        SQLController sql = new SQLController(login).open();
        assertEquals(0, sql.codigoDepartamento());
        assertEquals(0, sql.existeUsuario("ENCUESTADOR1", "x"));
        sql.close();
    }
}
