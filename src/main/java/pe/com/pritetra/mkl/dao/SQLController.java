/*
 * Stores and reads the offline data of a survey app in a SQLite database: version counters, users,
 * survey definitions (questions, alternatives and filter rules), the sample of people to interview
 * with their replacements, and the recorded answers. The constructor only keeps the Context.
 * open() must run first, because every query and write goes through the database field it sets,
 * and close() releases that database through the helper. The delete methods empty a table so that
 * the grabar methods, which only append rows, can refill it. Answers are written as one header
 * plus detail rows with sincronizado 0, scored against the sample with bit values 2, 4, 8 and 16,
 * packed with their answers and Base64 photos for sending, then marked with sincronizado 1, while
 * the question list merges stored questions with an in-memory map of given answers and the
 * preguntasFiltro rules to give each question a display state.
 */
package pe.com.pritetra.mkl.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pe.com.pritetra.mkl.model.Encuesta;
import pe.com.pritetra.mkl.model.ListaRespuestas;
import pe.com.pritetra.mkl.model.Muestra;
import pe.com.pritetra.mkl.model.PreguntaAlternativas;
import pe.com.pritetra.mkl.model.Preguntas;
import pe.com.pritetra.mkl.model.PreguntasFiltro;
import pe.com.pritetra.mkl.model.Respuesta;
import pe.com.pritetra.mkl.model.RespuestasPreguntasCabecera;
import pe.com.pritetra.mkl.model.RespuestasPreguntasDetalle;
import pe.com.pritetra.mkl.model.Usuario;
import pe.com.pritetra.mkl.model.VersionEncuesta;
import pe.com.pritetra.mkl.util.Util;

public class SQLController {

    /**
     * Kept only so that open() can build the helper; no other method reads it.
     */
    private Context ourcontext;
    /**
     * Created by open(); close() goes through it, so calling close() before open() throws a
     * NullPointerException.
     */
    private MyDbHelper dbhelper;
    /**
     * Null until open() runs, and every read and write method dereferences it, so none of them may
     * be called before open().
     */
    private SQLiteDatabase database;

    /**
     * Opens nothing; the database only becomes available after open().
     */
    public SQLController(Context c) {
        ourcontext = c;
    }

