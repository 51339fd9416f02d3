/*
 * Runs a login screen that checks credentials against a local SQLite-backed store and keeps that
 * store in step with a remote survey service. onCreate reads the device's MAC address and IMEI,
 * makes sure the phone-state permission is granted, wires the login button and starts
 * taskSincronizacion. The task compares remote version numbers with the ones stored locally. It
 * downloads users, surveys (with their questions, alternatives and filter questions) and samples
 * only when the remote number is higher, and saves the new version after the data is written.
 * onPostExecute then warns about missing connectivity or an outdated app and shows the territorial
 * unit name. Fields such as imei, macAddress, internet, webdata and the version strings are shared
 * by the UI callbacks and the background task.
 */
package pe.com.pritetra.mkl.encuesta;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.Encuesta;
import pe.com.pritetra.mkl.model.Muestra;
import pe.com.pritetra.mkl.model.PreguntaAlternativas;
import pe.com.pritetra.mkl.model.Preguntas;
import pe.com.pritetra.mkl.model.PreguntasFiltro;
import pe.com.pritetra.mkl.model.Usuario;
import pe.com.pritetra.mkl.model.VersionEncuesta;
import pe.com.pritetra.mkl.util.Constantes;
import pe.com.pritetra.mkl.util.LogCustom;
import pe.com.pritetra.mkl.util.Seguridad;
import pe.com.pritetra.mkl.util.ServiceRequest;
import pe.com.pritetra.mkl.util.TransparentProgressDialog;
import pe.com.pritetra.mkl.util.Util;

public class LoginActivity extends Activity {

    /**
     * Shared database access for the click handler, the menu actions and the background task;
     * every use in this class opens it immediately before its calls and closes it right after.
     */
    SQLController sqlcon;
    TextView unidadTerritorial;
    TransparentProgressDialog pd;
    SharedPreferences settings;

    /**
     * Holds the typed password after uppercasing and passing it through Seguridad.fn_sEncrypting;
     * this value, not the plain text, is what existeUsuario compares.
     */
    String claveEncriptada = "";
    /**
     * Starts at 0 and is set to 1 only by doInBackground when Util.isOnline succeeds;
     * alertaInternet reads it, and nothing in this class sets it back to 0.
     */
    int internet = 0;
    Intent intent;

    /**
     * Raw response body of whichever request ran last; every request in the task overwrites it
     * before parsing.
     */
    String webdata;
    ServiceRequest service_request;

    /**
     * Defaults shown by the version dialog until consultarVersiones or onPostExecute replace them
     * with package and database values; "0.0" in versionAplicacionVigente is treated in
     * onPostExecute as the sign that no application version has been stored.
     */
    String versionApp = "1.0";
    String versionCompilacion = "1";
    String versionUsuarios = "0";
    String versionEncuesta = "0";
    String versionMuestra = "0";
    String versionAplicacionVigente = "0.0";
    String tamanioMuestral = "0";
    /**
     * Sent with the user and sample requests, stored in preferences on login, and passed to every
     * LogCustom.error call in this class.
     */
    String imei = "";
    String macAddress;
    /**
     * One-based position in Constantes.nombreDepartamento as returned by the database; 0 means no
     * department is known and the label is left unchanged.
     */
    int codigoDepartamento = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final EditText usuario = (EditText) findViewById(R.id.txtusuario);
        final EditText clave = (EditText) findViewById(R.id.txtcontrasenia);
        Button ingresar = (Button) findViewById(R.id.btnIngresar);
        unidadTerritorial = (TextView) findViewById(R.id.tv_unidadTerritorial);

        // The MAC address comes from the current Wi-Fi connection info and is uppercased; when the
        // platform gives null it stays an empty string, and that value is what the user and sample
        // requests send.
        WifiManager manager1 = (WifiManager) this.getSystemService(WIFI_SERVICE);
        WifiInfo info1 = manager1.getConnectionInfo();
        macAddress = "";
        if(info1.getMacAddress()!=null) macAddress = info1.getMacAddress().toUpperCase();

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, onCreate asks for it and returns before the database, the
        // preferences, the click listener and the first sync are set up;
        // onRequestPermissionsResult restarts the activity once the permission is granted, so this
        // method runs again past this check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }

