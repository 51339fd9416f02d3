/*
 * Runs one survey interview. It loads the questions of the survey whose code arrives in the Intent
 * and lists them in the chosen language. Tapping a question opens RadioActivity or CheckActivity
 * with the whole interview state packed into extras. A GPS listener keeps the coordinate and date
 * fields current, and "0.0" in latitudeField means no fix yet. Saving runs showDialogPendientes,
 * then the location, sample and sequence checks in onOptionsItemSelected, then grabar, which
 * writes through SQLController and moves to ReporteActivity. The foto1 to foto4 flags tell
 * onActivityResult which of thePic1 to thePic4 a camera result fills.
 */
package pe.com.pritetra.mkl.encuesta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.RespuestasPreguntasCabecera;
import pe.com.pritetra.mkl.model.RespuestasPreguntasDetalle;
import pe.com.pritetra.mkl.util.CustomCursorAdapterPreguntas;
import pe.com.pritetra.mkl.util.LogCustom;
import pe.com.pritetra.mkl.util.Util;

/**
 * Answers live in respuestas, keyed by the question code as a String. Each value is a List<String>
 * whose entries hold an alternative code, optionally followed by "==" and free text, as the
 * parsing in showDialogPendientes and grabar shows. That map, the DNI field, usuarioUbicado and
 * the photo bitmaps make up the state that goes out with each question tap and is rebuilt from
 * extras in onCreate.
 */
public class MainActivity extends Activity {

    private TextView txtencuesta;
    private TextView txttituloencuesta;
    private TextView lbl111;
    private TextView lbl112;
    private TextView lbl113;
    private TextView lbl114;
    private EditText txtdni;
    private ListView listView;
    /**
     * Row count of the question adapter, set in cargarLista. The survey counts as fully answered
     * when respuestas.size() equals it, and it sizes the pending-question arrays.
     */
    private int listCount = 0;
    /**
     * Every capture writes to this one file, so onActivityResult must read the bitmap out before
     * the next capture overwrites it.
     */
    private Uri picUri; //Uri principal, para guardar la imagen en el SDCARD

    /**
     * Request code that onActivityResult checks before loading the captured file.
     */
    private static int TAKE_PICTURE = 1; //Request code para la camara...

    private Menu menu;
    private MenuItem menuItem;
    private LocationManager locationManager;
    private LocationListener locListener;
    /**
     * Coordinates kept as strings. "0.0" is the no-fix value, set in onCreate and whenever GPS is
     * off, and the save menu item will not proceed while latitudeField holds it.
     */
    private String latitudeField;
    private String longitudeField;
    /**
     * Fix time formatted by Util.fechaHoraGPS. It stays empty until the first fix and is stored as
     * the date of the header and detail rows.
     */
    private String fechaField = "";
    private RadioGroup rdgGrupo;
    private RadioButton rdUsuarioUbicadoSi;
    private RadioButton rdUsuarioUbicadoNo;
    /**
     * Location flag, "1" or "0". "0" hides the questions and photos and makes grabar store a
     * header row with no details.
     */
    String usuarioUbicado="1";
    private String versionAplicacionInstalada;
    /**
     * User from the login preferences, stamped on header rows, detail rows and error logs.
     */
    private String userId;
    private String dni;

    String imei;
    /**
     * Raw map of answers. It starts empty or comes back through the extras, and its size compared
     * with listCount decides whether anything is pending.
     */
    HashMap respuestas;
    SQLController sqlcon;
    /**
     * Survey row from SQLController.codigoEncuesta. Index 0 is parsed as the survey code, index 1
     * is shown as the survey name, and index 5 is parsed as the sample type, where 0 skips the DNI
     * sample checks. A null at index 0 means there is no active survey.
     */
    String[] codigoEncuesta;
    SharedPreferences settings;
    Intent intent;
    String codEncuesta;
    String codigoPregunta;
    /**
     * Language code passed to listarPreguntasV3 and forwarded to the question screens. The menu
     * switches it among "ES", "QU_AYA", "QU_CUS" and "AY".
     */
    String lengua="ES";

    /**
     * Base64 forms of the photos, used only to carry them through Intent extras; an empty string
     * marks an empty slot.
     */
    private String imagen1;
    private String imagen2;
    private String imagen3;
    private String imagen4;
    //Botones Camara
    ImageButton botonC1;
    ImageButton botonC2;
    ImageButton botonC3;
    ImageButton botonC4;

    //Botones Mostrar
    ImageButton botonM1;
    ImageButton botonM2;
    ImageButton botonM3;
    ImageButton botonM4;
    //Botones Eliminar
    ImageButton botonE1;
    ImageButton botonE2;
    ImageButton botonE3;
    ImageButton botonE4;

    /**
     * Photos in memory; null means the slot is empty. grabar compresses these bitmaps, not the
     * Base64 strings.
     */
    Bitmap thePic1;
    Bitmap thePic2;
    Bitmap thePic3;
    Bitmap thePic4;

    /**
     * One-hot selector set by CapturarCamara so that onActivityResult knows which slot receives
     * the picture. The slots are tested in order from 1 to 4.
     */
    int foto1=0;
    int foto2=0;
    int foto3=0;
    int foto4=0;

    ImageButton botonFechaFallecimiento;

    final int CAMERA_CAPTURE = 1;

    /**
     * Adapter over the question cursor from listarPreguntasV3, replaced on every cargarLista call.
     */
    private CustomCursorAdapterPreguntas customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Login data comes from the "ValorLogin" preferences; a missing key gives null for the
        // user, the version or the imei.
        settings = getSharedPreferences("ValorLogin", Context.MODE_PRIVATE);
        userId=settings.getString("usuario", null);
        versionAplicacionInstalada=settings.getString("versionAplicacion", null);

        // imei is used only to tag error logs written through LogCustom.
        imei = settings.getString("imei", null);
        //obtenemos las referencias
        txtdni = (EditText) findViewById(R.id.et_dniUsuario);
        rdgGrupo = (RadioGroup) findViewById(R.id.rdUsuarioUbicado);
        rdUsuarioUbicadoSi = (RadioButton) findViewById(R.id.rdUsuarioUbicadoSi);
        rdUsuarioUbicadoNo = (RadioButton) findViewById(R.id.rdUsuarioUbicadoNo);

        txtencuesta = (TextView) findViewById(R.id.tv_nombreEncuesta);
        txttituloencuesta = (TextView) findViewById(R.id.tv_preguntas);
        lbl111 = (TextView) findViewById(R.id.lbl111);
        lbl112 = (TextView) findViewById(R.id.lbl112);
        lbl113 = (TextView) findViewById(R.id.lbl113);
        lbl114 = (TextView) findViewById(R.id.lbl114);

        //Botones Camara
        botonC1 = (ImageButton) findViewById(R.id.imgbtnfoto1);
        botonC2 = (ImageButton) findViewById(R.id.imgbtnfoto2);
        botonC3 = (ImageButton) findViewById(R.id.imgbtnfoto3);
        botonC4 = (ImageButton) findViewById(R.id.imgbtnfoto4);

