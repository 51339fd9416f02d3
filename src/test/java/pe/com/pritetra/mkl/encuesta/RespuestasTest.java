/*
 * Drives the answer screens through the questions screen against a local survey server that is
 * started before every test and stopped after it. Each test opens a question from MainActivity and
 * presses the add menu item, then reads either the rejection message or the answer list sent back
 * to MainActivity. That list sits in the "listaAlternativas" HashMap extra, keyed by question
 * code. Some tests change the server data or MainActivity's private "respuestas" map before
 * opening a question, to check filtering and how saved answers preselect alternatives.
 */
package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorEncuestas;

/** The answer screens, RadioActivity and CheckActivity, opened from the questions screen. */
@RunWith(RobolectricTestRunner.class)
public class RespuestasTest {

    ServidorEncuestas servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = Apoyo.servidor();
    }

    @After
    public void detener() {
        // Runs after every test, even a failed one, so each test's server is stopped.
        servidor.detener();
    }

    /**
     * Used only where adding must fail: the screen stays open and the text shown is returned for
     * comparison.
     */
    static String agregarRechazado(Activity pantalla) {
        shadowOf(pantalla).clickMenuItem(R.id.menu_agregar);
        return Apoyo.mensaje();
    }

    /**
     * Requires that the next started activity is MainActivity, then takes the entries stored for
     * one question code. Each entry is "flag==text", e.g. "1==45" for the chosen alternative and
     * "0== " for an unchosen one.
     */
    static List<?> respuesta(Activity pantalla, String pregunta) {
        Intent vuelta = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vuelta.getComponent().getClassName());
        return (List<?>) ((HashMap<?, ?>) vuelta.getSerializableExtra("listaAlternativas")).get(pregunta);
    }

    /**
     * How many alternatives the screen lists after filtering, taken from the list's adapter.
     */
    static int alternativas(Activity pantalla) {
        return ((ListView) pantalla.findViewById(R.id.listaAlternativas)).getAdapter().getCount();
    }

    @Test
    public void unaAlternativaConNumeroEnRango() {
        Activity radio = Apoyo.abrirPregunta(Apoyo.abrirPreguntas(0), 2);
        assertEquals(RadioActivity.class, radio.getClass());
        assertEquals("Seleccionar una alternativa.", agregarRechazado(radio));
        Apoyo.marcar(radio, "abc", 0);
        assertEquals("Ingresar un número.", agregarRechazado(radio));
        Apoyo.marcar(radio, "150", 0);
        assertEquals("El valor ingresado debe ser mayor igual a 18.0 y menor igual a 120.0", agregarRechazado(radio));
        Apoyo.marcar(radio, "45", 0);
        shadowOf(radio).clickMenuItem(R.id.menu_agregar);
        // The typed number travels with the chosen alternative, and the unchosen one keeps a
        // single space as its text.
        assertEquals(Arrays.asList("1==45", "0== "), respuesta(radio, "103"));
    }

    @Test
    public void variasAlternativasConComentario() {
        Activity check = Apoyo.abrirPregunta(Apoyo.abrirPreguntas(0), 1);
        assertEquals(CheckActivity.class, check.getClass());
        assertEquals("Seleccionar una o mas alternativas.", agregarRechazado(check));
        Apoyo.marcar(check, "  ", 2);
        assertEquals("Ingresar comentario.", agregarRechazado(check));
        Apoyo.marcar(check, "vecinos", 2, 2, 0);
        shadowOf(check).clickMenuItem(R.id.menu_agregar);
        // The comment comes back upper-cased, "vecinos" becoming "VECINOS".
        assertEquals(Arrays.asList("1==", "0== ", "3==VECINOS"), respuesta(check, "102"));
    }

    @Test
    public void filtroCierraPreguntaYEspecialReduceLaSiguiente() {
        MainActivity main = Apoyo.responder(Apoyo.abrirPreguntas(0), 0, null, 1);
        assertEquals(R.drawable.candado_48x48, (int) MainActivityTest.estados(main).get(1));
        ListView lista = main.findViewById(R.id.listaPreguntas);
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, lista.getAdapter().getItemId(1));
        assertNull(shadowOf(main).getNextStartedActivity());

        main = Apoyo.responder(main, 3, null, 0);
        Activity siguiente = Apoyo.abrirPregunta(main, 4);
        assertEquals(2, alternativas(siguiente));
        Apoyo.marcar(siguiente, null, 0);
        main = Apoyo.agregar(siguiente);
        assertEquals(R.drawable.check2_48x48, (int) MainActivityTest.estados(main).get(4));

        main = Apoyo.responder(main, 3, null, 1);
        // Answering question 3 again sends question 4 back from answered to pending.
        assertEquals(R.drawable.next_48x48, (int) MainActivityTest.estados(main).get(4));
        assertEquals(1, alternativas(Apoyo.abrirPregunta(main, 4)));
    }

    @Test
    public void respuestaGuardadaConOtroFiltroMarcaSuAlternativa() {
        MainActivity main = Apoyo.responder(Apoyo.abrirPreguntas(0), 3, null, 1);
        HashMap<String, List<String>> respuestas = ReflectionHelpers.getField(main, "respuestas");
        respuestas.put("105", new ArrayList<>(Arrays.asList("1==", "2==", "3==")));
        ListView lista = Apoyo.abrirPregunta(main, 4).findViewById(R.id.listaAlternativas);
        assertEquals(1, lista.getCount());
        assertTrue(lista.isItemChecked(0));
    }

    @Test
    public void especialFiltradaConOtrosNumericoLoSigueTrasRechazo() {
        for (JsonElement pregunta : servidor.datos.getAsJsonArray("preguntas")) {
            if (pregunta.getAsJsonObject().get("codigoPregunta").getAsInt() == 105) {
                pregunta.getAsJsonObject().addProperty("multiseleccion", 0);
            }
        }
        JsonObject reclamos = servidor.datos.getAsJsonArray("alternativas").get(11).getAsJsonObject();
        // Confirms that index 11 is the intended row, so a change in the data file fails here
        // rather than silently editing another alternative.
        assertEquals("ATENCION DE RECLAMOS", reclamos.get("descripcion").getAsString());
        reclamos.addProperty("otros", 1);
        reclamos.addProperty("flagNumerico", 1);
        MainActivity main = Apoyo.responder(Apoyo.abrirPreguntas(0), 3, null, 1);
        Activity radio = Apoyo.abrirPregunta(main, 4);
        assertEquals(1, alternativas(radio));
        Apoyo.marcar(radio, "abc", 0);
        assertEquals("Ingresar un número.", agregarRechazado(radio));
        Apoyo.marcar(radio, "7", 0);
        EditText otros = radio.findViewById(R.id.et_otros);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, otros.getInputType());

        HashMap<String, List<String>> respuestas = ReflectionHelpers.getField(main, "respuestas");
        // A saved "3==7" in the third place still checks the only row shown.
        respuestas.put("105", new ArrayList<>(Arrays.asList("0== ", "0== ", "3==7")));
        ListView lista = Apoyo.abrirPregunta(main, 4).findViewById(R.id.listaAlternativas);
        assertTrue(lista.isItemChecked(0));
    }

    @Test
    public void atrasPreguntaYDevuelveLoRespondido() {
        MainActivity main = Apoyo.responder(Apoyo.abrirPreguntas(0), 0, null, 0);
        Activity check = Apoyo.abrirPregunta(main, 1);
        Apoyo.atras(check);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(check.isFinishing());

        Activity radio = Apoyo.abrirPregunta(main, 2);
        Apoyo.marcar(radio, "30", 0);
        Apoyo.atras(radio);
        assertEquals("\nDesea salir de la Pregunta?\n", Apoyo.mensaje());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(radio.isFinishing());
        Apoyo.atras(radio);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work queued on the main looper, so the return to MainActivity has started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The "30" typed before leaving does not appear: the first entry comes back as "1==".
        assertEquals(Arrays.asList("1==", "0== "), respuesta(radio, "101"));
    }
}
