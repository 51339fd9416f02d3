/*
 * Exercises SQLController on the Robolectric application: each test saves rows through its grabar
 * methods and checks what its queries return. The tests cover role-based login levels, sample
 * totals per dni, which headers are listed for upload, a question closed by another question's
 * answer, and the survey date window.
 */
package pe.com.pritetra.mkl.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.com.pritetra.mkl.model.Encuesta;
import pe.com.pritetra.mkl.model.ListaRespuestas;
import pe.com.pritetra.mkl.model.Muestra;
import pe.com.pritetra.mkl.model.Preguntas;
import pe.com.pritetra.mkl.model.PreguntasFiltro;
import pe.com.pritetra.mkl.model.RespuestasPreguntasCabecera;
import pe.com.pritetra.mkl.model.Usuario;

/** The rules the screens rest on: role levels, sample sequence totals, upload filter, date window. */
@RunWith(RobolectricTestRunner.class)
public class SQLControllerTest {

    SQLController sql;

    @Before
    public void abrir() {
        // open() returns the controller itself, so one line both builds and opens it before any
        // grabar or listar call.
        sql = new SQLController(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void cerrar() {
        sql.close();
    }

    /**
     * Dates are dd/MM/yyyy text and the name is "E" plus the code, which ventanaDeFechas expects
     * as "E2".
     */
    static Encuesta encuesta(int codigo, String inicio, String fin, int conMuestra) {
        Encuesta e = new Encuesta();
        e.setCodigoEncuesta(codigo);
        e.setNombreEncuesta("E" + codigo);
        e.setFechaInicio(inicio);
        e.setFechaFinal(fin);
        e.setFlagConMuestra(conMuestra);
        return e;
    }

    /**
     * Every header belongs to PROMOTOR1 with the same place and time, so only the survey code and
     * dni differ.
     */
    void cabecera(int encuesta, String dni) {
        RespuestasPreguntasCabecera c = new RespuestasPreguntasCabecera();
        c.setCodigoEncuesta(encuesta);
        c.setDni(dni);
        c.setLatitude("-13.16");
        c.setLongitude("-74.22");
        c.setUserId("PROMOTOR1");
        c.setFecha("12/12/2026 10:00:00");
        c.setVersionAplicacionInstalada("1.0");
        sql.grabarRespuestasPreguntasCabecera(c);
    }

    @Test
    public void nivelesDeRol() {
        String[] roles = {"DIRECCION EJECUTIVA", "JEFE DE UNIDAD", "COORDINADOR TECNICO", "PROMOTOR SOCIAL", "GESTOR SABERES PRODUCTIVOS", "ADMINISTRADOR"};
        // Levels pair with roles by index, e.g. "PROMOTOR SOCIAL" at index 3 expects 10.
        int[] niveles = {3, 4, 5, 10, 23, 99};
        List<Usuario> usuarios = new ArrayList<>();
        for (int i = 0; i < roles.length; i++) {
            Usuario u = new Usuario();
            u.setUserId("U" + i);
            u.setUserName("N" + i);
            u.setUserClave("C" + i);
            u.setUserRol(roles[i]);
            usuarios.add(u);
        }
        sql.grabarUsuarios(usuarios);
        for (int i = 0; i < roles.length; i++) {
            assertEquals(roles[i], niveles[i], sql.existeUsuario("U" + i, "C" + i));
        }
        // A known user with another user's password gives 0.
        assertEquals(0, sql.existeUsuario("U0", "C1"));
    }

    @Test
    public void totalesDeMuestraYFiltroDeSubida() {
        sql.grabarEncuestas(Arrays.asList(encuesta(1, "01/01/2026", "31/12/2099", 1), encuesta(2, "01/01/2026", "31/12/2099", 0)));
        List<Muestra> muestras = new ArrayList<>();
        // Each base makes one group: base plus "1" is the sampled dni, and plus "2", "3" and "4"
        // are its replacements, e.g. 4000001 gives 40000011 to 40000014.
        for (String base : new String[]{"4000000", "4000001", "4000002", "4000003"}) {
            Muestra m = new Muestra();
            m.setDni(base + "1");
            m.setReemplazo1(base + "2");
            m.setReemplazo2(base + "3");
            m.setReemplazo3(base + "4");
            m.setDepartamento("AYACUCHO");
            m.setCodigoDepartamento("05");
            m.setCodigoEncuesta(1);
            muestras.add(m);
        }
        sql.grabarMuestra(muestras);
        // Before any header is saved, a sampled dni gives 3, a second replacement gives 9, and a
        // dni outside the sample gives 0.
        assertEquals(3, sql.totalMuestraDni("40000011", 1));
        assertEquals(9, sql.totalMuestraDni("40000013", 1));
        assertEquals(0, sql.totalMuestraDni("49999999", 1));

        for (String dni : new String[]{"40000001", "40000011", "40000012", "40000013", "40000014", "40000023", "40000031", "40000032", "49999999"}) {
            cabecera(1, dni);
        }
        cabecera(2, "41234567");
        Map<String, Integer> totales = new HashMap<>();
        Cursor pendientes = sql.listarRespuestasPendientes("PROMOTOR1", 1, 0);
        // The do-while reads before it moves, so the cursor must come back already on its first
        // row. Column 2 holds the dni and column 16 the total.
        do {
            totales.put(pendientes.getString(2), pendientes.getInt(16));
        } while (pendientes.moveToNext());
        String[] dnis = {"40000001", "40000014", "40000023", "40000032", "49999999"};
        int[] esperados = {3, 31, 9, 7, 0};
        for (int i = 0; i < dnis.length; i++) {
            assertEquals(dnis[i], Integer.valueOf(esperados[i]), totales.get(dnis[i]));
        }

        List<String> subida = new ArrayList<>();
        for (ListaRespuestas r : sql.listaRespuestaPreguntasCabecera("PROMOTOR1", "000000000000000")) {
            subida.add(r.getDni());
        }
        // The expected list keeps the save order. It leaves out 40000023, a second replacement
        // whose group has no earlier header, and 49999999, which is outside the sample. The
        // survey-2 header is included even though survey 2 has no sample.
        assertEquals(Arrays.asList("40000001", "40000011", "40000012", "40000013", "40000014", "40000031", "40000032", "41234567"), subida);

        // Saves a survey-2 header for 40000022 before asking for the survey-1 total of 40000024,
        // which is in the same group.
        cabecera(2, "40000022");
        assertEquals(25, sql.totalMuestraDni("40000024", 1));
    }

    @Test
    public void preguntaCerradaPorFiltroAunqueTengaRespuestaPropia() {
        List<Preguntas> preguntas = new ArrayList<>();
        for (int codigo : new int[]{101, 102}) {
            Preguntas p = new Preguntas();
            p.setNumero(codigo - 100);
            p.setCodigoPregunta(codigo);
            p.setCodigoEncuesta(1);
            p.setDescripcion("P" + codigo);
            preguntas.add(p);
        }
        sql.grabarPreguntas(1, preguntas);
        PreguntasFiltro filtro = new PreguntasFiltro();
        filtro.setCodigoEncuesta(1);
        filtro.setCodigoPregunta(101);
        filtro.setCodigoAlternativa(2);
        filtro.setCodigoPreguntaCerrar(102);
        sql.grabarPreguntasFiltro(1, Arrays.asList(filtro));

        HashMap<String, List<String>> mapa = new HashMap<>();
        mapa.put("101", Arrays.asList("0== ", "2=="));
        // Each entry is an alternative code, "==", then free text. Question 101 holds alternative
        // 2, the one the filter closes 102 on, while 102 has its own entry for alternative 1.
        mapa.put("102", Arrays.asList("1==", "0== ", "0== "));
        for (Cursor lista : new Cursor[]{sql.listarPreguntasV2(1, mapa, "ES"), sql.listarPreguntasV3(1, mapa, "ES")}) {
            // Row 1 is expected to be question 102, which was saved with numero 2.
            lista.moveToPosition(1);
            assertEquals("2", lista.getString(lista.getColumnIndexOrThrow("estadoPregunta")));
        }
    }

    @Test
    public void ventanaDeFechas() {
        sql.grabarEncuestas(Arrays.asList(encuesta(1, "01/01/2020", "31/12/2020", 1), encuesta(2, "01/01/2026", "31/12/2099", 0),
                encuesta(3, "01/01/2090", "31/12/2099", 1)));
        // A survey outside its dates still returns an array, with null at index 0: survey 1 ended
        // in 2020 and survey 3 starts in 2090.
        assertNull(sql.codigoEncuesta(1)[0]);
        assertArrayEquals(new String[]{"2", "E2", "01/01/2026", "31/12/2099", "1", "0"}, sql.codigoEncuesta(2));
        assertNull(sql.codigoEncuesta(3)[0]);
        // Marking surveys inactive takes survey 2 out of the lookup even within its dates.
        sql.actualizarEncuestaInactivo();
        assertNull(sql.codigoEncuesta(2)[0]);
    }
}
