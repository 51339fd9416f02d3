package pe.com.pritetra.mkl.encuesta;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import servidor.ServidorEncuestas;

/**
 * The start (README): the server stand-in, then the launcher screen as Android opens it; prints
 * what the screen shows once its download is done and what it stored.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        // Stopping the server in the finally block means a failed open or count still frees it
        // before the next test.
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            LoginActivity login = Apoyo.abrirLogin();
            System.out.println("Pantalla: " + ((TextView) login.findViewById(R.id.tv_unidadTerritorial)).getText());
            SQLiteDatabase db = new MyDbHelper(login).getReadableDatabase();
            // These are the same six tables, in the same order, that LoginActivityTest checks for
            // exact row counts.
            for (String tabla : new String[]{"usuarios", "encuesta", "pregunta", "alternativas", "preguntasFiltro", "muestra"}) {
                System.out.println(tabla + ": " + DatabaseUtils.queryNumEntries(db, tabla));
            }
        } finally {
            servidor.detener();
        }
    }
}
