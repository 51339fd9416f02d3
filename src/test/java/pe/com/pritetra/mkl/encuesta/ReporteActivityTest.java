package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Collections;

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

    static void guardar(SQLController sql, int encuesta, String dni, int pregunta, int alternativa) {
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
        detalle.setCodigoPregunta(pregunta);
        detalle.setCodigoAlternativa(alternativa);
        detalle.setDni(dni);
        detalle.setUserId("PROMOTOR1");
        detalle.setFecha("12/12/2026 10:00:00");
        sql.grabarRespuestasPreguntasDetalle(Collections.singletonList(detalle));
    }

    @Test
    public void subeLasPendientesQueElServidorAcepta() throws Exception {
        ServidorEncuestas servidor = Apoyo.servidor();
        try {
            LoginActivity login = Apoyo.abrirLogin();
            Intent pendientes = Apoyo.ingresar(login, "PROMOTOR1", "CLAVE1");
            SQLController sql = new SQLController(login).open();
            guardar(sql, 1, "40000001", 101, 1);
            guardar(sql, 2, "41234567", 201, 2);
            sql.close();
            servidor.datos.getAsJsonArray("encuesta").remove(1);

            final ReporteActivity reporte = Robolectric.buildActivity(ReporteActivity.class, pendientes).setup().get();
            shadowOf(reporte).clickMenuItem(R.id.menu_refresh);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Apoyo.esperar(() -> !((Dialog) ReflectionHelpers.getField(reporte, "pDialog")).isShowing());

            assertEquals(1, servidor.recibidas.size());
            JsonObject subida = servidor.recibidas.get(0);
            assertEquals("40000001", subida.get("dni").getAsString());
            assertEquals(101, subida.getAsJsonArray("respuesta").get(0).getAsJsonObject().get("codigoPregunta").getAsInt());
            assertEquals("Total de Registros : 1", ((TextView) reporte.findViewById(R.id.txt_totalRegistro)).getText().toString());
            assertEquals(1, ((ListView) reporte.findViewById(R.id.listaRespuestasPreguntasCabecera)).getAdapter().getCount());
        } finally {
            servidor.detener();
        }
    }
}
