/*
 * Robolectric tests for ReporteActivity, the list of saved surveys still waiting to be uploaded,
 * covering upload, paging with per-row notices, survey choice and CSV export. Each test runs with
 * a ServidorEncuestas started before it and stopped after it. The pendientes helper signs in
 * through the login screen and writes saved surveys straight into the database with SQLController.
 * It then opens ReporteActivity from the intent that login started, so the list reads those rows
 * when it is created. filas and pulsar read rows and press buttons as a user would, by reusing one
 * row view and by matching button text.
 */
package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.RespuestasPreguntasCabecera;
import pe.com.pritetra.mkl.model.RespuestasPreguntasDetalle;
import servidor.ServidorEncuestas;

@RunWith(RobolectricTestRunner.class)
public class ReporteActivityTest {

    ServidorEncuestas servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = Apoyo.servidor();
    }

    @After
    public void detener() {
        servidor.detener();
    }

    /**
     * Writes one header and one detail answering question 101 with alternative 1; everything but
     * the survey code and the DNI is fixed.
     */
    static void guardar(SQLController sql, int encuesta, String dni) {
        RespuestasPreguntasCabecera cabecera = new RespuestasPreguntasCabecera();
        cabecera.setCodigoEncuesta(encuesta);
        cabecera.setDni(dni);
        cabecera.setLatitude("-13.16");
        cabecera.setLongitude("-74.22");
        cabecera.setUserId("PROMOTOR1");
        cabecera.setFecha("12/12/2026 10:00:00");
        cabecera.setUsuarioUbicado(1);
        cabecera.setVersionAplicacionInstalada("1.0");
        sql.grabarRespuestasPreguntasCabecera(cabecera);
        RespuestasPreguntasDetalle detalle = new RespuestasPreguntasDetalle();
        detalle.setCodigoEncuesta(encuesta);
        detalle.setCodigoPregunta(101);
        detalle.setCodigoAlternativa(1);
        detalle.setDni(dni);
        detalle.setUserId("PROMOTOR1");
        detalle.setFecha("12/12/2026 10:00:00");
        sql.grabarRespuestasPreguntasDetalle(Collections.singletonList(detalle));
    }

    @Test
    public void subeLasPendientesQueElServidorAcepta() {
        // Two saves, one for each survey; after the second survey is dropped from the server's
        // encuesta list, only one upload reaches the server.
        final ReporteActivity reporte = pendientes(new String[][]{{"1", "40000001"}, {"2", "41234567"}});
        servidor.datos.getAsJsonArray("encuesta").remove(1);
        shadowOf(reporte).clickMenuItem(R.id.menu_refresh);
        // Refresh asks for confirmation, and the negative button is the one that uploads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // pDialog is private, so it is read by reflection to wait for the upload to end.
        Apoyo.esperar(() -> !((Dialog) ReflectionHelpers.getField(reporte, "pDialog")).isShowing());

        assertEquals(1, servidor.recibidas.size());
        JsonObject subida = servidor.recibidas.get(0);
        assertEquals("40000001", subida.get("dni").getAsString());
        assertEquals(101, subida.getAsJsonArray("respuesta").get(0).getAsJsonObject().get("codigoPregunta").getAsInt());
        // One row stays listed after the upload, and the total shows it.
        assertEquals("Total de Registros : 1", ((TextView) reporte.findViewById(R.id.txt_totalRegistro)).getText().toString());
        assertEquals(1, ((ListView) reporte.findViewById(R.id.listaRespuestasPreguntasCabecera)).getAdapter().getCount());
    }

    /** Opens the pending list after these surveys were saved (survey, dni), as the login leaves it. */
    static ReporteActivity pendientes(String[][] guardadas) {
        // Login comes first so that its download fills the tables before the saved rows are added;
        // the controller is closed before the list opens and reads them.
        LoginActivity login = Apoyo.abrirLogin();
        Intent pendientes = Apoyo.ingresar(login, "PROMOTOR1", "CLAVE1");
        SQLController sql = new SQLController(login).open();
        for (String[] g : guardadas) {
            guardar(sql, Integer.parseInt(g[0]), g[1]);
        }
        sql.close();
        return Robolectric.buildActivity(ReporteActivity.class, pendientes).setup().get();
    }

    static void pulsar(Activity pantalla, String texto) {
        ArrayList<View> botones = new ArrayList<>();
        // Matches views whose text contains texto, ignoring case, and clicks the first; with no
        // match, get(0) throws.
        pantalla.getWindow().getDecorView().findViewsWithText(botones, texto, View.FIND_VIEWS_WITH_TEXT);
        botones.get(0).performClick();
    }

    /** Reads the rows from the last one up through one reused view, as a scrolled list reuses them. */
    static Map<String, String> filas(ReporteActivity reporte) {
        ListView lista = reporte.findViewById(R.id.listaRespuestasPreguntasCabecera);
        Map<String, String> avisos = new HashMap<>();
        View fila = null;
        // Passing the previous view back in checks that the adapter rewrites both fields of a
        // reused row, so no stale text from another row survives.
        for (int i = lista.getAdapter().getCount() - 1; i >= 0; i--) {
            fila = lista.getAdapter().getView(i, fila, lista);
            // Keyed by the DNI label, so the map's size counts the distinct rows seen.
            avisos.put(((TextView) fila.findViewById(R.id.tv_documentoIdentidad)).getText().toString(),
                    ((TextView) fila.findViewById(R.id.tv_mensaje)).getText().toString());
        }
        return avisos;
    }

    @Test
    public void listaPendientesDeDiezEnDiezConSusAvisos() {
        String[][] guardadas = new String[12][];
        guardadas[0] = new String[]{"1", "40000001"};
        guardadas[1] = new String[]{"1", "40000013"};
        guardadas[2] = new String[]{"1", "49999999"};
        // Nine survey-2 saves whose DNIs end in i % 10, giving 41234563 to 41234569, then 41234560
        // and 41234561.
        for (int i = 3; i < 12; i++) {
            guardadas[i] = new String[]{"2", "4123456" + i % 10};
        }
        ReporteActivity reporte = pendientes(guardadas);
        TextView pagina = reporte.findViewById(R.id.txt_pagina);
        assertEquals("Total de Registros : 12", ((TextView) reporte.findViewById(R.id.txt_totalRegistro)).getText().toString());
        // Ten rows per page: 12 saves give two pages, with ten rows on the first and two on the
        // second.
        assertEquals("1 / 2", pagina.getText().toString());
        Map<String, String> avisos = filas(reporte);
        assertEquals(10, avisos.size());

        pulsar(reporte, "Adelante");
        assertEquals("2 / 2", pagina.getText().toString());
        avisos.putAll(filas(reporte));
        assertEquals(12, avisos.size());
        // Adelante on the last page stays at 2 / 2.
        pulsar(reporte, "Adelante");
        assertEquals("2 / 2", pagina.getText().toString());
        pulsar(reporte, "Atrás");
        assertEquals("1 / 2", pagina.getText().toString());

        // A titular in sequence gets an empty notice, the label names the sample role of a DNI
        // found in the sample, and a DNI outside it gets the not-in-sample notice.
        assertEquals("", avisos.get("DNI : 40000001 - TITULAR"));
        assertEquals("FUERA DE SECUENCIA", avisos.get("DNI : 40000013 - REEMPLAZO 2"));
        assertEquals("DNI NO EXISTE EN MUESTRA", avisos.get("DNI : 49999999"));
        assertEquals("DNI NO EXISTE EN MUESTRA", avisos.get("DNI : 41234563"));
    }

    @Test
    public void eligeEncuestaYAbreSusPreguntas() {
        // No saves are needed; the survey dialog lists both surveys, and picking the second opens
        // MainActivity with code 2 and that survey's name.
        ReporteActivity reporte = pendientes(new String[0][]);
        reporte.findViewById(R.id.btn_encuesta).performClick();
        AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(elegir).getAdapter().getCount());
        assertEquals("ENCUESTA DE HOGARES", shadowOf(elegir).getAdapter().getItem(1));
        shadowOf(elegir).clickOnItem(1);
        Intent preguntas = shadowOf(reporte).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), preguntas.getComponent().getClassName());
        assertEquals("2", preguntas.getStringExtra("codigoEncuesta"));
        assertEquals("ENCUESTA DE HOGARES", ((TextView) Robolectric.buildActivity(MainActivity.class, preguntas).setup().get()
                .findViewById(R.id.tv_nombreEncuesta)).getText().toString());
    }

    @Test
    public void exportaPendientesADosCsv() throws Exception {
        final ReporteActivity reporte = pendientes(new String[][]{{"1", "40000001"}, {"2", "41234567"}});
        shadowOf(reporte).clickMenuItem(R.id.menu_excel);
        // Export runs under the progress dialog pd; the dialog shown when it ends gives the paths
        // of both files, which are read back from disk.
        Apoyo.esperar(() -> !reporte.pd.isShowing());
        String mensaje = Apoyo.mensaje();
        Matcher archivos = Pattern.compile("Archivo 1 : (.*)\\n\\nArchivo 2 : (.*)\\n").matcher(mensaje);
        assertTrue(mensaje, archivos.find());
        List<String> cabeceras = Files.readAllLines(Paths.get(archivos.group(1)));
        List<String> detalles = Files.readAllLines(Paths.get(archivos.group(2)));
        assertTrue(cabeceras.get(0).startsWith("\"_id\",\"codigoEncuesta\",\"dni\""));
        // Each CSV has a quoted header line plus one line per saved survey, so two saves give
        // three lines in each file.
        assertEquals(3, cabeceras.size());
        assertTrue(cabeceras.toString(), cabeceras.toString().contains("\"40000001\""));
        assertEquals(3, detalles.size());
        assertTrue(detalles.toString(), detalles.toString().contains("\"41234567\""));
    }
}