    /**
     * A new helper is built on each call and the writable database is taken from it; returning
     * this lets a caller construct and open the controller in one expression.
     */
    public SQLController open() throws SQLException {
        dbhelper = new MyDbHelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database obtained from it, so the controller has to be
     * opened again before any further query.
     */
    public void close() {
        dbhelper.close();
    }


    /**********************
     * ACTUALIZAR TABLAS
     **********************/

    public void actualizarVersionUsuario(VersionEncuesta ve) {
        // A null where clause updates every row of the version table, so the method treats that
        // table as a single version record; if the table has no row, nothing is written and no row
        // is created.
        ContentValues cv = new ContentValues();
        cv.put("versionUsuario", ve.getVersionUsuario());
        cv.put("versionAplicacionVigente", ve.getVersionAplicacionVigente());
        database.update("version", cv, null, null);
    }

    /**
     * Only the survey version changes; the other columns of every version row keep their values.
     */
    public void actualizarVersionEncuesta(VersionEncuesta ve) {
        ContentValues cv = new ContentValues();
        cv.put("versionEncuesta", ve.getVersionEncuesta());
        database.update("version", cv, null, null);
    }

    /**
     * Same whole-table update as above, limited to the sample version column.
     */
    public void actualizarVersionMuestra(VersionEncuesta ve) {
        ContentValues cv = new ContentValues();
        cv.put("versionMuestra", ve.getVersionMuestra());
        database.update("version", cv, null, null);
    }

    /**
     * Marks every survey inactive. actualizarEncuesta(Encuesta) sets estado back to 1 for one
     * code, so running this first and then updating each received survey leaves estado 1 only on
     * those surveys; codigoEncuesta() and versionEncuesta() skip rows with estado 0.
     */
    public void actualizarEncuestaInactivo() {
        ContentValues cv = new ContentValues();
        cv.put("estado", 0);
        database.update("encuesta", cv, null, null);
    }

    /**
     * Refreshes the name, the dates and the active flag of an existing survey, leaving
     * flagConMuestra as stored. If no row has the code, the update touches nothing and its row
     * count is dropped, so no survey is created here; grabarEncuesta is the method that inserts.
     */
    public void actualizarEncuesta(Encuesta encuesta) {
        ContentValues cv = new ContentValues();
        cv.put("nombreEncuesta", encuesta.getNombreEncuesta());
        // The dates must keep the layout that the date filters expect: day in characters 1-2,
        // month in 4-5 and year in 7-10, which codigoEncuesta() rebuilds as year-month-day before
        // comparing.
        cv.put("fechaInicio", encuesta.getFechaInicio());
        cv.put("fechaFinal", encuesta.getFechaFinal());
        cv.put("estado", 1);
        database.update("encuesta", cv, "codigoEncuesta=" + encuesta.getCodigoEncuesta(), null);
    }

    /**
     * Inserts a new survey as active. SQLiteDatabase.insert returns -1 when the row is rejected
     * instead of throwing, and that result is not passed back to the caller.
     */
    public void grabarEncuesta(Encuesta encuesta) {
        ContentValues cv = new ContentValues();
        cv.put("codigoEncuesta", encuesta.getCodigoEncuesta());
        cv.put("nombreEncuesta", encuesta.getNombreEncuesta());
        cv.put("fechaInicio", encuesta.getFechaInicio());
        cv.put("fechaFinal", encuesta.getFechaFinal());
        cv.put("estado", 1);
        cv.put("flagConMuestra", encuesta.getFlagConMuestra());
        database.insert("encuesta", null, cv);
    }


    /**********************
     * GRABAR TABLAS
     **********************/

    public void grabarUsuarios(List<Usuario> usuarios) {
        // Appends one row per user with a fresh ContentValues each time; nothing is deleted first,
        // so eliminarUsuarios() is what empties the table. An empty list writes nothing.
        ContentValues cv;
        for (Usuario usuario : usuarios) {
            cv = new ContentValues();
            cv.put("userId", usuario.getUserId());
            cv.put("userName", usuario.getUserName());
            // existeUsuario() compares its password argument with this column as stored text,
            // through a bound argument.
            cv.put("userClave", usuario.getUserClave());
            // The role text stored here is what existeUsuario() searches by substring to pick its
            // numeric code.
            cv.put("userRol", usuario.getUserRol());
            // codigoDepartamento() reads back the distinct values of this column.
            cv.put("userDepartamento", usuario.getUserDepartamento());
            cv.put("userMenu", usuario.getUserMenu());
            database.insert("usuarios", null, cv);
        }
    }

    /**
     * Each sample row groups a titular dni with up to three replacement dni for one survey; the
     * pending-answer queries later match a respondent's dni against any of those four columns.
     */
    public void grabarMuestra(List<Muestra> muestras) {
        ContentValues cv;
        for (Muestra muestra : muestras) {
            cv = new ContentValues();
            cv.put("dni", muestra.getDni());
            cv.put("codigoDepartamento", muestra.getCodigoDepartamento());
            cv.put("codigoEncuesta", muestra.getCodigoEncuesta());
            cv.put("departamento", muestra.getDepartamento());
            cv.put("reemplazo1", muestra.getReemplazo1());
            cv.put("reemplazo2", muestra.getReemplazo2());
            cv.put("reemplazo3", muestra.getReemplazo3());
            database.insert("muestra", null, cv);
        }
    }

    /**
     * The survey code comes from the argument and not from the question objects, so every row
     * written by one call lands in the same survey.
     */
    public void grabarPreguntas(int codigoEncuesta, List<Preguntas> preguntas) {
        ContentValues cv;
        for (Preguntas pregunta : preguntas) {
            cv = new ContentValues();
            cv.put("numero", pregunta.getNumero());
            cv.put("codigoPregunta", pregunta.getCodigoPregunta());
            cv.put("codigoEncuesta", codigoEncuesta);
            cv.put("descripcionPregunta", pregunta.getDescripcion());
            cv.put("multiseleccion", pregunta.getMultiseleccion());
            // The three translated texts are stored next to the default text; listarPreguntasV2
            // and V3 pick one of them by language code.
            cv.put("descripcionPreguntaQuechuaAyacucho", pregunta.getDescripcionQuechuaAyacucho());
            cv.put("descripcionPreguntaAymara", pregunta.getDescripcionAymara());
            cv.put("descripcionPreguntaQuechuaCusco", pregunta.getDescripcionQuechuaCusco());
            // Read back only by listarPreguntasV3, as the last column of the question row.
            cv.put("preguntaEspecial", pregunta.getPreguntaEspecial());
            database.insert("pregunta", null, cv);
        }
    }

    /**
     * Alternatives are tied to a survey through the argument, as questions are; the description
     * goes into a column that is also named descripcionPregunta.
     */
    public void grabarAlternativas(int codigoEncuesta, List<PreguntaAlternativas> alternativas) {
        ContentValues cv;
        for (PreguntaAlternativas alternativa : alternativas) {
            cv = new ContentValues();
            cv.put("codigoPregunta", alternativa.getCodigoPregunta());
            cv.put("codigoAlternativa", alternativa.getCodigoAlternativa());
            cv.put("codigoEncuesta", codigoEncuesta);
            cv.put("descripcionPregunta", alternativa.getDescripcion());
            // flagOtros and flagNumerico are read back as ints by listarObjetoAlternativas(), and
            // the range bounds are read back as strings.
            cv.put("flagOtros", alternativa.getOtros());
            cv.put("flagNumerico", alternativa.getFlagNumerico());
            cv.put("descripcionPreguntaQuechuaAyacucho", alternativa.getDescripcionQuechuaAyacucho());
            cv.put("descripcionPreguntaAymara", alternativa.getDescripcionAymara());
            cv.put("descripcionPreguntaQuechuaCusco", alternativa.getDescripcionQuechuaCusco());
            cv.put("rangoInicio", alternativa.getRangoInicio());
            cv.put("rangoFin", alternativa.getRangoFin());
            database.insert("alternativas", null, cv);
        }
    }

    /**
     * Unlike grabarPreguntas, each filter row takes its survey code from its own object.
     */
    public void grabarPreguntasFiltro(int codigoEncuesta, List<PreguntasFiltro> preguntasFiltro) {
        ContentValues cv;
        for (PreguntasFiltro pregunta : preguntasFiltro) {
            cv = new ContentValues();
            cv.put("codigoPreguntaFiltro", pregunta.getCodigoPreguntaFiltro());
            cv.put("codigoEncuesta", pregunta.getCodigoEncuesta());
            cv.put("codigoPregunta", pregunta.getCodigoPregunta());
            cv.put("codigoAlternativa", pregunta.getCodigoAlternativa());
            // codigoPreguntaCerrar names the question a rule targets; the number of rules pointing
            // at a question is what makes listarPreguntasV2 and V3 apply the filter logic to it.
            cv.put("codigoPreguntaCerrar", pregunta.getCodigoPreguntaCerrar());
            cv.put("codigoAlternativaActivar", pregunta.getCodigoAlternativaActivar());
            database.insert("preguntasFiltro", null, cv);
        }
    }

    /**
     * Writes one header per interview. sincronizado is forced to 0 so that the row appears in the
     * pending queries until actualizarEncuesta(int, String) sets it to 1.
     */
    public void grabarRespuestasPreguntasCabecera(RespuestasPreguntasCabecera respuestasPreguntasCabecera) {
        ContentValues cv = new ContentValues();
        cv.put("codigoEncuesta", respuestasPreguntasCabecera.getCodigoEncuesta());
        cv.put("dni", respuestasPreguntasCabecera.getDni());
        cv.put("longitude", respuestasPreguntasCabecera.getLongitude());
        cv.put("latitude", respuestasPreguntasCabecera.getLatitude());
        cv.put("userId", respuestasPreguntasCabecera.getUserId());
        cv.put("fechaCreacion", respuestasPreguntasCabecera.getFecha());
        cv.put("sincronizado", 0);
        cv.put("usuarioUbicado", respuestasPreguntasCabecera.getUsuarioUbicado());
        cv.put("versionAplicacionInstalada", respuestasPreguntasCabecera.getVersionAplicacionInstalada());
        cv.put("lengua", respuestasPreguntasCabecera.getLengua());
        // The four photo columns are later read with getBlob and Base64-encoded; a null photo
        // becomes an empty string at that point.
        cv.put("foto1", respuestasPreguntasCabecera.getFotoUno());
        cv.put("foto2", respuestasPreguntasCabecera.getFotoDos());
        cv.put("foto3", respuestasPreguntasCabecera.getFotoTres());
        cv.put("foto4", respuestasPreguntasCabecera.getFotoCuatro());
        database.insert("respuestaPreguntasCabecera", null, cv);
    }

    /**
     * Appends one row per answer. listaRespuestaPreguntasDetalle() finds them again by userId,
     * survey code and dni, while listarAlternativasPendientes() joins them to headers by survey
     * code and dni only.
     */
    public void grabarRespuestasPreguntasDetalle(List<RespuestasPreguntasDetalle> respuestasPreguntasDetalle) {
        ContentValues cv;
        for (RespuestasPreguntasDetalle detalle : respuestasPreguntasDetalle) {
            cv = new ContentValues();
            cv.put("codigoEncuesta", detalle.getCodigoEncuesta());
            cv.put("codigoPregunta", detalle.getCodigoPregunta());
            cv.put("codigoAlternativa", detalle.getCodigoAlternativa());
            cv.put("otros", detalle.getOtros());
            cv.put("dni", detalle.getDni());
            cv.put("userId", detalle.getUserId());
            cv.put("fechaCreacion", detalle.getFecha());
            database.insert("respuestaPreguntasDetalle", null, cv);
        }
    }

    /**********************
     * ELIMINAR REGISTROS
     **********************/

    public void eliminarUsuarios() {
        // A null where clause removes every row.
        database.delete("usuarios", null, null);
    }

    public void eliminarMuestra() {
        // Clears the whole sample, for all surveys.
        database.delete("muestra", null, null);
    }

    public void eliminarPreguntas(int codigoEncuesta) {
        // Only the questions of one survey are removed; the no-argument overload further down
        // clears the whole table.
        database.delete("pregunta", "codigoEncuesta = " + codigoEncuesta, null);
    }

    public void eliminarAlternativas(int codigoEncuesta) {
        // Same per-survey delete, for alternatives.
        database.delete("alternativas", "codigoEncuesta = " + codigoEncuesta, null);
    }


    /**********************
     * LISTAR REGISTROS
     **********************/

    public Cursor listarPreguntas(int codigoEncuesta) {
        // The returned cursor already sits on its first row when there is one; moveToFirst returns
        // false on an empty result, so callers still have to check the count. The caller closes
        // the cursor.
        String selectQuery = "SELECT * FROM pregunta WHERE codigoEncuesta = " + codigoEncuesta;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Builds the question list of a survey as an in-memory MatrixCursor instead of returning the
     * query cursor, so that each row can carry a computed estadoPregunta and a description in the
     * chosen language. mapa holds the answers given so far: keys are question codes as strings,
     * and values are lists of strings whose part before "==" is an alternative code. A key or
     * prefix that is not an integer makes Integer.parseInt throw, and values that are not lists of
     * strings fail their casts.
     */
    public Cursor listarPreguntasV2(int codigoEncuesta, HashMap mapa, String idioma) {

        // _id is the column name that Android's CursorAdapter requires; every value is added as a
        // string, in this column order.
        String [] columns = {
                "_id",
                "numero",
                "codigoPregunta",
                "codigoEncuesta",
                "descripcionPregunta",
                "multiseleccion",
                "estadoPregunta"
        };
        MatrixCursor matrixCursor = new MatrixCursor(columns);

        String tabla = "pregunta";
        // The leading scalar sub-query counts the filter rules that target this question, which
        // shifts every column of p by one: position 1 is the question's first column, 3 its code,
        // 4 its survey code and 5 its default description.
        String selectQuery = "SELECT (SELECT COUNT(*) FROM preguntasFiltro pf WHERE pf.codigoPreguntaCerrar = p.codigoPregunta), p.* FROM " +
                tabla + " p WHERE codigoEncuesta = " + codigoEncuesta;

        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                int estado = 0;
                // Read by position, so changing the column order of the pregunta table changes
                // what these indices return.
                int cantidadFiltro = c.getInt(0);
                int id = c.getInt(1);
                int numero = c.getInt(2);
                int codigoPregunta = c.getInt(3);
                int codigoEncuesta1 = c.getInt(4);
                int multiseleccion = c.getInt(6);

                // Any other language value, null included, keeps the default text, since each test
                // calls equals on the constant. Positions 7, 8 and 9 follow the order in which
                // grabarPreguntas names the three translated columns, so 8 is read for AY and 9
                // for QU_CUS.
                String desc = c.getString(5);
                if ("QU_AYA".equals(idioma)) {
                    desc = c.getString(7);
                } else if ("QU_CUS".equals(idioma)) {
                    desc = c.getString(9);
                } else if ("AY".equals(idioma)) {
                    desc = c.getString(8);
                }

                // Gives 1 when the question's code is a key of mapa and 0 otherwise; for questions
                // targeted by filter rules, the block below replaces this value.
                estado = buscaPreguntaRespondida(codigoEncuesta1, codigoPregunta, mapa);

                /* INICIO: SOLO PARA LOS CASOS QUE ES PREGUNTA CERRAR */
                if (cantidadFiltro > 0) {

                    // rf collects the filter outcome. It is 1 when some given answer selects the
                    // question and alternative named by one of this question's rules, and 2 when
                    // this question itself has a non-skipped answer and a rule was checked without
                    // a match; otherwise it is 0. A later 1 overrides an earlier 2, and a 1 ends
                    // every loop. Example: rule (question 3, alternative 2) targets question 5,
                    // and mapa {"3": ["2==Sí"]} parses 2, matches, gives rf 1 and estado 2.
                    int rf = 0;
                    if (mapa != null) {
                        Set set2 = mapa.entrySet();
                        Iterator iterator2 = set2.iterator();
                        while (iterator2.hasNext()) {
                            Map.Entry mentry2 = (Map.Entry) iterator2.next();
                            String codigoPreguntaStr = (String) mentry2.getKey();
                            int codigoPreguntaCerrar = Integer.parseInt(codigoPreguntaStr);
                            List <String> listaRespuesta = ((List) mentry2.getValue());
                            for (int j = 0; j < listaRespuesta.size(); j++) {
                                String respuestaString = listaRespuesta.get(j);
                                // Entries equal to "0== " are skipped and select no alternative,
                                // so a list that holds only such entries never reaches the rule
                                // checks.
                                if (!respuestaString.equals("0== ")) {
                                    // For "2==text" the split keeps "2"; an entry without "==" is
                                    // parsed whole.
                                    String respuesta = respuestaString.split("==")[0];
                                    // Loads the rules whose codigoPreguntaCerrar is this question;
                                    // the query runs again for each non-skipped answer.
                                    List <PreguntasFiltro> listaPreguntasFiltro = listarObjetoPreguntasFiltro(codigoEncuesta1, codigoPregunta);
                                    int codigoAlternativa = Integer.parseInt(respuesta);
                                    for (PreguntasFiltro pf : listaPreguntasFiltro) {
                                        if (codigoPreguntaCerrar == pf.getCodigoPregunta() && codigoAlternativa == pf.getCodigoAlternativa()) {
                                            rf = 1; //se debe abrir
                                            break;
                                        } else {
                                            // Reached only for a rule that does not match. When
                                            // the map entry being scanned is this question's own,
                                            // any non-skipped answer in its list sets rf to 2.
                                            // Example: mapa {"5": ["1== "]} with the rule above
                                            // gives rf 2 and estado 1.
                                            if (codigoPregunta == codigoPreguntaCerrar) {
                                                for (int k = 0; k < listaRespuesta.size(); k++) {
                                                    String respuestaString2 = listaRespuesta.get(k);
                                                    if (!respuestaString2.equals("0== ")) { //Si es a varias alternativas
                                                        rf = 2; //se debe cerrar
                                                        // This break leaves only the k loop; the rule loop
                                                        // goes on and may still set rf to 1.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Stops scanning further answers once a rule has matched, so
                                    // the outcome cannot fall back to 2.
                                    if (rf == 1) {
                                        break;
                                    }
                                } else {
                                    if (rf == 1) {
                                        break;
                                    }
                                }
                            }
                            if (rf == 1) {
                                break;
                            }
                        }
                    }

                    // Maps the outcome to estadoPregunta with the values swapped: a match gives 2,
                    // rf 2 gives 1, and no outcome gives 0, even if buscaPreguntaRespondida
                    // returned 1. A null mapa also gives 0.
                    estado = rf;
                    if (rf == 1) { //Se debe abrir
                        estado = 2;
                    } else if (rf == 2) { //Se debe cerrar
                        estado = 1;
                    }
                }
                /* FIN: SOLO PARA LOS CASOS QUE ES PREGUNTA CERRAR */

                String [] values = {
                        String.valueOf(id),
                        String.valueOf(numero),
                        String.valueOf(codigoPregunta),
                        String.valueOf(codigoEncuesta1),
                        desc,
                        String.valueOf(multiseleccion),
                        String.valueOf(estado)
                };

                // The values go in as strings; MatrixCursor serves them back through getInt or
                // getString, as the caller asks.
                matrixCursor.addRow(values);
            } while (c.moveToNext());
        }
        // The query cursor is closed here because its data has been copied into the MatrixCursor.
        c.close();
        // A new MatrixCursor starts before its first row, unlike the cursors of listarPreguntas
        // and listarAlternativas, which have already moved to their first row.
        return matrixCursor;
    }

    /**
     * Same as listarPreguntasV2, with an eighth column, preguntaEspecial, copied from the question
     * row.
     */
    public Cursor listarPreguntasV3(int codigoEncuesta, HashMap mapa, String idioma) {

        String [] columns = {
                "_id",
                "numero",
                "codigoPregunta",
                "codigoEncuesta",
                "descripcionPregunta",
                "multiseleccion",
                "estadoPregunta",
                "preguntaEspecial",
        };
        MatrixCursor matrixCursor = new MatrixCursor(columns);

        String tabla = "pregunta";
        String selectQuery = "SELECT (SELECT COUNT(*) FROM preguntasFiltro pf WHERE pf.codigoPreguntaCerrar = p.codigoPregunta), p.* FROM " +
                tabla + " p WHERE codigoEncuesta = " + codigoEncuesta;

        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                int estado = 0;
                int cantidadFiltro = c.getInt(0);
                int id = c.getInt(1);
                int numero = c.getInt(2);
                int codigoPregunta = c.getInt(3);
                int codigoEncuesta1 = c.getInt(4);
                int multiseleccion = c.getInt(6);

                String desc = c.getString(5);
                if ("QU_AYA".equals(idioma)) {
                    desc = c.getString(7);
                } else if ("QU_CUS".equals(idioma)) {
                    desc = c.getString(9);
                } else if ("AY".equals(idioma)) {
                    desc = c.getString(8);
                }
                // Position 10 is the last column of p after the shift by the count column, which
                // matches preguntaEspecial as the last column that grabarPreguntas writes.
                int preguntaEspecial = c.getInt(10);

                estado = buscaPreguntaRespondida(codigoEncuesta1, codigoPregunta, mapa);

                /* INICIO: SOLO PARA LOS CASOS QUE ES PREGUNTA CERRAR */
                if (cantidadFiltro > 0) {

                    // The filter outcome is computed exactly as in listarPreguntasV2; the two
                    // copies must stay alike for both lists to show the same states.
                    int rf = 0;
                    if (mapa != null) {
                        Set set2 = mapa.entrySet();
                        Iterator iterator2 = set2.iterator();
                        while (iterator2.hasNext()) {
                            Map.Entry mentry2 = (Map.Entry) iterator2.next();
                            String codigoPreguntaStr = (String) mentry2.getKey();
                            int codigoPreguntaCerrar = Integer.parseInt(codigoPreguntaStr);
                            List <String> listaRespuesta = ((List) mentry2.getValue());
                            for (int j = 0; j < listaRespuesta.size(); j++) {
                                String respuestaString = listaRespuesta.get(j);
                                if (!respuestaString.equals("0== ")) {
                                    String respuesta = respuestaString.split("==")[0];
                                    List <PreguntasFiltro> listaPreguntasFiltro = listarObjetoPreguntasFiltro(codigoEncuesta1, codigoPregunta);
                                    int codigoAlternativa = Integer.parseInt(respuesta);
                                    for (PreguntasFiltro pf : listaPreguntasFiltro) {
                                        if (codigoPreguntaCerrar == pf.getCodigoPregunta() && codigoAlternativa == pf.getCodigoAlternativa()) {
                                            rf = 1; //se debe abrir
                                            break;
                                        } else {
                                            if (codigoPregunta == codigoPreguntaCerrar) {
                                                for (int k = 0; k < listaRespuesta.size(); k++) {
                                                    String respuestaString2 = listaRespuesta.get(k);
                                                    if (!respuestaString2.equals("0== ")) { //Si es a varias alternativas
                                                        rf = 2; //se debe cerrar
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (rf == 1) {
                                        break;
                                    }
                                } else {
                                    if (rf == 1) {
                                        break;
                                    }
                                }
                            }
                            if (rf == 1) {
                                break;
                            }
                        }
                    }

                    // Same mapping as in V2: 1 becomes 2, and 2 becomes 1.
                    estado = rf;
                    if (rf == 1) { //Se debe abrir
                        estado = 2;
                    } else if (rf == 2) { //Se debe cerrar
                        estado = 1;
                    }
                }
                /* FIN: SOLO PARA LOS CASOS QUE ES PREGUNTA CERRAR */

                String [] values = {
                        String.valueOf(id),
                        String.valueOf(numero),
                        String.valueOf(codigoPregunta),
                        String.valueOf(codigoEncuesta1),
                        desc,
                        String.valueOf(multiseleccion),
                        String.valueOf(estado),
                        String.valueOf(preguntaEspecial),
                };

                matrixCursor.addRow(values);
            } while (c.moveToNext());
        }
        c.close();
        return matrixCursor;
    }

    /**
     * Only the map keys are read, so a key equal to the question code counts as answered even if
     * its list is empty or holds only skipped entries. Returns 0 for a null map, and the scan
     * stops at the first matching key.
     */
    public int buscaPreguntaRespondida(int codigoEncuesta, int codigoPregunta, HashMap mapa) {
        if (mapa != null) {
            Set set2 = mapa.entrySet();
            Iterator iterator2 = set2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry mentry2 = (Map.Entry) iterator2.next();
                String codigoPreguntaStr = (String) mentry2.getKey();
                // A key that is not a decimal integer makes parseInt throw NumberFormatException.
                int codigoPreguntaCerrar = Integer.parseInt(codigoPreguntaStr);
                if (codigoPreguntaCerrar == codigoPregunta) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Lists unsynced headers together with their standing in the sample. For each header, existe
     * counts the sample rows of the same survey that hold its dni in any of the four columns. When
     * exactly one row matches, titular, reemplazo1, reemplazo2 and reemplazo3 add 2, 4, 8 and 16
     * for each member of that group who has exactly one header in the survey. Example: with the
     * titular and first replacement recorded, total is 1 + 2 + 4 = 7.
     */
    public Cursor listarRespuestasPendientes(String userId, int pagina, int paginar) {
        String selectQuery = "";
        // With paginar 1 the list is cut into pages of ten: pagina 1 gives OFFSET 0 and pagina 3
        // gives OFFSET 20. Any other value returns every pending header.
        if (paginar == 1) {
            // muestra labels the dni's own role, and codigoMuestra is the _id of its sample row,
            // so sorting by codigoMuestra keeps a group together; in descending text order TITULAR
            // comes before REEMPLAZO 3, 2 and 1. The LEFT JOIN keeps headers whose survey row is
            // missing, with a null name.
            selectQuery = "SELECT _id, codigoEncuesta, dni, longitude, latitude, userId, fechaCreacion, sincronizado, usuarioUbicado, versionAplicacionInstalada, " +
                    "nombreEncuesta, existe, titular, reemplazo1, reemplazo2, reemplazo3, (existe + titular + reemplazo1 + reemplazo2 + reemplazo3) AS total, muestra, codigoMuestra " +
                    "FROM( " +
                    "SELECT pc._id, pc.codigoEncuesta, pc.dni, pc.longitude, pc.latitude, pc.userId, pc.fechaCreacion, pc.sincronizado, " +
                    "pc.usuarioUbicado, pc.versionAplicacionInstalada, e.nombreEncuesta, " +
                    "(SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1) AS existe, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.dni FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 2 ELSE 0 END ELSE 0 END AS titular, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo1 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 4 ELSE 0 END ELSE 0 END AS reemplazo1, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo2 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 8 ELSE 0 END ELSE 0 END AS reemplazo2, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo3 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 16 ELSE 0 END ELSE 0 END AS reemplazo3, " +
                    "CASE " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.dni = pc.dni) = 1 " +
                    "THEN 'TITULAR' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo1 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 1' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo2 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 2' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo3 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 3' " +
                    "END AS muestra, " +
                    "(SELECT _id FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1) AS codigoMuestra " +
                    "FROM respuestaPreguntasCabecera pc " +
                    "LEFT JOIN encuesta e " +
                    "ON pc.codigoEncuesta = e.codigoEncuesta " +
                    "WHERE pc.sincronizado = 0 " +
                    ") A ORDER BY codigoMuestra, muestra DESC  LIMIT 10 OFFSET " + ((pagina - 1) * 10);
        } else {
            // Same query without LIMIT and OFFSET; any change to the scoring has to be made in
            // both strings.
            selectQuery = "SELECT _id, codigoEncuesta, dni, longitude, latitude, userId, fechaCreacion, sincronizado, usuarioUbicado, versionAplicacionInstalada, " +
                    "nombreEncuesta, existe, titular, reemplazo1, reemplazo2, reemplazo3, (existe + titular + reemplazo1 + reemplazo2 + reemplazo3) AS total, muestra, codigoMuestra " +
                    "FROM( " +
                    "SELECT pc._id, pc.codigoEncuesta, pc.dni, pc.longitude, pc.latitude, pc.userId, pc.fechaCreacion, pc.sincronizado, " +
                    "pc.usuarioUbicado, pc.versionAplicacionInstalada, e.nombreEncuesta, " +
                    "(SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1) AS existe, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.dni FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 2 ELSE 0 END ELSE 0 END AS titular, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo1 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 4 ELSE 0 END ELSE 0 END AS reemplazo1, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo2 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 8 ELSE 0 END ELSE 0 END AS reemplazo2, " +
                    "CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                    "(SELECT m.reemplazo3 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 16 ELSE 0 END ELSE 0 END AS reemplazo3, " +
                    "CASE " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.dni = pc.dni) = 1 " +
                    "THEN 'TITULAR' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo1 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 1' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo2 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 2' " +
                    "WHEN (SELECT COUNT(*) FROM muestra mu WHERE pc.codigoEncuesta = mu.codigoEncuesta AND mu.reemplazo3 = pc.dni) = 1 " +
                    "THEN 'REEMPLAZO 3' " +
                    "END AS muestra, " +
                    "(SELECT _id FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                    "m.reemplazo2, m.reemplazo3) LIMIT 1) AS codigoMuestra " +
                    "FROM respuestaPreguntasCabecera pc " +
                    "LEFT JOIN encuesta e " +
                    "ON pc.codigoEncuesta = e.codigoEncuesta " +
                    "WHERE pc.sincronizado = 0 " +
                    ") A ORDER BY codigoMuestra, muestra DESC ";
        }
        // Returned already moved to its first row when there is one; the caller closes it.
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns the detail rows of every unsynced header of one user, plus the survey name. Details
     * are joined by survey code and dni only, so they come from any user's answers for that
     * person, and a header without details gives one row whose detail columns are null. Rows are
     * ordered by dni.
     */
    public Cursor listarAlternativasPendientes(String userId) {
        String selectQuery = "SELECT d.*, e.nombreEncuesta FROM respuestaPreguntasCabecera r " +
                "LEFT JOIN encuesta e ON r.codigoEncuesta = e.codigoEncuesta " +
                "LEFT JOIN respuestaPreguntasDetalle d ON r.codigoEncuesta= d.codigoEncuesta AND r.dni = d.dni" +
                " WHERE r.userId = ? AND r.sincronizado = 0 ORDER BY r.dni";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Filters on the question code only, so alternatives of questions that share a code in
     * different surveys come back together.
     */
    public Cursor listarAlternativas(int codigoPregunta) {
        String selectQuery = "SELECT * FROM alternativas WHERE codigoPregunta = " + codigoPregunta;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Same selection as listarAlternativas, turned into objects that carry the description in the
     * requested language; an empty list comes back when the question has no alternatives.
     */
    public List <PreguntaAlternativas> listarObjetoAlternativas(int codigoPregunta, String idioma) {
        List <PreguntaAlternativas> listaAlt = new ArrayList <PreguntaAlternativas>();
        String selectQuery = "SELECT * FROM alternativas WHERE codigoPregunta = " + codigoPregunta;

        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                PreguntaAlternativas alt = new PreguntaAlternativas();
                // Positions come from SELECT *: 1 and 2 are the question and alternative codes, 4
                // is the default text, 5 and 6 are the two flags, 7 to 9 are the translations, and
                // 10 and 11 are the range bounds; position 3 is not read.
                int codPreg = c.getInt(1);
                int codAlt = c.getInt(2);

                String desc = c.getString(4);
                // Any other language value, null included, keeps the default text at position 4.
                if ("QU_AYA".equals(idioma)) {
                    desc = c.getString(7);
                } else if ("QU_CUS".equals(idioma)) {
                    desc = c.getString(9);
                } else if ("AY".equals(idioma)) {
                    desc = c.getString(8);
                }
                int otros = c.getInt(5);
                int fn = c.getInt(6);

                alt.setCodigoPregunta(codPreg);
                alt.setCodigoAlternativa(codAlt);
                alt.setDescripcion(desc);
                alt.setOtros(otros);
                alt.setFlagNumerico(fn);
                alt.setRangoInicio(c.getString(10));
                alt.setRangoFin(c.getString(11));

                listaAlt.add(alt);
            } while (c.moveToNext());
        }
        c.close();
        return listaAlt;
    }

    /**********************
     * OTROS LISTADOS
     **********************/

    //MANEJAR SI HAY DE 1 A N ENCUESTAS VIGENTES
    public String[] codigoEncuesta() {
        String selectQuery = "SELECT * FROM encuesta WHERE estado = 1 AND" +
                " DATE('" + Util.obtenerFecha() + "') " +
                " BETWEEN " +
                " DATE(SUBSTR(fechaInicio, 7, 4) || '-' || SUBSTR(fechaInicio, 4, 2) || '-' || SUBSTR(fechaInicio, 1, 2)) " +
                " AND " +
                " DATE(SUBSTR(fechaFinal, 7, 4) || '-' || SUBSTR(fechaFinal, 4, 2) || '-' || SUBSTR(fechaFinal, 1, 2))";

        // Entries 0 to 3 hold positions 1 to 4 of the row. When several surveys qualify, only the
        // last one read remains, and when none does, all four entries stay null.
        String[] data = new String[4];
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                data[0] = String.valueOf(c.getInt(1));
                data[1] = c.getString(2);
                data[2] = c.getString(3);
                data[3] = c.getString(4);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    //MANEJAR SI HAY DE 1 A N ENCUESTAS VIGENTES
    public int existeDniEncuesta(int codigoEncuesta, String dni) {
        int flag = 0;
        String selectQuery = "SELECT * FROM respuestaPreguntasCabecera WHERE codigoEncuesta = " + codigoEncuesta +
                " AND dni=?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(dni)});
        if (c.moveToFirst()) {
            do {
                flag++;
            } while (c.moveToNext());
        }
        return flag;
    }

    /**
     * Returns 0 when no user has this id and password. Otherwise the role text at position 4 is
     * tested for substrings in a fixed order, and the first hit decides: DIRECCION EJECUTIVA gives
     * 3, JEFE 4, COORDINADOR 5, PROMOTOR 10, SABERES PRODUCTIVOS 23, and anything else 99. A role
     * such as JEFE COORDINADOR gives 4.
     */
    public int existeUsuario(String user, String password) {
        int flag = 0;
        String selectQuery = "SELECT * FROM usuarios WHERE userId = ? AND userClave=?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(user), String.valueOf(password)});
        if (c.moveToFirst()) {
            do {
                // Reset for each row, so with several matching rows the code of the last row is
                // returned; a null role text makes contains throw.
                flag = 99;
                String rol = c.getString(4);
                if (rol.contains("DIRECCION EJECUTIVA")) {
                    flag = 3;
                } else if (rol.contains("JEFE")) {
                    flag = 4;
                } else if (rol.contains("COORDINADOR")) {
                    flag = 5;
                } else if (rol.contains("PROMOTOR")) {
                    flag = 10;
                } else if (rol.contains("SABERES PRODUCTIVOS")) {
                    flag = 23;
                }
            } while (c.moveToNext());
        }
        c.close();
        return flag;
    }

    /**
     * Number of survey rows with this code; 0 means no row with the code is stored yet.
     */
    public int existeEncuesta(int codigoEncuesta) {
        int flag = 0;
        String selectQuery = "SELECT * FROM encuesta WHERE codigoEncuesta = " + codigoEncuesta;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                flag++;
            } while (c.moveToNext());
        }
        return flag;
    }

    /**
     * Reads the version row and adds tamanioMuestral, the number of sample rows of the survey that
     * is active and in date today, using the same date rebuild as codigoEncuesta(). If several
     * surveys qualify, the scalar sub-query uses the first row it finds.
     */
    public VersionEncuesta versionEncuesta() {
        VersionEncuesta ve = new VersionEncuesta();
        String selectQuery = "SELECT v.*, (SELECT (SELECT COUNT(*) FROM muestra" +
                " m WHERE m.codigoEncuesta = e.codigoEncuesta) FROM encuesta e WHERE e.estado = 1 AND" +
                " DATE('" + Util.obtenerFecha() + "') " +
                " BETWEEN " +
                " DATE(SUBSTR(e.fechaInicio, 7, 4) || '-' || SUBSTR(e.fechaInicio, 4, 2) || '-' || SUBSTR(e.fechaInicio, 1, 2)) " +
                " AND " +
                " DATE(SUBSTR(e.fechaFinal, 7, 4) || '-' || SUBSTR(e.fechaFinal, 4, 2) || '-' || SUBSTR(e.fechaFinal, 1, 2))) AS tamanioMuestral " +
                " FROM version v ";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                // Positions 1 to 4 are the version columns and 5 is the computed sample size; with
                // no version row, the object keeps its defaults.
                int tcode = c.getInt(1);
                int tuser = c.getInt(2);
                String taplicacion = c.getString(3);
                int tmuestra = c.getInt(4);
                int tamanioMuestral = c.getInt(5);
                ve.setVersionEncuesta(tcode);
                ve.setVersionUsuario(tuser);
                ve.setVersionAplicacionVigente(taplicacion);
                ve.setVersionMuestra(tmuestra);
                ve.setTamanioMuestra(tamanioMuestral);
            } while (c.moveToNext());
        }
        c.close();
        return ve;
    }

    /**
     * Marks one interview header as sent, which removes it from every query that filters on
     * sincronizado = 0; the detail rows are left unchanged.
     */
    public void actualizarEncuesta(int codigoEncuesta, String dni) {
        ContentValues cv = new ContentValues();
        cv.put("sincronizado", 1);
        database.update("respuestaPreguntasCabecera", cv,
                "codigoEncuesta=" + codigoEncuesta + " AND dni=?", new String[]{String.valueOf(dni)});
    }

    /**
     * Builds up to 20 unsynced interviews ready to send, each with its answers and photos. total
     * uses the same bit scoring as listarRespuestasPendientes, except that surveys with
     * flagConMuestra 0 always get 99. Only totals 3, 7, 15, 31 and 99 pass, which are 1 plus a run
     * of bits starting at the titular: 1+2, 1+2+4, 1+2+4+8 and 1+2+4+8+16. Example: a group with
     * the titular and second replacement recorded, but not the first, scores 1+2+8 = 11, so its
     * headers are held back.
     */
    public List <ListaRespuestas> listaRespuestaPreguntasCabecera(final String usuario, final String imei) {
        List <ListaRespuestas> lista = new ArrayList <ListaRespuestas>();
        String selectQuery = "SELECT _id, codigoEncuesta, dni, longitude, latitude, userId, fechaCreacion, sincronizado, " +
                " usuarioUbicado, versionAplicacionInstalada, existe, titular, reemplazo1, reemplazo2, reemplazo3, " +
                " CASE WHEN flagConMuestra = 0 THEN 99 ELSE (existe + titular + reemplazo1 + reemplazo2 + reemplazo3) END AS total, lengua, " +
                " foto1, foto2, foto3, foto4 " +
                " FROM ( " +
                " SELECT pc._id, pc.codigoEncuesta, pc.dni, pc.longitude, pc.latitude, pc.userId, pc.fechaCreacion, " +
                " pc.sincronizado, pc.usuarioUbicado, pc.versionAplicacionInstalada, " +
                " (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1) AS existe, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.dni FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 2 ELSE 0 END ELSE 0 END AS titular, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo1 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 4 ELSE 0 END ELSE 0 END AS reemplazo1, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo2 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 8 ELSE 0 END ELSE 0 END AS reemplazo2, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo3 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 16 ELSE 0 END ELSE 0 END AS reemplazo3, " +
                " lengua, foto1, foto2, foto3, foto4, flagConMuestra " +
                " FROM respuestaPreguntasCabecera pc " +
                " LEFT JOIN encuesta e " +
                " ON pc.codigoEncuesta = e.codigoEncuesta " +
                " WHERE pc.sincronizado = 0 " +
                " ) A " +
                " WHERE total IN (3,7,15,31,99)" +
                " LIMIT 20";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ListaRespuestas rpc = new ListaRespuestas();
                int codigoEncuesta = cursor.getInt(1);
                String dni = cursor.getString(2);
                String longitud = cursor.getString(3);
                String latitud = cursor.getString(4);
                String userId = cursor.getString(5);
                String fecha = cursor.getString(6);
                // Positions follow the outer select list: 15 is the computed total, 16 is lengua,
                // and 17 to 20 are the photos.
                String lengua = cursor.getString(16);
                int userUbicado = cursor.getInt(8);
                String versionAplicacion = cursor.getString(9);
                byte[] foto1 = cursor.getBlob(17);
                byte[] foto2 = cursor.getBlob(18);
                byte[] foto3 = cursor.getBlob(19);
                byte[] foto4 = cursor.getBlob(20);
                // NO_PADDING drops the trailing '=' characters; because NO_WRAP is not set,
                // Android's encoder also breaks long output into lines. A missing photo becomes an
                // empty string.
                String foto1String = foto1 != null ? Base64.encodeToString(foto1, Base64.NO_PADDING) : "";
                String foto2String = foto2 != null ? Base64.encodeToString(foto2, Base64.NO_PADDING) : "";
                String foto3String = foto3 != null ? Base64.encodeToString(foto3, Base64.NO_PADDING) : "";
                String foto4String = foto4 != null ? Base64.encodeToString(foto4, Base64.NO_PADDING) : "";
                rpc.setCodigoEncuesta(codigoEncuesta);
                rpc.setDni(dni);
                rpc.setLongitude(longitud);
                rpc.setLatitude(latitud);
                rpc.setUserId(userId);
                rpc.setFecha(fecha);
                // Answers are fetched with the usuario argument and not the header's userId, so a
                // header recorded under another user gets an empty answer list.
                rpc.setRespuesta(listaRespuestaPreguntasDetalle(usuario, codigoEncuesta, dni));
                rpc.setUsuarioUbicado(userUbicado);
                rpc.setVersionAplicacion(versionAplicacion);
                // The device identifier is copied unchanged into every item.
                rpc.setImei(imei);
                rpc.setLengua(lengua);
                rpc.setFotoUno(foto1 != null ? foto1String : "");
                rpc.setFotoDos(foto2 != null ? foto2String : "");
                rpc.setFotoTres(foto3 != null ? foto3String : "");
                rpc.setFotoCuatro(foto4 != null ? foto4String : "");
                lista.add(rpc);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Same query and packing as listaRespuestaPreguntasCabecera, but for one survey and dni, and
     * without the total filter or the row limit, so headers that fall outside the sample sequence
     * are returned too. When no unsynced header matches, an empty ListaRespuestas is returned
     * instead of null; with several matches, the last one wins.
     */
    public ListaRespuestas respuestaPreguntasCabecera(final String usuario, final String imei, int cod, String dniNumero) {
        ListaRespuestas rpc = new ListaRespuestas();
        String selectQuery = "SELECT _id, codigoEncuesta, dni, longitude, latitude, userId, fechaCreacion, sincronizado, " +
                " usuarioUbicado, versionAplicacionInstalada, existe, titular, reemplazo1, reemplazo2, reemplazo3, " +
                " CASE WHEN flagConMuestra = 0 THEN 99 ELSE (existe + titular + reemplazo1 + reemplazo2 + reemplazo3) END AS total, " +
                " lengua, foto1, foto2, foto3, foto4 " +
                " FROM ( " +
                " SELECT pc._id, pc.codigoEncuesta, pc.dni, pc.longitude, pc.latitude, pc.userId, pc.fechaCreacion, " +
                " pc.sincronizado, pc.usuarioUbicado, pc.versionAplicacionInstalada, " +
                " (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1) AS existe, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.dni FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 2 ELSE 0 END ELSE 0 END AS titular, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo1 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 4 ELSE 0 END ELSE 0 END AS reemplazo1, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo2 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 8 ELSE 0 END ELSE 0 END AS reemplazo2, " +
                " CASE WHEN (SELECT COUNT(*) FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3)) = 1 THEN CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = pc.codigoEncuesta AND rpc.dni = " +
                " (SELECT m.reemplazo3 FROM muestra m WHERE pc.codigoEncuesta = m.codigoEncuesta AND pc.dni IN (m.dni, m.reemplazo1, " +
                " m.reemplazo2, m.reemplazo3) LIMIT 1)) = 1 THEN 16 ELSE 0 END ELSE 0 END AS reemplazo3, " +
                " lengua, foto1, foto2, foto3, foto4, flagConMuestra " +
                " FROM respuestaPreguntasCabecera pc " +
                " LEFT JOIN encuesta e " +
                " ON pc.codigoEncuesta = e.codigoEncuesta " +
                " WHERE pc.sincronizado = 0 " +
                " ) A " +
                " WHERE codigoEncuesta = " + cod + " AND dni = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(dniNumero)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                rpc = new ListaRespuestas();
                int codigoEncuesta = cursor.getInt(1);
                String dni = cursor.getString(2);
                String longitud = cursor.getString(3);
                String latitud = cursor.getString(4);
                String userId = cursor.getString(5);
                String fecha = cursor.getString(6);
                String lengua = cursor.getString(16);
                int userUbicado = cursor.getInt(8);
                String versionAplicacion = cursor.getString(9);
                byte[] foto1 = cursor.getBlob(17);
                byte[] foto2 = cursor.getBlob(18);
                byte[] foto3 = cursor.getBlob(19);
                byte[] foto4 = cursor.getBlob(20);
                String foto1String = foto1 != null ? Base64.encodeToString(foto1, Base64.NO_PADDING) : "";
                String foto2String = foto2 != null ? Base64.encodeToString(foto2, Base64.NO_PADDING) : "";
                String foto3String = foto3 != null ? Base64.encodeToString(foto3, Base64.NO_PADDING) : "";
                String foto4String = foto4 != null ? Base64.encodeToString(foto4, Base64.NO_PADDING) : "";
                rpc.setCodigoEncuesta(codigoEncuesta);
                rpc.setDni(dni);
                rpc.setLongitude(longitud);
                rpc.setLatitude(latitud);
                rpc.setUserId(userId);
                rpc.setFecha(fecha);
                rpc.setRespuesta(listaRespuestaPreguntasDetalle(usuario, codigoEncuesta, dni));
                rpc.setUsuarioUbicado(userUbicado);
                rpc.setVersionAplicacion(versionAplicacion);
                rpc.setImei(imei);
                rpc.setLengua(lengua);
                rpc.setFotoUno(foto1 != null ? foto1String : "");
                rpc.setFotoDos(foto2 != null ? foto2String : "");
                rpc.setFotoTres(foto3 != null ? foto3String : "");
                rpc.setFotoCuatro(foto4 != null ? foto4String : "");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rpc;
    }

    /**
     * Returns the answers of one interview: the survey code is concatenated into the query, while
     * the user and dni are bound. An empty list means no detail rows match.
     */
    public List <Respuesta> listaRespuestaPreguntasDetalle(final String usuario, int cod, String dniNumero) {
        List <Respuesta> lista = new ArrayList <Respuesta>();
        String selectQuery =
                "SELECT * FROM respuestaPreguntasDetalle WHERE userId = ? AND codigoEncuesta = " + cod + " AND dni = ?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(usuario), String.valueOf(dniNumero)});
        if (c != null && c.moveToFirst()) {
            do {
                Respuesta r = new Respuesta();
                // Positions 2 to 4 are codigoPregunta, codigoAlternativa and otros. Position 1
                // (the survey code) is not stored.
                int codigoP = c.getInt(2);
                int codigoA = c.getInt(3);
                String otros = c.getString(4);
                r.setCodigoPregunta(codigoP);
                r.setCodigoAlternativa(codigoA);
                r.setOtros(otros);
                lista.add(r);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Reads the distinct department codes of the stored users. With more than one, the last one
     * returned wins, and with no users the result is 0.
     */
    public int codigoDepartamento() {
        int codigo = 0;
        String selectQuery = "SELECT DISTINCT userDepartamento FROM usuarios";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                codigo = c.getInt(0);
            } while (c.moveToNext());
        }
        return codigo;
    }

    /**
     * Looks the given value up as a dni among the titular and replacement columns of the survey's
     * sample and returns position 0 of the last matching row; 0 means the value is not in the
     * sample.
     */
    public int existeDniEnMuestra(String usuario, int codigoEncuesta) {
        int flag = 0;
        String selectQuery = "SELECT * FROM muestra WHERE codigoEncuesta = " + codigoEncuesta +
                " AND ? IN (dni, reemplazo1, reemplazo2, reemplazo3)";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(usuario)});
        if (c != null && c.moveToFirst()) {
            do {
                flag = c.getInt(0);
            } while (c.moveToNext());
        }
        return flag;
    }

    /**
     * Number of headers still waiting to be sent; COUNT always yields exactly one row, which is
     * read as text and parsed.
     */
    public int totalRegistros() {
        int cantidad = 0;
        String selectQuery = "SELECT COUNT(*) FROM respuestaPreguntasCabecera WHERE sincronizado = 0";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                cantidad = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return cantidad;
    }

    /**
     * Scores one dni against the sample with the same bit values as the pending lists. Rows are
     * limited to the sample row that holds the dni, so existe is the constant 1, and dniMuestra
     * adds the dni's own bit: 2 for the titular, and 4, 8 or 16 for replacements 1 to 3. total
     * sums existe, the three replacement columns and dniMuestra, leaving out the titular column.
     * Example: the dni is the second replacement and only the first replacement has a header,
     * giving 1 + 4 + 8 = 13.
     */
    public int totalMuestraDni(final String usuario, final int cod) {
        int total = 0;

        // ?1 is bound once to the dni and reused in every condition, ?2 to the survey code of the
        // sample rows and headers that the sub-queries count
        String selectQuery =
                "SELECT _id, existe, titular, reemplazo1, reemplazo2, reemplazo3, dniMuestra, (existe + reemplazo1 + reemplazo2 + reemplazo3 + dniMuestra) AS total, muestra " +
                        "FROM( " +
                        "SELECT _id, 1 AS existe, " +
                        "CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = ?2 AND rpc.dni = " +
                        "(SELECT m.dni FROM muestra m WHERE m.codigoEncuesta = ?2 AND ?1 IN (dni, reemplazo1, reemplazo2, reemplazo3) LIMIT 1)) = 1 " +
                        "THEN 2 ELSE 0 END AS titular, " +
                        "CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = ?2 AND rpc.dni = " +
                        "(SELECT m.reemplazo1 FROM muestra m WHERE m.codigoEncuesta = ?2 AND ?1 IN (dni, reemplazo1, reemplazo2, reemplazo3) LIMIT 1)) = 1 " +
                        "THEN 4 ELSE 0 END AS reemplazo1, " +
                        "CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = ?2 AND rpc.dni = " +
                        "(SELECT m.reemplazo2 FROM muestra m WHERE m.codigoEncuesta = ?2 AND ?1 IN (dni, reemplazo1, reemplazo2, reemplazo3) LIMIT 1)) = 1 " +
                        "THEN 8 ELSE 0 END AS reemplazo2, " +
                        "CASE WHEN (SELECT COUNT(*) FROM respuestaPreguntasCabecera rpc WHERE rpc.codigoEncuesta = ?2 AND rpc.dni = " +
                        "(SELECT m.reemplazo3 FROM muestra m WHERE m.codigoEncuesta = ?2 AND ?1 IN (dni, reemplazo1, reemplazo2, reemplazo3) LIMIT 1)) = 1 " +
                        "THEN 16 ELSE 0 END AS reemplazo3, " +
                        "CASE " +
                        "WHEN dni = ?1 THEN 2 " +
                        "WHEN reemplazo1 = ?1 THEN 4 " +
                        "WHEN reemplazo2 = ?1 THEN 8 " +
                        "WHEN reemplazo3 = ?1 THEN 16 " +
                        "END AS dniMuestra, " +
                        "CASE " +
                        "WHEN dni = ?1 THEN 'TITULAR' " +
                        "WHEN reemplazo1 = ?1 THEN 'REEMPLAZO 1' " +
                        "WHEN reemplazo2 = ?1 THEN 'REEMPLAZO 2' " +
                        "WHEN reemplazo3 = ?1 THEN 'REEMPLAZO 3' " +
                        "END AS muestra " +
                        "FROM muestra " +
                        "WHERE codigoEncuesta = " + cod + " AND ?1 IN (dni, reemplazo1, reemplazo2, reemplazo3) " +
                        ") A ";
        // Two arguments are passed, because every ?1 placeholder refers to the same bound dni and
        // every ?2 to the same survey code.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(usuario), String.valueOf(cod)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Position 7 is total. With several matching sample rows the last one wins, and a
                // dni that is not in the sample returns 0.
                total = cursor.getInt(7);
            } while (cursor.moveToNext());
        }
        return total;
    }

    /**
     * Removes every survey, active or not.
     */
    public void eliminarEncuestas() {
        database.delete("encuesta", null, null);
    }

    /**
     * Bulk form of grabarEncuesta: each survey is appended as active with its flagConMuestra, and
     * nothing already stored is removed first.
     */
    public void grabarEncuestas(List <Encuesta> encuestas) {
        ContentValues cv;
        for (Encuesta encuesta : encuestas) {
            cv = new ContentValues();
            cv.put("codigoEncuesta", encuesta.getCodigoEncuesta());
            cv.put("nombreEncuesta", encuesta.getNombreEncuesta());
            cv.put("fechaInicio", encuesta.getFechaInicio());
            cv.put("fechaFinal", encuesta.getFechaFinal());
            cv.put("estado", 1);
            cv.put("flagConMuestra", encuesta.getFlagConMuestra());
            database.insert("encuesta", null, cv);
        }
    }

    /**
     * These overloads clear the whole table for all surveys, unlike the per-survey versions above.
     */
    public void eliminarPreguntas() {
        database.delete("pregunta", null, null);
    }

    public void eliminarAlternativas() {
        database.delete("alternativas", null, null);
    }

    public void eliminarPreguntasFiltro() {
        database.delete("preguntasFiltro", null, null);
    }

    /**
     * Returns every stored survey, whatever its estado or dates, in table order; flagConMuestra is
     * not copied either.
     */
    public List <Encuesta> listarEncuestas() {
        List <Encuesta> lista = new ArrayList <Encuesta>();
        String selectQuery = "SELECT * FROM encuesta";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                Encuesta encuesta = new Encuesta();
                // estado is not copied into the result, so listed objects keep the Encuesta
                // default.
                int tcode = c.getInt(1);
                String nombre = c.getString(2);
                String inicio = c.getString(3);
                String fin = c.getString(4);
                encuesta.setCodigoEncuesta(tcode);
                encuesta.setNombreEncuesta(nombre);
                encuesta.setFechaInicio(inicio);
                encuesta.setFechaFinal(fin);
                lista.add(encuesta);
            } while (c.moveToNext());
        }
        return lista;
    }

    /**
     * Matches the exact name through a bound argument and returns the code at position 1 of the
     * last match, or 0 when no survey has that name.
     */
    public int buscarCodigoEncuestas(String nombre) {
        int codigo = 0;
        String selectQuery = "SELECT * FROM encuesta WHERE nombreEncuesta = ?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(nombre)});
        if (c != null && c.moveToFirst()) {
            do {
                codigo = c.getInt(1);
            } while (c.moveToNext());
        }
        return codigo;
    }

    /**
     * Applies the same active and in-date test as codigoEncuesta(), restricted to one survey code,
     * and returns six entries; entries 4 and 5 are the int values at positions 5 and 6 converted
     * to text. If the survey is inactive, out of date or missing, all six entries stay null.
     */
    public String[] codigoEncuesta(int codEncuesta) {
        String selectQuery =
                "SELECT * FROM encuesta WHERE estado = 1 AND codigoEncuesta = " + codEncuesta + " AND" +
                        " DATE('" + Util.obtenerFecha() + "') " +
                        " BETWEEN " +
                        " DATE(SUBSTR(fechaInicio, 7, 4) || '-' || SUBSTR(fechaInicio, 4, 2) || '-' || SUBSTR(fechaInicio, 1, 2)) " +
                        " AND " +
                        " DATE(SUBSTR(fechaFinal, 7, 4) || '-' || SUBSTR(fechaFinal, 4, 2) || '-' || SUBSTR(fechaFinal, 1, 2))";
        String[] data = new String[6];
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                data[0] = String.valueOf(c.getInt(1));
                data[1] = c.getString(2);
                data[2] = c.getString(3);
                data[3] = c.getString(4);
                data[4] = String.valueOf(c.getInt(5));
                data[5] = String.valueOf(c.getInt(6));
            } while (c.moveToNext());
        }
        return data;
    }

    /**
     * Loads the rules that target one question within one survey; listarPreguntasV2 and V3 call it
     * for each non-skipped answer. codigoAlternativaActivar is not set on the returned objects.
     */
    public List <PreguntasFiltro> listarObjetoPreguntasFiltro(int codEncuesta, int codPreguntaCerrar) {
        List <PreguntasFiltro> listaFiltros = new ArrayList <PreguntasFiltro>();
        String selectQuery = "SELECT * FROM preguntasFiltro WHERE codigoEncuesta = " + codEncuesta +
                " AND codigoPreguntaCerrar = " + codPreguntaCerrar;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                PreguntasFiltro filtro = new PreguntasFiltro();
                // Positions 1 to 5 are read in the order in which grabarPreguntasFiltro names its
                // columns; position 0 is skipped.
                int cod_filtro = c.getInt(1);
                int cod_enc = c.getInt(2);
                int cod_preg = c.getInt(3);
                int cod_alt = c.getInt(4);
                int cod_preg_cerrar = c.getInt(5);
                filtro.setCodigoPreguntaFiltro(cod_filtro);
                filtro.setCodigoEncuesta(cod_enc);
                filtro.setCodigoPregunta(cod_preg);
                filtro.setCodigoAlternativa(cod_alt);
                filtro.setCodigoPreguntaCerrar(cod_preg_cerrar);
                listaFiltros.add(filtro);
            } while (c.moveToNext());
        }
        c.close();
        return listaFiltros;
    }

    /**
     * Loads the rules triggered by a question, matched on codigoPregunta across all surveys, with
     * codigoAlternativaActivar included from position 6.
     */
    public List <PreguntasFiltro> listarObjetoPreguntasFiltro(int codPregunta) {
        List <PreguntasFiltro> listaFiltros = new ArrayList <PreguntasFiltro>();
        String selectQuery = "SELECT * FROM preguntasFiltro WHERE codigoPregunta = " + codPregunta;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                PreguntasFiltro filtro = new PreguntasFiltro();
                int cod_filtro = c.getInt(1);
                int cod_enc = c.getInt(2);
                int cod_preg = c.getInt(3);
                int cod_alt = c.getInt(4);
                int cod_preg_cerrar = c.getInt(5);
                int cod_alt_activar = c.getInt(6);
                filtro.setCodigoPreguntaFiltro(cod_filtro);
                filtro.setCodigoEncuesta(cod_enc);
                filtro.setCodigoPregunta(cod_preg);
                filtro.setCodigoAlternativa(cod_alt);
                filtro.setCodigoPreguntaCerrar(cod_preg_cerrar);
                filtro.setCodigoAlternativaActivar(cod_alt_activar);
                listaFiltros.add(filtro);
            } while (c.moveToNext());
        }
        return listaFiltros;
    }

    /**
     * Narrows the rules to one trigger question and alternative, and keeps only rows whose
     * codigoPreguntaCerrar is 0.
     */
    public List <PreguntasFiltro> listarObjetoPreguntasFiltro2(int codPreg, int codAlt) {
        List <PreguntasFiltro> listaFiltros = new ArrayList <PreguntasFiltro>();
        String selectQuery = "SELECT * FROM preguntasFiltro WHERE codigoPregunta = " + codPreg +
                " AND codigoAlternativa = " + codAlt + " AND codigoPreguntaCerrar = 0";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                PreguntasFiltro filtro = new PreguntasFiltro();
                int cod_filtro = c.getInt(1);
                int cod_enc = c.getInt(2);
                int cod_preg = c.getInt(3);
                int cod_alt = c.getInt(4);
                int cod_preg_cerrar = c.getInt(5);
                int cod_alt_activar = c.getInt(6);
                filtro.setCodigoPreguntaFiltro(cod_filtro);
                filtro.setCodigoEncuesta(cod_enc);
                filtro.setCodigoPregunta(cod_preg);
                filtro.setCodigoAlternativa(cod_alt);
                filtro.setCodigoPreguntaCerrar(cod_preg_cerrar);
                filtro.setCodigoAlternativaActivar(cod_alt_activar);
                listaFiltros.add(filtro);
            } while (c.moveToNext());
        }
        return listaFiltros;
    }

    /**
     * Same query as listarObjetoPreguntasFiltro(int), but codigoAlternativaActivar is not
     * stored.
     */
    public List <PreguntasFiltro> listarObjetoAlternativasFiltro(int cod) {
        List <PreguntasFiltro> listaFiltros = new ArrayList <PreguntasFiltro>();
        String selectQuery = "SELECT * FROM preguntasFiltro WHERE codigoPregunta = " + cod;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                PreguntasFiltro filtro = new PreguntasFiltro();
                int cod_filtro = c.getInt(1);
                int cod_enc = c.getInt(2);
                int cod_preg = c.getInt(3);
                int cod_alt = c.getInt(4);
                int cod_preg_cerrar = c.getInt(5);
                filtro.setCodigoPreguntaFiltro(cod_filtro);
                filtro.setCodigoEncuesta(cod_enc);
                filtro.setCodigoPregunta(cod_preg);
                filtro.setCodigoAlternativa(cod_alt);
                filtro.setCodigoPreguntaCerrar(cod_preg_cerrar);
                listaFiltros.add(filtro);
            } while (c.moveToNext());
        }
        return listaFiltros;
    }

    /**
     * Counts alternatives by question code across all surveys; COUNT always yields one row, so the
     * result is 0 when the question has none.
     */
    public int cantidadAlternativasPregunta(int cod) {
        int cantidad = 0;
        String selectQuery = "SELECT COUNT(*) FROM alternativas WHERE codigoPregunta = " + cod;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                cantidad = Integer.parseInt(c.getString(0));
            } while (c.moveToNext());
        }
        return cantidad;
    }

}
