/*
 * Robolectric tests for MainActivity, the screen that lists one survey's questions, takes photos,
 * reads GPS and saves a respondent's answers. A ServidorEncuestas is started before each test and
 * stopped after it, and each test opens the screen through Apoyo.abrirPreguntas. Static helpers
 * read the list's state icons and row texts, feed a GPS fix, press Guardar with a given DNI, count
 * rows with SQL, and check whether ReporteActivity was started next. Saves are checked through
 * counts on respuestaPreguntasCabecera and respuestaPreguntasDetalle, and photos through the JPEG
 * file written under external storage.
 */
package pe.com.pritetra.mkl.encuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import servidor.ServidorEncuestas;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by iniciar before every test and stopped by detener after it, so each test gets its own
     * running server.
     */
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
     * Builds each row with no recycled view and reads the resource id its state icon was created
     * from, so answered and unanswered rows compare as plain integers.
     */
    static List<Integer> estados(MainActivity main) {
        ListView lista = main.findViewById(R.id.listaPreguntas);
        List<Integer> iconos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            ImageView icono = lista.getAdapter().getView(i, null, lista).findViewById(R.id.img_estadoPregunta);
            iconos.add(shadowOf(icono.getDrawable()).getCreatedFromResId());
        }
        return iconos;
    }

    /**
     * Row text reads as number, " .- ", then question text, for example "1 .- ¿Recibió el apoyo
     * del programa?".
     */
    static String fila(MainActivity main, int posicion) {
        ListView lista = main.findViewById(R.id.listaPreguntas);
        return ((TextView) lista.getAdapter().getView(posicion, null, lista).findViewById(R.id.tv_descripcionPregunta)).getText().toString();
    }

    /**
     * Feeds a fix at -13.16, -74.22 stamped with the current time. It then idles the main looper
     * so the screen's location listener has received the fix before the caller goes on.
     */
    static void fijarGps(MainActivity main) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-13.16);
        fix.setLongitude(-74.22);
        fix.setTime(System.currentTimeMillis());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the DNI field and then picks Guardar from the menu; callers read the outcome from
     * dialogs, started activities or the database.
     */
    static void guardar(MainActivity main, String dni) {
        ((EditText) main.findViewById(R.id.et_dniUsuario)).setText(dni);
        shadowOf(main).clickMenuItem(R.id.menu_guardar);
    }

    /**
     * The query must return at least one row with an integer in its first column; the cursor is
     * closed by try-with-resources.
     */
    static int contar(Activity pantalla, String sql) {
        SQLiteDatabase db = new MyDbHelper(pantalla).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * getNextStartedActivity takes the intent out of the queue, so a second call is false unless
     * another activity was started in between.
     */
    static boolean vuelveAPendientes(Activity pantalla) {
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        return siguiente != null && siguiente.getComponent().getClassName().equals(ReporteActivity.class.getName());
    }

    @Test
    public void muestraLasPreguntasEnCuatroLenguasOVuelveSinEncuesta() {
        // The survey opened here lists five questions, each still showing the next icon.
        MainActivity main = Apoyo.abrirPreguntas(0);
        assertEquals("ENCUESTA DE SATISFACCION", ((TextView) main.findViewById(R.id.tv_nombreEncuesta)).getText().toString());
        assertEquals(5, ((ListView) main.findViewById(R.id.listaPreguntas)).getAdapter().getCount());
        assertEquals(Arrays.asList(R.drawable.next_48x48, R.drawable.next_48x48, R.drawable.next_48x48, R.drawable.next_48x48, R.drawable.next_48x48), estados(main));
        assertEquals("1 .- ¿Recibió el apoyo del programa?", fila(main, 0));
        // Each language menu relabels the first row in place, and Spanish comes last to restore
        // the starting text.
        int[] menus = {R.id.menu_quechua_ayacucho, R.id.menu_quechua_cusco, R.id.menu_aymara, R.id.menu_espaniol};
        String[] textos = {"¿Programamanta yanapayta chaskirqankichu?", "¿Programaq yanapayninta chaskirqankichu?",
                "¿Programat yanapa katuqtati?", "¿Recibió el apoyo del programa?"};
        for (int i = 0; i < menus.length; i++) {
            shadowOf(main).clickMenuItem(menus[i]);
            assertEquals("1 .- " + textos[i], fila(main, 0));
        }

        // Survey code 9 has no active survey, so the screen raises a dialog whose OK button goes
        // back to ReporteActivity.
        Intent sinEncuesta = new Intent(main, MainActivity.class).putExtra("codigoEncuesta", "9");
        MainActivity vacia = Robolectric.buildActivity(MainActivity.class, sinEncuesta).setup().get();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\nNo hay encuestas activas.\n", String.valueOf(shadowOf(dialogo).getMessage()));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click finish before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vuelveAPendientes(vacia));
    }

    @Test
    public void noUbicadoOcultaPreguntasYFotos() {
        MainActivity main = Apoyo.abrirPreguntas(0);
        ((RadioButton) main.findViewById(R.id.rdUsuarioUbicadoNo)).setChecked(true);
        for (int id : new int[]{R.id.listaPreguntas, R.id.tv_preguntas, R.id.lbl111, R.id.imgbtnfoto1, R.id.lbl114, R.id.imgbtnfoto4}) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
        ((RadioButton) main.findViewById(R.id.rdUsuarioUbicadoSi)).setChecked(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.listaPreguntas).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtnfoto4).getVisibility());
    }

    @Test
    public void respondeTodasYGuardaCabeceraRespuestasYFotos() throws Exception {
        MainActivity main = Apoyo.abrirPreguntas(0);
        View lista = main.findViewById(R.id.listaPreguntas);
        View foto1 = main.findViewById(R.id.lbl111);
        // The first photo label must sit below the list, with a top margin of at least 370 plus
        // the list's height.
        assertTrue(((android.widget.RelativeLayout.LayoutParams) foto1.getLayoutParams()).topMargin >= 370 + lista.getLayoutParams().height);

        ((EditText) main.findViewById(R.id.et_dniUsuario)).setText("40000001");
        // The typed DNI and the survey code travel in the intent of the opened question.
        Activity radio = Apoyo.abrirPregunta(main, 0);
        assertEquals("40000001", radio.getIntent().getStringExtra("documentoIdentidad"));
        assertEquals("1", radio.getIntent().getStringExtra("codigoEncuesta"));
        Apoyo.marcar(radio, null, 0);
        // main is reassigned because Apoyo.agregar and Apoyo.responder return the question screen
        // that is current afterwards, and the DNI survives that round trip.
        main = Apoyo.agregar(radio);
        assertEquals("40000001", ((EditText) main.findViewById(R.id.et_dniUsuario)).getText().toString());
        tomarFoto(main, R.id.imgbtnfoto1);
        // Question 2 takes free text plus two choices, so the five questions give six detail rows,
        // and its text is stored upper-cased with alternative 3.
        main = Apoyo.responder(main, 1, "mas apoyo", 0, 2);
        main = Apoyo.responder(main, 2, "45", 0);
        main = Apoyo.responder(main, 3, null, 0);
        main = Apoyo.responder(main, 4, null, 1);
        assertEquals(Arrays.asList(R.drawable.check2_48x48, R.drawable.check2_48x48, R.drawable.check2_48x48, R.drawable.check2_48x48, R.drawable.check2_48x48), estados(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtnmostrar).getVisibility());

        // A fix must be present before saving; without one the save only asks to wait, as
        // gpsMuestraLasCoordenadasOEsperaUnaFija shows.
        fijarGps(main);
        guardar(main, "40000001");
        assertTrue(vuelveAPendientes(main));
        // Only photo 1 was taken, so foto1 holds bytes and foto2 is empty, while the latitude is
        // stored as text.
        assertEquals(1, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasCabecera WHERE dni = '40000001' AND usuarioUbicado = 1 AND latitude = '-13.16' AND LENGTH(foto1) > 0 AND LENGTH(foto2) = 0"));
        assertEquals(6, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasDetalle WHERE dni = '40000001'"));
        assertEquals(1, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasDetalle WHERE codigoPregunta = 102 AND codigoAlternativa = 3 AND otros = 'MAS APOYO'"));
        assertEquals(1, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasDetalle WHERE codigoPregunta = 105 AND codigoAlternativa = 2"));
        // The picture is also written as a file under Fotos in external storage.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Fotos/1_40000001_1.jpg").length() > 0);
    }

    /**
     * The phone's media store, as far as the camera's start asks it: a file:// output is scanned
     * and handed on under the same address.
     */
    public static class Medios extends ContentProvider {
        @Override
        public Bundle call(String metodo, String argumento, Bundle extras) {
            Bundle salida = new Bundle();
            salida.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(argumento)));
            return salida;
        }

        /**
         * Returning true lets the provider register; the remaining operations do nothing and
         * return null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps a camera button and answers as the phone's camera app: the picture written where asked. */
    static void tomarFoto(MainActivity main, int boton) throws Exception {
        // Registered before the click, since the camera is started from within the click.
        Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
        main.findViewById(boton).performClick();
        // The camera is started for a result, so its intent is taken from the for-result queue,
        // and its EXTRA_OUTPUT path is where the picture must go.
        Intent camara = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        File archivo = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Parent folders are created first, because the output folder need not exist yet in the
        // test's storage.
        archivo.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            // A blank 1200 by 900 JPEG at quality 90 gives the screen a real image to decode and
            // store.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // RESULT_OK comes with no data, as from a camera that wrote to EXTRA_OUTPUT, so the screen
        // reads the picture from that path.
        shadowOf(main).receiveResult(camara, Activity.RESULT_OK, null);
    }

    @Test
    public void fotoSeTomaSeMuestraYSeBorra() throws Exception {
        MainActivity main = Apoyo.abrirPreguntas(0);
        // Taking photo 3 shows its own view button but not the one for photo 1.
        tomarFoto(main, R.id.imgbtnfoto3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtnmostrar3).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imgbtnmostrar).getVisibility());

        // The view dialog shows the picture in imgfoto, and Aceptar closes it.
        main.findViewById(R.id.imgbtnmostrar3).performClick();
        Dialog camara = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) camara.findViewById(R.id.imgfoto)).getDrawable());
        camara.findViewById(R.id.btn_aceptar).performClick();
        assertTrue(!camara.isShowing());

        // Deleting photo 3 hides its view button and clears the private thePic3 field, which is
        // read by reflection.
        main.findViewById(R.id.imgbtnelimina3).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imgbtnmostrar3).getVisibility());
        assertNull(ReflectionHelpers.getField(main, "thePic3"));
    }

    @Test
    public void gpsMuestraLasCoordenadasOEsperaUnaFija() {
        MainActivity main = Apoyo.abrirPreguntas(0);
        // The GPS menu item is read from the private menuItem field; its icon reads inactive
        // before a fix and active after one.
        MenuItem gps = ReflectionHelpers.getField(main, "menuItem");
        assertEquals(R.drawable.radar_inactivo_48x48, shadowOf(gps.getIcon()).getCreatedFromResId());
        ((RadioButton) main.findViewById(R.id.rdUsuarioUbicadoNo)).setChecked(true);
        // Saving as not located before any fix only asks the user to wait for coordinates.
        guardar(main, "40000011");
        assertEquals("\nEspere un momento, obteniendo coordenadas GPS\n", Apoyo.mensaje());

        fijarGps(main);
        assertEquals(R.drawable.radar_activo_48x48, shadowOf(gps.getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.menu_gps);
        // The menu shows the values of the fix fed by fijarGps.
        assertEquals("\nLatitude : -13.16\n\nLongitude : -74.22\n", Apoyo.mensaje());

        LocationManager gpsManager = main.getSystemService(LocationManager.class);
        int oyentes = shadowOf(gpsManager).getLocationUpdateListeners().size();
        // A second screen built from the same intent adds one location listener when its GPS menu
        // is used, and destroying it removes that listener again.
        ActivityController<MainActivity> otra = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        shadowOf(otra.get()).clickMenuItem(R.id.menu_gps);
        assertEquals(oyentes + 1, shadowOf(gpsManager).getLocationUpdateListeners().size());
        otra.destroy();
        assertEquals(oyentes, shadowOf(gpsManager).getLocationUpdateListeners().size());
    }

    @Test
    public void guardarCompruebaDniPendientesMuestraYSecuencia() {
        MainActivity main = Apoyo.abrirPreguntas(0);
        fijarGps(main);
        // A four-digit DNI is refused, because eight digits are required.
        guardar(main, "1234");
        assertEquals("Documento de identidad debe contener 8 digitos.", Apoyo.mensaje());

        // Only the first of five questions is answered while the person is marked located, so the
        // pending list holds four items, starting with question 2.
        main = Apoyo.responder(main, 0, null, 0);
        fijarGps(main);
        guardar(main, "40000001");
        AlertDialog pendientes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pendiente de Selección", String.valueOf(shadowOf(pendientes).getTitle()));
        assertEquals(4, shadowOf(pendientes).getItems().length);
        assertEquals("2 .- ¿Qué apoyos recibió?", String.valueOf(shadowOf(pendientes).getItems()[0]));

        ((RadioButton) main.findViewById(R.id.rdUsuarioUbicadoNo)).setChecked(true);
        guardar(main, "49999999");
        assertEquals("\nDNI NO EXISTE EN MUESTRA\n", Apoyo.mensaje());

        // 40000013 is in the sample but out of order. Its negative button still saves a header
        // with usuarioUbicado 0 and no detail rows, then returns to the list.
        guardar(main, "40000013");
        AlertDialog secuencia = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(secuencia).getMessage()).contains("FUERA DE SECUENCIA"));
        secuencia.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vuelveAPendientes(main));
        assertEquals(1, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasCabecera WHERE dni = '40000013' AND usuarioUbicado = 0"));
        assertEquals(0, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasDetalle"));

        // The same DNI is then refused as already recorded, while 40000001 is accepted, leaving
        // two headers in total.
        guardar(main, "40000013");
        assertEquals("El Dni ya se registro anteriormente en la encuesta", Apoyo.mensaje());
        guardar(main, "40000001");
        assertTrue(vuelveAPendientes(main));
        assertEquals(2, contar(main, "SELECT COUNT(*) FROM respuestaPreguntasCabecera"));
    }

    @Test
    public void salirPreguntaYVuelveAPendientes() {
        MainActivity main = Apoyo.abrirPreguntas(0);
        // Leaving through the menu asks first, and the negative button is the one that leaves.
        shadowOf(main).clickMenuItem(R.id.menu_retornar);
        assertEquals("\nDesea salir del registro de encuesta?\n", Apoyo.mensaje());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vuelveAPendientes(main));

        main = Apoyo.abrirPreguntas(0);
        // The back key asks the same question; its positive button keeps the screen open and
        // starts nothing.
        Apoyo.atras(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!vuelveAPendientes(main));
        assertFalse(main.isFinishing());
    }
}