        //Botones Mostrar
        botonM1 = (ImageButton) findViewById(R.id.imgbtnmostrar);
        botonM2 = (ImageButton) findViewById(R.id.imgbtnmostrar2);
        botonM3 = (ImageButton) findViewById(R.id.imgbtnmostrar3);
        botonM4 = (ImageButton) findViewById(R.id.imgbtnmostrar4);

        //Botones Eliminar
        botonE1 = (ImageButton) findViewById(R.id.imgbtnelimina1);
        botonE2 = (ImageButton) findViewById(R.id.imgbtnelimina2);
        botonE3 = (ImageButton) findViewById(R.id.imgbtnelimina3);
        botonE4 = (ImageButton) findViewById(R.id.imgbtnelimina4);

        respuestas = new HashMap();
        sqlcon = new SQLController(this);
        //Obtenemos la vista para la lista
        listView = (ListView) findViewById(R.id.listaPreguntas);
        intent = getIntent();
        codigoPregunta = intent.getStringExtra("codigoPregunta");
        // Absent on a first launch. In that case getSerializableExtra returns null, and the check
        // further down puts back an empty map.
        respuestas =(HashMap) intent.getSerializableExtra("listaAlternativas");
        lengua=intent.getStringExtra("lengua");
        // Survey code as text. cargarLista parses it with Integer.parseInt, so it must be numeric.
        codEncuesta = intent.getStringExtra("codigoEncuesta");
        // Coordinates start at the no-fix value on every creation, so a fresh fix is needed before
        // saving even if one existed before the question screen opened.
        latitudeField="0.0";
        longitudeField="0.0";

        // A missing image extra becomes an empty string; only a non-empty one is decoded, and it
        // shows its view and delete buttons.
        imagen1 = intent.getStringExtra("imagen1")!=null?intent.getStringExtra("imagen1") : "";
        if(!imagen1.equals("")){
            thePic1 =Util.base64ToBitmap(imagen1);
            botonM1.setVisibility(View.VISIBLE);
            botonE1.setVisibility(View.VISIBLE);
        };
        imagen2 =intent.getStringExtra("imagen2")!=null? intent.getStringExtra("imagen2"):"";
        if(!imagen2.equals("")){
            thePic2 =Util.base64ToBitmap(imagen2);
            botonM2.setVisibility(View.VISIBLE);
            botonE2.setVisibility(View.VISIBLE);

        };
        imagen3 =intent.getStringExtra("imagen3")!=null? intent.getStringExtra("imagen3") : "";
        if(!imagen3.equals("")){
            thePic3 =Util.base64ToBitmap(imagen3);
            botonM3.setVisibility(View.VISIBLE);
            botonE3.setVisibility(View.VISIBLE);
        };
        imagen4 = intent.getStringExtra("imagen4")!=null? intent.getStringExtra("imagen4") : "";
        if(!imagen4.equals("")){
            thePic4 =Util.base64ToBitmap(imagen4);
            botonM4.setVisibility(View.VISIBLE);
            botonE4.setVisibility(View.VISIBLE);
        };

        // The DNI typed earlier travels with the extras; a null leaves the field as laid out.
        dni=intent.getStringExtra("documentoIdentidad");

        if (dni!=null){
            txtdni.setText(dni);
        }

        if(respuestas==null){
            respuestas =new HashMap();
        }

        // A missing flag means located ("1") and checks Si. "0" checks No. Any other value checks
        // Si while usuarioUbicado keeps that value.
        if (intent.getStringExtra("usuarioUbicado") != null){
            usuarioUbicado=intent.getStringExtra("usuarioUbicado");
            if(usuarioUbicado.equals("0")){
                rdUsuarioUbicadoNo.setChecked(true);
            }else{
                rdUsuarioUbicadoSi.setChecked(true);
            }
        }else{
            usuarioUbicado="1";
            rdUsuarioUbicadoSi.setChecked(true);
        }

        //creamos el evento del grupo
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Switching the location answer either way drops all four photos and hides their view
            // and delete buttons. Si shows the question list, the labels and the camera buttons.
            // No hides them, and grabar then stores only a header for that respondent.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if ( checkedId == R.id.rdUsuarioUbicadoSi )
                {
                    usuarioUbicado = "1";
                    listView.setVisibility(View.VISIBLE);
                    txttituloencuesta.setVisibility(View.VISIBLE);
                    thePic1 =null;
                    lbl111.setVisibility(View.VISIBLE);
                    botonC1.setVisibility(View.VISIBLE);
                    botonM1.setVisibility(View.INVISIBLE);
                    botonE1.setVisibility(View.INVISIBLE);
                    thePic2=null;
                    lbl112.setVisibility(View.VISIBLE);
                    botonC2.setVisibility(View.VISIBLE);
                    botonM2.setVisibility(View.INVISIBLE);
                    botonE2.setVisibility(View.INVISIBLE);
                    thePic3=null;
                    lbl113.setVisibility(View.VISIBLE);
                    botonC3.setVisibility(View.VISIBLE);
                    botonM3.setVisibility(View.INVISIBLE);
                    botonE3.setVisibility(View.INVISIBLE);
                    thePic4=null;
                    lbl114.setVisibility(View.VISIBLE);
                    botonC4.setVisibility(View.VISIBLE);
                    botonM4.setVisibility(View.INVISIBLE);
                    botonE4.setVisibility(View.INVISIBLE);
                }
                else if ( checkedId == R.id.rdUsuarioUbicadoNo )
                {
                    usuarioUbicado = "0";
                    listView.setVisibility(View.INVISIBLE);
                    txttituloencuesta.setVisibility(View.INVISIBLE);

                    thePic1 =null;
                    lbl111.setVisibility(View.INVISIBLE);
                    botonC1.setVisibility(View.INVISIBLE);
                    botonM1.setVisibility(View.INVISIBLE);
                    botonE1.setVisibility(View.INVISIBLE);

                    thePic2=null;
                    lbl112.setVisibility(View.INVISIBLE);
                    botonC2.setVisibility(View.INVISIBLE);
                    botonM2.setVisibility(View.INVISIBLE);
                    botonE2.setVisibility(View.INVISIBLE);

                    thePic3=null;
                    lbl113.setVisibility(View.INVISIBLE);
                    botonC3.setVisibility(View.INVISIBLE);
                    botonM3.setVisibility(View.INVISIBLE);
                    botonE3.setVisibility(View.INVISIBLE);

                    thePic4=null;
                    lbl114.setVisibility(View.INVISIBLE);
                    botonC4.setVisibility(View.INVISIBLE);
                    botonM4.setVisibility(View.INVISIBLE);
                    botonE4.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Fills the list for the restored language and, through it, places the photo rows, before
        // GPS is checked.
        cargarLista(lengua);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only warns here; location updates start later, in onCreateOptionsMenu, once the GPS menu
        // item exists.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Util.alertaGpsDesactivado(this);
        }

