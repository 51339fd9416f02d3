package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorEncuestas;

/** What the tests share: the server stand-in, the launcher's start and waiting for tasks. */
class Apoyo {

    static ServidorEncuestas servidor() throws Exception {
        return new ServidorEncuestas(ServidorEncuestas.DATOS, 8080);
    }

    /** Starts the launcher activity as Android does, its user having granted the phone state. */
    static LoginActivity abrirLogin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lanzador).setup().get();
        esperar(() -> !login.pd.isShowing());
        return login;
    }

    /** Logs in from the login screen and gives the intent it starts (the pending list). */
    static Intent ingresar(LoginActivity login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.txtusuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtcontrasenia)).setText(clave);
        login.findViewById(R.id.btnIngresar).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, as background tasks finish. */
    static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condicion.getAsBoolean());
    }

    static String mensaje() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialogo).getMessage());
    }
}