        imei = "";
        // getImei may return null, so a fixed fallback string is used to keep imei non-empty in
        // requests, preferences and logs.
        if(mTelephonyManager.getImei()!=null)  imei = mTelephonyManager.getImei();
        else imei = "000000000000000";


        sqlcon = new SQLController(this);

        // Private preferences file that a successful login fills with usuario, rol, imei and
        // versionAplicacion.
        settings = getSharedPreferences("ValorLogin", MODE_PRIVATE);

        ingresar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each click re-reads the installed version from the package manager, so the
                // stored versionAplicacion always matches the running build rather than the field
                // defaults.
                try {

                    PackageInfo pInfo = null;

                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionApp = pInfo.versionName;
                    versionCompilacion = String.valueOf(pInfo.versionCode);

                    // User name and password are both uppercased before the lookup, so input in
                    // any letter case is normalised the same way before being compared.
                    claveEncriptada = Seguridad.fn_sEncrypting("PASSWORD", clave.getText().toString().toUpperCase());
                    sqlcon.open();
                    int nivelUsuario = sqlcon.existeUsuario(usuario.getText().toString().toUpperCase(), claveEncriptada);
                    sqlcon.close();
                    // Only a level above 1 admits the user: for example existeUsuario returning 2
                    // stores rol "2" and opens ReporteActivity, while 0 or 1 shows the
                    // incorrect-credentials dialog.
                    if (nivelUsuario > 1){
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("usuario", usuario.getText().toString().toUpperCase());
                        editor.putString("rol", String.valueOf(nivelUsuario));
                        editor.putString("imei", imei);
                        editor.putString("versionAplicacion", versionApp);
                        // commit writes synchronously, so the preferences are already saved when
                        // ReporteActivity is started on the next line.
                        editor.commit();
                        intent=new Intent(LoginActivity.this, ReporteActivity.class);
                        startActivity(intent);
                    }else {
                        Util.alertaDialog(LoginActivity.this, "mensaje", "Usuario o Clave Incorrecta.", R.drawable.info_48x48);
                    }

                } catch (NoSuchAlgorithmException e) {
                    // A missing encryption algorithm or package name is only logged; no dialog
                    // tells the user the login attempt did not run.
                    LogCustom.error(this.getClass().getName(), "", imei, e, "");
                } catch (PackageManager.NameNotFoundException e) {
                    LogCustom.error(this.getClass().getName(), "", imei, e , "");
                }

            }
        });

        // A sync starts on every creation of this activity, including the relaunch after the
        // permission grant and after the back key.
        new taskSincronizacion().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is ever requested, so only the first result is checked; on a grant a
        // fresh instance is started and this one finished, and on a denial nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Called from onPostExecute; the dialog appears only when no sync run has found the device
     * online.
     */
    public void alertaInternet(){
        if(internet==0){
            Util.alertaDialog(this, "mensaje", "No se cuenta con acceso a internet", R.drawable.info_48x48);
        }
    }

    /**
     * Builds the version dialog from local data only: installed package version plus the version
     * row stored by the last sync, along with the IMEI and MAC address; no network call is made
     * here.
     */
    public void consultarVersiones(){
        VersionEncuesta ve = new VersionEncuesta();
        try{
            sqlcon.open();
            ve = sqlcon.versionEncuesta();
            sqlcon.close();
            PackageInfo pInfo = null;

            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionApp = pInfo.versionName;
            versionCompilacion = String.valueOf(pInfo.versionCode);

            // These values reflect what the database holds, so after a failed download they still
            // show the previous versions.
            versionUsuarios = String.valueOf(ve.getVersionUsuario());
            versionEncuesta = String.valueOf(ve.getVersionEncuesta());
            versionAplicacionVigente = ve.getVersionAplicacionVigente();
            tamanioMuestral = String.valueOf(ve.getTamanioMuestra());
            versionMuestra = String.valueOf(ve.getVersionMuestra());

            Util.alertaDialog(this, "Versiones : ",
                    "\nVersión App Instalada : " + versionApp + "(" + versionCompilacion + ")" +
                            "\n\nVersión App Vigente : " + versionAplicacionVigente +
                            "\n\nVersión Usuarios : " + versionUsuarios +
                            "\n\nVersión Encuesta : " + versionEncuesta +
                            "\n\nVersión Muestra : " + versionMuestra +
                            "\n\nTamaño Muestral : " + tamanioMuestral +
                            "\n\nIMEI : " + imei +
                            "\n\nMAC ADDRESS : " + macAddress + "\n", R.drawable.info_48x48);

        }catch(PackageManager.NameNotFoundException e) {
            LogCustom.error(this.getClass().getName(), "", imei, e , "");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The version item shows local version details; the update item starts a new sync, the
        // same task onCreate launches.
        if (id == R.id.menu_version) {
            consultarVersiones();
            return true;
        }

        if (id == R.id.menu_actualizar) {
            new taskSincronizacion().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground does all network and database work off the main thread and always returns
     * null; onPreExecute shows the progress dialog that onPostExecute dismisses.
     */
    class taskSincronizacion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(LoginActivity.this, "Sincronizando Información...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // When offline, every download is skipped and control goes straight to onPostExecute,
            // which then shows the no-internet alert if no earlier run was online.
            if (Util.isOnline(LoginActivity.this)) {
                internet = 1;

                //Servicio de Versiones
                service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/version.json", null);

                // Both objects start as new VersionEncuesta instances; if the version request or
                // its parsing fails, the comparisons below use whatever values those instances
                // carry.
                VersionEncuesta versionWeb = new VersionEncuesta();
                VersionEncuesta versionActual = new VersionEncuesta();

                try {
                    webdata = service_request.MakeGetRequest();
                    JSONObject jsonResponseNivel1 = new JSONObject(webdata);

                    // optString returns an empty string for a missing key, so Integer.parseInt
                    // then throws NumberFormatException, which the catch below logs; for example
                    // {"versionEncuesta":"5"} gives 5.
                    int versionEncuesta = Integer.parseInt(jsonResponseNivel1.optString("versionEncuesta"));
                    int versionUsuario = Integer.parseInt(jsonResponseNivel1.optString("versionUsuario"));
                    String versionAplicacion = jsonResponseNivel1.optString("versionAplicacion");
                    int versionMuestra = Integer.parseInt(jsonResponseNivel1.optString("versionMuestra"));

                    versionWeb.setVersionEncuesta(versionEncuesta);
                    versionWeb.setVersionUsuario(versionUsuario);
                    versionWeb.setVersionAplicacionVigente(versionAplicacion);
                    versionWeb.setVersionMuestra(versionMuestra);

                    // Local versions are read only after the remote response parsed without error.
                    sqlcon.open();
                    versionActual = sqlcon.versionEncuesta();
                    sqlcon.close();
                } catch (JSONException | NumberFormatException e) {
                    LogCustom.error(this.getClass().getName(), "", imei, e , "");
                }
                //Usuario
                if (versionWeb.getVersionUsuario() > versionActual.getVersionUsuario()) {
                    service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/usuarios.json", null);

                    // Intento conexion al Webservice para recuperar la informacion
                    // de usuarios
                    List<Usuario> listaUsuarios = new ArrayList<Usuario>();
                    try {
                        // The user list request is a POST whose body carries the device's imei and
                        // macAddress.
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.accumulate("imei",imei );
                        jsonParam.accumulate("macAddress", macAddress);
                        String Json = jsonParam.toString();

                        webdata = service_request.MakePostRequest(Json);
                        JSONObject jsonResponse = new JSONObject(webdata);
                        JSONArray jsonMainNode = jsonResponse.getJSONArray("usuarios");

                        // Each element is read with getString, so one missing key throws
                        // JSONException and aborts the whole list before anything is saved.
                        for (int i1 = 0; i1 < jsonMainNode.length(); i1++) {
                            Usuario Usuario = new Usuario();

                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(i1);
                            Usuario.setUserId(jsonChildNode.getString("bnkcuserid"));
                            Usuario.setUserClave(jsonChildNode.getString("bnkcpassot"));
                            Usuario.setUserName(jsonChildNode.getString("bnkauserna"));
                            Usuario.setUserRol(jsonChildNode.getString("bnkxrolede"));
                            Usuario.setUserDepartamento(jsonChildNode.getString("codigoDepartamento"));
                            Usuario.setUserMenu(jsonChildNode.getString("menu"));

                            listaUsuarios.add(Usuario);

                        }
                        // An empty list leaves the stored users and their version untouched, so
                        // the next sync tries again; otherwise old users are deleted, the new ones
                        // saved, and the version advanced in that order.
                        if (listaUsuarios.size() > 0) {
                            sqlcon.open();
                            sqlcon.eliminarUsuarios();
                            sqlcon.grabarUsuarios(listaUsuarios);
                            sqlcon.actualizarVersionUsuario(versionWeb);
                            sqlcon.close();
                        }
                    } catch (JSONException e) {
                        LogCustom.error(this.getClass().getName(), "", imei, e , "");
                    }
                }

                //Encuesta
                if (versionWeb.getVersionEncuesta() > versionActual
                        .getVersionEncuesta()) {
                    // Surveys are fetched with a plain GET; questions, alternatives and filter
                    // questions are then fetched once per survey.
                    service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/encuesta.json", null);
                    List<Encuesta> listaEnc = new ArrayList<Encuesta>();
                    // Cleared by any failed request in this block; while it stays true the survey
                    // version is advanced at the end, otherwise the next sync retries the whole
                    // block.
                    boolean encuestaCompleta = true;

                    try {
                        webdata = service_request.MakeGetRequest();
                        JSONObject jsonResponse = new JSONObject(webdata);
                        JSONArray jsonMainNode = jsonResponse.getJSONArray("encuesta");

                        for (int i1 = 0; i1 < jsonMainNode.length(); i1++) {

                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(i1);
                            Encuesta encuesta = new Encuesta();
                            encuesta.setCodigoEncuesta(Integer.parseInt(jsonChildNode.getString("codigoEncuesta")));
                            encuesta.setNombreEncuesta(jsonChildNode.getString("nombreEncuesta"));
                            encuesta.setFechaInicio(jsonChildNode.getString("fechaInicio"));
                            encuesta.setFechaFinal(jsonChildNode.getString("fechaFinal"));
                            encuesta.setFlagConMuestra(Integer.parseInt(jsonChildNode.getString("flagConMuestra")));
                            listaEnc.add(encuesta);
                        }
                        // The survey list is replaced and all three child tables are emptied
                        // together before the per-survey downloads, so questions, alternatives and
                        // filters are rebuilt from scratch for every survey below.
                        if (listaEnc.size() > 0) {
                            sqlcon.open();
                            sqlcon.eliminarEncuestas();
                            sqlcon.grabarEncuestas(listaEnc);
                            sqlcon.eliminarPreguntas();
                            sqlcon.eliminarAlternativas();
                            sqlcon.eliminarPreguntasFiltro();
                            sqlcon.close();
                        }
                        // For each survey three POST requests carry its codigoEncuesta; each has
                        // its own try block, so a failure in one still lets the others run but
                        // marks the block incomplete.
                        for (Encuesta enc : listaEnc) {
                            //Preguntas
                            service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/preguntas.json", null);
                            List<Preguntas> listaPreguntas = new ArrayList<Preguntas>();
                            try {
                                JSONObject jsonParamP = new JSONObject();
                                jsonParamP.accumulate("codigoEncuesta",
                                        enc.getCodigoEncuesta());
                                String JsonP = jsonParamP.toString();
                                webdata = service_request.MakePostRequest(JsonP);
                                JSONObject jsonResponseP = new JSONObject(webdata);
                                JSONArray jsonMainNodeP = jsonResponseP.getJSONArray("preguntas");

                                for (int it = 0; it < jsonMainNodeP.length(); it++) {
                                    Preguntas pregunta = new Preguntas();
                                    JSONObject jsonChildNodeP = jsonMainNodeP.getJSONObject(it);
                                    pregunta.setNumero(Integer.parseInt(jsonChildNodeP.getString("numero")));
                                    pregunta.setCodigoPregunta(Integer.parseInt(jsonChildNodeP.getString("codigoPregunta")));
                                    pregunta.setDescripcion(jsonChildNodeP.getString("descripcion"));
                                    pregunta.setMultiseleccion(Integer.parseInt(jsonChildNodeP.getString("multiseleccion")));
                                    pregunta.setDescripcionQuechuaAyacucho(jsonChildNodeP.getString("descripcionQuechua"));
                                    // The survey code comes from the survey being iterated, not
                                    // from the question response.
                                    pregunta.setCodigoEncuesta(enc.getCodigoEncuesta());
                                    pregunta.setDescripcionAymara(jsonChildNodeP.getString("descripcionAymara"));
                                    pregunta.setDescripcionQuechuaCusco(jsonChildNodeP.getString("descripcionQuechuaCusco"));
                                    pregunta.setPreguntaEspecial(Integer.parseInt(jsonChildNodeP.getString("preguntaEspecial")));
                                    listaPreguntas.add(pregunta);
                                }
                                if (listaPreguntas.size() > 0) {
                                    sqlcon.open();
                                    sqlcon.grabarPreguntas(enc.getCodigoEncuesta(), listaPreguntas);
                                    sqlcon.close();
                                }
                            } catch (JSONException e) {
                                encuestaCompleta = false;
                                LogCustom.error(this.getClass().getName(), "", imei, e , "");
                            }
                            //Alternativas
                            service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/alternativas.json", null);
                            List<PreguntaAlternativas> listaAlternativas = new ArrayList<PreguntaAlternativas>();
                            try {
                                JSONObject jsonParamPA = new JSONObject();
                                jsonParamPA.accumulate("codigoEncuesta",
                                        enc.getCodigoEncuesta());
                                String JsonPA = jsonParamPA.toString();
                                webdata = service_request.MakePostRequest(JsonPA);
                                JSONObject jsonResponsePA = new JSONObject(webdata);
                                JSONArray jsonMainNodePA = jsonResponsePA.getJSONArray("alternativas");

                                for (int itA = 0; itA < jsonMainNodePA.length(); itA++) {
                                    PreguntaAlternativas alternativa = new PreguntaAlternativas();
                                    JSONObject jsonChildNodePA = jsonMainNodePA.getJSONObject(itA);
                                    alternativa.setCodigoPregunta(Integer.parseInt(jsonChildNodePA.getString("codigoPregunta")));
                                    alternativa.setCodigoAlternativa(Integer.parseInt(jsonChildNodePA.getString("codigoAlternativa")));
                                    alternativa.setDescripcion(jsonChildNodePA.getString("descripcion"));
                                    // otros and flagNumerico are parsed as integers, while
                                    // rangoInicio and rangoFin are kept as strings.
                                    alternativa.setOtros(Integer.parseInt(jsonChildNodePA.getString("otros")));
                                    alternativa.setFlagNumerico(Integer.parseInt(jsonChildNodePA.getString("flagNumerico")));
                                    alternativa.setDescripcionQuechuaAyacucho(jsonChildNodePA.getString("descripcionQuechua"));
                                    alternativa.setDescripcionAymara(jsonChildNodePA.getString("descripcionAymara"));
                                    alternativa.setDescripcionQuechuaCusco(jsonChildNodePA.getString("descripcionQuechuaCusco"));
                                    alternativa.setRangoInicio(jsonChildNodePA.getString("rangoInicio"));
                                    alternativa.setRangoFin(jsonChildNodePA.getString("rangoFin"));
                                    listaAlternativas.add(alternativa);
                                }
                                if (listaAlternativas.size() > 0) {
                                    sqlcon.open();
                                    sqlcon.grabarAlternativas(enc.getCodigoEncuesta(), listaAlternativas);
                                    sqlcon.close();
                                }
                            } catch (JSONException e) {
                                encuestaCompleta = false;
                                LogCustom.error(this.getClass().getName(), "", imei, e , "");
                            }
                            //PreguntasFiltro
                            service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/preguntasFiltro.json", null);
                            List<PreguntasFiltro> listaPreguntasFiltro = new ArrayList<PreguntasFiltro>();
                            try {
                                JSONObject jsonParamPF = new JSONObject();
                                jsonParamPF.accumulate("codigoEncuesta",
                                        enc.getCodigoEncuesta());
                                String JsonPF = jsonParamPF.toString();
                                webdata = service_request.MakePostRequest(JsonPF);
                                JSONObject jsonResponsePF = new JSONObject(webdata);
                                JSONArray jsonMainNodePF = jsonResponsePF.getJSONArray("preguntasFiltro");

                                for (int pf = 0; pf < jsonMainNodePF.length(); pf++) {
                                    PreguntasFiltro preguntaFiltro = new PreguntasFiltro();
                                    JSONObject jsonChildNodePF = jsonMainNodePF.getJSONObject(pf);
                                    preguntaFiltro.setCodigoPreguntaFiltro(Integer.parseInt(jsonChildNodePF.getString("codigoPreguntaFiltro")));
                                    // Unlike questions, filter rows take their survey code from
                                    // each response item.
                                    preguntaFiltro.setCodigoEncuesta(Integer.parseInt(jsonChildNodePF.getString("codigoEncuesta")));
                                    preguntaFiltro.setCodigoPregunta(Integer.parseInt(jsonChildNodePF.getString("codigoPregunta")));
                                    preguntaFiltro.setCodigoAlternativa(Integer.parseInt(jsonChildNodePF.getString("codigoAlternativa")));
                                    preguntaFiltro.setCodigoPreguntaCerrar(Integer.parseInt(jsonChildNodePF.getString("codigoPreguntaCerrar")));
                                    preguntaFiltro.setCodigoAlternativaActivar(Integer.parseInt(jsonChildNodePF.getString("codigoAlternativaActivar")));
                                    listaPreguntasFiltro.add(preguntaFiltro);
                                }
                                if (listaPreguntasFiltro.size() > 0) {
                                    sqlcon.open();
                                    sqlcon.grabarPreguntasFiltro(enc.getCodigoEncuesta(), listaPreguntasFiltro);
                                    sqlcon.close();
                                }
                            } catch (JSONException e) {
                                encuestaCompleta = false;
                                LogCustom.error(this.getClass().getName(), "", imei, e , "");
                            }
                        }
                    } catch (JSONException e) {
                        // This catch covers only the survey list request and its parsing; the
                        // tables are cleared after the list parses, so a failure here leaves them
                        // as they were.
                        encuestaCompleta = false;
                        LogCustom.error(this.getClass().getName(), "", imei, e , "");
                    }

                    // An empty survey list still counts as complete, so the version advances even
                    // though no table was changed.
                    if (encuestaCompleta) {
                        sqlcon.open();
                        sqlcon.actualizarVersionEncuesta(versionWeb);
                        sqlcon.close();
                    }
                }

                if (versionWeb.getVersionMuestra() > versionActual
                        .getVersionMuestra()) {
                    // Samples follow the same pattern as users: a POST with imei and macAddress,
                    // then a full replacement when the list is not empty.
                    service_request = new ServiceRequest("http://encuestas.example:8080/RSPreguntas/muestra.json", null);
                    List<Muestra> listaMuestra = new ArrayList<Muestra>();
                    try {
                        JSONObject jsonRequest = new JSONObject();
                        jsonRequest.accumulate("imei",imei);
                        jsonRequest.accumulate("macAddress",macAddress);

                        String postJsonMessageConsultaEnvio = jsonRequest
                                .toString();
                        webdata = service_request
                                .MakePostRequest(postJsonMessageConsultaEnvio);
                        JSONObject jsonResponse = new JSONObject(webdata);
                        JSONArray jsonMainNode = jsonResponse.getJSONArray("muestra");

                        for (int jCount1 = 0; jCount1 < jsonMainNode.length(); jCount1++) {
                            Muestra muestra = new Muestra();
                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(jCount1);
                            muestra.setDni(jsonChildNode.getString("dni"));
                            muestra.setDepartamento(jsonChildNode.getString("departamento"));
                            // codigoEncuesta is read with getInt, while every other sample field
                            // is read as a string.
                            muestra.setCodigoEncuesta(jsonChildNode.getInt("codigoEncuesta"));
                            muestra.setCodigoDepartamento(jsonChildNode.getString("codigoDepartamento"));
                            muestra.setReemplazo1(jsonChildNode.getString("reemplazo1"));
                            muestra.setReemplazo2(jsonChildNode.getString("reemplazo2"));
                            muestra.setReemplazo3(jsonChildNode.getString("reemplazo3"));
                            listaMuestra.add(muestra);

                        }
                        // Delete, insert and version update happen only for a non-empty list, so
                        // an empty response keeps the previous sample and its version.
                        if (listaMuestra.size() > 0) {
                            sqlcon.open();
                            sqlcon.eliminarMuestra();
                            sqlcon.grabarMuestra(listaMuestra);
                            sqlcon.actualizarVersionMuestra(versionWeb);
                            sqlcon.close();
                        }
                    } catch (JSONException e) {
                        LogCustom.error(this.getClass().getName(), "", imei, e , "");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed before any alert is shown, so the alerts are not
            // hidden behind it.
            pd.dismiss();
            alertaInternet();
            VersionEncuesta ve = new VersionEncuesta();
            try {
                sqlcon.open();
                // The current application version is read back from the local database, so it
                // reflects what earlier syncs have stored rather than this run's response.
                ve = sqlcon.versionEncuesta();
                sqlcon.close();

                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionApp = pInfo.versionName;
                versionCompilacion = String.valueOf(pInfo.versionCode);
                versionAplicacionVigente = ve.getVersionAplicacionVigente();

                // Both versions are compared as decimal numbers: installed "1.2" against stored
                // "1.3" recommends an update, while "1.3" against "1.3" shows nothing.
                double versionactual = Double.parseDouble(versionApp);
                double versionvigente = Double.parseDouble(versionAplicacionVigente);
                if (versionvigente > versionactual || versionAplicacionVigente.equals("0.0")) {
                    // A stored "0.0" is treated as a failed sync and gets the retry message
                    // instead of the update recommendation.
                    if (versionAplicacionVigente.equals("0.0")) {
                        Util.alertaDialog(LoginActivity.this, "mensaje", "No se pudo realizar la sincronización, intentelo nuevamente o comuniquese a la Central Telefónica 555-0100.", R.drawable.info_48x48);
                    } else {
                        Util.alertaDialog(LoginActivity.this, "mensaje", "Se recomienda actualizar la aplicación.", R.drawable.info_48x48);
                    }
                }

                sqlcon.open();
                codigoDepartamento = sqlcon.codigoDepartamento();
                sqlcon.close();

                // The department code is one-based, so code 3 selects
                // Constantes.nombreDepartamento[2] for the territorial unit label.
                if(codigoDepartamento > 0){
                    int indice = codigoDepartamento - 1;
                    String nombreDepartamento = Constantes.nombreDepartamento[indice];
                    unidadTerritorial.setText("U.T." + nombreDepartamento + " - PROGRAMA SOCIAL");
                }

            } catch (PackageManager.NameNotFoundException e) {
                LogCustom.error(this.getClass().getName(), "", imei, e , "");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts a new login instance and finishes this one, which reruns onCreate and a new
        // sync; super.onKeyDown is still called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