        picUri = Uri.fromFile( new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ayza" + ".JPG"));

        // Keeps the soft keyboard closed when the screen opens, even though the DNI field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Queries the survey and its questions for one language, binds them to the list and lays out
     * the screen around the result. Each call replaces the adapter and the click listener and
     * recomputes listCount, so a language switch keeps the answers map as it is. The database is
     * opened and closed around each query.
     */
    public void cargarLista(String idioma) {
        sqlcon.open();
        // Integer.parseInt throws NumberFormatException when the code extra is missing or not
        // numeric.
        codigoEncuesta = sqlcon.codigoEncuesta(Integer.parseInt(codEncuesta));
        sqlcon.close();
        //codigoEncuesta[0] diferente a null
        if (codigoEncuesta[0]!=null) {
            sqlcon.open();

            // The current answers map and the language go to listarPreguntasV3 together with the
            // survey code from index 0.
            customAdapter = new CustomCursorAdapterPreguntas(this, sqlcon.listarPreguntasV3(Integer.parseInt(codigoEncuesta[0]), respuestas,idioma));
            sqlcon.close();
            txtencuesta.setText(codigoEncuesta[1]);
            //enlazamos el adaptador con la vista e imprimimos la lista
            listView.setAdapter(customAdapter);
            // Obtener el Adaptador
            ListAdapter listAdapter = listView.getAdapter();
            // The sizing and the placing of the photo rows run only when an adapter is set.
            if (listAdapter != null) {
                listCount = listAdapter.getCount();

                // Resolución de la pantalla del dispositivo
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                int width=0;
                int height=0;

                // Display.getSize exists from API 13; older devices use the deprecated getWidth
                // and getHeight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    display.getSize(size);
                    width = size.x;
                    height = size.y;
                } else {
                    width = display.getWidth();
                    height = display.getHeight();
                }

                // Each row is built and measured with measure(0, 0), an unspecified spec, to get
                // its natural height. For example, 10 rows of 80 px give a totalHeight of 800, and
                // the list height becomes 800 + 10 * 5 = 850.
                int totalHeight = 0;
                for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                // Modificar las dimensiones del ListView
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + listCount * 5;
                // Width is the screen width less 100 px, so a 720 px screen gives 620.
                params.width = width-100;
                listView.setLayoutParams(params);
                listView.requestLayout();
                // The four photo rows are placed below the list by adding its height to fixed top
                // margins.
                autoPosicionarBotonesUno(params.height);
                autoPosicionarBotonesDos(params.height);
                autoPosicionarBotonesTres(params.height);
                autoPosicionarBotonesCuatro(params.height);
            }

            // Reads the tapped question from its cursor row and opens the single-choice or
            // multiple-choice screen. The full interview state goes along in extras, so this
            // screen can be rebuilt from them.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View arg1, int posicion, long id) {
                    //Obtenemos el cursor con la información del registro seleccionado, especificando la posicion
                    Cursor currentItem = (Cursor) adapter.getItemAtPosition(posicion);
                    int numero = currentItem.getInt(currentItem.getColumnIndexOrThrow("numero"));
                    int codigoPregunta = currentItem.getInt(currentItem.getColumnIndexOrThrow("codigoPregunta"));
                    String descripcionPregunta = currentItem.getString(currentItem.getColumnIndexOrThrow("descripcionPregunta"));
                    int multiseleccion = currentItem.getInt(currentItem.getColumnIndexOrThrow("multiseleccion"));
                    int estadoPregunta = currentItem.getInt(currentItem.getColumnIndexOrThrow("estadoPregunta"));


                    // multiseleccion 0 opens RadioActivity and any other value opens
                    // CheckActivity. The intent field is overwritten on each tap.
                    if (multiseleccion == 0)//simple
                    {
                        intent = new Intent(MainActivity.this, RadioActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, CheckActivity.class);

                    }
                    // numero and codigoPregunta go as Strings, while preguntaEspecial goes as an
                    // int.
                    intent.putExtra("numero", String.valueOf(numero));
                    intent.putExtra("codigoPregunta", String.valueOf(codigoPregunta));
                    intent.putExtra("preguntaEspecial", currentItem.getInt(currentItem.getColumnIndexOrThrow("preguntaEspecial")));
                    intent.putExtra("documentoIdentidad", txtdni.getText().toString());
                    intent.putExtra("longitude", longitudeField);
                    intent.putExtra("latitude", latitudeField);
                    intent.putExtra("fecha", fechaField);
                    intent.putExtra("descripcionPregunta", descripcionPregunta);
                    // The answers go out under "listaRepuestas", while onCreate reads them from
                    // "listaAlternativas".
                    intent.putExtra("listaRepuestas", respuestas);
                    intent.putExtra("usuarioUbicado", usuarioUbicado);
                    intent.putExtra("lengua", lengua);
                    //Armando Imagenes
                    imagen1="";
                    imagen2="";
                    imagen3="";
                    imagen4="";

                    if(thePic1!=null){
                        imagen1 =Util.bitmapToBase64(thePic1);
                    }
                    if(thePic2!=null){
                        imagen2 =Util.bitmapToBase64(thePic2);
                    }
                    if(thePic3!=null){
                        imagen3 =Util.bitmapToBase64(thePic3);
                    }
                    if(thePic4!=null){
                        imagen4=Util.bitmapToBase64(thePic4);
                    }
                    //Armando Imagenes
                    intent.putExtra("imagen1",imagen1);
                    intent.putExtra("imagen2",imagen2);
                    intent.putExtra("imagen3",imagen3);
                    intent.putExtra("imagen4",imagen4);

                    // The survey code goes out as the string received, which cargarLista parses
                    // again.
                    intent.putExtra("codigoEncuesta", codEncuesta);
                    // A question with estadoPregunta 2 does not open; the tap is ignored after the
                    // intent is built.
                    if (estadoPregunta != 2)
                    {
                        startActivity(intent);
                    }


                }
            });

        }
        else
        {
            // The dialog is not cancelable, so Aceptar is the only way out. It opens
            // ReporteActivity without finishing this activity.
            final AlertDialog alertDialog = Util.alertaDialogo(MainActivity.this,"mensaje","\nNo hay encuestas activas.\n",R.drawable.info_48x48);
            alertDialog.setCancelable(false);
            alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    intent = new Intent(MainActivity.this, ReporteActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                    Util.pasarGarbageCollector();
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Validates the interview before saving. It returns false when saving may go on, and true once
     * it has shown a message: a DNI shorter than 8 characters, a DNI already stored for this
     * survey, or the list of unanswered questions. The detail rows it builds serve only to decide
     * whether the duplicate DNI check runs.
     */
    public boolean showDialogPendientes() {
        boolean retorno = true;
        Cursor c;
        int i;
        List<RespuestasPreguntasDetalle> listaDetalle = new ArrayList<RespuestasPreguntasDetalle>();
        // One slot per listed question, filled in cursor order.
        String[] listadoPregunta = new String[listCount];

        // Only the length is checked: 8 or more characters pass, so "1234567" is rejected and
        // "123456789" accepted.
        if (txtdni.getText().length()<8){
            Util.alertaDialog(MainActivity.this, "mensaje", "Documento de identidad debe contener 8 digitos.", R.drawable.info_48x48);
            txtdni.requestFocus();
        }
        else {
            // A respondent who is not located needs no answers, so only the duplicate DNI check
            // applies. A non-zero result from existeDniEncuesta means the DNI already has a record
            // in this survey.
            if (usuarioUbicado.equals("0"))
            {
                RespuestasPreguntasCabecera respuestasPreguntasCabecera =new RespuestasPreguntasCabecera();
                respuestasPreguntasCabecera.setCodigoEncuesta(Integer.parseInt(codigoEncuesta[0]));
                respuestasPreguntasCabecera.setDni(txtdni.getText().toString());
                respuestasPreguntasCabecera.setLatitude(latitudeField);
                respuestasPreguntasCabecera.setLongitude(longitudeField);
                respuestasPreguntasCabecera.setUserId(userId);
                respuestasPreguntasCabecera.setFecha(fechaField);
                respuestasPreguntasCabecera.setUsuarioUbicado(Integer.parseInt(usuarioUbicado));
                respuestasPreguntasCabecera.setVersionAplicacionInstalada(versionAplicacionInstalada);
                sqlcon.open();
                int existedni=sqlcon.existeDniEncuesta(Integer.parseInt(codigoEncuesta[0]),respuestasPreguntasCabecera.getDni());
                sqlcon.close();
                if(existedni!=0){
                    Util.alertaDialog(MainActivity.this,"mensaje", "El Dni ya se registro anteriormente en la encuesta", R.drawable.info_48x48);
                }else{
                    retorno = false;
                }
            }
            else {

                // The sizes differ, so some questions lack an answer. Each question row gets an
                // entry in listadoPregunta: "" when its code is a key of respuestas, and "numero
                // .- description" otherwise. The non-empty entries are then copied in order into
                // items. For example, 5 questions with 3 answered give items of length 2.
                if (listCount != respuestas.size())
                {
                    try{
                        int cont = 0;
                        sqlcon.open();
                        c = sqlcon.listarPreguntas(Integer.parseInt(codigoEncuesta[0]));
                        sqlcon.close();
                        if (c != null && c.moveToFirst()) {

                            do {
                                // Columns are read by position from the listarPreguntas cursor: 1
                                // is the question number, 2 its code and 4 its text.
                                int numero = c.getInt(1);
                                int codigoPregunta = c.getInt(2);
                                String descripcionPregunta = c.getString(4);
                                // Answer keys are Strings, so each one is parsed to int and
                                // compared with the code of the row.
                                Iterator it = respuestas.entrySet().iterator();
                                boolean flag =false;
                                while (it.hasNext()) {
                                    Map.Entry e = (Map.Entry) it.next();
                                    int k = Integer.parseInt((String) e.getKey());
                                    if (codigoPregunta == k)
                                    {
                                        flag =true;
                                        break;
                                    }
                                }
                                if (flag) {
                                    listadoPregunta[cont] = "";
                                } else {
                                    listadoPregunta[cont] = numero + " .- " + descripcionPregunta;

                                }
                                cont++;
                            } while (c.moveToNext());
                            c.close();


                        }
                    }catch(Exception ex){
                        // Query and parse errors are logged through LogCustom with the user and
                        // the imei.
                        LogCustom.error(getClass().getName(),userId,imei, ex, "");
                    }


                    // The number of unanswered rows is taken as listCount minus the number of
                    // answers held, which assumes each answer key matches one listed question.
                    String[] items=new String[listCount-respuestas.size()];
                    int cantidad = 0;
                    for(i=0; i<listadoPregunta.length; i++) {
                        if(!listadoPregunta[i].equals("")) {
                            items[cantidad] = listadoPregunta[i];
                            cantidad++;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Pendiente de Selección");
                    builder.setIcon(R.drawable.info_48x48);
                    // The pending list is informational: tapping an item does nothing except close
                    // the dialog.
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else
                {
                    // Everything is answered. Each stored entry is split on "==": "12==otro texto"
                    // gives alternative 12 and text "otro texto", "7" gives 7 and "", and an entry
                    // whose code is 0 or less adds nothing.
                    Iterator it2 = respuestas.entrySet().iterator();
                    while (it2.hasNext()) {
                        Map.Entry e2 = (Map.Entry) it2.next();
                        int codigoPregunta2 = Integer.parseInt((String) e2.getKey());
                        List<String> code2 = new ArrayList<String>();
                        code2 = (List<String>) e2.getValue();
                        for (i = 0; i < code2.size(); i++) {
                            RespuestasPreguntasDetalle respuestasPreguntasDetalle = new RespuestasPreguntasDetalle();
                            String[] arrayCompuesta = code2.get(i).split("==");
                            int codigoAlternativa = 0;
                            String otros = "";
                            if (Integer.parseInt(arrayCompuesta[0]) > 0) {
                                // The text is kept only when there are exactly two parts.
                                // "3==a==b" splits into three parts and is stored with "" as its
                                // text.
                                if (arrayCompuesta.length == 2) {
                                    codigoAlternativa = Integer.parseInt(arrayCompuesta[0]);
                                    otros = arrayCompuesta[1];
                                } else {
                                    codigoAlternativa = Integer.parseInt(arrayCompuesta[0]);
                                    otros = "";
                                }
                                respuestasPreguntasDetalle.setCodigoEncuesta(Integer.parseInt(codigoEncuesta[0]));
                                respuestasPreguntasDetalle.setCodigoPregunta(codigoPregunta2);
                                respuestasPreguntasDetalle.setCodigoAlternativa(codigoAlternativa);
                                respuestasPreguntasDetalle.setOtros(otros);
                                respuestasPreguntasDetalle.setUserId(userId);
                                respuestasPreguntasDetalle.setFecha(fechaField);
                                respuestasPreguntasDetalle.setDni(txtdni.getText().toString());
                                listaDetalle.add(respuestasPreguntasDetalle);
                            }
                        }
                    }
                    // When no entry had a positive code, no duplicate check runs and saving is
                    // allowed.
                    if(listaDetalle.size()>0){
                        RespuestasPreguntasCabecera respuestasPreguntasCabecera =new RespuestasPreguntasCabecera();
                        respuestasPreguntasCabecera.setCodigoEncuesta(Integer.parseInt(codigoEncuesta[0]));
                        respuestasPreguntasCabecera.setDni(txtdni.getText().toString());
                        respuestasPreguntasCabecera.setLatitude(latitudeField);
                        respuestasPreguntasCabecera.setLongitude(longitudeField);
                        respuestasPreguntasCabecera.setUserId(userId);
                        respuestasPreguntasCabecera.setFecha(fechaField);
                        respuestasPreguntasCabecera.setUsuarioUbicado(Integer.parseInt(usuarioUbicado));
                        respuestasPreguntasCabecera.setVersionAplicacionInstalada(versionAplicacionInstalada);
                        sqlcon.open();
                        int existedni=sqlcon.existeDniEncuesta(Integer.parseInt(codigoEncuesta[0]),respuestasPreguntasCabecera.getDni());
                        sqlcon.close();
                        if(existedni!=0){
                            Util.alertaDialog(MainActivity.this,"mensaje", "El Dni ya se registro anteriormente en la encuesta", R.drawable.info_48x48);
                        }else{
                            retorno = false;
                        }
                    }else{
                        retorno = false;
                    }

                }
            }
        }
        return retorno;
    }

    /**
     * Writes the interview. It compresses the photos, fills the header and, for a located
     * respondent, the detail rows, then checks the DNI against the sample. It then saves through
     * SQLController, exports the images and leaves for ReporteActivity. If answers are missing, no
     * detail rows result, or the sample check fails, nothing is written and the screen stays.
     * codigoEncuesta must already be loaded by cargarLista.
     */
    public void grabar(){
        RespuestasPreguntasCabecera respuestasPreguntasCabecera =new RespuestasPreguntasCabecera();
        // One stream per photo, each used only when its slot holds a bitmap.
        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
        ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
        ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
        List<RespuestasPreguntasDetalle> listaDetalle = new ArrayList<RespuestasPreguntasDetalle>();
        // Index 5 of the survey row is the sample type; 0 turns off the sample check below.
        int codigoencuesta=Integer.parseInt(codigoEncuesta[0]);
        int tipomuestra = Integer.parseInt(codigoEncuesta[5]);
        String dni=txtdni.getText().toString();

        // Each photo is stored as JPEG at quality 70. An empty slot is stored as a zero-length
        // byte array, not as null.
        if (thePic1 != null) {
            thePic1.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
            respuestasPreguntasCabecera.setFotoUno(stream1.toByteArray());
        } else {
            byte[] byteArray = new byte[0];
            respuestasPreguntasCabecera.setFotoUno(byteArray);
        }
        if (thePic2 != null) {
            thePic2.compress(Bitmap.CompressFormat.JPEG, 70, stream2);
            respuestasPreguntasCabecera.setFotoDos(stream2.toByteArray());
        } else {
            byte[] byteArray = new byte[0];
            respuestasPreguntasCabecera.setFotoDos(byteArray);
        }
        if (thePic3 != null) {
            thePic3.compress(Bitmap.CompressFormat.JPEG, 70, stream3);
            respuestasPreguntasCabecera.setFotoTres(stream3.toByteArray());
        } else {
            byte[] byteArray = new byte[0];
            respuestasPreguntasCabecera.setFotoTres(byteArray);
        }
        if (thePic4 != null) {
            thePic4.compress(Bitmap.CompressFormat.JPEG, 70, stream4);
            respuestasPreguntasCabecera.setFotoCuatro(stream4.toByteArray());
        } else {
            byte[] byteArray = new byte[0];
            respuestasPreguntasCabecera.setFotoCuatro(byteArray);
        }

        int i;
        String[] listadoPregunta = new String[listCount];
        // Not located: only the header is saved, and no detail rows are built.
        if (usuarioUbicado.equals("0"))
        {

            respuestasPreguntasCabecera.setCodigoEncuesta(codigoencuesta);
            respuestasPreguntasCabecera.setDni(dni);
            respuestasPreguntasCabecera.setLatitude(latitudeField);
            respuestasPreguntasCabecera.setLongitude(longitudeField);
            respuestasPreguntasCabecera.setUserId(userId);
            respuestasPreguntasCabecera.setFecha(fechaField);
            respuestasPreguntasCabecera.setUsuarioUbicado(Integer.parseInt(usuarioUbicado));
            respuestasPreguntasCabecera.setVersionAplicacionInstalada(versionAplicacionInstalada);
            respuestasPreguntasCabecera.setLengua(lengua);
            sqlcon.open();
            boolean existedningrabar=true;
            //Sql para consultar si es un DNI Valido para encuestar
            existedningrabar=sqlcon.existeDniEnMuestra(dni, codigoencuesta)!=0;
            sqlcon.close();
            if (tipomuestra==0){
                //si tipomuestra es igual a 0 no se valida el DNI contra la muestra
                existedningrabar=true;
            }
            // A failed sample check only shows a message; the user stays on this screen with the
            // data intact.
            if(!existedningrabar){
                Util.alertaDialog(MainActivity.this,"mensaje", "\nDNI NO EXISTE EN MUESTRA\n", R.drawable.info_48x48);
            }else{
                sqlcon.open();
                sqlcon.grabarRespuestasPreguntasCabecera(respuestasPreguntasCabecera);
                sqlcon.close();
                // Images are exported after the database write. This activity is then finished, so
                // it leaves the back stack.
                Util.ExportarImagenes(respuestasPreguntasCabecera);
                intent = new Intent(MainActivity.this, ReporteActivity.class);
                startActivity(intent);
                finish();
                Util.pasarGarbageCollector();

            }
        }
        else
        {
            // Details are built the same way as in showDialogPendientes; when answers are missing,
            // this branch does nothing.
            if (listCount == respuestas.size()) {
                Iterator it2 = respuestas.entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry e2 = (Map.Entry) it2.next();
                    int codigoPregunta2 = Integer.parseInt((String) e2.getKey());
                    List<String> code2 = new ArrayList<String>();
                    code2 = (List<String>) e2.getValue();
                    for (i = 0; i < code2.size(); i++) {
                        RespuestasPreguntasDetalle respuestasPreguntasDetalle = new RespuestasPreguntasDetalle();
                        String[] arrayCompuesta = code2.get(i).split("==");
                        int codigoAlternativa = 0;
                        String otros = "";
                        if (Integer.parseInt(arrayCompuesta[0]) > 0) {
                            if (arrayCompuesta.length == 2) {
                                codigoAlternativa = Integer.parseInt(arrayCompuesta[0]);
                                otros = arrayCompuesta[1];
                            } else {
                                codigoAlternativa = Integer.parseInt(arrayCompuesta[0]);
                                otros = "";
                            }
                            respuestasPreguntasDetalle.setCodigoEncuesta(codigoencuesta);
                            respuestasPreguntasDetalle.setCodigoPregunta(codigoPregunta2);
                            respuestasPreguntasDetalle.setCodigoAlternativa(codigoAlternativa);
                            // Only this save path passes the free text through
                            // Util.reemplazarCarateresEspeciales before storing it.
                            otros=Util.reemplazarCarateresEspeciales(otros);
                            respuestasPreguntasDetalle.setOtros(otros);
                            respuestasPreguntasDetalle.setUserId(userId);
                            respuestasPreguntasDetalle.setFecha(fechaField);
                            respuestasPreguntasDetalle.setDni(dni);
                            listaDetalle.add(respuestasPreguntasDetalle);
                        }
                    }
                }
                // A located respondent whose entries all have codes of 0 or less gets no header
                // and no details written.
                if(listaDetalle.size()>0){
                    respuestasPreguntasCabecera.setCodigoEncuesta(codigoencuesta);
                    respuestasPreguntasCabecera.setDni(dni);
                    respuestasPreguntasCabecera.setLatitude(latitudeField);
                    respuestasPreguntasCabecera.setLongitude(longitudeField);
                    respuestasPreguntasCabecera.setUserId(userId);
                    respuestasPreguntasCabecera.setFecha(fechaField);
                    respuestasPreguntasCabecera.setUsuarioUbicado(Integer.parseInt(usuarioUbicado));
                    respuestasPreguntasCabecera.setVersionAplicacionInstalada(versionAplicacionInstalada);
                    respuestasPreguntasCabecera.setLengua(lengua);
                    sqlcon.open();
                    boolean existedningrabar=true;
                    //Sql para consultar si es un DNI Valido para encuestar
                    existedningrabar=sqlcon.existeDniEnMuestra(dni, codigoencuesta)!=0;
                    sqlcon.close();
                    if (tipomuestra==0){
                        //si tipomuestra es igual a 0 no se valida el DNI contra la muestra
                        existedningrabar=true;
                    }
                    if(!existedningrabar){
                        Util.alertaDialog(MainActivity.this,"mensaje", "\nDNI NO EXISTE EN MUESTRA\n", R.drawable.info_48x48);
                    }else{
                        // The header and the details are written between a single open and close.
                        sqlcon.open();
                        sqlcon.grabarRespuestasPreguntasCabecera(respuestasPreguntasCabecera);
                        sqlcon.grabarRespuestasPreguntasDetalle(listaDetalle);
                        sqlcon.close();
                        Util.ExportarImagenes(respuestasPreguntasCabecera);
                        intent = new Intent(MainActivity.this, ReporteActivity.class);
                        startActivity(intent);
                        finish();
                        Util.pasarGarbageCollector();

                    }
                }

            }

        }
    }

    /**
     * Keeps the GPS menu item so that the location listener can switch its icon. Location updates
     * start only here, because obtenerCoordenadas sets that icon and needs menuItem to exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        menuItem = this.menu.findItem(R.id.menu_gps);
        obtenerCoordenadas();
        return true;
    }

    /**
     * The language items store the code and reload the list. The GPS item shows the fix or
     * restarts updates. The save item chains the checks, and the return item asks before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Switching language reloads the questions; the answers map stays, keyed by question code.
        if (id == R.id.menu_espaniol) {
            lengua="ES";
            cargarLista("ES");
            return true;
        }else  if (id == R.id.menu_quechua_ayacucho) {
            lengua="QU_AYA";
            cargarLista("QU_AYA");
            return true;
        }else  if (id == R.id.menu_quechua_cusco) {
            lengua="QU_CUS";
            cargarLista("QU_CUS");
            return true;
        }else  if (id == R.id.menu_aymara) {
            lengua="AY";
            cargarLista("AY");
            return true;
        }else if (id == R.id.menu_gps) {
            // With a fix the coordinates are shown; without one, updates are requested again.
            if (!latitudeField.equals("0.0")) {
                Util.alertaDialog(MainActivity.this,"Localización GPS","\nLatitude : " + latitudeField + "\n\nLongitude : " + longitudeField + "\n", R.drawable.gps_activo_48x48);
            } else {
                obtenerCoordenadas();
            }
            return true;
        } else if (id == R.id.menu_guardar) {
            //Validacion si estan todas preguntas respondidas, si falta una: men_independiente con pendientes...(cuales preguntas faltan)
            //grabamos info
            if (!showDialogPendientes()) {
                // Saving waits for a GPS fix; while latitudeField is "0.0", only a wait message
                // appears.
                if (!latitudeField.equals("0.0")) {
                    // tiposervicio is index 5 of the survey row, the value grabar reads as
                    // tipomuestra. A value of 0 skips the sample check by setting existedni to the
                    // marker 99.
                    int tiposervicio = Integer.parseInt(codigoEncuesta[5]);
                    int existedni=0;
                    sqlcon.open();
                    // Called with the DNI as typed and the survey code from index 0.
                    existedni=sqlcon.existeDniEnMuestra(txtdni.getText().toString(), Integer.parseInt(codigoEncuesta[0]));
                    sqlcon.close();
                    if (tiposervicio==0){
                        //si tiposervicio es igual a 0 no se valida el DNI contra la muestra
                        existedni=99;
                    }
                    // existedni 0 means the DNI is not in the sample for this survey.
                    if(existedni==0){
                        Util.alertaDialog(MainActivity.this,"mensaje", "\nDNI NO EXISTE EN MUESTRA\n", R.drawable.info_48x48);
                    }else{
                        //Sql para consultar si se puede ingresar por secuencia
                        sqlcon.open();
                        // totalMuestraDni returns an int for this DNI and survey, which the
                        // sequence rule below tests.
                        int totaldni=sqlcon.totalMuestraDni(txtdni.getText().toString(), Integer.parseInt(codigoEncuesta[0]));
                        sqlcon.close();

                        if (existedni==99){
                            //sin control de muestra se omite la validacion de secuencia
                            totaldni=31;
                        }

                        // Only totals of 3, 7, 15 or 31 save at once, and the 99 marker sets 31,
                        // so surveys without a sample check always pass. Any other total, for
                        // example 5, asks for confirmation.
                        if (totaldni==3||totaldni==7||totaldni==15||totaldni==31){
                            grabar();
                        }else {
                            final AlertDialog alertDialog= Util.alertaDialogo(MainActivity.this, "mensaje", "\nEL DNI A REGISTRAR ESTA FUERA DE SECUENCIA \n DESEA GRABAR LA INFORMACION?\n", R.drawable.info_48x48);
                            // Si saves despite the sequence, and grabar still runs its own sample
                            // check; No only closes the dialog.
                            alertDialog.setButton2("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    grabar();
                                }
                            });
                            alertDialog.setButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                } else {
                    Util.alertaDialog(MainActivity.this, "Localización GPS", "\nEspere un momento, obteniendo coordenadas GPS\n", R.drawable.gps_inactivo_48x48);
                }
            }
            return true;
        }else if (id == R.id.menu_retornar) {
            // Same prompt as the back key. Si opens ReporteActivity and finishes this activity,
            // leaving unsaved answers behind; No only closes the dialog.
            final AlertDialog alertDialog =Util.alertaDialogo(MainActivity.this,"mensaje","\nDesea salir del registro de encuesta?\n",R.drawable.info_48x48);
            alertDialog.setButton2("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    intent = new Intent(MainActivity.this, ReporteActivity.class);
                    startActivity(intent);
                    finish();
                    Util.pasarGarbageCollector();
                }
            });
            alertDialog.setButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Back shows the exit prompt and takes the key, so only "Si" leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AlertDialog alertDialog =Util.alertaDialogo(MainActivity.this,"mensaje","\nDesea salir del registro de encuesta?\n",R.drawable.info_48x48);

            alertDialog.setButton2("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0,	int arg1) {
                    Intent intent = new Intent(MainActivity.this,ReporteActivity.class);
                    startActivity(intent);
                    finish();
                    Util.pasarGarbageCollector();
                }
            });
            alertDialog.setButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }

            });
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, e);

    }

    /**
     * Stops GPS updates; locListener is null only when no update request was ever made.
     */
    @Override
    protected void onDestroy() {
        if (locListener != null) {
            locationManager.removeUpdates(locListener);
        }
        super.onDestroy();
    }

    /**
     * When the GPS provider is on, it requests updates at most every 1000 ms or 1 m of movement,
     * and each fix updates the coordinates, the fix time and the menu icon. With GPS off, the
     * coordinates go back to "0.0", which blocks saving.
     */
    private void obtenerCoordenadas() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (locListener != null) {
                locationManager.removeUpdates(locListener);
            }
            locListener = new LocationListener() {
                // Runs on each fix and switches the menu icon to the active radar.
                public void onLocationChanged(Location location) {
                    latitudeField = String.valueOf(location.getLatitude());
                    longitudeField = String.valueOf(location.getLongitude());
                    // The saved date comes from the time of the fix, not from the device clock at
                    // save time.
                    fechaField = Util.fechaHoraGPS(location.getTime());
                    menuItem.setIcon(R.drawable.radar_activo_48x48);
                }

                public void onProviderDisabled(String provider) {

                }

                public void onProviderEnabled(String provider) {

                }

                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {

                }
            };

            // Each call replaces the listener of the call before, and onDestroy removes the last.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000, 1, locListener);
            // The inactive icon stays until the first fix arrives; a fix kept from an earlier call
            // leaves the icon unchanged.
            if (latitudeField.equals("0.0")) {
                menuItem.setIcon(R.drawable.radar_inactivo_48x48);
            }
        } else {
            latitudeField = "0.0";
            longitudeField = "0.0";
            menuItem.setIcon(R.drawable.radar_inactivo_48x48);
        }
    }

    /**
     * Click handler for the four camera buttons, chosen by view id. It marks the slot, then asks a
     * camera app to write a full picture to picUri. If no app handles the capture, a toast is
     * shown and the error is logged.
     */
    public void CapturarCamara(View v) {
        switch (v.getId()) {
            case R.id.imgbtnfoto1:
                foto1=1;
                foto2=0;
                foto3=0;
                foto4=0;
                break;
            case R.id.imgbtnfoto2:
                foto1=0;
                foto2=1;
                foto3=0;
                foto4=0;
                break;
            case R.id.imgbtnfoto3:
                foto1=0;
                foto2=0;
                foto3=1;
                foto4=0;
                break;
            case R.id.imgbtnfoto4:
                foto1=0;
                foto2=0;
                foto3=0;
                foto4=1;
                break;
        }
        try{
            //llamamos al intent para capturar imagen
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            // EXTRA_OUTPUT makes the camera write the image to picUri, so onActivityResult reads
            // the file and ignores the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            //Captura la imagen y lo devuelve por medio de la actividad
            startActivityForResult(intent, TAKE_PICTURE);
        } catch(ActivityNotFoundException e){
            //Mostramos el mensaje de error
            String errorMessage = "Whoops - tu dispositivo no soporta capturar imagenes!";
            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
            LogCustom.error(getClass().getName(),userId,imei, e, "");
        }

    }

    /**
     * Handles only a successful TAKE_PICTURE result; a cancelled capture leaves every slot as it
     * was. The picture is read back from picUri and reduced by Util.redimensionarImagenMaximo. It
     * goes into the slot chosen by the foto flags, whose view and delete buttons then appear.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                Uri imagenUri = picUri;
                // notifyChange tells observers of that Uri that the file content changed.
                getContentResolver().notifyChange(imagenUri, null);
                try {
                    if(foto1==1){
                        ContentResolver cr = this.getContentResolver();
                        thePic1 = MediaStore.Images.Media.getBitmap(cr, imagenUri);
                        thePic1 = Util.redimensionarImagenMaximo(thePic1);

                        botonM1.setVisibility(View.VISIBLE);
                        botonE1.setVisibility(View.VISIBLE);
                    }else if(foto2==1){
                        ContentResolver cr = this.getContentResolver();
                        thePic2 = MediaStore.Images.Media.getBitmap(cr, imagenUri);
                        thePic2 = Util.redimensionarImagenMaximo(thePic2);

                        botonM2.setVisibility(View.VISIBLE);
                        botonE2.setVisibility(View.VISIBLE);
                    }else if(foto3==1){
                        ContentResolver cr = this.getContentResolver();
                        thePic3 = MediaStore.Images.Media.getBitmap(cr, imagenUri);
                        thePic3 = Util.redimensionarImagenMaximo(thePic3);

                        botonM3.setVisibility(View.VISIBLE);
                        botonE3.setVisibility(View.VISIBLE);
                    }else if(foto4==1){
                        ContentResolver cr = this.getContentResolver();
                        thePic4 = MediaStore.Images.Media.getBitmap(cr, imagenUri);
                        thePic4 = Util.redimensionarImagenMaximo(thePic4);

                        botonM4.setVisibility(View.VISIBLE);
                        botonE4.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Read and decode failures are logged, and the buttons of the slot are left
                    // unchanged.
                    LogCustom.error(getClass().getName(),userId,imei, e, "");
                }
            }
        }
    }

    /**
     * Shows slot 1 in a dialog built from the camara layout. The launcher icon set first is
     * replaced by the bitmap, and Aceptar closes the dialog.
     */
    public void mostrarFoto1(View v){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.camara);
        dialog.setTitle("Foto 1");
        ImageView imagen = (ImageView) dialog.findViewById(R.id.imgfoto);
        imagen.setImageResource(R.drawable.ic_launcher);
        imagen.setImageBitmap(thePic1);
        Button aceptar = (Button) dialog.findViewById(R.id.btn_aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same dialog as mostrarFoto1, for slot 2.
     */
    public void mostrarFoto2(View v){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.camara);
        dialog.setTitle("Foto 2");
        ImageView imagen = (ImageView) dialog.findViewById(R.id.imgfoto);
        imagen.setImageResource(R.drawable.ic_launcher);
        imagen.setImageBitmap(thePic2);
        Button aceptar = (Button) dialog.findViewById(R.id.btn_aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same dialog as mostrarFoto1, for slot 3.
     */
    public void mostrarFoto3(View v){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.camara);
        dialog.setTitle("Foto 3");
        ImageView imagen = (ImageView) dialog.findViewById(R.id.imgfoto);
        imagen.setImageResource(R.drawable.ic_launcher);
        imagen.setImageBitmap(thePic3);
        Button aceptar = (Button) dialog.findViewById(R.id.btn_aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same dialog as mostrarFoto1, for slot 4.
     */
    public void mostrarFoto4(View v){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.camara);
        dialog.setTitle("Foto 4");
        ImageView imagen = (ImageView) dialog.findViewById(R.id.imgfoto);
        imagen.setImageResource(R.drawable.ic_launcher);
        imagen.setImageBitmap(thePic4);
        Button aceptar = (Button) dialog.findViewById(R.id.btn_aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Empties slot 1 and hides its view and delete buttons. The camera button stays so the slot
     * can be refilled, and grabar stores an empty array for it.
     */
    public void eliminarFoto1(View v){
        thePic1=null;
        botonM1.setVisibility(View.INVISIBLE);
        botonE1.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties slot 2 the same way as eliminarFoto1.
     */
    public void eliminarFoto2(View v){
        thePic2=null;
        botonM2.setVisibility(View.INVISIBLE);
        botonE2.setVisibility(View.INVISIBLE);
    }
    /**
     * Empties slot 3 the same way as eliminarFoto1.
     */
    public void eliminarFoto3(View v){
        thePic3=null;
        botonM3.setVisibility(View.INVISIBLE);
        botonE3.setVisibility(View.INVISIBLE);
    }
    /**
     * Empties slot 4 the same way as eliminarFoto1.
     */
    public void eliminarFoto4(View v){
        thePic4=null;
        botonM4.setVisibility(View.INVISIBLE);
        botonE4.setVisibility(View.INVISIBLE);
    }
    /**
     * Places the first photo row below the list. posicion is the list height in pixels, added to
     * fixed top margins, and the left margins 30, 150, 250 and 350 set the columns. For example,
     * posicion 850 puts the label at top 1250, the camera and view buttons at 1230 and the delete
     * button at 1235. The casts need these views to sit in a RelativeLayout.
     */
    public void autoPosicionarBotonesUno(int posicion) {
        RelativeLayout.LayoutParams layoutParamsTextView111 = (RelativeLayout.LayoutParams) lbl111.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonC1 = (RelativeLayout.LayoutParams) botonC1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonM1 = (RelativeLayout.LayoutParams) botonM1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonE1 = (RelativeLayout.LayoutParams) botonE1.getLayoutParams();

        //left,top,right,bottom
        layoutParamsTextView111.setMargins(30, 400 + posicion, 0, 0);

        layoutParamsBotonC1.setMargins(150, 380 + posicion, 0, 0);
        layoutParamsBotonM1.setMargins(250, 380 + posicion, 0, 0);
        layoutParamsBotonE1.setMargins(350, 385 + posicion, 0, 0);

        lbl111.setLayoutParams(layoutParamsTextView111);
        botonC1.setLayoutParams(layoutParamsBotonC1);
        botonM1.setLayoutParams(layoutParamsBotonM1);
        botonE1.setLayoutParams(layoutParamsBotonE1);

    }

    /**
     * Same layout as the first row, moved 100 px lower: with posicion 850 the label goes to 1350
     * and the buttons to 1330 and 1335.
     */
    public void autoPosicionarBotonesDos(int posicion) {
        RelativeLayout.LayoutParams layoutParamsTextView112 = (RelativeLayout.LayoutParams) lbl112.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonC2 = (RelativeLayout.LayoutParams) botonC2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonM2 = (RelativeLayout.LayoutParams) botonM2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonE2 = (RelativeLayout.LayoutParams) botonE2.getLayoutParams();

        //left,top,right,bottom
        layoutParamsTextView112.setMargins(30, 500 + posicion, 0, 0);

        layoutParamsBotonC2.setMargins(150, 480 + posicion, 0, 0);
        layoutParamsBotonM2.setMargins(250, 480 + posicion, 0, 0);
        layoutParamsBotonE2.setMargins(350, 485 + posicion, 0, 0);

        lbl112.setLayoutParams(layoutParamsTextView112);
        botonC2.setLayoutParams(layoutParamsBotonC2);
        botonM2.setLayoutParams(layoutParamsBotonM2);
        botonE2.setLayoutParams(layoutParamsBotonE2);

    }

    /**
     * Third row, 200 px below the first: the label sits at 600 + posicion and the buttons at 580
     * and 585 + posicion.
     */
    public void autoPosicionarBotonesTres(int posicion) {
        RelativeLayout.LayoutParams layoutParamsTextView113 = (RelativeLayout.LayoutParams) lbl113.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonC3 = (RelativeLayout.LayoutParams) botonC3.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonM3 = (RelativeLayout.LayoutParams) botonM3.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonE3 = (RelativeLayout.LayoutParams) botonE3.getLayoutParams();

        //left,top,right,bottom
        layoutParamsTextView113.setMargins(30, 600 + posicion, 0, 0);

        layoutParamsBotonC3.setMargins(150, 580 + posicion, 0, 0);
        layoutParamsBotonM3.setMargins(250, 580 + posicion, 0, 0);
        layoutParamsBotonE3.setMargins(350, 585 + posicion, 0, 0);

        lbl113.setLayoutParams(layoutParamsTextView113);
        botonC3.setLayoutParams(layoutParamsBotonC3);
        botonM3.setLayoutParams(layoutParamsBotonM3);
        botonE3.setLayoutParams(layoutParamsBotonE3);

    }
    /**
     * Fourth row, 300 px below the first: with posicion 850 the label sits at 1550, the camera and
     * view buttons at 1530 and the delete button at 1535.
     */
    public void autoPosicionarBotonesCuatro(int posicion) {
        RelativeLayout.LayoutParams layoutParamsTextView114 = (RelativeLayout.LayoutParams) lbl114.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonC4 = (RelativeLayout.LayoutParams) botonC4.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonM4 = (RelativeLayout.LayoutParams) botonM4.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBotonE4 = (RelativeLayout.LayoutParams) botonE4.getLayoutParams();

        //left,top,right,bottom
        layoutParamsTextView114.setMargins(30, 700+posicion, 0, 0);

        layoutParamsBotonC4.setMargins(150, 680+posicion, 0, 0);
        layoutParamsBotonM4.setMargins(250, 680+posicion, 0, 0);
        layoutParamsBotonE4.setMargins(350, 685+posicion, 0, 0);

        lbl114.setLayoutParams(layoutParamsTextView114);
        botonC4.setLayoutParams(layoutParamsBotonC4);
        botonM4.setLayoutParams(layoutParamsBotonM4);
        botonE4.setLayoutParams(layoutParamsBotonE4);

    }


}
