package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorEncuestas;

/** What the tests share: the server stand-in, the launcher's start and waiting for tasks. */
class Apoyo {

    static ServidorEncuestas servidor() throws Exception {
        // Binding fails if another process holds port 8080 at the same moment.
        return new ServidorEncuestas(ServidorEncuestas.DATOS, 8080);
    }

    /** Starts the launcher activity as Android does, its user having granted the phone state. */
    static LoginActivity abrirLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so startup doesn't stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Starts through the launcher intent, so the activity gets the same intent a tap on the
        // icon would give.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lanzador).setup().get();
        // Waits until the startup task has dismissed its dialog before the screen is used.
        esperar(() -> !login.pd.isShowing());
        return login;
    }

    /** Logs in from the login screen and gives the intent it starts (the pending list). */
    static Intent ingresar(LoginActivity login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.txtusuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtcontrasenia)).setText(clave);
        login.findViewById(R.id.btnIngresar).performClick();
        // Null when the login starts no screen, as with a wrong password.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * From the login screen to the questions of the survey in that place of the pending list's
     * chooser, with the location permission its user grants.
     */
    static MainActivity abrirPreguntas(int encuesta) {
        // These credentials must exist in ServidorEncuestas.DATOS.
        Intent pendientes = ingresar(abrirLogin(), "PROMOTOR1", "CLAVE1");
        ReporteActivity reporte = Robolectric.buildActivity(ReporteActivity.class, pendientes).setup().get();
        reporte.findViewById(R.id.btn_encuesta).performClick();
        // Clicks by place in the chooser, not by survey code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(encuesta);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(reporte).getNextStartedActivity()).setup().get();
    }

    /** Taps the question at that place and opens the answer screen it starts. */
    static Activity abrirPregunta(MainActivity main, int posicion) {
        ListView lista = main.findViewById(R.id.listaPreguntas);
        // Builds a fresh row view just for the click.
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
        Intent pregunta = shadowOf(main).getNextStartedActivity();
        // Any screen that is not the radio one is taken as the check screen.
        if (pregunta.getComponent().getClassName().equals(RadioActivity.class.getName())) {
            return Robolectric.buildActivity(RadioActivity.class, pregunta).setup().get();
        }
        return Robolectric.buildActivity(CheckActivity.class, pregunta).setup().get();
    }

    /** Ticks the alternatives at these places, typing otros in the dialog that an "otros" one opens. */
    static void marcar(Activity pantalla, String otros, int... alternativas) {
        ListView lista = pantalla.findViewById(R.id.listaAlternativas);
        for (int alternativa : alternativas) {
            AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
            lista.performItemClick(null, alternativa, alternativa);
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            // An alternative without free text opens no dialog, so the latest dialog is still the
            // same object.
            if (dialogo != antes) {
                ((EditText) shadowOf(dialogo).getView()).setText(otros);
                // BUTTON_NEGATIVE is the button clicked here to close the dialog with the typed
                // text.
                dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Runs the work the click posted before the next alternative is ticked.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Adds the answer and opens the questions screen it goes back to. */
    static MainActivity agregar(Activity pantalla) {
        shadowOf(pantalla).clickMenuItem(R.id.menu_agregar);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(pantalla).getNextStartedActivity()).setup().get();
    }

    static MainActivity responder(MainActivity main, int pregunta, String otros, int... alternativas) {
        Activity pantalla = abrirPregunta(main, pregunta);
        marcar(pantalla, otros, alternativas);
        return agregar(pantalla);
    }

    /** Presses and lets go of the back key, as the phone sends it to the screen. */
    static void atras(Activity pantalla) {
        pantalla.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Sends both key events, since a screen may act on either one.
        pantalla.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background tasks finish. */
    static void esperar(BooleanSupplier condicion) {
        // At most 400 rounds of 50 ms, about 20 s, before the final assert fails.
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
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(dialogo).getMessage());
    }
}
