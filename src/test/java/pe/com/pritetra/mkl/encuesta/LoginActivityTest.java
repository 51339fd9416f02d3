/*
 * Robolectric tests drive LoginActivity through its launch, its phone-permission request, the data
 * download, the update menu and sign-in. Each test checks what the screen shows, what dialog
 * appears, or what lands in the local database read through MyDbHelper. Most tests start a
 * ServidorEncuestas with Apoyo.servidor() before opening the screen and stop it in a finally
 * block, so a failing assertion never leaves it running for the next test. They edit the server's
 * datos JSON to shape what the download sees, and read its pedidos list to learn which files were
 * fetched.
 */
package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import servidor.ServidorEncuestas;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void arrancaSinServidorYNoGuardaUsuarios() {
        // No server is started here, so the download gets nothing, yet the form still builds and
        // the usuarios table ends with zero rows.
        LoginActivity login = Apoyo.abrirLogin();
        assertNotNull(login.findViewById(R.id.txtusuario));
        assertNotNull(login.findViewById(R.id.txtcontrasenia));
        assertNotNull(login.findViewById(R.id.btnIngresar));
        assertEquals(0, DatabaseUtils.queryNumEntries(new MyDbHelper(login).getReadableDatabase(), "usuarios"));
    }

    @Test
    public void pideElPermisoDelTelefonoYArrancaAlDarlo() {
        // Built with Robolectric directly and before this test grants the permission, so the last
        // recorded request is the one for READ_PHONE_STATE.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded on the application before the callback is delivered, so the screen
        // started from the callback already holds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The activity started by the callback is built as a second LoginActivity from its own
        // intent, and that instance is the one checked.
        LoginActivity otra = Robolectric.buildActivity(LoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits until that instance's progress dialog closes, so the button is checked only after
        // its start-up work is done.
        Apoyo.esperar(() -> !otra.pd.isShowing());
        assertTrue(otra.findViewById(R.id.btnIngresar).hasOnClickListeners());
    }

    @Test
    public void avisaAlAbrirSinInternet() throws Exception {
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            // With the server running and a network present, opening the screen raises no alert.
            Apoyo.abrirLogin();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            servidor.detener();
        }

        ConnectivityManager red = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing the active network info makes the next opened screen find no connection, which
        // brings up the no-internet message.
        shadowOf(red).setActiveNetworkInfo(null);
        Apoyo.abrirLogin();
        assertEquals("No se cuenta con acceso a internet", Apoyo.mensaje());
    }

    @Test
    public void avisaSiNoSincronizaYVuelveAPedirLoQueFalto() throws Exception {
        // The same failure text is expected for each of the three broken syncs below.
        String fallo = "No se pudo realizar la sincronización, intentelo nuevamente o comuniquese a la Central Telefónica 555-0100.";
        // No server is running yet, so this first download fails.
        Apoyo.abrirLogin();
        assertEquals(fallo, Apoyo.mensaje());

        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            // Clears the dialog left by the previous open, so the next check can only see a dialog
            // raised by this open.
            ShadowAlertDialog.reset();
            // A version document without versionMuestra also counts as a failed sync.
            servidor.datos.getAsJsonObject("version").remove("versionMuestra");
            Apoyo.abrirLogin();
            assertEquals(fallo, Apoyo.mensaje());

            servidor.datos.getAsJsonObject("version").addProperty("versionMuestra", 1);
            // With the version whole again but alternativas taken out, the sync stores no
            // alternatives at all.
            JsonElement alternativas = servidor.datos.remove("alternativas");
            LoginActivity login = Apoyo.abrirLogin();
            SQLiteDatabase db = new MyDbHelper(login).getReadableDatabase();
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "alternativas"));
            servidor.datos.add("alternativas", alternativas);
            // After the array is put back, menu_actualizar fetches what was missing and fills all
            // 14 rows.
            shadowOf(login).clickMenuItem(R.id.menu_actualizar);
            Apoyo.esperar(() -> !login.pd.isShowing());
            assertEquals(14, DatabaseUtils.queryNumEntries(db, "alternativas"));
        } finally {
            servidor.detener();
        }
    }

    @Test
    public void descargaAlAbrirYActualizaSoloLoNuevo() throws Exception {
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            LoginActivity login = Apoyo.abrirLogin();
            assertEquals("U.T.AYACUCHO - PROGRAMA SOCIAL", ((TextView) login.findViewById(R.id.tv_unidadTerritorial)).getText().toString());
            SQLiteDatabase db = new MyDbHelper(login).getReadableDatabase();
            String[] tablas = {"usuarios", "encuesta", "pregunta", "alternativas", "preguntasFiltro", "muestra"};
            // Row counts from the server's default datos, in the same order as tablas.
            long[] filas = {2, 2, 6, 14, 4, 2};
            for (int i = 0; i < tablas.length; i++) {
                assertEquals(tablas[i], filas[i], DatabaseUtils.queryNumEntries(db, tablas[i]));
            }

            // Raising only versionUsuario to 2 and dropping the second user changes nothing but
            // the user list.
            servidor.datos.getAsJsonObject("version").addProperty("versionUsuario", 2);
            servidor.datos.getAsJsonArray("usuarios").remove(1);
            // Emptied so the assertion below sees only the requests made by this update.
            servidor.pedidos.clear();
            shadowOf(login).clickMenuItem(R.id.menu_actualizar);
            Apoyo.esperar(() -> !login.pd.isShowing());
            // Only version.json and usuarios.json are requested. The users table goes from 2 rows
            // to 1, and pregunta keeps its 6 rows because it was not fetched again.
            assertEquals(Arrays.asList("version.json", "usuarios.json"), servidor.pedidos);
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "usuarios"));
            assertEquals(6, DatabaseUtils.queryNumEntries(db, "pregunta"));
        } finally {
            servidor.detener();
        }
    }

    @Test
    public void ingresaConClaveCorrectaYRechazaLaIncorrecta() throws Exception {
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            LoginActivity login = Apoyo.abrirLogin();
            EditText usuario = login.findViewById(R.id.txtusuario);
            EditText clave = login.findViewById(R.id.txtcontrasenia);

            usuario.setText("promotor1");
            // The wrong password for promotor1 gives the rejection message and starts nothing.
            clave.setText("clave2");
            login.findViewById(R.id.btnIngresar).performClick();
            assertEquals("Usuario o Clave Incorrecta.", Apoyo.mensaje());

            clave.setText("clave1");
            login.findViewById(R.id.btnIngresar).performClick();
            // The right password starts ReporteActivity and saves the session in the ValorLogin
            // preferences.
            assertEquals(ReporteActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            SharedPreferences valores = login.getSharedPreferences("ValorLogin", 0);
            // The user name is stored upper-cased, so promotor1 becomes PROMOTOR1, together with
            // role 10, app version 1.0 and an IMEI.
            assertEquals("PROMOTOR1", valores.getString("usuario", null));
            assertEquals("10", valores.getString("rol", null));
            assertEquals("1.0", valores.getString("versionAplicacion", null));
            assertNotNull(valores.getString("imei", null));
        } finally {
            servidor.detener();
        }
    }

    @Test
    public void menuVersionMuestraLasVersiones() throws Exception {
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            LoginActivity login = Apoyo.abrirLogin();
            // The version dialog is checked by substring, so its line order and any other lines do
            // not matter.
            shadowOf(login).clickMenuItem(R.id.menu_version);
            String mensaje = Apoyo.mensaje();
            assertTrue(mensaje, mensaje.contains("Versión App Instalada : 1.0(1)"));
            assertTrue(mensaje, mensaje.contains("Versión Usuarios : 1"));
            assertTrue(mensaje, mensaje.contains("Tamaño Muestral : 2"));
            assertTrue(mensaje, mensaje.contains("IMEI : "));
        } finally {
            servidor.detener();
        }
    }
}
